/*
 * Sits in front of DatabaseHelper as a process-wide instance holding one SQLiteDatabase handle for
 * reading, history, highlight, bookmark, note and sync queries. The query methods open the
 * writable database when the handle is null, then pass it to the matching DatabaseHelper method,
 * sometimes with the helper itself. Callers therefore need not call open() first. close() clears
 * the handle, so the next query reopens it. copyRawDatabase is the one method that wraps its work
 * in open and close.
 */
package com.sa.church.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sa.church.model.LatestRevisionDataModel;
import com.sa.church.model.UpdateDBModel;

import java.util.HashMap;
import java.util.List;

public class DBAdapter {
	/**
	 * Created once per adapter from the context given to the constructor.
	 */
	private final DatabaseHelper dBHelper;
	private final Context context;
	/**
	 * Shared handle: null until first use or after close(), then reused by every later call.
	 */
	private SQLiteDatabase db;

	/**
	 * Built by the first getInstance call; later calls return it whatever context they pass, so it
	 * keeps the first context.
	 */
	private static DBAdapter dbAdapter;

	public static DBAdapter getInstance(Context context) {
		if (dbAdapter == null)
			dbAdapter = new DBAdapter(context);
		return dbAdapter;
	}

	/**
	 * Opens the writable database and then has the helper copy its assets. The finally block
	 * closes and clears the handle even when copying throws, so later queries reopen it.
	 */
	public void copyRawDatabase() {
		try {
			open();
			dBHelper.copyAssets();
		} finally {
			close();
		}
	}

	/**
	 * Being public, this also lets code build a separate instance with its own helper and handle
	 * beside the singleton.
	 */
	public DBAdapter(Context context) {
		this.context = context;
		dBHelper = new DatabaseHelper(context);
	}

	/**
	 * Any exception from the upgrade is only logged with its message and never reaches the caller.
	 */
	public void updateDatabaseProcedure(int oldVersion, int newVersion) {
		try {
			dBHelper.upgradeMyDB(oldVersion, newVersion);
		} catch (Exception e) {
			Log.e("Error Occure", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Returns this so a call can chain, as in getInstance(context).open().
	 */
	public DBAdapter open() throws SQLException {
		db = dBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * After close, db is null again, so the next query opens the database anew.
	 */
	public void close() {
		// Needs a set handle: calling close() twice in a row throws NullPointerException here,
		// because the first call left db null.
		db.close();
		db = null;
		dBHelper.close();
	}

	// To Get The List Of Volumes
	public List<String> getVolumesFromDictionary() {
		// Only a null handle triggers getWritableDatabase; a non-null handle is reused as is, even
		// if it was closed.
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		return dBHelper.getVolumesFromDictionary(db);
	}

	// To Get The List Of Books
	public List<String> getBooksFromVolumes(Context context) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		return dBHelper.getBooksFromVolumes(db, context);
	}

	// To Get The List Of Chapters
	public List<String> getChaptersFromBooks(Context context) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		return dBHelper.getChaptersFromBooks(db, context);
	}

	// Only Get The Chapter Array Instead Of Fetching Whole Array
	public List<String> getSearchedChaptersFromBooks(Context context,
			String book) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		return dBHelper.getChaptersFromBooks(db, context, book);
	}

	// To Get The List Of Only Searched Books
	public List<String> getSearchedBooksFromVolume(Context context,
			String volume) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		return dBHelper.getBooksFromVolume(db, context, volume);
	}

	// To Get The List Of Verses
	public List<HashMap<String, Object>> getVersesFromChapters(Context context) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		// The list is changed in place before it is returned, so callers see the corrected text.
		List<HashMap<String, Object>> arrVerses = dBHelper.getVersesFromChapters(
				db, context);
		try{
			// Patch a known typo ("raw" instead of "saw") in the stored verse text
			for(int i = 0;i<arrVerses.size();i++){
				// Matches only when verseNumber equals the String "17" and the text holds that
				// phrase. String.replace then changes every "raw" in that verse's text.
				if(arrVerses.get(i).get("verseNumber").equals("17") && arrVerses.get(i).get("verseText").toString().contains("And when my brethren raw that I was ab")){
					arrVerses.get(i).put("verseText", arrVerses.get(i).get("verseText").toString().replace("raw", "saw"));
				}
			}
		}catch(Exception e){
			// Any failure while scanning, such as a missing verseNumber key, is printed, and the
			// list is returned patched up to that point.
			e.printStackTrace();
		}
		return arrVerses;
	}

	public List<HashMap<String, Object>> checkPreviousChapterOfBook(
			Context context) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		return dBHelper.checkPreviousChapterOfBook(db, context);
	}

	public List<HashMap<String, Object>> checkNextChapterOfBook(Context context) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		return dBHelper.checkNextChapterOfBook(db, context);
	}

	public HashMap<String, Object> getVerseDetailsFromVerseId(Context context,
			Double id) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		// The helper receives itself next to the handle, as do the search, sync, bookmark-ID and
		// server-data calls below.
		return dBHelper.getVerseDetailsFromVerseId(db, context, id, dBHelper);
	}

	public List<HashMap<String, Object>> getFirstChapterVersesOfCurrentVolume(
			Context context, boolean next) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		return dBHelper.getFirstChapterVersesOfCurrentVolume(db, context, next);
	}

	public List<HashMap<String, Object>> getSearchedVerses(Context context,
			String text) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		return dBHelper.getSearchedVerses(db, dBHelper, context, text);
	}

	public String getAbbreviationFromBook(Context context) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		return dBHelper.getAbbreviationFromBook(db, context);
	}

	public void addHighlightedVerses(Context context, long userID,
			String[] verseIDs, String dataType, String date, int isDeleted) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		// The whole verseIDs array goes to the helper in one call along with dataType, date and
		// isDeleted.
		dBHelper.addHighlightedVerses(db, context, userID, verseIDs, dataType,
				date, isDeleted);
	}

	public void deleteHighlightedVerses(Context context, long userID,
			String[] verseIDs, String dataType, int isDeleted) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		dBHelper.deleteHighlightedVerses(db, context, userID, verseIDs, dataType,
				isDeleted);
	}

	public List<String> getHighlightedVerses(Context context) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		return dBHelper.getHighlightedVerses(db, context);
	}

	public void addHistory(Context context, long userID, String volume,
			String book, int chapter, String date, int isDeleted) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		Log.e("AddHistory: ", "Called: ");
		dBHelper.addHistory(db, context, userID, volume, book, chapter,
				date, isDeleted);
	}

	public List<HashMap<String, Object>> getHistory(Context context, long userID) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		return dBHelper.getHistory(db, context, userID);
	}

	/**
	 * isDeleted goes straight to DatabaseHelper; the history list always passes 1.
	 */
	public void deleteHistory(Context context, long userID, String volume,
			String book, int chapter, int isDeleted) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		dBHelper.deleteHistory(db, context, userID, volume, book, chapter,
				isDeleted);
	}

	public void clearAllHistory(Context context, long userID) {
		if (db == null) {
			db = dBHelper.getWritableDatabase();
		}
		dBHelper.clearAllHistory(db, context, userID);
	}

	public List<HashMap<String, Object>> getUsersDataToSync(Context context,
			long userID) {
		// From here on the open check is written without braces but works as above.
		if (db == null)
			db = dBHelper.getWritableDatabase();
		return dBHelper.getUsersDataToSync(db, context, userID, dBHelper);
	}

	public List<HashMap<String, Object>> getUsersHistoryToSync(Context context,
			long userID) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		return dBHelper.getUsersHistoryToSync(db, context, userID, dBHelper);
	}

	public void updateUserRevision(Context context, long userID,
			long maxRevision) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		dBHelper.updateUserRevision(db, context, userID, maxRevision);
	}

	public void updateHistoryRevision(Context context, long userID,
			long maxRevision) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		dBHelper.updateHistoryRevision(db, context, userID, maxRevision);
	}

	public void updateHistoryServerId(Context context, long userID,
			long maxRevision, List<UpdateDBModel> dbUpdateList) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		// dbUpdateList and maxRevision are forwarded to the helper together and unchanged.
		dBHelper.updateHistoryServerId(db, context, userID, maxRevision,
				dbUpdateList);
	}

	public void updateUserServerId(Context context, long userID,
			long maxRevision, List<UpdateDBModel> dbUpdateList) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		dBHelper.updateUserServerId(db, context, userID, maxRevision,
				dbUpdateList);
	}

	public long getLatestRevisionFromUser(Context context, long userID) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		return dBHelper.getLatestRevisionFromUser(db, context, userID);
	}

	public long getLatestRevisionFromHistory(Context context, long userID) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		return dBHelper.getLatestRevisionFromHistory(db, context, userID);
	}

	public void addServerDataToUserData(
			Context context,
			long userID,
			List<LatestRevisionDataModel> serverDataList,
			List<LatestRevisionDataModel> serverBookmarkDataList,
			List<LatestRevisionDataModel> serverNoteDataList) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		// All three server lists go to the helper in a single call.
		dBHelper.addServerDataToUserData(db, context, userID, serverDataList,
				serverBookmarkDataList, serverNoteDataList, dBHelper);
	}

	public void addServerDataToHistory(Context context, long userID,
			List<LatestRevisionDataModel> serverHistoryList) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		dBHelper.addServerDataToHistory(db, context, userID, serverHistoryList,
				dBHelper);
	}

	public void addBookmarkedVerses(Context context, long userID,
			String[] bookmarkList, String dataType, String description,
			String date, int isDeleted) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		dBHelper.addBookmarkedVerses(db, context, userID, bookmarkList,
				dataType, description, date, isDeleted);
	}

	public List<String> getBookmarkedId(Context context) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		return dBHelper.getBookmarkedId(db, context, dBHelper);
	}

	public List<HashMap<String, Object>> getBookmarks(Context context,
			long userID) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		return dBHelper.getBookmarks(db, context, userID);
	}

	public void addNotes(Context context, long userID, String[] noteList,
			String dataType, String description, String date,
			int isDeleted) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		dBHelper.addNotes(db, context, userID, noteList, dataType, description,
				date, isDeleted);
	}

	public List<String> getNotesId(Context context) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		return dBHelper.getNotesId(db, context);
	}

	public List<HashMap<String, Object>> getNotes(Context context, long userID) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		return dBHelper.getNotes(db, context, userID);
	}

	public HashMap<String, Object> getDetailsFromBibleId(Context context,
			String bibleId) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		return dBHelper.getDetailsFromBibleId(db, context, bibleId);
	}

	public HashMap<String, Object> getDetailsFromBibleIdOnlyVerse_Number(
			Context context, String bibleId) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		return dBHelper.getDetailsFromBibleIdOnlyVerse_Number(db, context,
				bibleId);
	}

	public void deleteBookmarkNotes(Context context, long userID,
			String date, String dataType) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		dBHelper.deleteBookmarkNotes(db, context, userID, date,
				dataType);
	}

	public void updateBookmarkNotes(Context context, long userID,
			String description, String verseIds, String date,
			String dataType) {
		if (db == null)
			db = dBHelper.getWritableDatabase();
		// Passes this.context, the context stored at construction, rather than the context
		// argument.
		dBHelper.updateBookmarkNotes(db, this.context, userID, description,
				verseIds, date, dataType);
	}

	public void resolveTypoInDb(final String bibleId, final String textToReplace,
			final String replaceTextWith) {
		// Checks isOpen as well as null, so it also reopens a handle that was closed elsewhere
		// while the field still held it.
		if (db == null || !db.isOpen())
			db = dBHelper.getWritableDatabase();
		dBHelper.resolveVerseTypo(db, bibleId, textToReplace, replaceTextWith);
	}
}
