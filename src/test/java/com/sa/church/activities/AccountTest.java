/*
 * Drives the account flows end to end against the running web service: e-mail sign-up with its
 * form checks, sign-up and sign-in through Facebook and Apple, forgotten password and password
 * change. Each test starts from a fresh English install with the server running. tearDown resets
 * the sync timer, the current Facebook token, the provider user and the server, so that no state
 * reaches the next test. Screens are driven by typing into fields and tapping, and results are
 * read from the newest alert and from the signed-in values in shared preferences.
 */
package com.sa.church.activities;

import static com.sa.church.AppTestSupport.holdBackgroundWork;
import static com.sa.church.AppTestSupport.idle;
import static com.sa.church.AppTestSupport.installedInEnglish;
import static com.sa.church.AppTestSupport.prefs;
import static com.sa.church.AppTestSupport.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.sa.church.helper.ApplicationConstants;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import play.shore.thechurchofjesuschrist.R;
import stubserver.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private Context context;
	private WebServiceStub server;

	@Before
	public void setUp() throws Exception {
		// Gives a fresh install with English set, so that alert texts can be compared with English
		// strings.
		context = installedInEnglish();
		server = WebServiceStub.start(WebServiceStub.VERSE_CSV);
	}

	@After
	public void tearDown() {
		ChurchApplicationTimer.getInstance(context).cancelSyncTimer();
		// The token and the provider user are static for the whole JVM, so they are cleared for
		// the next test.
		AccessToken.setCurrentAccessToken(null);
		FirebaseAuth.getInstance().setProviderUser(null);
		server.stop();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the view and stops the sync timer a sign-in it completes starts. */
	private static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idling first lets the request's result reach the screen, so a timer that the result
		// starts is already running when it is cancelled.
		idle();
		ChurchApplicationTimer.getInstance(screen).cancelSyncTimer();
	}

	/** The message or, for the success alerts, the title of the alert last shown. */
	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence message = shadowOf(dialog).getMessage();
		// Error alerts carry a message; a success alert with an empty message and the title
		// "Signed up successfully" gives that title instead.
		return String.valueOf(message != null && message.length() > 0 ? message : shadowOf(dialog).getTitle());
	}

	private String signedIn() {
		// Joins the id, e-mail, name and login type, e.g. id 1 and type 0 give "1 <e-mail> <name>
		// type 0".
		return prefs(context).getLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID) + " "
				+ prefs(context).getUserEmail(ApplicationConstants.PREF_USER_EMAIL) + " "
				+ prefs(context).getUserName(ApplicationConstants.PREF_USER_NAME) + " type "
				+ prefs(context).getLoginType(ApplicationConstants.PREF_LOGIN_TYPE);
	}

	private SignUpScreenActivity signUpScreen() {
		return Robolectric.buildActivity(SignUpScreenActivity.class).setup().get();
	}

	private void signOut() {
		// Only the stored user id changes; the tests read -1 as signed out, and the e-mail, name
		// and type are left as they were.
		prefs(context).setLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID, -1);
	}

	@Test
	public void signUpWithEmailChecksTheFormAndSignsIn() {
		SignUpScreenActivity signUp = signUpScreen();
		// The checks run in order (e-mail format, then all fields filled, then terms), and each
		// step fixes only the failing field so that the next message appears.
		type(signUp, R.id.edtEmail, "ruth@example");
		tap(signUp, R.id.btnSignUp);
		assertEquals("Please enter valid Email", alert());
		type(signUp, R.id.edtEmail, "ruth@example.com");
		tap(signUp, R.id.btnSignUp);
		assertEquals("Please enter all details", alert());
		type(signUp, R.id.edtUsername, "Ruth");
		type(signUp, R.id.edtPassword, "gleaning");
		tap(signUp, R.id.btnSignUp);
		assertEquals("Please accept the Terms of Use", alert());

		tap(signUp, R.id.imgAcceptTerms);
		tap(signUp, R.id.btnSignUp);
		assertEquals("Signed up successfully", alert());
		// The server gives the first account id 1, and type 0 marks an e-mail sign-up.
		assertEquals("1 ruth@example.com Ruth type 0", signedIn());
		// A sign-up leaves a timer object in the field even after tap has cancelled it.
		assertNotNull(ChurchApplicationTimer.getInstance(context).timer);

		signOut();
		// The same form is sent again after signing out; the server refuses the repeated e-mail
		// and the user stays signed out.
		tap(signUp, R.id.btnSignUp);
		assertEquals("An account with this email already exists", alert());
		assertEquals(-1, prefs(context).getLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID));
	}

	@Test
	public void signUpWithFacebookAndWithApple() {
		// With this token current, the Facebook button signs up with the e-mail and name it
		// carries, but the terms check still comes first.
		AccessToken.setCurrentAccessToken(new AccessToken("boaz@example.com", "Boaz"));
		SignUpScreenActivity signUp = signUpScreen();
		tap(signUp, R.id.imgFacebook);
		assertEquals("Please accept the Terms of Use", alert());
		tap(signUp, R.id.imgAcceptTerms);
		tap(signUp, R.id.imgFacebook);
		assertEquals("1 boaz@example.com Boaz type 1", signedIn());

		signOut();
		FirebaseAuth.getInstance().setProviderUser(new FirebaseUser("001843", "Naomi"));
		// The terms are still accepted on this screen; the Apple account gets id 2, with the
		// provider user id and a fixed domain as its e-mail.
		tap(signUp, R.id.imgApple);
		assertEquals("2 001843@apple.com Naomi type " + ApplicationConstants.LOGIN_TYPE_APPLE, signedIn());
	}

	private SignInScreenActivity signInScreen() {
		return Robolectric.buildActivity(SignInScreenActivity.class).setup().get();
	}

	@Test
	public void signInWithEmailFacebookAndApple() {
		signUp(context, "ruth@example.com", "Ruth", "gleaning");
		// signUp leaves the account signed in, so it is signed out before the sign-in screen is
		// used.
		signOut();

		SignInScreenActivity signIn = signInScreen();
		type(signIn, R.id.edtEmail, "ruth@example.com");
		type(signIn, R.id.edtPassword, "reaping");
		tap(signIn, R.id.btnSignIn);
		assertEquals("Invalid email or password", alert());
		assertEquals(-1, prefs(context).getLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID));
		type(signIn, R.id.edtPassword, "gleaning");
		tap(signIn, R.id.btnSignIn);
		assertEquals("Signed in successfully", alert());
		assertEquals("1 ruth@example.com Ruth type 0", signedIn());

		signOut();
		AccessToken.setCurrentAccessToken(new AccessToken("ruth@example.com", "Ruth"));
		tap(signInScreen(), R.id.imgFacebook);
		// Facebook sign-in with the e-mail of the existing account keeps id 1, and only the login
		// type becomes 1.
		assertEquals("1 ruth@example.com Ruth type 1", signedIn());

		signOut();
		// A provider user with no display name gets its id as the user name.
		FirebaseAuth.getInstance().setProviderUser(new FirebaseUser("007", null));
		tap(signInScreen(), R.id.imgAppleSignIn);
		assertEquals("2 007@apple.com 007 type " + ApplicationConstants.LOGIN_TYPE_APPLE, signedIn());
	}

	@Test
	public void forgotPasswordForKnownUnknownAndInvalidEmails() {
		signUp(context, "ruth@example.com", "Ruth", "gleaning");

		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		type(forgot, R.id.edtForgotPassEmail, "ruth");
		tap(forgot, R.id.imgSubmit);
		assertEquals(context.getString(R.string.msg_enter_valid_email), alert());
		type(forgot, R.id.edtForgotPassEmail, "orpah@example.com");
		tap(forgot, R.id.imgSubmit);
		assertEquals("No account uses this email", alert());
		type(forgot, R.id.edtForgotPassEmail, "ruth@example.com");
		tap(forgot, R.id.imgSubmit);
		assertTrue(alert().startsWith("A link to reset your password would be mailed to ruth@example.com"));

		// a reply that comes after the screen is closed shows nothing on the closed screen
		List<Runnable> request = holdBackgroundWork();
		// The request's background work is held in a list, so the screen can be destroyed before
		// that work runs.
		ActivityController<ForgotPasswordActivity> closed = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
		type(closed.get(), R.id.edtForgotPassEmail, "ruth@example.com");
		closed.get().findViewById(R.id.imgSubmit).performClick();
		// The loading alert shown on submit stays the latest alert until a reply is handled.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		closed.pause().stop().destroy();
		// Running the held work and then idling delivers the reply after destroy.
		request.forEach(Runnable::run);
		idle();
		assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void changePasswordInSettings() {
		signUp(context, "ruth@example.com", "Ruth", "gleaning");

		SettingsScreenActivity settings = Robolectric.buildActivity(SettingsScreenActivity.class).setup().get();
		// The Change password link shows the password fields.
		tap(settings, R.id.txtChangePassword);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.edtOldPassword).getVisibility());
		// The old password is checked before the new pair is compared, so a wrong old password
		// with a matching pair reports the old password.
		type(settings, R.id.edtOldPassword, "sowing");
		type(settings, R.id.edtNewPassword, "harvest");
		type(settings, R.id.edtConfirmPassword, "harvest");
		tap(settings, R.id.imgSubmit);
		assertEquals("The old password is not correct", alert());
		type(settings, R.id.edtOldPassword, "gleaning");
		type(settings, R.id.edtConfirmPassword, "harvests");
		tap(settings, R.id.imgSubmit);
		assertEquals("New password and Confirm new password does not match", alert());
		type(settings, R.id.edtConfirmPassword, "harvest");
		tap(settings, R.id.imgSubmit);
		assertEquals("Your password has been changed", alert());
		// A successful change hides the fields again.
		assertEquals(View.GONE, settings.findViewById(R.id.edtOldPassword).getVisibility());

		signOut();
		SignInScreenActivity signIn = signInScreen();
		type(signIn, R.id.edtEmail, "ruth@example.com");
		type(signIn, R.id.edtPassword, "harvest");
		// Signing in with the new password shows that the server stored it.
		tap(signIn, R.id.btnSignIn);
		assertEquals("Signed in successfully", alert());
	}
}
