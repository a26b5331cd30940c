/*
 * Exercises the verse-of-the-day screen and account sync against a local web service stub. setUp
 * starts WebServiceStub serving verse CSV and resets static fields of TodayScreenActivity, since
 * static values carry over from one test to the next. tearDown cancels the sync timer and stops
 * the stub, which frees its port for the next test. The Today tests build the screen, drain
 * background work with idle, and compare its views with the database row for the chosen verse. The
 * sync tests write local rows, run syncOnce, then check what stays pending, the stored revision,
 * and what a wiped second device pulls back.
 */
package com.sa.church.activities;

import static com.sa.church.AppTestSupport.holdBackgroundWork;
import static com.sa.church.AppTestSupport.idle;
import static com.sa.church.AppTestSupport.installedInEnglish;
import static com.sa.church.AppTestSupport.menuItem;
import static com.sa.church.AppTestSupport.prefs;
import static com.sa.church.AppTestSupport.signIn;
import static com.sa.church.AppTestSupport.signUp;
import static com.sa.church.AppTestSupport.syncOnce;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sa.church.RecordingWebView;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import play.shore.thechurchofjesuschrist.R;
import stubserver.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class VerseOfDayAndSyncTest {

	private Context context;
	private DBAdapter dbAdapter;
	/**
	 * The stub listens where the app's base URL points; one test swaps it for a failing server and
	 * starts it again afterwards.
	 */
	private WebServiceStub server;

	@Before
	public void setUp() throws Exception {
		context = installedInEnglish();
		dbAdapter = DBAdapter.getInstance(context);
		server = WebServiceStub.start(WebServiceStub.VERSE_CSV);
		// sameVerseId and isMatched are static and shared by every TodayScreenActivity, so each
		// test starts them from the same fixed values.
		TodayScreenActivity.sameVerseId = 1;
		TodayScreenActivity.isMatched = 0;
	}

	@After
	public void tearDown() {
		// The timer comes from a singleton tied to the context; cancelling it keeps scheduled
		// syncs from running into the next test.
		ChurchApplicationTimer.getInstance(context).cancelSyncTimer();
		server.stop();
	}

	@Test
	public void verseOfTheDayIsShownAndOpensItsChapterOnHome() {
		ActivityController<HomeScreenActivity> homeController = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		// Choosing Today from the menu only records the started intent; the test builds the
		// activity itself from that intent.
		menuItem(homeController.get(), "Today");
		Intent todayIntent = shadowOf(homeController.get()).getNextStartedActivity();
		// The home screen is paused so that resume() can bring it back later if Today starts no
		// new home screen.
		homeController.pause();
		TodayScreenActivity today = Robolectric.buildActivity(TodayScreenActivity.class, todayIntent).setup().get();
		// Drains background and main-thread work so the verse is loaded before the views are read.
		idle();

		// verseId is static on TodayScreenActivity and is read after idle, once the screen has
		// picked its verse; the lookup takes it as a double.
		HashMap<String, Object> verse = dbAdapter.getVerseDetailsFromVerseId(context, (double) TodayScreenActivity.verseId);
		String book = (String) verse.get(ApplicationConstants.KEY_BOOK_NAME);
		String chapter = (String) verse.get(ApplicationConstants.KEY_CHAPTER_NUMBER);
		// The detail line reads Book Chapter:Verse, for example John 3:16.
		assertEquals(book + " " + chapter + ":" + verse.get(ApplicationConstants.KEY_VERSE_NUMBER),
				((TextView) today.findViewById(R.id.txtVerseDetail)).getText().toString());
		String text = ((TextView) today.findViewById(R.id.txtVerseOfDay)).getText().toString();
		// Stored verse text can carry $ markers, which the screen removes before showing it.
		assertEquals(((String) verse.get(ApplicationConstants.KEY_VERSE_TEXT)).replace("$", ""), text);
		// The icon depends on the volume: KJV has its own image, and any other volume gets the
		// other one.
		assertEquals("KJV".equals(verse.get(ApplicationConstants.KEY_VOLUME)) ? R.drawable.img_today_kjv_icon
						: R.drawable.img_today_boom_icon,
				shadowOf(((ImageView) today.findViewById(R.id.imgVolumeName)).getDrawable()).getCreatedFromResId());

		today.findViewById(R.id.txtVerseOfDay).performClick();
		assertTrue(today.isFinishing());
		// Tapping the verse closes Today. Either a new home screen is started with an intent, or,
		// when none is started, the paused one is resumed. Both paths must land on the verse's
		// chapter.
		Intent reopened = shadowOf(today).getNextStartedActivity();
		HomeScreenActivity home = reopened == null ? homeController.resume().get()
				: Robolectric.buildActivity(HomeScreenActivity.class, reopened).setup().get();
		WebView wvVerses = home.findViewById(R.id.wvVerses);
		// A newly built home screen scrolls only after its page finishes loading, so that event is
		// fired by hand; the resumed screen is checked as it is.
		if (reopened != null)
			shadowOf(wvVerses).getWebViewClient().onPageFinished(wvVerses, null);
		assertEquals(book, prefs(context).getCurrentBook(ApplicationConstants.PREF_CURRENTBOOK));
		assertEquals(chapter, ((Button) home.findViewById(R.id.btn_top_header_Chapter_name)).getText().toString());
		// verseScroll gets the same id that Today showed.
		assertTrue(RecordingWebView.loadedUrls(wvVerses).contains("javascript:verseScroll(" + TodayScreenActivity.verseId + ")"));
	}

	@Test
	public void tappingTheVerseBeforeItLoadsKeepsTheScreen() {
		// With background work held the verse never loads, so the tap must leave the screen open.
		holdBackgroundWork();
		ActivityController<TodayScreenActivity> today = Robolectric.buildActivity(TodayScreenActivity.class).setup();
		// A pause and resume cycle runs before the tap, so the check also covers the resumed
		// state.
		today.pause().resume();
		today.get().findViewById(R.id.txtVerseOfDay).performClick();
		assertFalse(today.get().isFinishing());
	}

	@Test
	public void verseOfTheDayIsSharedAndNeedsTheNetwork() {
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = "com.example.mail";
		target.activityInfo.name = "com.example.mail.Compose";
		// One plain-text share target, so the share dialog lists a single item.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
		TodayScreenActivity today = Robolectric.buildActivity(TodayScreenActivity.class).setup().get();
		idle();
		today.findViewById(R.id.imgShareVerse).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		Intent mail = shadowOf(today).getNextStartedActivity();
		assertEquals("Verse of the Day from The Church of Jesus Christ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text must contain the detail line, a newline, and then the verse text as
		// displayed.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(
				((TextView) today.findViewById(R.id.txtVerseDetail)).getText() + "\n"
						+ ((TextView) today.findViewById(R.id.txtVerseOfDay)).getText()));

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the next Today screen finds no connection at create and shows
		// the alert.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		TodayScreenActivity offline = Robolectric.buildActivity(TodayScreenActivity.class).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Not Connected to the Internet", shadowOf(alert).getTitle());
		// The positive button closes the screen; idle lets the dismissal and finish run.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(offline.isFinishing());
	}

	@Test
	public void aFailedRevisionLookupStillPushesTheDevicesRecords() throws Exception {
		server.stop();
		// The new server binds the same loopback port as the app's base URL, so the app reaches it
		// with no change to its settings.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
				URI.create(ApplicationConstants.WEB_SERVICE_BASE_URL).getPort()), 0);
		failing.createContext("/api/", exchange -> {
			String script = exchange.getRequestURI().getPath();
			// Paths ending in syncData.php get success with revision 7 and map local id 1 to
			// server id 99, which matches the only highlight row. Every other /api/ call gets
			// success 0, the failure being tested.
			byte[] answer = (script.endsWith("syncData.php")
					? "{\"success\":1,\"message\":\"ok\",\"revision_no\":7,\"server_data_id\":{\"user_data\":[{\"id\":1,\"serverID\":99}]}}"
					: "{\"success\":0,\"message\":\"Revision unavailable\"}").getBytes(StandardCharsets.UTF_8);
			// The content length is sent up front, so the client reads exactly the body bytes.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		failing.start();
		try {
			prefs(context).setLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID, 5);
			// User 5 gets one unsent highlight before the sync runs.
			dbAdapter.addHighlightedVerses(context, 5, new String[] {"9"}, ApplicationConstants.DATATYPE_HIGHLIGHT,
					"2026-01-01 10:00:00", 0);
			syncOnce(context);
			// Revision 7 from the push is stored even though the revision lookup failed, and no
			// rows stay pending.
			assertEquals(7, prefs(context).getLatestDBRevisionNo(ApplicationConstants.PREF_LATEST_DB_REVISION));
			assertEquals(0, dbAdapter.getUsersDataToSync(context, 5).size());
		} finally {
			failing.stop(0);
			// The stub is started again so tearDown has a server to stop.
			server = WebServiceStub.start(WebServiceStub.VERSE_CSV);
		}
	}

	/** A second device: the app's data is gone and the database is installed again. */
	private void newDevice() {
		// The adapter is closed first so the database file is not held open when it is deleted.
		dbAdapter.close();
		context.deleteDatabase("dbChurchDictionary.sqlite");
		// commit, unlike apply, writes synchronously, so the sign-in state is gone before the
		// reinstall.
		context.getSharedPreferences("church_app_preferences", Context.MODE_PRIVATE).edit().clear().commit();
		context = installedInEnglish();
		dbAdapter = DBAdapter.getInstance(context);
	}

	@Test
	public void syncPushesTheUsersRecordsAndASecondDevicePullsThem() {
		signUp(context, "ruth@example.com", "Ruth", "gleaning");
		// signUp leaves the new account signed in, and its id is used for every record below.
		long userId = prefs(context).getLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID);
		dbAdapter.addHighlightedVerses(context, userId, new String[] {"16"}, ApplicationConstants.DATATYPE_HIGHLIGHT,
				"2026-01-01 10:00:00", 0);
		dbAdapter.addBookmarkedVerses(context, userId, new String[] {"3", "4"}, ApplicationConstants.DATATYPE_BOOKMARK,
				"Light", "2026-01-02 10:00:00", 0);
		dbAdapter.addNotes(context, userId, new String[] {"1006"}, ApplicationConstants.DATATYPE_NOTES,
				"Joy", "2026-01-03 10:00:00", 0);
		// One row of each kind, so a single sync must push all four.
		dbAdapter.addHistory(context, userId, "KJV", "John", 3, "2026-01-04 10:00:00", 0);

		syncOnce(context);
		assertEquals(0, dbAdapter.getUsersDataToSync(context, userId).size());
		assertEquals(0, dbAdapter.getUsersHistoryToSync(context, userId).size());
		long revision = prefs(context).getLatestDBRevisionNo(ApplicationConstants.PREF_LATEST_DB_REVISION);
		assertTrue(revision > 0);
		// The stored revision must be positive and equal to the newest revision on the user's
		// rows.
		assertEquals(revision, dbAdapter.getLatestRevisionFromUser(context, userId));

		// Every local row and preference is wiped, so everything after this must come from the
		// server.
		newDevice();
		signIn(context, "ruth@example.com", "gleaning");
		syncOnce(context);
		// The pulled rows come back with their verse ids, titles and book names intact.
		assertEquals(Arrays.asList("16"), dbAdapter.getHighlightedVerses(context));
		List<HashMap<String, Object>> bookmarks = dbAdapter.getBookmarks(context, userId);
		assertEquals("3,4 Light", bookmarks.get(0).get(ApplicationConstants.KEY_BIBLE_ID) + " "
				+ bookmarks.get(0).get(ApplicationConstants.KEY_DESCRIPTION));
		assertEquals("Joy", dbAdapter.getNotes(context, userId).get(0).get(ApplicationConstants.KEY_DESCRIPTION));
		assertEquals("John", dbAdapter.getHistory(context, userId).get(0).get(ApplicationConstants.KEY_BOOK_NAME));
		// The second device ends at the same revision the first one reached.
		assertEquals(revision, prefs(context).getLatestDBRevisionNo(ApplicationConstants.PREF_LATEST_DB_REVISION));

		// a deletion on the second device reaches the server as an update of the same row
		dbAdapter.deleteHighlightedVerses(context, userId, new String[] {"16"}, ApplicationConstants.DATATYPE_HIGHLIGHT, 1);
		syncOnce(context);
		assertEquals(0, dbAdapter.getUsersDataToSync(context, userId).size());
		// The deletion raises the revision past the earlier one, and the verse no longer shows as
		// highlighted.
		assertTrue(prefs(context).getLatestDBRevisionNo(ApplicationConstants.PREF_LATEST_DB_REVISION) > revision);
		assertFalse(dbAdapter.getHighlightedVerses(context).contains("16"));
	}
}
