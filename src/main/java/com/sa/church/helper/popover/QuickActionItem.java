package com.sa.church.helper.popover;

/**
 * One entry of a QuickActionPopup: its id and the title shown.
 */
public class QuickActionItem {

	private final int actionId;
	private final String title;

	/**
	 * actionId is what click listeners receive; the title is only displayed.
	 */
	public QuickActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}
}
