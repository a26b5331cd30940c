package com.sa.church.helper;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.sa.church.activities.HomeScreenActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Bridge between the home screen and its verse page. The Java-to-page methods run the page
 * function of the same purpose; the page answers through the @JavascriptInterface methods, which
 * it reaches as "JsHandler" and which pass lists as JSON arrays of strings.
 */
public class JsHandler {

	private final Activity activity;
	private final WebView webView;

	public JsHandler(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	/**
	 * The handler must be built with a HomeScreenActivity, or every answer from the page throws
	 * ClassCastException.
	 */
	private HomeScreenActivity home() {
		return (HomeScreenActivity) activity;
	}

	private void run(String script) {
		// The script runs through a javascript: URL, and like all WebView calls this must happen
		// on the UI thread.
		webView.loadUrl("javascript:" + script);
	}

	/* Calls into the page */

	/** Gathers the selected verses; the page answers through javascriptCallFinished. */
	public void copyShareVerse(boolean isCopy) {
		// A Java boolean prints as true or false, which are valid JavaScript literals.
		run("copyShareVerse(" + isCopy + ")");
	}

	/** Colours the selected verses, or clears them when already highlighted. */
	public void highlightVerse(boolean lightMode) {
		run("highlightVerse(" + lightMode + ")");
	}

	public void bookmarkVerse() {
		run("bookmarkVerse()");
	}

	public void showNotes() {
		run("showNotes()");
	}

	/** Marks the verse a search result opened. */
	public void searchVerse(String bibleId) {
		// The id goes inside single quotes as it is, so it must not contain a quote or a
		// backslash.
		run("searchVerse('" + bibleId + "')");
	}

	public void setTextSize(int textSize, int isTablet) {
		run("setTextSize(" + textSize + ", " + isTablet + ")");
	}

	public void setFont(int font) {
		run("setFont(" + font + ")");
	}

	public void setTextColor(Boolean isLightTheme) {
		run("setTextColor(" + isLightTheme + ")");
	}

	public void setHighlightVerseColor(List<String> bibleIds, Boolean isLightTheme) {
		// A JSONArray prints as a JSON array literal, which the page reads as a JavaScript array,
		// e.g. ["12","13"].
		run("setHighlightVerseColor(" + new JSONArray(bibleIds) + ", " + isLightTheme + ")");
	}

	/* Answers from the page, arriving on the bridge thread */

	@JavascriptInterface
	public void javascriptCallFinished(String versesJson, String verseNumbersJson) {
		// Parsing happens on the bridge thread, and only the finished arrays are posted to the UI
		// thread.
		final String[] verses = toArray(versesJson);
		final String[] verseNumbers = toArray(verseNumbersJson);
		activity.runOnUiThread(() -> home().javascriptCallFinished(verses, verseNumbers));
	}

	@JavascriptInterface
	public void addHighlightVerses(String bibleIdsJson) {
		final String[] bibleIds = toArray(bibleIdsJson);
		activity.runOnUiThread(() -> home().addHighlightVerses(bibleIds));
	}

	@JavascriptInterface
	public void removeHighlightVerses(String bibleIdsJson) {
		final String[] bibleIds = toArray(bibleIdsJson);
		activity.runOnUiThread(() -> home().removeHighlightVerses(bibleIds));
	}

	@JavascriptInterface
	public void addBookmarkedVerses(String bibleIdsJson) {
		final String[] bibleIds = toArray(bibleIdsJson);
		activity.runOnUiThread(() -> home().addBookmarkedVerses(bibleIds));
	}

	@JavascriptInterface
	public void addNotes(String bibleIdsJson) {
		final String[] bibleIds = toArray(bibleIdsJson);
		activity.runOnUiThread(() -> home().addNotes(bibleIds));
	}

	@JavascriptInterface
	public void getCurrentScrollPosition(final int scrollPosition) {
		activity.runOnUiThread(() -> home().getCurrentScrollPosition(scrollPosition));
	}

	/**
	 * Malformed JSON yields an empty array instead of an exception, so the home screen receives no
	 * entries.
	 */
	private static String[] toArray(String json) {
		try {
			JSONArray array = new JSONArray(json);
			String[] values = new String[array.length()];
			for (int i = 0; i < array.length(); i++)
				values[i] = array.getString(i);
			return values;
		} catch (JSONException e) {
			return new String[0];
		}
	}
}
