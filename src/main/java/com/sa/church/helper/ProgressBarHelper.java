package com.sa.church.helper;

import android.app.ProgressDialog;

/**
 * Wraps the progress dialog shown while the verse tables are reloaded.
 */
public class ProgressBarHelper {

	private final ProgressDialog progressDialog;

	/**
	 * This class never shows the dialog; it only reports and ends its showing.
	 */
	public ProgressBarHelper(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public boolean isshowing() {
		return progressDialog.isShowing();
	}

	public void dismiss() {
		progressDialog.dismiss();
	}
}
