/*
 * Collects action items, then on each show() builds a fresh grid of their titles, sizes the popup
 * window and drops it below the anchor. A tapped cell reports its position and that item's action
 * id to the listener. The item list and the popup window persist across show calls, so items added
 * after a show appear only on the next one.
 */
package com.sa.church.helper.popover;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import play.shore.thechurchofjesuschrist.R;

/**
 * Popover shown at a tapped view on tablets, listing its action items. Layout 1 lists them one
 * per row (volumes, books); layout 0 sets them out in a grid (chapter numbers).
 */
public class QuickActionPopup {

	public interface OnActionItemClickListener {
		void onItemClick(QuickActionPopup source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private final Context context;
	private final int layout;
	private final List<QuickActionItem> actionItems = new ArrayList<>();
	private final PopupWindow popupWindow;
	private OnActionItemClickListener itemClickListener;

	public QuickActionPopup(Context context, int layout) {
		this.context = context;
		this.layout = layout;
		// Being focusable and outside-touchable, the window takes key input and closes on a touch
		// outside it.
		popupWindow = new PopupWindow(context);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void addActionItem(QuickActionItem item) {
		actionItems.add(item);
	}

	public QuickActionItem getActionItem(int pos) {
		return actionItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(final OnDismissListener listener) {
		// A PopupWindow holds one dismiss listener, so a later call replaces the earlier one.
		popupWindow.setOnDismissListener(listener::onDismiss);
	}

	public void show(View anchor) {
		List<String> titles = new ArrayList<>();
		for (QuickActionItem item : actionItems)
			titles.add(item.getTitle());
		GridView grid = new GridView(context);
		// Layout 0 gives six columns at 360dp; any other value, not only 1, gives one column at
		// 280dp.
		grid.setNumColumns(layout == 0 ? 6 : 1);
		grid.setAdapter(new ArrayAdapter<>(context, R.layout.txt_list_item_names, R.id.txtNewListItem, titles));
		grid.setOnItemClickListener((parent, view, position, id) -> {
			// Titles were added in actionItems order, so the tapped position indexes the same
			// item; cell 2 reports the third item's action id.
			if (itemClickListener != null)
				itemClickListener.onItemClick(this, position, actionItems.get(position).getActionId());
		});
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, layout == 0 ? 360 : 280,
				context.getResources().getDisplayMetrics());
		popupWindow.setContentView(grid);
		popupWindow.setWidth(width);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
