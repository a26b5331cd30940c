/*
 * Reads and writes one private SharedPreferences file through a lazily created singleton. Private
 * typed getters supply a default for each missing key, and every setter writes with commit(), so
 * the value is on disk before the call returns. The named accessors pair a typed read with its own
 * default, such as chapter 1 or user id -1, while the public generic getters and setters cover
 * keys with no named accessor.
 */
package com.sa.church.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and reading state, kept in one SharedPreferences file. Every getter and
 * setter takes the key it reads or writes, so a value is found under the key it was stored with.
 */
public class ApplicationSharedPreference {

	/**
	 * Changing this name points every accessor at a new, empty file, so all stored values fall
	 * back to their defaults.
	 */
	private static final String PREFERENCE_NAME = "church_app_preferences";

	/** The volume, book and chapter shown before anything is chosen: the first chapter of the Bible. */
	private static final String DEFAULT_VOLUME = "KJV";
	private static final String DEFAULT_BOOK = "Genesis";

	/**
	 * Created by the first getInstance call and kept for the life of the process; contexts passed
	 * on later calls are ignored.
	 */
	private static ApplicationSharedPreference applicationSharedPreference;
	private final SharedPreferences preferences;

	private ApplicationSharedPreference(Context context) {
		// The application context is used, so the singleton keeps no reference to the activity or
		// fragment that first asked for it.
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	public static ApplicationSharedPreference getInstance(Context context) {
		if (applicationSharedPreference == null)
			applicationSharedPreference = new ApplicationSharedPreference(context);
		return applicationSharedPreference;
	}

	private String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	private void setString(String key, String value) {
		// commit() writes on the calling thread before returning; its boolean result is not passed
		// on to callers.
		preferences.edit().putString(key, value).commit();
	}

	private int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public void setIntValue(String key, int value) {
		// Public, unlike the string and long writers, so callers can store an int under any key;
		// the named int setters all route through it.
		preferences.edit().putInt(key, value).commit();
	}

	private boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	public void setBooleanValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean getBooleanValue(String key) {
		// A missing boolean key reads as false, so a flag such as PREF_SHOW_CHAPTER_GRID stays off
		// until it is set.
		return getBoolean(key, false);
	}

	private long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	private void setLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public String getStringValue(String key) {
		// A missing string key reads as an empty string, not null.
		return getString(key, "");
	}

	public void setStringValue(String key, String value) {
		setString(key, value);
	}

	/* Reading position */

	public String getCurrentVolume(String key) {
		return getString(key, DEFAULT_VOLUME);
	}

	public void setCurrentVolume(String key, String volume) {
		setString(key, volume);
	}

	public String getCurrentBook(String key) {
		return getString(key, DEFAULT_BOOK);
	}

	public void setCurrentBook(String key, String book) {
		setString(key, book);
	}

	public int getCurrentChapter(String key) {
		// Chapter and verse both read as 1 when nothing is stored.
		return getInt(key, 1);
	}

	public void setCurrentChapter(String key, int chapter) {
		setIntValue(key, chapter);
	}

	public int getCurrentVerse(String key) {
		return getInt(key, 1);
	}

	public void setCurrentVerse(String key, int verse) {
		setIntValue(key, verse);
	}

	public String getCurrentVerses(String key) {
		// The default is an empty JSON array, so a parser gets a valid empty list before any
		// verses are saved.
		return getString(key, "[]");
	}

	public void setCurrentVerses(String key, String versesJson) {
		setString(key, versesJson);
	}

	public String getPreviousVolume(String key) {
		// Shares the current-volume default, so with nothing stored under the previous key it
		// reads as the default volume, not as empty.
		return getCurrentVolume(key);
	}

	public void setPreviousVolume(String key, String volume) {
		setString(key, volume);
	}

	public String getPreviousBook(String key) {
		return getCurrentBook(key);
	}

	public void setPreviousBook(String key, String book) {
		setString(key, book);
	}

	public int getPreviousChapter(String key) {
		// Likewise, a missing previous chapter reads as 1.
		return getCurrentChapter(key);
	}

	public void setPreviousChapter(String key, int chapter) {
		setIntValue(key, chapter);
	}

	public String getReturnFromActivity(String key) {
		// Reads as empty until a screen stores a marker such as FROM_NEW_BOOK_ACTIVITY here.
		return getString(key, "");
	}

	public void setReturnFromActivity(String key, String value) {
		setString(key, value);
	}

	public boolean getScrollVerse(String key) {
		return getBoolean(key, false);
	}

	public void setScrollVerse(String key, boolean value) {
		setBooleanValue(key, value);
	}

	public String getIntroPrefaceTitle(String key) {
		return getString(key, "");
	}

	public void setIntroPrefaceTitle(String key, String title) {
		setString(key, title);
	}

	public int getIsFromTodayScreen(String key) {
		return getInt(key, 0);
	}

	public void setIsFromTodayScreen(String key, int value) {
		setIntValue(key, value);
	}

	/* Settings */

	/** Empty until a language is chosen in the settings screen. */
	public String getLanguage(String key) {
		return getString(key, "");
	}

	public void setLanguage(String key, String language) {
		setString(key, language);
	}

	/** 1 small, 2 medium, 3 large; 0 until chosen. */
	public int getTextSize(String key) {
		return getInt(key, 0);
	}

	public void setTextSize(String key, int size) {
		setIntValue(key, size);
	}

	/** 1 Times, 2 Arial; 0 until chosen. */
	public int getFont(String key) {
		return getInt(key, 0);
	}

	public void setFont(String key, int font) {
		setIntValue(key, font);
	}

	public boolean getLowLight(String key) {
		return getBoolean(key, false);
	}

	public void setLowLight(String key, boolean value) {
		setBooleanValue(key, value);
	}

	public boolean getVerseAtLaunch(String key) {
		return getBoolean(key, false);
	}

	public void setVerseAtLaunch(String key, boolean value) {
		setBooleanValue(key, value);
	}

	public boolean getIsRefresh(String key) {
		return getBoolean(key, false);
	}

	public void setIsRefresh(String key, boolean value) {
		setBooleanValue(key, value);
	}

	/**
	 * Stored as an int flag rather than a boolean, and read as 0 until set.
	 */
	public int getisTablet(String key) {
		return getInt(key, 0);
	}

	public void setisTablet(String key, int value) {
		setIntValue(key, value);
	}

	/* Search */

	public String getFirstWordToSearch(String key) {
		return getString(key, "");
	}

	public void setFirstWordToSearch(String key, String word) {
		setString(key, word);
	}

	public String getSecondWordToSearch(String key) {
		return getString(key, "");
	}

	public void setSecondWordToSearch(String key, String word) {
		setString(key, word);
	}

	public String getVerseSortOrder(String key) {
		// Both sort orders fall back to the literal values shown, not to an empty string.
		return getString(key, "Traditional");
	}

	public void setVerseSortOrder(String key, String order) {
		setString(key, order);
	}

	public String getTestamentSortOrder(String key) {
		return getString(key, "All");
	}

	/* Signed-in user and sync */

	/** Negative while nobody is signed in. */
	public long getLoggedInUserID(String key) {
		// Stored as a long, matching SignUserModel's long id.
		return getLong(key, -1);
	}

	public void setLoggedInUserID(String key, long userId) {
		setLong(key, userId);
	}

	public String getUserEmail(String key) {
		return getString(key, "");
	}

	public void setUserEmail(String key, String email) {
		setString(key, email);
	}

	public String getUserName(String key) {
		return getString(key, "");
	}

	public void setUserName(String key, String name) {
		setString(key, name);
	}

	public int getLoginType(String key) {
		return getInt(key, 0);
	}

	public void setLoginType(String key, int loginType) {
		setIntValue(key, loginType);
	}

	public long getLatestDBRevisionNo(String key) {
		// Both revision numbers read as 0 when nothing is stored.
		return getLong(key, 0);
	}

	public void setLatestDBRevisionNo(String key, long revisionNo) {
		setLong(key, revisionNo);
	}

	public long getLatestServerRevisionNo(String key) {
		return getLong(key, 0);
	}

	public void setLatestServerRevisionNo(String key, long revisionNo) {
		setLong(key, revisionNo);
	}

	/* Database state */

	public boolean getIsDatabaseInstalled(String key) {
		// False until set, so a fresh install or cleared data reads as not installed.
		return getBoolean(key, false);
	}

	public void setIsDatabaseInstalled(String key, boolean value) {
		setBooleanValue(key, value);
	}

	public boolean isTypoOneResolved(String key) {
		// False until set, so a new preferences file reads as unresolved.
		return getBoolean(key, false);
	}

	public void setTypoOneResolved(String key, boolean value) {
		setBooleanValue(key, value);
	}
}
