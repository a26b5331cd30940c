/*
 * Lets the user change reading settings and manage sign-in from one screen. Each settings control
 * writes its choice straight to ApplicationSharedPreference and swaps its own toggle or radio
 * image, and on start the images are rebuilt from the same preferences. The account area shows
 * either sign-in and sign-up links or the stored user name, and for default-type logins a
 * change-password form. That form is checked on the UI thread, then sent by the changeUserPassword
 * task, which reads the password fields this class stores and uses the shared progressDialog.
 */
package com.sa.church.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sa.church.base.BaseActivity;
import com.sa.church.database.DatabaseHelper;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.model.SignUserModel;
import com.sa.church.parsers.ChangePasswordParser;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.NetworkUtils;
import com.sa.church.utility.Utility;
import com.sa.church.webservices.WSNameValueListGenerator;
import com.sa.church.webservices.WebServiceHelper;

import play.shore.thechurchofjesuschrist.R;

public class SettingsScreenActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * All views are bound in initViews; every other method assumes they are non-null, so initViews
	 * must run before anything touches them.
	 */
	private ImageView imgShowVerse, imgLowLight, imgTextSizeSmall,
			imgTextSizeMedium, imgTextSizeLarge, imgFontTimes, imgFontAriel,
			imgClose, imgEnglish, imgSpanish, imgSubmit;
	private TextView txtSignIn, txtSignUp, txtOr, txtUserName, txtUserValue,
			txtChangePassword;
	private EditText edtOldPassword, edtNewPassword, edtConfirmPassword;
	/**
	 * Copied from the edit texts by changePassword just before the task starts, because
	 * doInBackground reads these fields off the UI thread instead of the views.
	 */
	private String oldPassword, newPassword, confirmPassword;
	/**
	 * Created by the task's onPreExecute and dismissed by onPostExecute or onPause; it stays null
	 * until the first password change is started.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_new);
		// Views must be bound and restored before displaySignInScreen changes their visibility.
		initViews();
		displaySignInScreen();
		// When launched with the extra "isRedirect" set to the string "true", the screen runs the
		// sign-in link's click handler at once, which opens the sign-in screen and finishes this
		// one.
		if (getIntent().getExtras() != null) {
			if (getIntent().getStringExtra("isRedirect") != null
					&& getIntent().getStringExtra("isRedirect").equals("true")) {
				txtSignIn.performClick();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog is non-cancelable, so it is closed here when the screen leaves the
		// foreground.
		if (progressDialog != null)
			progressDialog.dismiss();

	}

	private void initViews() {
		imgShowVerse = (ImageView) findViewById(R.id.imgShowVerse);
		imgLowLight = (ImageView) findViewById(R.id.imgLowLight);
		imgTextSizeSmall = (ImageView) findViewById(R.id.imgTxtSizeSmall);
		imgTextSizeMedium = (ImageView) findViewById(R.id.imgTxtSizeMedium);
		imgTextSizeLarge = (ImageView) findViewById(R.id.imgTxtSizeLarge);
		imgFontTimes = (ImageView) findViewById(R.id.imgFontTimes);
		imgEnglish = (ImageView) findViewById(R.id.imgEnglish);
		imgSpanish = (ImageView) findViewById(R.id.imgSpanish);
		imgFontAriel = (ImageView) findViewById(R.id.imgFontArial);
		imgClose = (ImageView) findViewById(R.id.imgClose);
		imgSubmit = (ImageView) findViewById(R.id.imgSubmit);
		txtSignIn = (TextView) findViewById(R.id.txtSingIn);
		txtSignUp = (TextView) findViewById(R.id.txtSingUp);
		txtOr = (TextView) findViewById(R.id.txtOr);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		txtUserValue = (TextView) findViewById(R.id.txtUserValue);
		txtChangePassword = (TextView) findViewById(R.id.txtChangePassword);
		edtOldPassword = (EditText) findViewById(R.id.edtOldPassword);
		edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
		edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);

		// Sets every toggle and radio image from the saved preferences before listeners are
		// attached.
		restoreSettingsState();

		imgShowVerse.setOnClickListener(this);
		imgLowLight.setOnClickListener(this);
		imgTextSizeSmall.setOnClickListener(this);
		imgTextSizeMedium.setOnClickListener(this);
		imgTextSizeLarge.setOnClickListener(this);
		imgFontTimes.setOnClickListener(this);
		imgFontAriel.setOnClickListener(this);
		imgEnglish.setOnClickListener(this);
		imgSpanish.setOnClickListener(this);
		imgClose.setOnClickListener(this);
		txtSignIn.setOnClickListener(this);
		txtSignUp.setOnClickListener(this);
		txtChangePassword.setOnClickListener(this);
		imgSubmit.setOnClickListener(this);
	}

	/**
	 * Switches between the signed-out and signed-in layouts from the stored user id: a value of
	 * zero or more shows the user name, and anything below zero shows the sign-in and sign-up
	 * links. The password fields and submit button are hidden in both cases and only the
	 * change-password link can show them.
	 */
	private void displaySignInScreen() {
		if (ApplicationSharedPreference.getInstance(this).getLoggedInUserID(
				ApplicationConstants.PREF_LOGGED_USER_ID) >= 0) {
			txtUserName.setVisibility(View.VISIBLE);
			txtUserValue.setVisibility(View.VISIBLE);
			// Only the default login type gets the change-password link; other login types hide
			// it.
			if (ApplicationSharedPreference.getInstance(this).getLoginType(
					ApplicationConstants.PREF_LOGIN_TYPE) == ApplicationConstants.LOGIN_TYPE_DEFAULT) {
				txtChangePassword.setVisibility(View.VISIBLE);
			} else {
				txtChangePassword.setVisibility(View.GONE);
			}
			edtOldPassword.setVisibility(View.GONE);
			edtConfirmPassword.setVisibility(View.GONE);
			edtNewPassword.setVisibility(View.GONE);
			imgSubmit.setVisibility(View.GONE);
			txtSignIn.setVisibility(View.GONE);
			txtSignUp.setVisibility(View.GONE);
			txtOr.setVisibility(View.GONE);
			txtUserValue
					.setText(ApplicationSharedPreference
							.getInstance(SettingsScreenActivity.this)
							.getUserName(ApplicationConstants.PREF_USER_NAME));
		} else {
			txtUserName.setVisibility(View.GONE);
			txtUserValue.setVisibility(View.GONE);
			txtChangePassword.setVisibility(View.GONE);
			edtOldPassword.setVisibility(View.GONE);
			edtConfirmPassword.setVisibility(View.GONE);
			edtNewPassword.setVisibility(View.GONE);
			imgSubmit.setVisibility(View.GONE);
			txtSignIn.setVisibility(View.VISIBLE);
			txtSignUp.setVisibility(View.VISIBLE);
			txtOr.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgShowVerse:
			toggleOnOffVerseAtLaunch();
			break;
		case R.id.imgLowLight:
			toggleOnOffLowLight();
			break;
		case R.id.imgTxtSizeSmall:
			selectSmallText();
			break;
		case R.id.imgTxtSizeMedium:
			selectMediumText();
			break;
		case R.id.imgTxtSizeLarge:
			selectLargeText();
			break;
		case R.id.imgFontTimes:
			selectFontTimes();
			break;
		case R.id.imgFontArial:
			selectFontArial();
			break;
		case R.id.imgEnglish:
			// The book name is rewritten for the new language before the language preference
			// itself is saved.
			updateBookName(true);
			selectEnglish();
			break;
		case R.id.imgSpanish:
			updateBookName(false);
			selectSpanish();
			break;
		case R.id.imgClose:
			// The window token of any view in this window serves to hide the keyboard, so the
			// old-password field is used even when it is hidden.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtOldPassword.getWindowToken(), 0);
			// Sets the refresh flag before finishing, so whatever screen reads PREF_IS_REFRESH
			// sees it.
			ApplicationSharedPreference.getInstance(
					SettingsScreenActivity.this).setIsRefresh(
					ApplicationConstants.PREF_IS_REFRESH, true);
			finish();
			break;
		case R.id.txtSingIn:
			// Sign-in and sign-up finish this screen, so reaching settings again builds a fresh
			// one that reflects the new login state.
			startActivity(new Intent(SettingsScreenActivity.this,
					SignInScreenActivity.class));
			finish();
			break;
		case R.id.txtSingUp:
			startActivity(new Intent(SettingsScreenActivity.this,
					SignUpScreenActivity.class));
			finish();
			break;
		case R.id.txtChangePassword:
			// The login type is checked again here, so the form is never shown for other login
			// types even if the link were clicked.
			if (ApplicationSharedPreference.getInstance(this).getLoginType(
					ApplicationConstants.PREF_LOGIN_TYPE) == ApplicationConstants.LOGIN_TYPE_DEFAULT) {
				edtOldPassword.setVisibility(View.VISIBLE);
				edtConfirmPassword.setVisibility(View.VISIBLE);
				edtNewPassword.setVisibility(View.VISIBLE);
				imgSubmit.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.imgSubmit:
			InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(edtOldPassword.getWindowToken(), 0);
			changePassword();
			break;
		default:
			break;
		}
	}

	// Stores the current book's name in the chosen language, falling back to
	// the other language when no name exists for it.
	private void updateBookName(boolean isEnglish) {
		// The current book is stored by name; it is first looked up as a Spanish entry, and an id
		// of 0 is treated as not found, so the English lookup is tried instead.
		DatabaseHelper db = new DatabaseHelper(SettingsScreenActivity.this);
		int bookID = db
				.getSpaID(ApplicationSharedPreference.getInstance(this)
						.getCurrentBook(ApplicationConstants.PREF_CURRENTBOOK));

		if (bookID == 0) {
			bookID = db.getEngID(ApplicationSharedPreference.getInstance(this)
					.getCurrentBook(ApplicationConstants.PREF_CURRENTBOOK));
		}
		// An empty name from the chosen language falls back to the other language, and whatever
		// results, empty included, overwrites the stored current book.
		String bookName = "";
		if (isEnglish) {
			bookName = db.getEngName(bookID);
			if (bookName.equals("")) {
				bookName = db.getSpanishName(bookID);
			}
		} else {
			bookName = db.getSpanishName(bookID);
			if (bookName.equals("")) {
				bookName = db.getEngName(bookID);
			}
		}
		ApplicationSharedPreference.getInstance(this).setCurrentBook(
				ApplicationConstants.PREF_CURRENTBOOK, bookName);

	}

	private void restoreSettingsState() {
		if (ApplicationSharedPreference.getInstance(this).getVerseAtLaunch(
				ApplicationConstants.PREF_SHOW_VERSE_AT_LAUNCH)) {
			imgShowVerse.setImageResource(R.drawable.img_settings_toggle_on);
		} else {
			imgShowVerse.setImageResource(R.drawable.img_settings_toggle_off);
		}

		if (ApplicationSharedPreference.getInstance(this).getLowLight(
				ApplicationConstants.PREF_LOW_LIGHT)) {
			imgLowLight.setImageResource(R.drawable.img_settings_toggle_on);
		} else {
			imgLowLight.setImageResource(R.drawable.img_settings_toggle_off);
		}

		// Text size codes are 1 for small, 2 for medium and any other value for large, so an
		// unexpected value such as 0 shows large checked.
		int textSize = ApplicationSharedPreference.getInstance(this)
				.getTextSize(ApplicationConstants.PREF_TEXT_SIZE);
		if (textSize == 1) {
			imgTextSizeSmall
					.setImageResource(R.drawable.img_settings_check_radio);
			imgTextSizeMedium
					.setImageResource(R.drawable.img_settings_uncheck_radio);
			imgTextSizeLarge
					.setImageResource(R.drawable.img_settings_uncheck_radio);
		} else if (textSize == 2) {
			imgTextSizeSmall
					.setImageResource(R.drawable.img_settings_uncheck_radio);
			imgTextSizeMedium
					.setImageResource(R.drawable.img_settings_check_radio);
			imgTextSizeLarge
					.setImageResource(R.drawable.img_settings_uncheck_radio);
		} else {
			imgTextSizeSmall
					.setImageResource(R.drawable.img_settings_uncheck_radio);
			imgTextSizeMedium
					.setImageResource(R.drawable.img_settings_uncheck_radio);
			imgTextSizeLarge
					.setImageResource(R.drawable.img_settings_check_radio);
		}

		// Font code 1 checks Times; any other value checks Arial, matching the 2 that
		// selectFontArial saves.
		int font = ApplicationSharedPreference.getInstance(this).getFont(
				ApplicationConstants.PREF_FONT);
		if (font == 1) {
			imgFontTimes.setImageResource(R.drawable.img_settings_check_radio);
			imgFontAriel
					.setImageResource(R.drawable.img_settings_uncheck_radio);
		} else {
			imgFontTimes
					.setImageResource(R.drawable.img_settings_uncheck_radio);
			imgFontAriel.setImageResource(R.drawable.img_settings_check_radio);
		}

		String language = ApplicationSharedPreference
				.getInstance(SettingsScreenActivity.this).getLanguage(
						ApplicationConstants.PREF_LANGUAGE);
		// Only an exact match with the Spanish constant checks Spanish; any other stored value
		// shows English as selected.
		if (language.equals(ApplicationConstants.LANGUAGE_SPANISH)) {
			imgSpanish.setImageResource(R.drawable.img_settings_check_radio);
			imgEnglish.setImageResource(R.drawable.img_settings_uncheck_radio);
		} else {
			imgSpanish.setImageResource(R.drawable.img_settings_uncheck_radio);
			imgEnglish.setImageResource(R.drawable.img_settings_check_radio);
		}
	}

	/**
	 * Reads the saved flag rather than the image, so the image and preference flip together and
	 * stay in step.
	 */
	private void toggleOnOffVerseAtLaunch() {
		if (ApplicationSharedPreference.getInstance(this).getVerseAtLaunch(
				ApplicationConstants.PREF_SHOW_VERSE_AT_LAUNCH)) {
			imgShowVerse.setImageResource(R.drawable.img_settings_toggle_off);
			ApplicationSharedPreference.getInstance(this).setVerseAtLaunch(
					ApplicationConstants.PREF_SHOW_VERSE_AT_LAUNCH, false);
		} else {
			imgShowVerse.setImageResource(R.drawable.img_settings_toggle_on);
			ApplicationSharedPreference.getInstance(this).setVerseAtLaunch(
					ApplicationConstants.PREF_SHOW_VERSE_AT_LAUNCH, true);
		}

	}

	private void toggleOnOffLowLight() {
		if (ApplicationSharedPreference.getInstance(this).getLowLight(
				ApplicationConstants.PREF_LOW_LIGHT)) {
			imgLowLight.setImageResource(R.drawable.img_settings_toggle_off);
			ApplicationSharedPreference.getInstance(this).setLowLight(
					ApplicationConstants.PREF_LOW_LIGHT, false);
		} else {
			imgLowLight.setImageResource(R.drawable.img_settings_toggle_on);
			ApplicationSharedPreference.getInstance(this).setLowLight(
					ApplicationConstants.PREF_LOW_LIGHT, true);
		}
	}

	/**
	 * Each size choice sets all three radio images so exactly one is checked, then saves its code:
	 * 1, 2 or 3.
	 */
	private void selectSmallText() {
		imgTextSizeSmall.setImageResource(R.drawable.img_settings_check_radio);
		imgTextSizeMedium
				.setImageResource(R.drawable.img_settings_uncheck_radio);
		imgTextSizeLarge
				.setImageResource(R.drawable.img_settings_uncheck_radio);
		ApplicationSharedPreference.getInstance(this).setTextSize(
				ApplicationConstants.PREF_TEXT_SIZE, 1);
	}

	private void selectMediumText() {
		imgTextSizeSmall
				.setImageResource(R.drawable.img_settings_uncheck_radio);
		imgTextSizeMedium.setImageResource(R.drawable.img_settings_check_radio);
		imgTextSizeLarge
				.setImageResource(R.drawable.img_settings_uncheck_radio);
		ApplicationSharedPreference.getInstance(this).setTextSize(
				ApplicationConstants.PREF_TEXT_SIZE, 2);
	}

	private void selectLargeText() {
		imgTextSizeSmall
				.setImageResource(R.drawable.img_settings_uncheck_radio);
		imgTextSizeMedium
				.setImageResource(R.drawable.img_settings_uncheck_radio);
		imgTextSizeLarge.setImageResource(R.drawable.img_settings_check_radio);
		ApplicationSharedPreference.getInstance(this).setTextSize(
				ApplicationConstants.PREF_TEXT_SIZE, 3);
	}

	/**
	 * Saves font code 1; selectFontArial saves 2, and restoreSettingsState reads any non-1 value
	 * as Arial.
	 */
	private void selectFontTimes() {
		imgFontTimes.setImageResource(R.drawable.img_settings_check_radio);
		imgFontAriel.setImageResource(R.drawable.img_settings_uncheck_radio);
		ApplicationSharedPreference.getInstance(this).setFont(
				ApplicationConstants.PREF_FONT, 1);
	}

	private void selectFontArial() {
		imgFontTimes.setImageResource(R.drawable.img_settings_uncheck_radio);
		imgFontAriel.setImageResource(R.drawable.img_settings_check_radio);
		ApplicationSharedPreference.getInstance(this).setFont(
				ApplicationConstants.PREF_FONT, 2);
	}

	private void selectEnglish() {
		imgSpanish.setImageResource(R.drawable.img_settings_uncheck_radio);
		imgEnglish.setImageResource(R.drawable.img_settings_check_radio);
		ApplicationSharedPreference.getInstance(this).setLanguage(
				ApplicationConstants.PREF_LANGUAGE,
				ApplicationConstants.LANGUAGE_ENGLISH);
	}

	private void selectSpanish() {
		imgEnglish.setImageResource(R.drawable.img_settings_uncheck_radio);
		imgSpanish.setImageResource(R.drawable.img_settings_check_radio);
		ApplicationSharedPreference.getInstance(this).setLanguage(
				ApplicationConstants.PREF_LANGUAGE,
				ApplicationConstants.LANGUAGE_SPANISH);
	}

	/**
	 * Checks the inputs in a fixed order and reports only the first problem: empty old, then new,
	 * then confirm password, then a mismatch, then no network. Emptiness is tested with
	 * equals(""), so a field holding only spaces counts as filled. For example, new "abc" and
	 * confirm "abd" stop at the mismatch dialog without any network check.
	 */
	private void changePassword() {
		oldPassword = edtOldPassword.getText().toString();
		newPassword = edtNewPassword.getText().toString();
		confirmPassword = edtConfirmPassword.getText().toString();
		if (!oldPassword.equals("")) {
			if (!newPassword.equals("")) {
				if (!confirmPassword.equals("")) {
					if (newPassword.equals(confirmPassword)) {
						if (NetworkUtils
								.haveNetworkConnection(SettingsScreenActivity.this)) {
							// Starts the request only after every check passes; the fields set
							// above are what the task sends.
							new changeUserPassword().execute();
						} else {
							NetworkUtils
									.showInternetAlertDialog(SettingsScreenActivity.this);
						}
					} else {
						Utility.showAlertDialog(SettingsScreenActivity.this,
								"New password and Confirm new password does not match");
					}
				} else {
					Toast.makeText(SettingsScreenActivity.this,
							"Enter Confirm Password", Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				Toast.makeText(SettingsScreenActivity.this,
						"Enter New Password", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(SettingsScreenActivity.this, "Enter Old Password",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs the password change request off the UI thread, showing a spinner from start to finish.
	 */
	public class changeUserPassword extends AsyncTask<Void, Void, SignUserModel> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is made for each run and kept in the activity field so onPause can
			// dismiss it.
			progressDialog = new ProgressDialog(SettingsScreenActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Changing Password...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setProgress(0);
			progressDialog.show();

		}

		@Override
		protected SignUserModel doInBackground(Void... params) {
			// The user id is read again from preferences at send time rather than passed in from
			// the form.
			long userID = ApplicationSharedPreference.getInstance(
					SettingsScreenActivity.this).getLoggedInUserID(
					ApplicationConstants.PREF_LOGGED_USER_ID);
			// Posts the user id with the old and new passwords to the changePassword.php endpoint
			// under the base URL, and ChangePasswordParser turns the response into a
			// SignUserModel.
			SignUserModel model = new ChangePasswordParser()
					.getParsedEntity(new WebServiceHelper(
							ApplicationConstants.WEB_SERVICE_BASE_URL + "changePassword.php",
							WSNameValueListGenerator.getChangePasswordNameValueParams(
									userID, oldPassword, newPassword))
							.executePost());
			return model;
		}

		@Override
		protected void onPostExecute(SignUserModel result) {
			super.onPostExecute(result);
			// A null result shows no message; the dialog is still dismissed below.
			if (result != null) {
				if (result.isSuccess()) {
					Utility.showAlertDialog(SettingsScreenActivity.this,
							result.getMessage());
					// On success the form is hidden again, leaving the change-password link to
					// reopen it; on failure the fields stay visible with their text so the user
					// can retry.
					edtOldPassword.setVisibility(View.GONE);
					edtNewPassword.setVisibility(View.GONE);
					edtConfirmPassword.setVisibility(View.GONE);
					imgSubmit.setVisibility(View.GONE);
				} else {
					Utility.showAlertDialog(SettingsScreenActivity.this,
							result.getMessage());
				}

			}
			// Runs for null, success and failure results alike, so the spinner is always closed
			// when the request returns.
			progressDialog.dismiss();
		}

	}

}
