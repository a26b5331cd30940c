/*
 * Drives the app's start-up in Robolectric, from the splash screen through to the first home page.
 * Each test resets the app, sometimes grants storage permission, builds the splash activity and
 * drains the main looper so that work posted during start-up has run before anything is asserted.
 * Results are read back through the preference helper, the database file on disk, and the intents
 * each screen starts. Verse checks match the HTML last handed to the home screen's WebView, so
 * they depend on the exact markup the activity builds.
 */
package com.sa.church.activities;

import static com.sa.church.AppTestSupport.freshApp;
import static com.sa.church.AppTestSupport.installedDatabase;
import static com.sa.church.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import play.shore.thechurchofjesuschrist.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Application app;

	@Before
	public void setUp() {
		// The reset comes first so that the application fetched next, and the preferences read
		// through it, start from the helper's reset state.
		freshApp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * setup() runs the activity through create, start and resume. Idling the main looper
	 * afterwards runs whatever the splash posted, such as the install step, before the caller
	 * asserts.
	 */
	private SplashScreenActivity launch() {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	/**
	 * Takes the data of the most recent loadDataWithBaseURL call, which is the full verse page the
	 * home screen rendered.
	 */
	private String pageOf(HomeScreenActivity home) {
		WebView wvVerses = home.findViewById(R.id.wvVerses);
		return shadowOf(wvVerses).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void launchWithStoragePermissionInstallsTheDatabaseAndOpensHomeOnTap() {
		// With the permission granted before launch, the splash installs the database during
		// start-up and never starts the permission screen.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SplashScreenActivity splash = launch();
		// Both flags are read with the literal keys the splash writes, not with constants.
		assertTrue(prefs(app).getIsDatabaseInstalled("pref_is_db_install"));
		assertTrue(prefs(app).isTypoOneResolved("pref_is_typo_one_resolved"));

		// A tap on the main layout is what moves the splash on. The started intent is then used to
		// build the real home activity, so the home screen sees the same extras.
		splash.findViewById(R.id.ll_main_view).performClick();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();

		// The expected text includes the verse-number label exactly as the full-chapter page
		// renders it.
		assertTrue(pageOf(home).contains("1. </label > In the beginning God created the heaven and the earth."));
		assertEquals("Gen", ((Button) home.findViewById(R.id.btn_top_header_book_name)).getText().toString());
		assertEquals("1", ((Button) home.findViewById(R.id.btn_top_header_Chapter_name)).getText().toString());
		// no language chosen yet: settings opens over the home screen
		assertEquals(SettingsScreenActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deniedPermissionShowsTheToastAndATapAsksAgain() {
		// No permission is granted here, so the launch starts the permission library's activity.
		// The test picks up that request and replays a denial through onRequestPermissionsResult.
		SplashScreenActivity splash = launch();
		Intent request = shadowOf(splash).getNextStartedActivity();
		PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, request).setup().get();
		permissions.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		assertEquals("You must allow permissions to access this app.", ShadowToast.getTextOfLatestToast());

		// After a denial, a tap shows an alert instead of moving on. The permission is granted
		// before the positive button is pressed, so the second request succeeds.
		splash.findViewById(R.id.ll_main_view).performClick();
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The install and the move to home that follow the click are posted to the main looper, so
		// it must be drained before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// granted on the second ask: the database is installed and the splash goes on by itself
		assertTrue(prefs(app).getIsDatabaseInstalled("pref_is_db_install"));
		assertEquals(HomeScreenActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launchFixesTheTypoRowsOfAnInstalledDatabase() {
		// The database is installed, closed and marked as installed, so the launch skips a fresh
		// install and only runs its correction pass. A separate read-write handle then adds row
		// 23790 with the wording the launch is expected to rewrite.
		Context context = app;
		installedDatabase(context).close();
		prefs(context).setIsDatabaseInstalled("pref_is_db_install", true);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Utility.getDatabaseFolderPath(context)
				+ "dbChurchDictionary.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into bible (id, book_name, verse_text) values (23790, 'Matthew', 'thy speech bewrayeth thee')");
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		launch();
		// The same handle reads the row back after launch. The changed text shows the launch
		// updated the existing row in place.
		Cursor cursor = db.rawQuery("select verse_text from bible where id = 23790", null);
		cursor.moveToFirst();
		assertEquals("thy speech betrayeth thee", cursor.getString(0));
		cursor.close();
		db.close();
	}

	@Test
	public void redLetterWordsAreShownAsRedLabels() {
		// Language, book and chapter are stored before home is built, so its first render is
		// English John 3 with the language already chosen.
		installedDatabase(app);
		prefs(app).setLanguage(ApplicationConstants.PREF_LANGUAGE, ApplicationConstants.LANGUAGE_ENGLISH);
		prefs(app).setCurrentBook(ApplicationConstants.PREF_CURRENTBOOK, "John");
		prefs(app).setCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER, 3);
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		// The two checks cover the start and the end of the red span around John 3:16.
		assertTrue(pageOf(home).contains("<lable style='color:red'>For God so loved the world,"));
		assertTrue(pageOf(home).contains("have everlasting life.</lable> </span>"));
	}
}
