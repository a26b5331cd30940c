/*
 * Checks the settings screen, the slide menu's routing, and the sign-in and network gates in front
 * of some menu items. Settings choices are verified through the resource id behind each
 * ImageView's drawable. Their effect on home is checked after closing, through the script calls
 * and text in the verse page and the page background. Menu items are tapped through menuItem and
 * judged by the intent home starts, or by the alert it shows when it starts none.
 */
package com.sa.church.activities;

import static com.sa.church.AppTestSupport.installedInEnglish;
import static com.sa.church.AppTestSupport.menuItem;
import static com.sa.church.AppTestSupport.prefs;
import static com.sa.church.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sa.church.helper.ApplicationConstants;
import com.sa.church.helper.slidemenu.SlideMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import play.shore.thechurchofjesuschrist.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndMenuTest {

	private Context context;
	private ActivityController<HomeScreenActivity> homeController;
	private HomeScreenActivity home;

	@Before
	public void setUp() {
		context = installedInEnglish();
		homeController = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		home = homeController.get();
	}

	/**
	 * Returns null when nothing was started, which the gate tests rely on.
	 */
	private Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * getCreatedFromResId gives the resource the drawable was loaded from, so the toggle and radio
	 * states can be compared by resource id.
	 */
	private int imageOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsAreShownKeptAndAppliedOnClose() {
		menuItem(home, "Settings");
		SettingsScreenActivity settings = started(home, SettingsScreenActivity.class);
		// In this state both the sign in and sign up links are visible.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.txtSingIn).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.txtSingUp).getVisibility());

		// Five taps: show verse, low light, small text, Times font and Spanish. Choosing Spanish
		// renames the current book at once, to "Génesis".
		for (int id : new int[] {R.id.imgShowVerse, R.id.imgLowLight, R.id.imgTxtSizeSmall, R.id.imgFontTimes, R.id.imgSpanish})
			settings.findViewById(id).performClick();
		assertEquals(R.drawable.img_settings_toggle_on, imageOf(settings, R.id.imgShowVerse));
		assertEquals(R.drawable.img_settings_toggle_on, imageOf(settings, R.id.imgLowLight));
		assertEquals(R.drawable.img_settings_check_radio, imageOf(settings, R.id.imgTxtSizeSmall));
		assertEquals(R.drawable.img_settings_uncheck_radio, imageOf(settings, R.id.imgTxtSizeLarge));
		assertEquals(R.drawable.img_settings_check_radio, imageOf(settings, R.id.imgFontTimes));
		assertEquals(R.drawable.img_settings_check_radio, imageOf(settings, R.id.imgSpanish));
		assertEquals("Génesis", prefs(context).getCurrentBook(ApplicationConstants.PREF_CURRENTBOOK));

		// After close and resume, the page carries the chosen size, font and colour as script
		// calls and shows the Spanish verse. Low light switches the header background to its night
		// drawable, and the menu now lists the Spanish label.
		settings.findViewById(R.id.imgClose).performClick();
		assertTrue(settings.isFinishing());
		homeController.pause().resume();
		WebView wvVerses = home.findViewById(R.id.wvVerses);
		String page = shadowOf(wvVerses).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("setTextSize(1, 0); setFont(1); setTextColor(true)"));
		assertTrue(page.contains("En el principio crió Dios los cielos y la tierra."));
		assertEquals(R.drawable.img_top_header_kjv_bg_nightmode,
				shadowOf(home.findViewById(R.id.rlHomePage).getBackground()).getCreatedFromResId());
		menuItem(home, "Configuración");

		SettingsScreenActivity again = started(home, SettingsScreenActivity.class);
		assertEquals(R.drawable.img_settings_check_radio, imageOf(again, R.id.imgSpanish));
		assertEquals(R.drawable.img_settings_check_radio, imageOf(again, R.id.imgTxtSizeSmall));
		// Switching back to English renames the current book at once, and sign up starts its own
		// screen.
		again.findViewById(R.id.imgEnglish).performClick();
		assertEquals("Genesis", prefs(context).getCurrentBook(ApplicationConstants.PREF_CURRENTBOOK));
		again.findViewById(R.id.txtSingUp).performClick();
		started(again, SignUpScreenActivity.class);
	}

	@Test
	public void menuItemsOpenTheirScreens() {
		// Each pair is a menu label and the class it should start. The label is the assert
		// message, so a failure names the item.
		String[][] screens = {{"About us", AboutUsScreenActivity.class.getName()},
				{"Resources", ResourcesScreenActivity.class.getName()},
				{"Settings", SettingsScreenActivity.class.getName()},
				{"Today", TodayScreenActivity.class.getName()}};
		for (String[] screen : screens) {
			menuItem(home, screen[0]);
			assertEquals(screen[0], screen[1], nextStarted(home).getComponent().getClassName());
		}
		// The privacy item opens an ACTION_VIEW intent with a web address instead of starting an
		// activity.
		menuItem(home, "Privacy policy");
		Intent privacy = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("https://www.thechurchofjesuschrist.org/privacy-policy", privacy.getDataString());

		// The list items only start their screens once a user id is stored.
		prefs(context).setLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID, 0);
		String[][] lists = {{"Bookmarks", BookmarkScreenActivity.class.getName()},
				{"Notes", NotesScreenActivity.class.getName()}, {"History", HistoryScreenActivity.class.getName()}};
		for (String[] list : lists) {
			menuItem(home, list[0]);
			assertEquals(list[1], nextStarted(home).getComponent().getClassName());
		}
	}

	@Test
	public void todayWithoutNetworkShowsTheAlert() {
		// A null active network counts as offline. Today then starts nothing and shows the
		// not-connected alert.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		menuItem(home, "Today");
		assertNull(nextStarted(home));
		assertEquals("Not Connected to the Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void listItemsAskToSignInFirstAndTheAlertLeadsToSignIn() {
		// With no user stored, History starts nothing and asks the user to sign in. The positive
		// button starts settings with isRedirect "true", and settings passes straight on to
		// sign-in and finishes itself.
		menuItem(home, "History");
		assertNull(nextStarted(home));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sign in", shadowOf(alert).getTitle());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = nextStarted(home);
		assertEquals("true", settings.getStringExtra("isRedirect"));
		SettingsScreenActivity redirect = Robolectric.buildActivity(SettingsScreenActivity.class, settings).setup().get();
		assertEquals(SignInScreenActivity.class.getName(), nextStarted(redirect).getComponent().getClassName());
		assertTrue(redirect.isFinishing());
	}

	@Test
	public void listScreensMenuIconReturnsToTheHomeMenu() {
		prefs(context).setLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID, 0);
		menuItem(home, "History");
		Intent opened = nextStarted(home);
		HistoryScreenActivity history = Robolectric.buildActivity(HistoryScreenActivity.class, opened).setup().get();
		// The back icon finishes the screen with RESULT_CANCELED. Once that is delivered, home
		// shows the slide menu and still has a book name in its header.
		history.findViewById(R.id.imgBack).performClick();
		assertTrue(history.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(history).getResultCode());
		shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, shadowOf(history).getResultIntent());
		assertTrue(((SlideMenu) home.findViewById(R.id.slideMenu)).isShown());
		assertFalse(((Button) home.findViewById(R.id.btn_top_header_book_name)).getText().toString().isEmpty());
	}
}
