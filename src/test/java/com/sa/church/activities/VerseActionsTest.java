/*
 * Drives the home screen's verse action buttons under Robolectric and checks the Java half of each
 * round trip. A tap makes the activity load a javascript: URL into the verse WebView. The test
 * then plays the page's reply by calling the JsHandler bridge object directly. Results are read
 * back from the clipboard, started intents, dialogs or the database. setUp signs in as user 0, so
 * the sign-in gate is open by default; one test switches to -1 to check the gate.
 */
package com.sa.church.activities;

import static com.sa.church.AppTestSupport.installedInEnglish;
import static com.sa.church.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.sa.church.RecordingWebView;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.helper.JsHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import play.shore.thechurchofjesuschrist.R;

/**
 * The Java side of each verse action: a tap asks the page for the action, and the page's answer
 * arrives through JsHandler as the page script sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class VerseActionsTest {

	private Context context;
	private DBAdapter dbAdapter;
	private HomeScreenActivity home;
	private WebView wvVerses;
	/**
	 * The object the activity registered on the WebView under the name JsHandler; calling its
	 * methods stands in for the page script calling back into Java.
	 */
	private JsHandler page;

	@Before
	public void setUp() {
		context = installedInEnglish();
		// Taken from the same context the activity uses, so the test reads the rows the activity
		// writes.
		dbAdapter = DBAdapter.getInstance(context);
		// User id 0 counts as signed in, so highlight, bookmark and notes go through; the sign-in
		// test sets -1 to get the prompt instead.
		prefs(context).setLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID, 0);
		// setup() runs create, start and resume, so the views and the WebView's JavaScript
		// interface exist before any tap.
		ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		home = controller.get();
		wvVerses = home.findViewById(R.id.wvVerses);
		// The cast fails if something other than a JsHandler is registered under this name.
		page = (JsHandler) shadowOf(wvVerses).getJavascriptInterface("JsHandler");
	}

	private void tap(int id) {
		// performClick runs the view's click listener at once on the test thread.
		home.findViewById(id).performClick();
	}

	/** What the home screen last asked the page to run. */
	private String askedPage() {
		// Only the last URL is kept, so each check must come right after its tap;
		// RecordingWebView.loadedUrls is used where earlier loads matter.
		return shadowOf(wvVerses).getLastLoadedUrl();
	}

	@Test
	public void copyPutsTheSelectedVersesOnTheClipboard() {
		tap(R.id.txtCopy);
		// true asks the page for a copy; the More action passes false for a share.
		assertEquals("javascript:copyShareVerse(true)", askedPage());
		// The first argument is a JSON array of verse texts and the second their verse numbers.
		page.javascriptCallFinished("[\"In the beginning God created the heaven and the earth.\",\"And the earth was without form\"]",
				"[\"1\",\"2\"]");
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The texts are joined with CRLF: two verses give "text1\r\ntext2", with no trailing
		// separator.
		assertEquals("In the beginning God created the heaven and the earth.\r\nAnd the earth was without form",
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void moreSharesTheVersesWithTheirReference() {
		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = "org.example.notes";
		target.activityInfo.name = "org.example.notes.Share";
		// One app that accepts plain-text ACTION_SEND, so the share dialog has an item at index 0.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);

		tap(R.id.txtMore);
		assertEquals("javascript:copyShareVerse(false)", askedPage());
		page.javascriptCallFinished("[\"In the beginning God created the heaven and the earth.\",\"And the earth was without form\"]",
				"[\"1\",\"2\"]");
		// The share choice appears as an AlertDialog list; clicking item 0 picks the registered
		// app, and the main looper is idled so posted work runs and the intent is started.
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		String text = shadowOf(home).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		// The expected text is a fixed lead-in, then the reference from the current book and
		// chapter with the verse numbers as a range (verses 1 and 2 give Genesis 1:1-2), a
		// newline, and the CRLF-joined verses. Only the prefix is checked, so text after it is
		// allowed.
		assertTrue(text, text.startsWith("I thought you'd like this verse from the Bible. Genesis 1:1-2\n"
				+ "In the beginning God created the heaven and the earth.\r\nAnd the earth was without form"));
	}

	@Test
	public void highlightStoresTheVersesAndHighlightingAgainRemovesThem() {
		tap(R.id.txtHighLight);
		assertEquals("javascript:highlightVerse(false)", askedPage());
		// The page reports the ids to add as a JSON array of strings, and the handler writes them
		// to the database.
		page.addHighlightVerses("[\"1\",\"2\"]");
		assertEquals(Arrays.asList("1", "2"), dbAdapter.getHighlightedVerses(context));
		// onPageFinished stands in for a page reload; stored highlights are replayed into the page
		// as a numeric array, so the string ids come back as [1, 2].
		shadowOf(wvVerses).getWebViewClient().onPageFinished(wvVerses, null);
		assertTrue(RecordingWebView.loadedUrls(wvVerses).contains("javascript:loadHighlightVerse([1, 2], false)"));

		// Removal uses the same JSON shape and deletes only the listed ids, leaving verse 1.
		page.removeHighlightVerses("[\"2\"]");
		assertEquals(Arrays.asList("1"), dbAdapter.getHighlightedVerses(context));
	}

	@Test
	public void highlightBookmarkAndNotesAskToSignInFirst() {
		// -1 means no signed-in user, so each of the three actions must stop at a Sign in dialog.
		prefs(context).setLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID, -1);
		for (int action : new int[] {R.id.txtHighLight, R.id.txtBookMark, R.id.txtNotes}) {
			tap(action);
			assertEquals("Sign in", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		// No title screen was started and nothing was highlighted, so the gate stops each action
		// before any work.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(0, dbAdapter.getHighlightedVerses(context).size());
	}

	/**
	 * Plays the title screen the home screen launched. It checks the launched class, builds that
	 * activity from the same intent, types the title, presses save, and hands the result intent
	 * back to the home screen as RESULT_OK. It consumes the next started activity, so it must be
	 * called right after the tap.
	 */
	private void returnTitle(Class<? extends Activity> type, int saveId, String title) {
		Intent asked = shadowOf(home).getNextStartedActivity();
		assertEquals(type.getName(), asked.getComponent().getClassName());
		Activity titleScreen = Robolectric.buildActivity(type, asked).setup().get();
		((EditText) titleScreen.findViewById(R.id.edtTitle)).setText(title);
		titleScreen.findViewById(saveId).performClick();
		assertTrue(titleScreen.isFinishing());
		shadowOf(home).receiveResult(asked, Activity.RESULT_OK, shadowOf(titleScreen).getResultIntent());
	}

	@Test
	public void bookmarkAsksATitleAndStoresTheVersesAsOneBookmark() {
		tap(R.id.txtBookMark);
		// The page is asked to bookmark only after the title comes back, so the title screen round
		// trip must finish before askedPage is checked.
		returnTitle(BookmarkTitleActivity.class, R.id.btnBookmarkSave, "Light");
		assertEquals("javascript:bookmarkVerse()", askedPage());
		page.addBookmarkedVerses("[\"3\",\"4\"]");
		List<HashMap<String, Object>> bookmarks = dbAdapter.getBookmarks(context, 0);
		// Two verses sent together become a single row: their ids are joined with commas, and the
		// typed title is the description.
		assertEquals(1, bookmarks.size());
		assertEquals("3,4", bookmarks.get(0).get(ApplicationConstants.KEY_BIBLE_ID));
		assertEquals("Light", bookmarks.get(0).get(ApplicationConstants.KEY_DESCRIPTION));
	}

	@Test
	public void notesAskTheTextAndStoreItForTheVerses() {
		tap(R.id.txtNotes);
		Intent asked = shadowOf(home).getNextStartedActivity();
		Activity notes = Robolectric.buildActivity(NotesTitleActivity.class, asked).setup().get();
		// Saving with an empty title shows a warning instead of finishing, so this first notes
		// screen is abandoned.
		notes.findViewById(R.id.btnNoteSave).performClick();
		assertEquals(context.getString(R.string.msg_enter_note_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Clears the started-activity queue so that returnTitle below reads the intent from the
		// second tap.
		shadowOf(home).getNextStartedActivity();
		tap(R.id.txtNotes);
		returnTitle(NotesTitleActivity.class, R.id.btnNoteSave, "God's word");
		assertEquals("javascript:showNotes()", askedPage());
		page.addNotes("[\"9\"]");
		List<HashMap<String, Object>> notesList = dbAdapter.getNotes(context, 0);
		// The apostrophe is stored as #, so the altered text is what comes back.
		assertEquals("God#s word", notesList.get(0).get(ApplicationConstants.KEY_DESCRIPTION));
		assertEquals("9", notesList.get(0).get(ApplicationConstants.KEY_BIBLE_ID));
		// Once the note is stored, the verse options button is expected to be hidden.
		assertEquals(View.GONE, home.findViewById(R.id.imgShowVerseOptions).getVisibility());
	}
}
