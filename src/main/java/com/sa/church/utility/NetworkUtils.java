/*
 * Checks for a connected active network and shows a one-button alert about lost connectivity; the
 * two static methods share no state, so callers pair them themselves.
 */
package com.sa.church.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean haveNetworkConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, as does a network that is not yet
		// connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void showInternetAlertDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Not Connected to the Internet");
		builder.setMessage("Please check your connection and try again.");
		builder.setPositiveButton("OK", null);
		builder.show();
	}
}
