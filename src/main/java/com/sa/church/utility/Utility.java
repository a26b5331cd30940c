package com.sa.church.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.sa.church.activities.SettingsScreenActivity;
import com.sa.church.database.DBConstants;
import com.sa.church.setting.ApplicationSharedPreference;

import play.shore.thechurchofjesuschrist.R;

public class Utility {

	/** Preference key of the screen the user wanted before being sent to sign in. */
	private static final String PREF_REFERENCE_PAGE = "pref_reference_page";

	/**
	 * @return the folder in which the app's databases are kept, ending in "/"
	 */
	public static String getDatabaseFolderPath(Context context) {
		// The folder is taken from the path of the app's own database file.
		return context.getDatabasePath(DBConstants.DATABASE_NAME).getParent() + "/";
	}

	/**
	 * A large or extra large screen counts as a tablet.
	 */
	public static boolean isTablet(Context context) {
		// The size bits are masked out of screenLayout; LARGE and XLARGE both pass the >= test.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isValidEmailAddress(String email) {
		// null is turned down here, before ValidationUtils sees it.
		return email != null && ValidationUtils.IsValidEmailAddress(email);
	}

	public static void showAlertDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("OK", null);
		builder.show();
	}

	/**
	 * Tells the user to sign in; the Sign in button opens the settings screen, which goes on to
	 * the sign-in screen.
	 */
	public static void showSignInAlert(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.title_sign_in));
		builder.setMessage(context.getString(R.string.msg_info_sign_in_for_access));
		builder.setNegativeButton(context.getString(R.string.btn_cancel), null);
		builder.setPositiveButton(context.getString(R.string.btn_sign_in), (dialog, which) -> {
			Intent intent = new Intent(context, SettingsScreenActivity.class);
			// The extra is the string "true", not a boolean.
			intent.putExtra("isRedirect", "true");
			context.startActivity(intent);
		});
		builder.show();
	}

	public static void toastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stored under PREF_REFERENCE_PAGE; a later set replaces the earlier page.
	 */
	public static void setReferencePage(Context context, String page) {
		ApplicationSharedPreference.getInstance(context).setStringValue(PREF_REFERENCE_PAGE, page);
	}

	public static String getReferencePage(Context context) {
		return ApplicationSharedPreference.getInstance(context).getStringValue(PREF_REFERENCE_PAGE);
	}
}
