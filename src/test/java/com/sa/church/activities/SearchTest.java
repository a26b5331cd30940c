/*
 * Drives the verse search screen, which setUp opens from home's search icon while keeping the
 * request intent so a result can be returned. searchFor types one or two terms, fires the keyboard
 * search action and idles so the search completes. results() then reads the reference and verse
 * text of each row. Filters and sort order are chosen from alert items, and reading results()
 * right after a choice shows the list refreshed without a new search. Other tests cover searches
 * that finish after a screen closed, an empty term, and the locked navigation on home after a
 * result is picked.
 */
package com.sa.church.activities;

import static com.sa.church.AppTestSupport.holdBackgroundWork;
import static com.sa.church.AppTestSupport.idle;
import static com.sa.church.AppTestSupport.installedInEnglish;
import static com.sa.church.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sa.church.adapters.SearchVerseAdapter;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import play.shore.thechurchofjesuschrist.R;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Context context;
	private ActivityController<HomeScreenActivity> homeController;
	private HomeScreenActivity home;
	private Intent searchIntent;
	private SearchVerseActivity search;

	@Before
	public void setUp() {
		context = installedInEnglish();
		homeController = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		home = homeController.get();
		home.findViewById(R.id.img_top_header_search_icon).performClick();
		searchIntent = shadowOf(home).getNextStartedActivity();
		search = Robolectric.buildActivity(SearchVerseActivity.class, searchIntent).setup().get();
	}

	/**
	 * The second term goes in the bottom field, which imgSearchAddTop reveals. It is filled before
	 * the top field because the action on the top field starts the search.
	 */
	private List<String> searchFor(String first, String second) {
		if (!second.isEmpty()) {
			search.findViewById(R.id.imgSearchAddTop).performClick();
			((EditText) search.findViewById(R.id.edtSearchBottom)).setText(second);
		}
		EditText edtSearchTop = search.findViewById(R.id.edtSearchTop);
		edtSearchTop.setText(first);
		edtSearchTop.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		return results();
	}

	/**
	 * Returns an empty list when the list is hidden or has no adapter, as after an empty term.
	 * Each entry is the details followed by the verse, for example "Genesis 1 : 1 In the beginning
	 * ...".
	 */
	private List<String> results() {
		ListView lvSearchVerses = search.findViewById(R.id.lvSearchVerses);
		List<String> found = new ArrayList<>();
		if (lvSearchVerses.getVisibility() != View.VISIBLE || lvSearchVerses.getAdapter() == null)
			return found;
		shadowOf(lvSearchVerses).populateItems();
		for (int i = 0; i < lvSearchVerses.getAdapter().getCount(); i++) {
			View row = lvSearchVerses.getAdapter().getView(i, null, lvSearchVerses);
			found.add(((TextView) row.findViewById(R.id.txtVerseDetails)).getText() + " "
					+ ((TextView) row.findViewById(R.id.txtVerseName)).getText());
		}
		return found;
	}

	/**
	 * Clicking the layout opens a single-choice alert. The item is picked by index, then the
	 * looper is idled so the list updates.
	 */
	private void choose(int layoutId, int item) {
		search.findViewById(layoutId).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchesByWordsAndReferencesWithFilterAndOrder() {
		// "beginning" finds 3 verses with Genesis first, "earth." still matches with its full
		// stop, and "john 3:16" is read as a reference.
		assertEquals("Genesis 1 : 1 In the beginning God created the heaven and the earth.",
				searchFor("beginning", "").get(0));
		assertEquals(3, results().size());
		assertEquals("Genesis 1 : 1 In the beginning God created the heaven and the earth.",
				searchFor("earth.", "").get(0));
		assertTrue(searchFor("john 3:16", "").get(0).startsWith("John 3 : 16 For God so loved the world,"));

		// Filter item 2 is New Testament and narrows the current list to 1 result. Searching
		// "beginning" again gives 2 results, led by John 1:1. Item 0 clears the filter for the
		// next search.
		choose(R.id.rlTestamentFilter, 2);
		assertEquals("New Testament", ((TextView) search.findViewById(R.id.txtCurrentTestamentFilter)).getText().toString());
		assertEquals(1, results().size());
		searchFor("beginning", "");
		assertEquals(2, results().size());
		assertTrue(results().get(0).startsWith("John 1 : 1 "));
		choose(R.id.rlTestamentFilter, 0);

		searchFor("god", "");
		assertTrue(results().get(0).startsWith("Genesis"));
		// Sort item 1 is stored as "Alphabetical", which moves 1 Nephi ahead of Genesis.
		choose(R.id.rlSortOrder, 1);
		assertEquals("Alphabetical", prefs(context).getVerseSortOrder(ApplicationConstants.PREF_SORT_ORDER));
		assertTrue(results().get(0).startsWith("1 Nephi"));
	}

	@Test
	public void twoWordsAndTwoPartReferences() {
		// Two words give 3 verses, led by Genesis 1:4. Next, a book name in the top field and
		// chapter:verse in the bottom field form one reference, 1 Nephi 3:7.
		List<String> found = searchFor("light", "darkness");
		assertEquals(3, found.size());
		assertTrue(found.get(0).startsWith("Genesis 1 : 4 "));
		((EditText) search.findViewById(R.id.edtSearchBottom)).setText("3:7");
		EditText edtSearchTop = search.findViewById(R.id.edtSearchTop);
		edtSearchTop.setText("1 nephi");
		edtSearchTop.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results().get(0).startsWith("1 Nephi 3 : 7 And it came to pass"));

		// a verse without the second word is shown as it is, the first word in bold
		prefs(context).setFirstWordToSearch(ApplicationConstants.PREF_FIRST_WORD_SEARCH, "light");
		prefs(context).setSecondWordToSearch(ApplicationConstants.PREF_SECOND_WORD_SEARCH, "darkness");
		// The adapter is built directly over one verse fetched by id, so the highlighting uses the
		// words stored in the preferences above. getText().toString() drops styling, so only the
		// plain verse text is compared.
		HashMap<String, Object> verse = DBAdapter.getInstance(context).getVerseDetailsFromVerseId(context, 3.0);
		ListView lvSearchVerses = search.findViewById(R.id.lvSearchVerses);
		View row = new SearchVerseAdapter(search, R.layout.txt_search_verse_detail, List.of(verse))
				.getView(0, null, lvSearchVerses);
		assertEquals("And God said, Let there be light: and there was light.",
				((TextView) row.findViewById(R.id.txtVerseName)).getText().toString());
	}

	@Test
	public void aSearchStillRunningInAClosedScreenLeavesNoDialogShowing() {
		// holdBackgroundWork queues the searches instead of running them. The first screen is
		// destroyed before its search runs, and a second is created with the same term from the
		// intent extra. The queued work runs only after both exist, so a count of 2 shows each
		// screen started a search.
		List<Runnable> searches = holdBackgroundWork();
		Intent reopen = new Intent(searchIntent).putExtra("intent.extra.key.serched_term_one", "light");
		ActivityController<SearchVerseActivity> closed = Robolectric.buildActivity(SearchVerseActivity.class, reopen).setup();
		closed.pause().stop().destroy();
		Robolectric.buildActivity(SearchVerseActivity.class, reopen).setup();
		searches.forEach(Runnable::run);
		idle();
		assertEquals(2, searches.size());
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}

	@Test
	public void anEmptySearchTermShowsTheMessage() {
		// An empty term shows the message toast, and the list stays hidden.
		searchFor("", "");
		assertEquals(context.getString(R.string.msg_give_word_to_search), ShadowToast.getTextOfLatestToast());
		assertEquals(0, results().size());
	}

	@Test
	public void aResultShowsTheVerseOnHomeAndLocksNavigationUntilReadFullChapter() {
		// Picking the first result finishes the search screen with a result. Once that is
		// delivered to home as RESULT_OK and home resumes, the page shows verse 16 alone with both
		// links, and the forward arrow leaves the chapter at 3.
		searchFor("john 3:16", "");
		ListView lvSearchVerses = search.findViewById(R.id.lvSearchVerses);
		shadowOf(lvSearchVerses).performItemClick(0);
		assertTrue(search.isFinishing());
		shadowOf(home).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		homeController.pause().resume();

		WebView wvVerses = home.findViewById(R.id.wvVerses);
		String page = shadowOf(wvVerses).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("16. </label>"));
		assertTrue(page.contains("Read full chapter") && page.contains("Go back"));
		home.findViewById(R.id.img_bottom_forward_arrow).performClick();
		assertEquals(3, prefs(context).getCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER));

		// Plays out the page's full-chapter link: a js: URL carrying the URI-encoded JSON action.
		// The client consumes it by returning true and renders the whole chapter.
		String readFullChapter = "js:" + android.net.Uri.encode("{\"action\":\"loadFullChpater\"}");
		assertTrue(shadowOf(wvVerses).getWebViewClient().shouldOverrideUrlLoading(wvVerses, readFullChapter));
		page = shadowOf(wvVerses).getLastLoadDataWithBaseURL().data;
		// The full chapter's labels end in "</label >" with a space, unlike the "</label>" of the
		// single-verse page, so this shows the page was replaced. Navigation is free again, and
		// the forward arrow goes from John 3 to chapter 1 of the next book.
		assertTrue(page.contains("17. </label >"));
		home.findViewById(R.id.img_bottom_forward_arrow).performClick();
		assertEquals(1, prefs(context).getCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER));
	}
}
