package com.sa.church.helper;

/**
 * Keys, markers and shared values used across the app. The PREF_* names are shared preference
 * keys, the KEY_* names are the map keys of verse and user rows, and the LIST_* names are intent
 * extras carrying such a map back to the caller.
 */
public class ApplicationConstants {

	/* Shared preference keys */
	public static final String PREF_CURRENTVOLUME = "pref_current_volume";
	public static final String PREF_CURRENTBOOK = "pref_current_book";
	public static final String PREF_CURRENTCHAPTER = "pref_current_chapter";
	public static final String PREF_CURRENTVERSE = "pref_current_verse";
	/**
	 * Holds a JSON array as text, read back as "[]" when unset.
	 */
	public static final String PREF_CURRENT_VERSES = "pref_current_verses";
	/**
	 * The previous position is read with the same defaults as the current one.
	 */
	public static final String PREF_PREVIOUSVOLUME = "pref_previous_volume";
	public static final String PREF_PREVIOUSBOOK = "pref_previous_book";
	public static final String PREF_PREVIOUSCHAPTER = "pref_previous_chapter";
	/**
	 * Holds one of the LANGUAGE_* values, empty until one is chosen.
	 */
	public static final String PREF_LANGUAGE = "pref_language";
	public static final String PREF_TEXT_SIZE = "pref_text_size";
	public static final String PREF_FONT = "pref_font";
	public static final String PREF_LOW_LIGHT = "pref_low_light";
	public static final String PREF_SHOW_VERSE_AT_LAUNCH = "pref_show_verse_at_launch";
	public static final String PREF_IS_REFRESH = "pref_is_refresh";
	public static final String PREF_IS_TABLET = "pref_is_tablet";
	/**
	 * Holds one of the FROM_* markers, or an empty string when none is set.
	 */
	public static final String PREF_RETURN_FROM_ACTIVITY = "pref_return_from_activity";
	public static final String PREF_SCROLL_VERSE = "pref_scroll_verse";
	public static final String PREF_INTRODUCTION_PREFACE = "pref_introduction_preface";
	public static final String PREF_SHOW_CHAPTER_GRID = "pref_show_chapter_grid";
	public static final String PREF_FIRST_WORD_SEARCH = "pref_first_word_search";
	public static final String PREF_SECOND_WORD_SEARCH = "pref_second_word_search";
	public static final String PREF_START_SEARCH = "pref_start_search";
	public static final String PREF_SORT_ORDER = "pref_sort_order";
	public static final String PREF_TESTAMENT_ORDER = "pref_testament_order";
	/**
	 * Stored as a long, -1 while nobody is signed in.
	 */
	public static final String PREF_LOGGED_USER_ID = "pref_logged_user_id";
	public static final String PREF_USER_EMAIL = "pref_user_email";
	public static final String PREF_USER_NAME = "pref_user_name";
	public static final String PREF_LOGIN_TYPE = "pref_login_type";
	/**
	 * Both revision numbers are stored as longs and read as 0 before any sync.
	 */
	public static final String PREF_LATEST_DB_REVISION = "pref_latest_db_revision";
	public static final String PREF_LATEST_SERVER_REVISION = "pref_latest_server_revision";
	public static final String SCREEN_WIDTH = "screen_width";
	public static final String SCREEN_HEIGHT = "screen_height";

	/* Map keys of verse, user data and history rows */
	public static final String KEY_BIBLE_ID = "id";
	public static final String KEY_VOLUME = "volume";
	public static final String KEY_BOOK_NAME = "book_name";
	public static final String KEY_CHAPTER_NUMBER = "chapter_number";
	// DBAdapter's typo patch reads the verse rows under these two names
	public static final String KEY_VERSE_NUMBER = "verseNumber";
	public static final String KEY_VERSE_TEXT = "verseText";
	public static final String KEY_DESCRIPTION = "description";
	public static final String KEY_DATE = "date";
	public static final String KEY_DATATYPE = "data_type";
	public static final String KEY_IS_DELETED = "isDeleted";
	public static final String KEY_SERVER_ID = "serverID";
	public static final String KEY_USER_TABLE_ID = "id";
	public static final String KEY_USER_TABLE_BIBLE_ID = "bible_id";

	/* Values of users_data.data_type */
	public static final String DATATYPE_HIGHLIGHT = "highlight";
	public static final String DATATYPE_BOOKMARK = "bookmark";
	public static final String DATATYPE_NOTES = "notes";

	/* Values of PREF_LANGUAGE */
	public static final String LANGUAGE_ENGLISH = "English";
	public static final String LANGUAGE_SPANISH = "Spanish";

	/* Values of PREF_RETURN_FROM_ACTIVITY */
	public static final String FROM_NEW_VOLUME_ACTIVITY = "from_new_volume_activity";
	public static final String FROM_NEW_BOOK_ACTIVITY = "from_new_book_activity";
	public static final String FROM_NORMAL_SEARCH_VERSE_ACTIVITY = "from_normal_search_verse_activity";
	public static final String FROM_BOOKMARK_NOTES_ACTIVITY = "from_bookmark_notes_activity";
	public static final String FROM_INTRODUCTION_PREFACE = "from_introduction_preface";

	/* Intent extras */
	public static final String LIST_SEARCHED_VERSES = "list_searched_verses";
	public static final String LIST_HISTORY = "list_history";
	public static final String LIST_BOOK_NOTES = "list_book_notes";
	public static final String RETURN_CODE = "return_code";
	public static final String REQUEST_CODE = "request_code";

	/* Address of the web service; each script's name is added to it. The replacement server in
	   stubs/ listens here on this machine. */
	public static final String WEB_SERVICE_BASE_URL = "http://localhost:18087/api/";

	/* Login types sent to the web service: 0 email, 1 Facebook */
	public static final int LOGIN_TYPE_DEFAULT = 0;
	public static final int LOGIN_TYPE_APPLE = 2;
	/**
	 * This static field is mutable and lives only as long as the process. It starts as
	 * LOGIN_TYPE_DEFAULT on every launch, unlike the stored PREF_LOGIN_TYPE.
	 */
	public static int LOGIN_TYPE = LOGIN_TYPE_DEFAULT;
	public static final int DEVICE_TYPE = 1;

	/* The list screen that opened the verses shown on the home screen */
	public static final String BOOKMARK_SCREEN = "bookmark_screen";
	public static final String NOTES_SCREEN = "notes_screen";
	/**
	 * Holds BOOKMARK_SCREEN or NOTES_SCREEN, and is empty when neither opened the verses. It
	 * resets on every new process.
	 */
	public static String DISPLAY_SCREEN = "";

	/**
	 * Mutable process-wide state, starting at 0 on every launch.
	 */
	public static int CURR_SCROLL_POSI = 0;

	/* Outcome of the last verse of the day request */
	public static int VERSE_OF_DAY_SUCCESS = 0;
	public static String VERSE_OF_DAY_ERROR_MESSAGE = "";

	/* Style and script links of the verse page, which has no base address */
	public static final String LINK_TO_CSS_FILE =
			"<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/verses.css\"> ";
	public static final String LINK_TO_JAVASCRIPT_FILE =
			"<script type=\"text/javascript\" src=\"file:///android_asset/js/verses.js\"></script> ";
	public static final String LINK_TO_JAVASCRIPT_COMMON_FILE =
			"<script type=\"text/javascript\" src=\"file:///android_asset/js/common.js\"></script> ";
	public static final String LINK_TO_JQUERY_FILE =
			"<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery.min.js\"></script> ";
}
