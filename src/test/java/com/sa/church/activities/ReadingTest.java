/*
 * Covers moving through scripture on the home screen with the arrows, flings, phone picker screens
 * and large-screen popups. Each test starts from the English install, with home showing Genesis 1.
 * shown() condenses the screen into the header's book and chapter and the first verse on the page.
 * Returns from a picker are played out by pausing and resuming home, after which it renders the
 * newly chosen position.
 */
package com.sa.church.activities;

import static com.sa.church.AppTestSupport.installedInEnglish;
import static com.sa.church.AppTestSupport.prefs;
import static com.sa.church.AppTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.sa.church.helper.ApplicationConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import play.shore.thechurchofjesuschrist.R;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

	private Context context;
	private ActivityController<HomeScreenActivity> homeController;
	private HomeScreenActivity home;

	@Before
	public void setUp() {
		context = installedInEnglish();
		homeController = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		home = homeController.get();
	}

	/** The book and chapter the header shows, and the first verse of the page. */
	private String shown() {
		WebView wvVerses = home.findViewById(R.id.wvVerses);
		String page = shadowOf(wvVerses).getLastLoadDataWithBaseURL().data;
		// The first regex removes everything up to the first "</label > ", and the second cuts
		// everything from the first "</span>". For "...1. </label > In the beginning
		// ...</span>..." this leaves "In the beginning ...". (?s) lets .* cross line breaks.
		String firstVerse = page.replaceFirst("(?s).*?</label > ", "").replaceFirst("(?s)</span>.*", "").trim();
		return ((Button) home.findViewById(R.id.btn_top_header_book_name)).getText() + " "
				+ ((Button) home.findViewById(R.id.btn_top_header_Chapter_name)).getText() + " " + firstVerse;
	}

	private void click(int id) {
		home.findViewById(id).performClick();
	}

	/**
	 * Builds a down event and an up event 100 ms apart at y 300 and 310, and passes an x velocity
	 * ten times the distance. A fling from 600 to 100 gives -5000 and moves forward; a fling from
	 * 100 to 600 moves back.
	 */
	private void fling(float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		home.onFling(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0),
				MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 310, 0), (toX - fromX) * 10, 0);
	}

	/**
	 * Pausing and resuming is how home comes back to the front after a picker finishes.
	 */
	private void backToHome() {
		homeController.pause().resume();
	}

	@Test
	public void arrowsAndFlingsMoveThroughChaptersAcrossBooks() {
		// In the installed data the chapter after Gen 2 is Jn 1, so the fling crosses a book
		// boundary. The back arrow and the backward fling then retrace the same steps.
		assertEquals("Gen 1 In the beginning God created the heaven and the earth.", shown());
		click(R.id.img_bottom_forward_arrow);
		assertEquals("Gen 2 Thus the heavens and the earth were finished, and all the host of them.", shown());
		fling(600, 100);
		assertEquals("Jn 1 In the beginning was the Word, and the Word was with God, and the Word was God.", shown());
		click(R.id.img_bottom_backward_arrow);
		assertTrue(shown().startsWith("Gen 2 "));
		fling(100, 600);
		assertTrue(shown().startsWith("Gen 1 "));
	}

	@Test
	public void chapterNavigationStaysStillWhileASearchResultIsShown() {
		// With either return marker stored, neither the forward arrow nor the fling changes the
		// chapter from 1. Clearing the marker to "" lets the arrow move to chapter 2.
		for (String marker : new String[] {ApplicationConstants.FROM_NORMAL_SEARCH_VERSE_ACTIVITY,
				ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY}) {
			prefs(context).setReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, marker);
			click(R.id.img_bottom_forward_arrow);
			fling(600, 100);
			assertEquals(1, prefs(context).getCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER));
		}
		prefs(context).setReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, "");
		click(R.id.img_bottom_forward_arrow);
		assertEquals(2, prefs(context).getCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER));
	}

	@Test
	public void volumeBookAndChapterArePickedOnThePhone() {
		// Volume item 1 opens the book and chapter picker on its book page. Book row 0 is
		// "Preface", and choosing row 2 flips to the chapter page. That page's grid holds 3
		// chapters, and choosing index 2 finishes the picker, so home shows 1 Ne 3.
		click(R.id.btn_top_header_volume_name);
		NewVolumeActivity volumes = started(home, NewVolumeActivity.class);
		ListView lvVolumes = volumes.findViewById(R.id.lvNewVolumes);
		shadowOf(lvVolumes).populateItems();
		shadowOf(lvVolumes).performItemClick(1);

		BookChapterActivity picker = started(volumes, BookChapterActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = picker.findViewById(R.id.pager);
		assertEquals(0, pager.getCurrentItem());
		ListView lvBooks = picker.findViewById(R.id.lvNewBooks);
		shadowOf(lvBooks).populateItems();
		assertEquals("Preface", lvBooks.getItemAtPosition(0));
		shadowOf(lvBooks).performItemClick(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		GridView gvChapters = (GridView) pager.getChildAt(1);
		assertEquals(3, gvChapters.getCount());
		shadowOf(gvChapters).performItemClick(2);
		assertTrue(picker.isFinishing());

		backToHome();
		assertTrue(shown().startsWith("1 Ne 3 And it came to pass that I, Nephi, said unto my father"));

		// The chapter header opens the same picker directly on its chapter page.
		click(R.id.btn_top_header_Chapter_name);
		Intent chapters = shadowOf(home).getNextStartedActivity();
		BookChapterActivity chapterPicker = Robolectric.buildActivity(BookChapterActivity.class, chapters).setup().get();
		assertEquals(1, ((ViewPager) chapterPicker.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void bookOfMormonPrefaceAndIntroductionOpenTheirPages() {
		// For this volume, book rows 0 and 1 load bundled asset pages instead of verse HTML, and
		// the header shows their names.
		prefs(context).setCurrentVolume(ApplicationConstants.PREF_CURRENTVOLUME, "BOM");
		for (int entry = 0; entry < 2; entry++) {
			click(R.id.btn_top_header_book_name);
			BookChapterActivity picker = started(home, BookChapterActivity.class);
			ListView lvBooks = picker.findViewById(R.id.lvNewBooks);
			shadowOf(lvBooks).populateItems();
			shadowOf(lvBooks).performItemClick(entry);
			assertTrue(picker.isFinishing());
			backToHome();
			WebView wvVerses = home.findViewById(R.id.wvVerses);
			assertEquals(entry == 0 ? "file:///android_asset/preface.html" : "file:///android_asset/introduction.html",
					shadowOf(wvVerses).getLastLoadedUrl());
			assertEquals(entry == 0 ? "Preface" : "Introduction",
					((Button) home.findViewById(R.id.btn_top_header_book_name)).getText().toString());
		}
	}

	/**
	 * On large screens each picker is a PopupWindow whose content is a GridView. Every pick is
	 * made on the newest popup.
	 */
	private void pickFromPopup(int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView items = (GridView) popup.getContentView();
		shadowOf(items).populateItems();
		shadowOf(items).performItemClick(position);
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletPicksThroughPopoversAndUsesTheTopArrows() {
		assertTrue(shown().startsWith("Genesis 1 "));
		click(R.id.img_top_header_forward_arrow);
		assertTrue(shown().startsWith("Genesis 2 "));

		click(R.id.btn_top_header_volume_name);
		pickFromPopup(1);
		pickFromPopup(2);
		pickFromPopup(2);
		assertTrue(shown().startsWith("1 Nephi 3 And it came to pass"));
		click(R.id.img_top_header_backword_arrow);
		assertTrue(shown().startsWith("1 Nephi 2 For behold"));
	}
}
