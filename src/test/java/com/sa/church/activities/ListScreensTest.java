/*
 * Exercises the bookmark, note and history list screens that are opened from the home screen's
 * slide menu. Setup installs the English database, stores logged-in user id 0 so the menu's list
 * items open their screens, and keeps the home controller so results can be delivered back to it.
 * Each test seeds rows through DBAdapter and opens a screen with open(). It reads the rows through
 * the list adapter, then returns to home by handing over the screen's result and pausing and
 * resuming home, which re-renders the verse page that page() reads.
 */
package com.sa.church.activities;

import static com.sa.church.AppTestSupport.installedInEnglish;
import static com.sa.church.AppTestSupport.menuItem;
import static com.sa.church.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.utility.Utility;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import play.shore.thechurchofjesuschrist.R;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	private Context context;
	private DBAdapter dbAdapter;
	private ActivityController<HomeScreenActivity> homeController;
	private HomeScreenActivity home;

	@Before
	public void setUp() {
		context = installedInEnglish();
		dbAdapter = DBAdapter.getInstance(context);
		// User id 0 matches the user argument of every DBAdapter call below, so the seeded rows
		// belong to the signed-in user.
		prefs(context).setLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID, 0);
		homeController = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		home = homeController.get();
	}

	/**
	 * Keeps the intent of the screen opened last; returnToHome needs it to pair the result with
	 * the request.
	 */
	private Intent opened;

	/**
	 * Taps the named menu row, then builds whichever activity class the started intent names, so
	 * one helper serves all three list screens. Idling afterwards lets the screen finish any
	 * loading it posted.
	 */
	private Activity open(String menuRow) {
		menuItem(home, menuRow);
		opened = shadowOf(home).getNextStartedActivity();
		Activity screen;
		try {
			screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
					.asSubclass(Activity.class), opened).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/**
	 * Builds a fresh row view for each position through the adapter's getView, so it works without
	 * any layout pass. Bookmark and note rows add their details after " | ", for example "Love |
	 * John 3:16". It returns an empty list when no adapter is set.
	 */
	private List<String> rows(Activity screen, int textId) {
		ListView list = screen.findViewById(R.id.lvHistory);
		List<String> texts = new ArrayList<>();
		if (list.getAdapter() == null)
			return texts;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String text = ((TextView) row.findViewById(textId)).getText().toString();
			if (textId == R.id.txtBookmarkTitle)
				text += " | " + ((TextView) row.findViewById(R.id.txtBookmarkDetails)).getText();
			texts.add(text);
		}
		return texts;
	}

	/**
	 * populateItems makes the ListView create its child views, so getChildAt returns an attached
	 * row whose buttons respond to clicks.
	 */
	private View rowView(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.lvHistory);
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	/**
	 * Delivers the screen's result code and intent to home as if the screen had returned. Pausing
	 * and resuming home then runs its resume-time refresh.
	 */
	private void returnToHome(Activity screen) {
		shadowOf(home).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		homeController.pause().resume();
	}

	private String page() {
		return shadowOf((WebView) home.findViewById(R.id.wvVerses)).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Presses the positive button of the newest alert, then idles so the work posted by the click
	 * runs.
	 */
	private void confirm() {
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bookmarksListOpenOnHomeAndAreDeleted() {
		// Two bookmarks are stored, the second dated a day later. The list shows newest first, so
		// "Love" is at position 0 and "Light" at position 1.
		dbAdapter.addBookmarkedVerses(context, 0, new String[] {"3", "4"}, ApplicationConstants.DATATYPE_BOOKMARK,
				"Light", "2026-01-01 10:00:00", 0);
		dbAdapter.addBookmarkedVerses(context, 0, new String[] {"16"}, ApplicationConstants.DATATYPE_BOOKMARK,
				"Love", "2026-01-02 10:00:00", 0);
		Activity bookmarks = open("Bookmarks");
		assertEquals("Bookmarks", ((TextView) bookmarks.findViewById(R.id.txtHistory)).getText().toString());
		assertEquals(List.of("Love | John 3:16", "Light | Genesis 1:3-4"), rows(bookmarks, R.id.txtBookmarkTitle));

		// Position 1 is the Genesis bookmark. Back on home, the page shows only its verses 3 and 4
		// with a link to read the full chapter.
		shadowOf((ListView) bookmarks.findViewById(R.id.lvHistory)).performItemClick(1);
		returnToHome(bookmarks);
		assertTrue(page().contains("3. </label>And God said") && page().contains("4. </label>"));
		assertTrue(page().contains("Read full chapter"));

		bookmarks = open("Bookmarks");
		// Position 0 is "Love", the newest. Deleting it after confirming leaves only "Light", both
		// in the list and in the database.
		rowView(bookmarks, 0).findViewById(R.id.imgDelete).performClick();
		confirm();
		assertEquals(List.of("Light | Genesis 1:3-4"), rows(bookmarks, R.id.txtBookmarkTitle));
		assertEquals(1, dbAdapter.getBookmarks(context, 0).size());
	}

	@Test
	public void notesAreEditedAndAServerKnownNoteIsSoftDeleted() {
		dbAdapter.addNotes(context, 0, new String[] {"9", "10"}, ApplicationConstants.DATATYPE_NOTES,
				"The Word", "2026-01-01 10:00:00", 0);
		Activity notes = open("Notes");
		assertEquals(List.of("The Word | John 1:1-2"), rows(notes, R.id.txtBookmarkTitle));

		// Note rows show an edit icon. Saving the edit dialog stores its title field as the note's
		// description.
		View row = rowView(notes, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgEdit).getVisibility());
		row.findViewById(R.id.imgEdit).performClick();
		Dialog edit = ShadowDialog.getLatestDialog();
		((EditText) edit.findViewById(R.id.edtTitle)).setText("In the beginning was the Word");
		edit.findViewById(R.id.btnNoteSave).performClick();
		assertEquals("In the beginning was the Word",
				dbAdapter.getNotes(context, 0).get(0).get(ApplicationConstants.KEY_DESCRIPTION));

		// Setting serverID and revision_no on every users_data row marks the note as known to a
		// server. Deleting it then hides it from getNotes, but one row stays in the sync list.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Utility.getDatabaseFolderPath(context)
				+ "dbChurchDictionary.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("update users_data set serverID = 12, revision_no = 4");
		db.close();
		rowView(notes, 0).findViewById(R.id.imgDelete).performClick();
		confirm();
		assertEquals(0, dbAdapter.getNotes(context, 0).size());
		assertEquals(1, dbAdapter.getUsersDataToSync(context, 0).size());
	}

	@Test
	public void notesWithNoRowsSayThereAreNone() {
		// Nothing was seeded, so the empty-list message is shown.
		Activity notes = open("Notes");
		assertEquals(View.VISIBLE, notes.findViewById(R.id.txtNoRecordFound).getVisibility());
	}

	@Test
	public void everyChapterReadIsAddedToHistory() {
		// Each direct call to onPageFinished records the chapter on display. Genesis 1 and then,
		// after the forward arrow, Genesis 2 give two history entries.
		WebView wvVerses = home.findViewById(R.id.wvVerses);
		shadowOf(wvVerses).getWebViewClient().onPageFinished(wvVerses, null);
		home.findViewById(R.id.img_bottom_forward_arrow).performClick();
		shadowOf(wvVerses).getWebViewClient().onPageFinished(wvVerses, null);
		assertEquals(2, dbAdapter.getHistory(context, 0).size());
	}

	@Test
	public void historyListsReadChaptersNewestFirstOpensDeletesAndClears() {
		// The seeded John 3 entry is dated earlier than the Genesis 1 read recorded by
		// onPageFinished, so Genesis is listed first.
		dbAdapter.addHistory(context, 0, "KJV", "John", 3, "2020-01-01 10:00:00", 0);
		WebView wvVerses = home.findViewById(R.id.wvVerses);
		shadowOf(wvVerses).getWebViewClient().onPageFinished(wvVerses, null);

		Activity history = open("History");
		assertEquals(List.of("KJV : Genesis : 1", "KJV : John : 3"), rows(history, R.id.txtHistoryDetails));
		// Position 1 is John 3, and returning home renders that chapter.
		shadowOf((ListView) history.findViewById(R.id.lvHistory)).performItemClick(1);
		returnToHome(history);
		assertTrue(page().contains("For God so loved the world"));

		history = open("History");
		// Deleting position 0 removes the Genesis entry at once, with no confirmation. Clear all
		// then empties the history.
		rowView(history, 0).findViewById(R.id.imgDelete).performClick();
		assertEquals(List.of("KJV : John : 3"), rows(history, R.id.txtHistoryDetails));
		history.findViewById(R.id.btnClearAll).performClick();
		assertEquals(0, dbAdapter.getHistory(context, 0).size());
	}
}
