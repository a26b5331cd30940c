/*
 * Tests DBAdapter directly on a freshly installed database file, with no activity. Reading follows
 * the current book, chapter, volume, language and sort order kept in preferences, so tests set
 * those and then call the adapter. User records are kept per user id in users_data and
 * users_history, and sync bookkeeping sets serverID and revision_no on those rows. rawDatabase
 * opens the same file beside the adapter to inspect the schema, lower the version number or change
 * rows the API cannot reach. That is how the upgrade tests make the adapter migrate on its next
 * open.
 */
package com.sa.church.database;

import static com.sa.church.AppTestSupport.freshApp;
import static com.sa.church.AppTestSupport.installedDatabase;
import static com.sa.church.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sa.church.helper.ApplicationConstants;
import com.sa.church.model.LatestRevisionDataModel;
import com.sa.church.model.UpdateDBModel;
import com.sa.church.utility.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	private Context context;
	private DBAdapter dbAdapter;

	@Before
	public void setUp() {
		context = freshApp();
		dbAdapter = installedDatabase(context);
	}

	/**
	 * Reads one key from each row as text, so numbers and strings compare the same in list checks.
	 */
	private List<String> column(List<HashMap<String, Object>> rows, String key) {
		List<String> values = new ArrayList<>();
		for (HashMap<String, Object> row : rows)
			values.add(String.valueOf(row.get(key)));
		return values;
	}

	/**
	 * A second connection to the adapter's file; callers close it before the adapter needs the
	 * file again.
	 */
	private SQLiteDatabase rawDatabase() {
		return SQLiteDatabase.openDatabase(Utility.getDatabaseFolderPath(context)
				+ "dbChurchDictionary.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * The current reading as "Book chapter", for example "Genesis 1".
	 */
	private String reading() {
		return prefs(context).getCurrentBook(ApplicationConstants.PREF_CURRENTBOOK) + " "
				+ prefs(context).getCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER);
	}

	@Test
	public void firstRunInstallGivesVerseTablesWithVerseOrderAndUserTables() {
		SQLiteDatabase db = rawDatabase();
		for (String table : new String[] {"bible", "bible_spanish"}) {
			// count(verse_order) skips nulls, so equal counts mean every verse row has an order.
			Cursor cursor = db.rawQuery("select count(*), count(verse_order) from " + table, null);
			cursor.moveToFirst();
			assertTrue(table, cursor.getInt(0) > 0);
			assertEquals(table, cursor.getInt(0), cursor.getInt(1));
			cursor.close();
		}
		// Selecting every named column fails if any is missing, so these queries check the user
		// tables' schema.
		db.rawQuery("select id, user_id, bible_id, data_type, description, date, isDeleted, revision_no, serverID"
				+ " from users_data", null).close();
		db.rawQuery("select id, user_id, volume, book_name, chapter_number, date, isDeleted, revision_no, serverID"
				+ " from users_history", null).close();
		// A first install must end at version 5; the upgrade tests start from version 4.
		assertEquals(5, db.getVersion());
		db.close();
		assertEquals(Arrays.asList("KJV", "BOM"), dbAdapter.getVolumesFromDictionary());
		dbAdapter.close();
		// The same list must come back after close, so the adapter must still answer once closed.
		assertEquals(Arrays.asList("KJV", "BOM"), dbAdapter.getVolumesFromDictionary());
	}

	@Test
	public void anUpgradeKeepsTheSignedInUsersUnsentRecordsPending() {
		prefs(context).setLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID, 7);
		prefs(context).setLatestDBRevisionNo(ApplicationConstants.PREF_LATEST_DB_REVISION, 9);
		dbAdapter.addNotes(context, 7, new String[] {"16"}, ApplicationConstants.DATATYPE_NOTES,
				"Love", "2026-01-03 10:00:00", 0);
		dbAdapter.addHistory(context, 7, "KJV", "John", 3, "2026-01-04 10:00:00", 0);
		dbAdapter.close();
		SQLiteDatabase db = rawDatabase();
		// Lowering the stored version makes the next open run the upgrade from version 4.
		db.setVersion(4);
		db.close();
		dbAdapter.open();
		// Both of signed-in user 7's rows are still waiting to sync after the upgrade.
		assertEquals(1, dbAdapter.getUsersDataToSync(context, 7).size());
		assertEquals(1, dbAdapter.getUsersHistoryToSync(context, 7).size());
	}

	@Test
	public void readsTheCurrentChapterInEnglishAndSpanish() {
		// With default preferences the reading is Genesis 1, which has five verses in the
		// installed data.
		List<HashMap<String, Object>> verses = dbAdapter.getVersesFromChapters(context);
		assertEquals(Arrays.asList("1", "2", "3", "4", "5"), column(verses, ApplicationConstants.KEY_VERSE_NUMBER));
		assertEquals("In the beginning God created the heaven and the earth.",
				verses.get(0).get(ApplicationConstants.KEY_VERSE_TEXT));
		assertEquals("Gen", dbAdapter.getAbbreviationFromBook(context));

		prefs(context).setLanguage(ApplicationConstants.PREF_LANGUAGE, ApplicationConstants.LANGUAGE_SPANISH);
		prefs(context).setCurrentBook(ApplicationConstants.PREF_CURRENTBOOK, "Juan");
		prefs(context).setCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER, 3);
		verses = dbAdapter.getVersesFromChapters(context);
		assertEquals(Arrays.asList("16", "17"), column(verses, ApplicationConstants.KEY_VERSE_NUMBER));
		// Spanish text keeps its leading $ marker, which the Today screen strips when it displays
		// a verse.
		assertTrue(((String) verses.get(0).get(ApplicationConstants.KEY_VERSE_TEXT)).startsWith("$Porque de tal manera"));
	}

	@Test
	public void chapterNavigationCrossesBooksAndStopsAtTheEnds() {
		// At the first chapter of the first book there is no previous chapter: null is returned
		// and the reading stays where it was.
		assertNull(dbAdapter.checkPreviousChapterOfBook(context));
		assertEquals("Genesis 1", reading());

		dbAdapter.checkNextChapterOfBook(context);
		assertEquals("Genesis 2", reading());
		// Past the last chapter of Genesis, next moves to John 1 and returns its verses.
		List<HashMap<String, Object>> verses = dbAdapter.checkNextChapterOfBook(context);
		assertEquals("John 1", reading());
		assertEquals("In the beginning was the Word, and the Word was with God, and the Word was God.",
				verses.get(0).get(ApplicationConstants.KEY_VERSE_TEXT));

		dbAdapter.checkPreviousChapterOfBook(context);
		assertEquals("Genesis 2", reading());

		prefs(context).setCurrentBook(ApplicationConstants.PREF_CURRENTBOOK, "John");
		prefs(context).setCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER, 3);
		dbAdapter.checkNextChapterOfBook(context);
		assertEquals("John 1", reading());

		prefs(context).setCurrentVolume(ApplicationConstants.PREF_CURRENTVOLUME, "BOM");
		// Switching the volume and asking for its first chapter moves the reading to 1 Nephi 1.
		dbAdapter.getFirstChapterVersesOfCurrentVolume(context, false);
		assertEquals("1 Nephi 1", reading());
	}

	/**
	 * Sets both search words in preferences, runs the search with a testament filter, and renders
	 * each hit as "Book chapter:verse".
	 */
	private List<String> search(String first, String second, String testament) {
		prefs(context).setFirstWordToSearch(ApplicationConstants.PREF_FIRST_WORD_SEARCH, first);
		prefs(context).setSecondWordToSearch(ApplicationConstants.PREF_SECOND_WORD_SEARCH, second);
		List<String> found = new ArrayList<>();
		for (HashMap<String, Object> row : dbAdapter.getSearchedVerses(context, testament))
			found.add(row.get(ApplicationConstants.KEY_BOOK_NAME) + " " + row.get(ApplicationConstants.KEY_CHAPTER_NUMBER)
					+ ":" + row.get(ApplicationConstants.KEY_VERSE_NUMBER));
		return found;
	}

	@Test
	public void verseSearchByWordsReferenceTestamentAndOrder() {
		assertEquals(Arrays.asList("Genesis 1:1", "John 1:1", "John 1:2"), search("beginning", "", "All"));
		// With two words, a verse must contain both: light and darkness together match three
		// verses, and Genesis 1:3 with light alone is left out.
		assertEquals(Arrays.asList("Genesis 1:4", "Genesis 1:5", "John 1:5"), search("light", "darkness", "All"));
		assertEquals(Arrays.asList("John 3:16"), search("john 3:16", "", "All"));
		// A reference can be typed as one word, or split into the book and chapter:verse across
		// the two words.
		assertEquals(Arrays.asList("1 Nephi 3:7"), search("1 nephi", "3:7", "All"));
		// Surrounding spaces are trimmed, and the Old Testament filter removes the John hits.
		assertEquals(Arrays.asList("Genesis 1:1"), search(" beginning ", "", "Old Testament"));
		assertEquals(Arrays.asList(), search("john 3:16", "", "Old Testament"));

		assertEquals("Genesis 1:2", search("spirit", "", "All").get(0));
		prefs(context).setVerseSortOrder(ApplicationConstants.PREF_SORT_ORDER, "Alphabetical");
		// Under the default order Genesis 1:2 comes first for spirit; with Alphabetical, 1 Nephi
		// 1:1 comes first for god.
		assertEquals("1 Nephi 1:1", search("god", "", "All").get(0));

		prefs(context).setLanguage(ApplicationConstants.PREF_LANGUAGE, ApplicationConstants.LANGUAGE_SPANISH);
		// In Spanish, the search matches Spanish text and returns Spanish book names.
		assertEquals(Arrays.asList("Génesis 1:4", "Génesis 1:5", "Juan 1:5"), search("luz", "tinieblas", "All"));
	}

	private void highlight(long userId, String... ids) {
		// Every highlight gets the same fixed date, so tests can tell rows apart only by user and
		// verse id.
		dbAdapter.addHighlightedVerses(context, userId, ids, ApplicationConstants.DATATYPE_HIGHLIGHT,
				"2026-01-01 10:00:00", 0);
	}

	@Test
	public void userRecordsAreKeptPerUserWithTheServerIdDeleteRule() {
		highlight(7, "1", "2");
		highlight(8, "9");
		// User 8's highlight is not counted for user 7.
		assertEquals(2, dbAdapter.getUsersDataToSync(context, 7).size());
		SQLiteDatabase db = rawDatabase();
		// Giving verse 2 a server id marks it as a row the server already knows.
		db.execSQL("update users_data set serverID = 44 where bible_id = '2'");
		db.close();
		dbAdapter.deleteHighlightedVerses(context, 7, new String[] {"1", "2"}, ApplicationConstants.DATATYPE_HIGHLIGHT, 1);
		// the unsent highlight is gone, the one the server knows waits to send its deletion
		List<HashMap<String, Object>> pending = dbAdapter.getUsersDataToSync(context, 7);
		assertEquals(1, pending.size());
		assertEquals("2", pending.get(0).get(ApplicationConstants.KEY_USER_TABLE_BIBLE_ID));
		assertEquals(1, pending.get(0).get(ApplicationConstants.KEY_IS_DELETED));
		// Only 9 is listed: the deleted verse 2 row stays in the table but is not reported as
		// highlighted.
		assertEquals(Arrays.asList("9"), dbAdapter.getHighlightedVerses(context));

		dbAdapter.addBookmarkedVerses(context, 7, new String[] {"3", "4"}, ApplicationConstants.DATATYPE_BOOKMARK,
				"Light", "2026-01-02 10:00:00", 0);
		// A second bookmark with the same title and date is merged into the first row with its ids
		// appended, so 3,4 plus 5 gives 3,4,5.
		dbAdapter.addBookmarkedVerses(context, 7, new String[] {"5"}, ApplicationConstants.DATATYPE_BOOKMARK,
				"Light", "2026-01-02 10:00:00", 0);
		dbAdapter.addNotes(context, 7, new String[] {"16"}, ApplicationConstants.DATATYPE_NOTES,
				"Love", "2026-01-03 10:00:00", 0);
		List<HashMap<String, Object>> bookmarks = dbAdapter.getBookmarks(context, 7);
		assertEquals(1, bookmarks.size());
		assertEquals("3,4,5", bookmarks.get(0).get(ApplicationConstants.KEY_BIBLE_ID));
		assertEquals(0, dbAdapter.getBookmarks(context, 8).size());
		// A note is found by user, verse id, date and data type, and its description is replaced.
		dbAdapter.updateBookmarkNotes(context, 7, "Loved", "16", "2026-01-03 10:00:00", ApplicationConstants.DATATYPE_NOTES);
		assertEquals("Loved", dbAdapter.getNotes(context, 7).get(0).get(ApplicationConstants.KEY_DESCRIPTION));
		// Deleting by date removes the merged bookmark as one row.
		dbAdapter.deleteBookmarkNotes(context, 7, "2026-01-02 10:00:00", ApplicationConstants.DATATYPE_BOOKMARK);
		assertEquals(0, dbAdapter.getBookmarks(context, 7).size());
	}

	@Test
	public void historyIsUpsertedNewestFirstAndClearedForOneUser() {
		dbAdapter.addHistory(context, 7, "KJV", "Genesis", 1, "2026-01-01 10:00:00", 0);
		dbAdapter.addHistory(context, 7, "KJV", "John", 3, "2026-01-02 10:00:00", 0);
		// Reading Genesis 1 again updates its row with the newer date instead of adding one, so
		// user 7 has two rows, newest first.
		dbAdapter.addHistory(context, 7, "KJV", "Genesis", 1, "2026-01-03 10:00:00", 0);
		dbAdapter.addHistory(context, 8, "BOM", "1 Nephi", 1, "2026-01-03 10:00:00", 0);
		List<HashMap<String, Object>> history = dbAdapter.getHistory(context, 7);
		assertEquals(Arrays.asList("Genesis", "John"), column(history, ApplicationConstants.KEY_BOOK_NAME));
		// The chapter number comes back as an integer, not as text.
		assertEquals(1, history.get(0).get(ApplicationConstants.KEY_CHAPTER_NUMBER));

		dbAdapter.deleteHistory(context, 7, "KJV", "John", 3, 1);
		assertEquals(1, dbAdapter.getHistory(context, 7).size());
		dbAdapter.clearAllHistory(context, 7);
		// Clearing removes only user 7's history; user 8's row stays.
		assertEquals(0, dbAdapter.getHistory(context, 7).size());
		assertEquals(1, dbAdapter.getHistory(context, 8).size());
	}

	@Test
	public void syncBookkeepingStoresServerIdsAndAddsServerRows() {
		highlight(7, "1");
		dbAdapter.addHistory(context, 7, "KJV", "Genesis", 1, "2026-01-01 10:00:00", 0);
		HashMap<String, Object> row = dbAdapter.getUsersDataToSync(context, 7).get(0);
		HashMap<String, Object> historyRow = dbAdapter.getUsersHistoryToSync(context, 7).get(0);

		UpdateDBModel dataIds = new UpdateDBModel();
		dataIds.setDataId((Long) row.get(ApplicationConstants.KEY_USER_TABLE_ID));
		dataIds.setDataServerId(501);
		// Storing server id 501 at revision 3 takes the row off the pending list and raises the
		// user's latest revision to 3.
		dbAdapter.updateUserServerId(context, 7, 3, Arrays.asList(dataIds));
		UpdateDBModel historyIds = new UpdateDBModel();
		historyIds.setHistoryId((Long) historyRow.get(ApplicationConstants.KEY_USER_TABLE_ID));
		historyIds.setHistoryServerId(601);
		dbAdapter.updateHistoryServerId(context, 7, 3, Arrays.asList(historyIds));
		assertEquals(0, dbAdapter.getUsersDataToSync(context, 7).size());
		assertEquals(0, dbAdapter.getUsersHistoryToSync(context, 7).size());
		assertEquals(3, dbAdapter.getLatestRevisionFromUser(context, 7));
		assertEquals(3, dbAdapter.getLatestRevisionFromHistory(context, 7));

		LatestRevisionDataModel note = new LatestRevisionDataModel();
		note.setServerId(700);
		note.setBibleId("9,10");
		note.setDescription("Word");
		note.setRevisionNo(4);
		note.setDate("2026-01-04 10:00:00");
		LatestRevisionDataModel read = new LatestRevisionDataModel();
		read.setServerId(601);
		read.setRevisionNo(4);
		read.setVolume("KJV");
		read.setBookName("Genesis");
		read.setChapterNumber("1");
		read.setDate("2026-01-05 10:00:00");
		// The history row from the server reuses server id 601, already given to the local Genesis
		// entry, and is marked deleted.
		read.setDeleted(1);
		dbAdapter.addServerDataToUserData(context, 7, null, null, Arrays.asList(note));
		note.setDescription("Word made flesh");
		// Adding the same server id a second time updates that row instead of creating a
		// duplicate.
		dbAdapter.addServerDataToUserData(context, 7, null, null, Arrays.asList(note));
		// The deleted server row with id 601 removes the local Genesis entry and still moves the
		// history revision up to 4.
		dbAdapter.addServerDataToHistory(context, 7, Arrays.asList(read));

		List<HashMap<String, Object>> notes = dbAdapter.getNotes(context, 7);
		assertEquals(1, notes.size());
		assertEquals("Word made flesh", notes.get(0).get(ApplicationConstants.KEY_DESCRIPTION));
		assertEquals(0, dbAdapter.getHistory(context, 7).size());
		assertEquals(4, dbAdapter.getLatestRevisionFromHistory(context, 7));
	}

	@Test
	public void upgradeFromVersionFourKeepsASignedInUsersPendingRows() {
		dbAdapter.close();
		// copyRawDatabase puts the shipped file back, which is at version 4, as the next check
		// confirms.
		dbAdapter.copyRawDatabase();
		SQLiteDatabase db = rawDatabase();
		assertEquals(4, db.getVersion());
		// Rows inserted by raw SQL leave every unnamed column at its default.
		db.execSQL("insert into users_data (user_id, bible_id, data_type, date) values (7, '16', 'highlight', '2026-01-01 10:00:00')");
		db.execSQL("insert into users_history (user_id, volume, book_name, chapter_number, date) values (7, 'KJV', 'John', 3, '2026-01-01 10:00:00')");
		db.close();
		// User 7 is signed in before the open, so the upgrade keeps that user's rows.
		prefs(context).setLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID, 7);

		dbAdapter.open();
		assertTrue(DatabaseHelper.isDBReady);
		// Only the first pending row is compared, so more pending rows may follow it.
		assertEquals(Arrays.asList("16"), column(dbAdapter.getUsersDataToSync(context, 7), ApplicationConstants.KEY_USER_TABLE_BIBLE_ID).subList(0, 1));
		assertEquals(Arrays.asList("John"), column(dbAdapter.getHistory(context, 7), ApplicationConstants.KEY_BOOK_NAME));
		// The verse tables still read after the upgrade: Genesis 1 keeps its five verses.
		assertEquals(5, dbAdapter.getVersesFromChapters(context).size());
	}
}
