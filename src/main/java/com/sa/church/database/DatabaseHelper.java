/*
 * Stores scripture text and per-user reading data in SQLite. Verses sit in bible and
 * bible_spanish, and most read methods pick one by the language preference, using bible for any
 * value other than LANGUAGE_SPANISH. Chapter navigation reads the current volume, book and chapter
 * from ApplicationSharedPreference, writes the new position back, then reloads verses through
 * getVersesFromChapters. Highlights, bookmarks, notes and history go to users_data and
 * users_history. There, revision_no 0 marks a change awaiting sync, and serverID 0 marks a row
 * that is deleted outright rather than flagged isDeleted. The db field is set only in onUpgrade,
 * and the methods that read it depend on that.
 */
package com.sa.church.database;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.sa.church.helper.ApplicationConstants;
import com.sa.church.helper.ProgressBarHelper;
import com.sa.church.model.LatestRevisionDataModel;
import com.sa.church.model.UpdateDBModel;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.FileUtils;
import com.sa.church.utility.LogUtils;
import com.sa.church.utility.StringUtils;
import com.sa.church.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SQLiteOpenHelper opens the file lazily: the first getReadableDatabase or getWritableDatabase
 * call creates or upgrades it through onCreate or onUpgrade. Several methods below call those
 * getters themselves when the database they are handed is null, closed or read-only.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Set only in onUpgrade. createTable, createSpTable, upgradeMyDB, insertBible,
	 * getColumCountForBibleSpanish and getLocalUserDataToSyncLocally read this field instead of a
	 * parameter, so on an instance where onUpgrade has not run it is null and they fail.
	 */
	private SQLiteDatabase db;
	/**
	 * The helper compares this with the version stored in the file, and a lower stored version
	 * makes it call onUpgrade. onUpgrade's recovery branch and upgradeMyDB's verse_order step both
	 * key on crossing from 4 or below to 5 or above.
	 */
	private final static int DATABASE_VERSION = 5;
	/**
	 * Static, so it is shared by every instance in the process. It turns true at the end of
	 * addServerDataToUserData and is not set back to false anywhere in this class.
	 */
	public static boolean isDBReady = false;
	/**
	 * Passed to the superclass as the file name and also joined onto the database folder path by
	 * copyAssets, so both refer to the same file.
	 */
	final  static String DATABASE_NAME="dbChurchDictionary.sqlite";
	 private ProgressDialog progressDialog;
	/**
	 * Assigned and closed within getBookmarks; it holds nothing between calls.
	 */
	Cursor cursorBookmarks;

	 /**
	  * upgradeMyDB dismisses it at the end when it is non-null and showing.
	  */
	 private ProgressBarHelper progressBarHelper;
	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	Context	mContext = null;
	/**
	 * The null cursor factory passed to the superclass makes the platform use its default cursors.
	 * The context is kept because the asset reads and every ApplicationSharedPreference lookup in
	 * this class go through it.
	 */
	public DatabaseHelper(Context context ) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	// A fresh install runs the same path as an upgrade: the tables are created, then onUpgrade's
	// branches compare DBConstants.DATABASE_OLD_VERSION with DATABASE_VERSION. That constant's
	// value decides whether the logged-in user's pending records are carried over.
	onUpgrade(db, DBConstants.DATABASE_OLD_VERSION, DATABASE_VERSION);
	}
	
	
	/**
	 * IF NOT EXISTS lets onUpgrade call this on every run without error when the table already
	 * exists. The definition has 12 columns and no verse_order. upgradeMyDB adds that column with
	 * ALTER TABLE, and insertBible and getVersesFromChapters both name it.
	 */
	private void createTable() {
		String sql = "CREATE TABLE IF NOT EXISTS bible (id INTEGER, book_name TEXT, chapter_number INTEGER, verse_number INTEGER, verse_text TEXT, red_letter INTEGER, volume TEXT, abbreviation TEXT, testaments TEXT, book_ch_vs_search1 TEXT, book_ch_vs_search2 TEXT, book_ch_vs_search3 TEXT);";
		db.execSQL(sql);
	}
	
	
	/**
	 * Same 12-column layout as bible, for the Spanish text; the language preference decides which
	 * of the two the read methods query.
	 */
	private void createSpTable() {
		String sql = "CREATE TABLE IF NOT EXISTS bible_spanish (id INTEGER, book_name TEXT, chapter_number INTEGER, verse_number INTEGER, verse_text TEXT, red_letter INTEGER, volume TEXT, abbreviation TEXT, testaments TEXT, book_ch_vs_search1 TEXT, book_ch_vs_search2 TEXT, book_ch_vs_search3 TEXT);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Must come first, because createTable, createSpTable and the user-data read through
		// getLocalUserDataToSyncLocally use the field, not the parameter.
		this.db = db;
		createTable();
		createSpTable();
		// Example: a file stored at version 4 opened with DATABASE_VERSION 5 enters this branch,
		// while oldVersion 5 with newVersion 6 skips it and only runs the procedure.
		if (oldVersion <= 4 && newVersion >= 5) {
			//keep the logged-in user's unsynced local records across the database update
			// get loggedIn user id
			long userId = ApplicationSharedPreference.getInstance(mContext)
					.getLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID);
			// get the latest database revision number
			long revNO = ApplicationSharedPreference.getInstance(mContext)
					.getLatestDBRevisionNo(ApplicationConstants.PREF_LATEST_DB_REVISION);
			// A negative id means nobody is logged in, and the else branch then runs the procedure
			// without reading or restoring any user rows.
			if (userId >= 0) {// user logged in
				// Read before updateDatabaseProcedure runs, so that rows still pending sync
				// (revision_no 0) are captured first. Reading them afterwards could find them
				// already gone. They are written back with revision 0, so they stay pending.
				HashMap<String, List<LatestRevisionDataModel>> hashLocalMap = getLocalUserDataToSyncLocally(userId,
						0);
				DBAdapter.getInstance(mContext).updateDatabaseProcedure(oldVersion,newVersion);
				// These keys must match the ones getLocalUserDataToSyncLocally puts. That method
				// puts all four every time, so each list here is non-null, though possibly empty.
				List<LatestRevisionDataModel> userHighlightData = hashLocalMap.get("highLight");
				List<LatestRevisionDataModel> userBookmarkData = hashLocalMap.get("bookmarks");
				List<LatestRevisionDataModel> userNotesData = hashLocalMap.get("notes");
				List<LatestRevisionDataModel> userHistoryData = hashLocalMap.get("history");
				// Re-inserts highlights, bookmarks and notes still pending, and sets isDBReady.
				addServerDataToUserData(db, mContext, userId, userHighlightData, userBookmarkData, userNotesData,this);
				// The revision read before the procedure is written back after the re-insert, so
				// the preference ends at its pre-upgrade value whatever the steps in between set.
				ApplicationSharedPreference.getInstance(mContext)
					.setLatestDBRevisionNo(ApplicationConstants.PREF_LATEST_DB_REVISION, revNO);
				// History goes through its own method because it matches rows by volume, book and
				// chapter, updating a row that exists and inserting otherwise. The call above
				// inserts highlights and bookmarks without such a check.
				addServerDataToHistory(db, mContext, userId, userHistoryData,this);
				
			} else {// user logout DO not recover old notes/highlights
				DBAdapter.getInstance(mContext).updateDatabaseProcedure(oldVersion,newVersion);
			}
		} else {
			// Any version step other than crossing into 5 only runs the procedure; no user rows
			// are read or restored.
			DBAdapter.getInstance(mContext).updateDatabaseProcedure(oldVersion,newVersion);
		}

	}

	/**
	 * Replaces the database file with the bundled Church.sqlite asset: an existing file is
	 * deleted, the asset is copied through FileUtils.copyFileToDevice, and both streams are
	 * closed. The path is the folder path plus DATABASE_NAME with no separator added, so
	 * Utility.getDatabaseFolderPath must return a path ending in one. Any exception is only
	 * logged.
	 */
	public void copyAssets() {
		try {

			InputStream mInput = mContext.getAssets().open("Church.sqlite");

			File newFile = new File(Utility.getDatabaseFolderPath(mContext) + DATABASE_NAME);
			if (newFile.exists()) {

				newFile.delete();

			}
			OutputStream mOutput = new FileOutputStream(newFile.getAbsolutePath());
			FileUtils.copyFileToDevice(mInput, mOutput);
			// Close the streams
			mInput.close();

			mOutput.flush();
			mOutput.close();
			System.out.println("Copied to sd card");

		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}
	/**
	 * Reloads both verse tables from the CSV assets. Both files are read into memory first, then
	 * every verse row is deleted, the English table is widened if it lacks the search columns,
	 * verse_order is added when crossing into version 5, and the rows are inserted. An IOException
	 * while reading is printed and the delete and insert still run, so the tables end up with only
	 * the rows collected before the failure.
	 */
	public void upgradeMyDB(int oldVersion, int newVersion) {

		InputStreamReader fileReader = null;

		List<String[]> csvEng = new ArrayList<String[]>();
		List<String[]> csvSp = new ArrayList<String[]>();
		try {
			fileReader = new InputStreamReader(mContext.getAssets().open("csv-final-eng.csv"));
			// CSVReader with its default settings splits on commas and keeps commas inside
			// double-quoted fields as part of the field.
			CSVReader reader = new CSVReader(fileReader);
			String[] line;
			// readNext returns each record as a String array and null at end of file. The header
			// line is kept here and skipped later by insertBible.
			while ((line = reader.readNext()) != null) {
				csvEng.add(line);
			}
			reader.close();

			InputStreamReader spanishFileReader = new InputStreamReader(mContext.getAssets().open("csv-final-spanish.csv"));
			CSVReader spanishReader = new CSVReader(spanishFileReader);
			String[] lineSp;
			while ((lineSp = spanishReader.readNext()) != null) {
				csvSp.add(lineSp);
			}
			spanishReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			//Delete bible english old records from the table
			db.execSQL("DELETE FROM bible");
			//Delete bible spanish old records from the table
			db.execSQL("DELETE FROM bible_spanish");

            //alter the English table to match the new structure of the db
            String engQuery="select * FROM bible where id=1";
            // Only the result's shape is needed. The column count comes from the schema, so it is
            // right even though the DELETE above has just emptied the table and no row with id 1
            // exists.
            Cursor engCurc=db.rawQuery(engQuery,null);

            int engColumnCount = engCurc.getColumnCount();
            engCurc.close();
            // Older tables lack the testament and search columns
            if(engColumnCount<12){
                String alterEng="alter table bible add column testaments TEXT;";
                db.execSQL(alterEng);

                alterEng="alter table bible add column book_ch_vs_search1 TEXT;";
                db.execSQL(alterEng);

                alterEng="alter table bible add column book_ch_vs_search2 TEXT;";
                db.execSQL(alterEng);

                alterEng="alter table bible add column book_ch_vs_search3 TEXT;";
                db.execSQL(alterEng);
            }
			// Adds verse_order to both tables. SQLite rejects ADD COLUMN for a column that already
			// exists; that exception lands in the catch below and skips both inserts, leaving the
			// tables empty after the DELETEs above.
			if(oldVersion<5 && newVersion>=5)
			{
				String alterEng="alter table bible add column verse_order TEXT;";
				db.execSQL(alterEng);

				alterEng="alter table bible_spanish add column verse_order TEXT;";
				db.execSQL(alterEng);

			}

			//insert all records from the csv files
			insertBible(csvEng,false);
			insertBible(csvSp,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after either outcome of the try blocks, so a progress display is closed even when
		// loading failed.
		if (progressBarHelper != null && progressBarHelper.isshowing())
			progressBarHelper.dismiss();
	}

	/**
	 * Column count of bible_spanish, read from the result shape of a select over the field db; the
	 * count does not depend on how many rows the table holds.
	 */
	private int getColumCountForBibleSpanish() {
		String spQuery="select * FROM bible_spanish";
		Cursor spCurc=db.rawQuery(spQuery,null);
		return spCurc.getColumnCount();
	}

	/**
	 * Row 0 is the CSV header and is skipped. Fields 0 to 9 are required: a shorter row throws
	 * ArrayIndexOutOfBoundsException here, which ends this call. Because upgradeMyDB catches
	 * around both calls, the exception also ends any insertBible call after it. Fields 10 to 12
	 * are optional.
	 */
	private void insertBible(List<String[]> csvRows, boolean isSpanish) {
		for (int i = 1; i < csvRows.size(); i++) {
			String bible_id = csvRows.get(i)[0];
			String book_name = csvRows.get(i)[1];
			String chapter_number = csvRows.get(i)[2];
			String verse_number = csvRows.get(i)[3];
			String verse_text = csvRows.get(i)[4];
			String red_letter = csvRows.get(i)[5];
			String volume = csvRows.get(i)[6];
			String abbreviation = csvRows.get(i)[7];

			String testaments=csvRows.get(i)[8];
			String book_ch_vs_search1=csvRows.get(i)[9];

			// A missing optional field falls back to a single space: reading past the row's end
			// throws, the empty catch absorbs it, and the default stays. Example: an 11-field row
			// takes search2 from field 10 and keeps " " for search3 and verse_order.
			String book_ch_vs_search2=" ";
			try{
				if(csvRows.get(i)[10]!=null){
					book_ch_vs_search2=csvRows.get(i)[10];
				}
			}catch(Exception e){

			}

			String book_ch_vs_search3=" ";
			try{
				if(csvRows.get(i)[11]!=null){
					book_ch_vs_search3=csvRows.get(i)[11];
				}
			}catch(Exception e){

			}

			String verseOrder=" ";
			try{
				if(csvRows.get(i)[12]!=null){
					verseOrder=csvRows.get(i)[12];
				}
			}catch(Exception e){

			}


			// Values go in as strings. The INTEGER columns' type affinity makes SQLite store
			// numeric text such as "12" as the integer 12.
			ContentValues verseValues = new ContentValues();
			verseValues.put("id", bible_id);
			verseValues.put("book_name", book_name);
			verseValues.put("chapter_number", chapter_number);
			verseValues.put("verse_number", verse_number);
			verseValues.put("verse_text", verse_text);
			verseValues.put("red_letter", red_letter);
			verseValues.put("volume", volume);
			verseValues.put("abbreviation", abbreviation);
			verseValues.put("testaments",testaments);
			verseValues.put("book_ch_vs_search1",book_ch_vs_search1);
			verseValues.put("book_ch_vs_search2",book_ch_vs_search2);
			verseValues.put("book_ch_vs_search3",book_ch_vs_search3);
			verseValues.put("verse_order",verseOrder);
			// verse_order is named in the values, so the insert needs the column added by
			// upgradeMyDB. SQLiteDatabase.insert logs a failure and returns -1 instead of
			// throwing.
			if (!isSpanish)
				db.insert("bible", null, verseValues);
			else
				db.insert("bible_spanish", null, verseValues);

		}
	}

	

	
	/**
	 * Scratch copy of the language preference. Each read method reloads it before choosing a
	 * table, so its value reflects only the latest call.
	 */
	private String lang = "";
	/**
	 * Distinct volume names from the table for the current language, read through the passed
	 * database.
	 */
	public List<String> getVolumesFromDictionary(SQLiteDatabase db) {
		lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
		List<String> volumes = new ArrayList<>();
		Cursor cursorVolumes; 
		if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
			cursorVolumes = db.rawQuery("select distinct volume FROM bible_spanish", null);
		else
			cursorVolumes = db.rawQuery("select distinct volume FROM bible", null);

		if (cursorVolumes != null && cursorVolumes.getCount() > 0)
			System.out.println("volumes are :" + cursorVolumes.getCount());

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned. The read loops below follow the same pattern.
		cursorVolumes.moveToFirst();
		while (!cursorVolumes.isAfterLast()) {
			volumes.add(cursorVolumes.getString(cursorVolumes.getColumnIndex("volume")));
			cursorVolumes.moveToNext();
		}
		cursorVolumes.close();
		return volumes;
	}

	/**
	 * Books of the volume held in the current-volume preference, sorted by id.
	 * checkPreviousChapterOfBook and checkNextChapterOfBook treat this list's order as the book
	 * sequence and step through it by index.
	 */
	public List<String> getBooksFromVolumes(SQLiteDatabase db, Context context) {
		List<String> books = new ArrayList<String>();

		String currentVolume = ApplicationSharedPreference.getInstance(context)
				.getCurrentVolume(ApplicationConstants.PREF_CURRENTVOLUME);

		Cursor cursorListBooks; 
		lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
		if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
			cursorListBooks = db.rawQuery("SELECT distinct book_name FROM bible_spanish where volume = ?"
					+ " order by id", new String[]{currentVolume});
		else
			cursorListBooks = db.rawQuery("SELECT distinct book_name FROM bible where volume = ?"
					+ " order by id", new String[]{currentVolume});

		if (cursorListBooks != null && cursorListBooks.getCount() > 0)
			System.out.println("Books are :" + cursorListBooks.getCount());

		cursorListBooks.moveToFirst();
		while (!cursorListBooks.isAfterLast()) {
			String bookName = cursorListBooks.getString(cursorListBooks
					.getColumnIndex("book_name"));
			LogUtils.trace("bookName : " + bookName);
			books.add(bookName);
			cursorListBooks.moveToNext();
		}
		cursorListBooks.close();
		return books;
	}

	/**
	 * Distinct chapter numbers, as strings, for the book and volume held in preferences. The
	 * navigation methods run the same query and use its row count as the book's last chapter.
	 */
	public List<String> getChaptersFromBooks(SQLiteDatabase db, Context context) {
		List<String> chapters = new ArrayList<String>();

		String currentVolume = ApplicationSharedPreference.getInstance(context)
				.getCurrentVolume(ApplicationConstants.PREF_CURRENTVOLUME);

		String currentBook = ApplicationSharedPreference.getInstance(context)
				.getCurrentBook(ApplicationConstants.PREF_CURRENTBOOK);

		Cursor cursorListChapters; 
		lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
		if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
			cursorListChapters = db.rawQuery("SELECT distinct chapter_number FROM bible_spanish where book_name = ?"
					+ " and volume = ?", new String[]{currentBook, currentVolume});
		else
			cursorListChapters = db.rawQuery("SELECT distinct chapter_number FROM bible where book_name = ?"
					+ " and volume = ?", new String[]{currentBook, currentVolume});

		if (cursorListChapters != null && cursorListChapters.getCount() > 0)
			System.out.println("Chapters are :" + cursorListChapters.getCount());

		cursorListChapters.moveToFirst();
		while (!cursorListChapters.isAfterLast()) {
			chapters.add(cursorListChapters.getString(cursorListChapters
					.getColumnIndex("chapter_number")));
			cursorListChapters.moveToNext();
		}
		cursorListChapters.close();
		return chapters;
	}

	/**
	 * Like getBooksFromVolumes but with the volume passed in and no ORDER BY, so the order is
	 * whatever SQLite returns.
	 */
	public List<String> getBooksFromVolume(SQLiteDatabase db, Context context, String volume) {
		List<String> books = new ArrayList<String>();

		Cursor cursorListBooks;
		lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
		if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
			cursorListBooks = db
					.rawQuery("SELECT distinct book_name FROM bible_spanish where volume=?",
							new String[]{volume});
		else
			cursorListBooks = db
					.rawQuery("SELECT distinct book_name FROM bible where volume=?",
							new String[]{volume});

		if (cursorListBooks != null && cursorListBooks.getCount() > 0)
			System.out.println("Chapters are :" + cursorListBooks.getCount());

		cursorListBooks.moveToFirst();
		while (!cursorListBooks.isAfterLast()) {
			books.add(cursorListBooks.getString(cursorListBooks.getColumnIndex("book_name")));
			cursorListBooks.moveToNext();
		}
		cursorListBooks.close();
		return books;
	}

	/**
	 * Filters on book name only, so a book name that appears under more than one volume gives the
	 * union of their chapters.
	 */
	public List<String> getChaptersFromBooks(SQLiteDatabase db, Context context, String bookName) {
		List<String> chapters = new ArrayList<String>();

		Cursor cursorListChapters; 
		lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
		if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
			cursorListChapters = db.rawQuery(
					"SELECT distinct chapter_number FROM bible_spanish where book_name=?", new String[]{bookName});
		else
			cursorListChapters = db.rawQuery(
					"SELECT distinct chapter_number FROM bible where book_name=?", new String[]{bookName});

		if (cursorListChapters != null && cursorListChapters.getCount() > 0)
			System.out.println("Chapters are :" + cursorListChapters.getCount());

		cursorListChapters.moveToFirst();
		while (!cursorListChapters.isAfterLast()) {
			chapters.add(cursorListChapters.getString(cursorListChapters
					.getColumnIndex("chapter_number")));
			cursorListChapters.moveToNext();
		}
		cursorListChapters.close();
		return chapters;
	}

	/**
	 * Loads the verses of the chapter held in preferences, querying this helper's
	 * getReadableDatabase rather than the db argument. The chapter is an int, so it is placed
	 * straight into the SQL, while book and volume go as bound arguments. Rows sort by
	 * verse_number, then verse_order, which fixes the order of rows sharing a verse number.
	 */
	public List<HashMap<String, Object>> getVersesFromChapters(SQLiteDatabase db, Context context) {
		List<HashMap<String, Object>> versesList = new ArrayList<>();

		String currentVolume = ApplicationSharedPreference.getInstance(context)
				.getCurrentVolume(ApplicationConstants.PREF_CURRENTVOLUME);

		String currentBook = ApplicationSharedPreference.getInstance(context)
				.getCurrentBook(ApplicationConstants.PREF_CURRENTBOOK);

		int currentChapter = ApplicationSharedPreference.getInstance(context)
				.getCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER);

		SQLiteDatabase readableDb = getReadableDatabase();
		
		Cursor cursorListVerses; 
		lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
		if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
			cursorListVerses = readableDb.rawQuery("SELECT id , verse_text , verse_number FROM bible_spanish where chapter_number = " + currentChapter + " "
					+ "and book_name = ?"
					+ " and volume = ?" + " order by "
					+ "verse_number ASC, verse_order ASC " , new String[]{currentBook, currentVolume});

		else
			cursorListVerses = readableDb.rawQuery("SELECT id , verse_text , verse_number FROM bible where chapter_number = " + currentChapter + " "
					+ "and book_name = ?"
					+ " and volume = ?" + " order by "
					+ "verse_number ASC, verse_order ASC "  , new String[]{currentBook, currentVolume});

		if (cursorListVerses != null && cursorListVerses.getCount() > 0)
			System.out.println("Verses are :" + cursorListVerses.getCount());

		cursorListVerses.moveToFirst();

		while (!cursorListVerses.isAfterLast()) {
			String verseNumber = cursorListVerses.getString(cursorListVerses
					.getColumnIndex("verse_number"));
			String verseText = cursorListVerses.getString(cursorListVerses
					.getColumnIndex("verse_text"));
			// Turns doubled single quotes stored in the text back into single ones: "It''s"
			// becomes "It's".
			verseText = verseText.replaceAll("''", "'");
			String bibleId = cursorListVerses.getString(cursorListVerses
					.getColumnIndex("id"));
			// Each map carries verse number, text and verse id, all as strings.
			HashMap<String, Object> row = new HashMap<>();
			row.put(ApplicationConstants.KEY_VERSE_NUMBER, verseNumber);
			row.put(ApplicationConstants.KEY_VERSE_TEXT, verseText);
			row.put(ApplicationConstants.KEY_BIBLE_ID, bibleId);
			versesList.add(row);
			cursorListVerses.moveToNext();
		}
		cursorListVerses.close();
		return versesList;
	}

	/**
	 * Steps back one chapter. Above chapter 1 it decrements and reloads, so 3 becomes 2. At
	 * chapter 1 or below it moves to the book before the current one in getBooksFromVolumes order
	 * and lands on that book's last chapter. At the first book, or when the current book is not in
	 * the list, it changes nothing and returns null, so callers must handle null.
	 */
	public List<HashMap<String, Object>> checkPreviousChapterOfBook(SQLiteDatabase db, Context context) {
		List<HashMap<String, Object>> versesList = null;
		String currentVolume, currentBook;
		int currentChapter;

		currentChapter = ApplicationSharedPreference.getInstance(context)
				.getCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER);

		if (currentChapter <= 1) {
			currentVolume = ApplicationSharedPreference.getInstance(context)
					.getCurrentVolume(ApplicationConstants.PREF_CURRENTVOLUME);

			List<String> bookList = getBooksFromVolumes(db, context);

			currentBook = ApplicationSharedPreference.getInstance(context)
					.getCurrentBook(ApplicationConstants.PREF_CURRENTBOOK);

			if (bookList.contains(currentBook)) {
				int index = bookList.indexOf(currentBook);
				if (index > 0) {
					lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
					ApplicationSharedPreference.getInstance(context).setCurrentBook(
							ApplicationConstants.PREF_CURRENTBOOK, bookList.get(index - 1));

					
					Cursor cursorListChapters; 
					if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
						cursorListChapters = db.rawQuery("SELECT distinct chapter_number FROM bible_spanish where book_name = ?"
								+ " and volume = ?",
								new String[]{bookList.get(index - 1), currentVolume});
					else
						cursorListChapters = db.rawQuery("SELECT distinct chapter_number FROM bible where book_name = ?"
								+ " and volume = ?",
								new String[]{bookList.get(index - 1), currentVolume});

					// The count of distinct chapters serves as the last chapter number, which
					// assumes chapters run 1 to n. Example: a previous book with 50 distinct
					// chapters sets the chapter to 50.
					int chapterCount = cursorListChapters.getCount();
					cursorListChapters.close();

					ApplicationSharedPreference.getInstance(context).setCurrentChapter(
							ApplicationConstants.PREF_CURRENTCHAPTER, chapterCount);

					versesList = getVersesFromChapters(db, context);
				}
			}
		} else {
			--currentChapter;
			ApplicationSharedPreference.getInstance(context).setCurrentChapter(
					ApplicationConstants.PREF_CURRENTCHAPTER, currentChapter);

			versesList = getVersesFromChapters(db, context);
		}
		return versesList;

	}

	/**
	 * Steps forward one chapter. Below the book's chapter count it increments and reloads, so
	 * chapter 4 of 10 becomes 5. At or past the count it moves to chapter 1 of the next book in
	 * getBooksFromVolumes order; on the last book it stays on that book and returns to chapter 1.
	 * If the current book is not in the list, nothing changes and null is returned.
	 */
	public List<HashMap<String, Object>> checkNextChapterOfBook(SQLiteDatabase db, Context context) {
		List<HashMap<String, Object>> versesList = null;
		String currentVolume, currentBook;
		int currentChapter;

		currentVolume = ApplicationSharedPreference.getInstance(context)
				.getCurrentVolume(ApplicationConstants.PREF_CURRENTVOLUME);

		currentBook = ApplicationSharedPreference.getInstance(context)
				.getCurrentBook(ApplicationConstants.PREF_CURRENTBOOK);

		Cursor cursorListChapters;
		lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
		if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
			cursorListChapters = db.rawQuery(
					"SELECT distinct chapter_number FROM bible_spanish where book_name"
							+ " = ? and volume = ?", new String[]{currentBook, currentVolume});
		else
			cursorListChapters = db.rawQuery(
					"SELECT distinct chapter_number FROM bible where book_name"
							+ " = ? and volume = ?", new String[]{currentBook, currentVolume});

		int chapterCount = cursorListChapters.getCount();
		cursorListChapters.close();

		currentChapter = ApplicationSharedPreference.getInstance(context)
				.getCurrentChapter(ApplicationConstants.PREF_CURRENTCHAPTER);

		if (currentChapter >= chapterCount) {
			List<String> bookList = getBooksFromVolumes(db, context);

			if (bookList.contains(currentBook)) {
				int index = bookList.indexOf(currentBook);
				// Example: on the last of 15 books the index is 14, equal to size - 1, so the same
				// book is written back and only the chapter resets to 1.
				if (index < bookList.size() - 1)
					ApplicationSharedPreference.getInstance(context).setCurrentBook(
							ApplicationConstants.PREF_CURRENTBOOK, bookList.get(index + 1));
				else
					ApplicationSharedPreference.getInstance(context).setCurrentBook(
							ApplicationConstants.PREF_CURRENTBOOK, bookList.get(index));

				ApplicationSharedPreference.getInstance(context).setCurrentChapter(
						ApplicationConstants.PREF_CURRENTCHAPTER, 1);

				versesList = getVersesFromChapters(db, context);
			}

		} else {
			++currentChapter;
			ApplicationSharedPreference.getInstance(context).setCurrentChapter(
					ApplicationConstants.PREF_CURRENTCHAPTER, currentChapter);

			versesList = getVersesFromChapters(db, context);
		}
		return versesList;
	}

	/**
	 * Reopens through dbHelper when the passed database is null, closed or read-only. verseId is
	 * concatenated as a Double, so 12 appears in the SQL as 12.0, and SQLite compares it
	 * numerically with the integer id, still matching row 12. With several matches the last row's
	 * values win; with none the map is empty.
	 */
	public HashMap<String, Object> getVerseDetailsFromVerseId(SQLiteDatabase mDb, Context context,
			Double verseId,DatabaseHelper dbHelper) {
		HashMap<String, Object> verseDetails = new HashMap<>();

        if (mDb == null || !mDb.isOpen() || mDb.isReadOnly()) {
            mDb = dbHelper.getWritableDatabase();
        }
		Cursor cursorVerses = null; 
		lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
		if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
			cursorVerses = mDb.rawQuery("select * FROM bible_spanish"
					+ " where id = " +verseId,null);
		else
			cursorVerses = mDb.rawQuery("select * FROM bible"
					+ " where id = " +verseId,null);

		cursorVerses.moveToFirst();
		while (!cursorVerses.isAfterLast()) {
			String book = cursorVerses.getString(cursorVerses.getColumnIndex("book_name"));
			String chapter = cursorVerses.getString(cursorVerses.getColumnIndex("chapter_number"));
			String volume = cursorVerses.getString(cursorVerses.getColumnIndex("volume"));
			String verseNumber = cursorVerses.getString(cursorVerses.getColumnIndex("verse_number"));
			String verseText = cursorVerses.getString(cursorVerses.getColumnIndex("verse_text"));

			verseDetails.put(ApplicationConstants.KEY_BOOK_NAME, book);
			verseDetails.put(ApplicationConstants.KEY_CHAPTER_NUMBER, chapter);
			verseDetails.put(ApplicationConstants.KEY_VOLUME, volume);
			verseDetails.put(ApplicationConstants.KEY_VERSE_NUMBER, verseNumber);
			verseDetails.put(ApplicationConstants.KEY_VERSE_TEXT, verseText);
			cursorVerses.moveToNext();
		}
		cursorVerses.close();
		return verseDetails;
	}

	/**
	 * Takes the first book row found for the current volume and stores it as the current book;
	 * with no row the book becomes "" and the preference is left alone. When
	 * allVersesOfCurrentVolume is true it stops there and returns an empty list. Otherwise it
	 * stores the first chapter row of that book as the current chapter and returns that chapter's
	 * verses through getVersesFromChapters.
	 */
	public List<HashMap<String, Object>> getFirstChapterVersesOfCurrentVolume(SQLiteDatabase db, Context context,
			boolean allVersesOfCurrentVolume) {
		List<HashMap<String, Object>> versesList = new ArrayList<>();
		String currentVolume;
		String currentBook, currentChapter;

		currentVolume = ApplicationSharedPreference.getInstance(context)
				.getCurrentVolume(ApplicationConstants.PREF_CURRENTVOLUME);


		Cursor cursorListBooks;
		String selectBooksQuery;
		lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
        if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
            selectBooksQuery = "SELECT book_name FROM bible_spanish where volume = ? limit 1";
        else
            selectBooksQuery = "SELECT book_name FROM bible where volume = ? limit 1";
		cursorListBooks = db.rawQuery(selectBooksQuery, new String[]{currentVolume});

		cursorListBooks.moveToFirst();
		if (cursorListBooks != null && cursorListBooks.getCount() > 0) {
			currentBook = cursorListBooks.getString(cursorListBooks.getColumnIndex("book_name"));
			ApplicationSharedPreference.getInstance(context).setCurrentBook(ApplicationConstants.PREF_CURRENTBOOK,
					currentBook);
		} else
			currentBook = "";

		if (!allVersesOfCurrentVolume) {
			Cursor cursorListChapters; 
			if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH)) {
				cursorListChapters = db.rawQuery(
						"SELECT chapter_number FROM bible_spanish where volume"
								+ " = ? and book_name = ? limit 1",
						new String[]{currentVolume, currentBook});
			}
			else {
				cursorListChapters = db.rawQuery(
						"SELECT chapter_number FROM bible where volume"
								+ " = ? and book_name = ? limit 1",
						new String[]{currentVolume, currentBook});
			}
			cursorListChapters.moveToFirst();
			if (cursorListChapters != null && cursorListChapters.getCount() > 0) {
				currentChapter = cursorListChapters.getString(cursorListChapters
						.getColumnIndex("chapter_number"));
				// The chapter column is read as text and parsed, so a non-numeric value throws
				// NumberFormatException. When no chapter row exists, the chapter preference keeps
				// its earlier value.
				ApplicationSharedPreference.getInstance(context).setCurrentChapter(
						ApplicationConstants.PREF_CURRENTCHAPTER, Integer.valueOf(currentChapter));
			}
			cursorListBooks.close();
			cursorListChapters.close();

			versesList = getVersesFromChapters(db, context);
		} else {
			cursorListBooks.close();
		}
		return versesList;
	}

	/*
	 * This method get all those search verses
	 * @param dbHelper DbHelper class object
	 * @param context Context
	 * @param bibleTest testament filter: "All", "Old Testament", "New Testament" or "Book of Mormon"
	 */
	public List<HashMap<String, Object>> getSearchedVerses(SQLiteDatabase mDb, DatabaseHelper dbHelper,
			Context context,String bibleTest) {
		// Builds one SELECT in four shapes, depending on whether a second word is present and
		// whether either word contains a colon. Words without a colon do a substring LIKE on
		// verse_text. A colon makes it a reference search that compares the capitalised term for
		// equality with the three book_ch_vs_search columns. Bound arguments are appended in the
		// same order as their placeholders: testament first, then the words.
		if (mDb == null || !mDb.isOpen() || mDb.isReadOnly()) {
			mDb = dbHelper.getWritableDatabase();
		}
		List<HashMap<String, Object>> searchedList = new ArrayList<>();

		String firstWord = ApplicationSharedPreference.getInstance(context)
				.getFirstWordToSearch(ApplicationConstants.PREF_FIRST_WORD_SEARCH);

		String secondWord = ApplicationSharedPreference.getInstance(context)
				.getSecondWordToSearch(ApplicationConstants.PREF_SECOND_WORD_SEARCH);
		String query = "";
		List<String> args = new ArrayList<>();

		boolean colon=firstWord.contains(":");
		boolean colonSecWord=secondWord.contains(":");

		// matches("") is true only for the empty string, so a second word made of spaces takes the
		// two-word branch.
		if (secondWord.matches("")) {
			Cursor cursorListSearchedVerses = null;
			lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
			if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
				query = "SELECT * FROM bible_spanish where ";
			else
				query = "SELECT * FROM bible where ";

				if(!colon) {
					// In the text search any value other than "All" filters by testament. The
					// reference search below filters only for the three named testaments, so any
					// other value there applies no filter.
					if (!bibleTest.equals("All")) {
						query = query.concat(
								"testaments = ?"+" AND ");
						args.add(bibleTest);
					}
					// Example: "faith " becomes the pattern %faith%, matching any verse containing
					// it; SQLite LIKE ignores ASCII case.
					query = query.concat("verse_text LIKE ? order by ");
					args.add("%" + firstWord.trim() + "%");


				}else if(colon){ //BOOK_NAME:CH->Any Chapter Of Book:Ch
					// Example: "genesis 1:1" becomes "Genesis 1:1", which must equal one of the
					// three search columns exactly.
					String firstWordCon=convertFirstToUpper(firstWord);

					if (bibleTest.equals("Book of Mormon") || bibleTest.equals("Old Testament")
							|| bibleTest.equals("New Testament")) {
						query = query.concat("testaments=?"+" AND ");
						args.add(bibleTest);
					}
					query = query.concat("(book_ch_vs_search1 =?");
					query = query.concat(" or book_ch_vs_search2 =?");
					query = query.concat(" or book_ch_vs_search3 =?) order by ");
					args.add(firstWordCon.trim());
					args.add(firstWordCon.trim());
					args.add(firstWordCon.trim());

				}

			// Both branches leave the query ending in "order by ", which this completes: book_name
			// ascending for the "Alphabetical" setting, otherwise volume descending then id.
			if (ApplicationSharedPreference.getInstance(context)
					.getVerseSortOrder(ApplicationConstants.PREF_SORT_ORDER).equals("Alphabetical")) {
				query = query.concat("book_name asc ");
			} else {
				query = query.concat(
						"volume desc, id");
			}
			// The args array must stay in step with the ? marks; each branch adds its arguments in
			// the same order it appends placeholders.
			cursorListSearchedVerses = mDb.rawQuery(query, args.toArray(new String[0]));
			cursorListSearchedVerses.moveToFirst();

			while (!cursorListSearchedVerses.isAfterLast()) {
				String volumeName = cursorListSearchedVerses.getString(cursorListSearchedVerses
						.getColumnIndex("volume"));
				String bookName = cursorListSearchedVerses.getString(cursorListSearchedVerses
						.getColumnIndex("book_name"));
				String chapterNumber = cursorListSearchedVerses.getString(cursorListSearchedVerses
						.getColumnIndex("chapter_number"));
				String verseNumber = cursorListSearchedVerses.getString(cursorListSearchedVerses
						.getColumnIndex("verse_number"));
				String verseText = cursorListSearchedVerses.getString(cursorListSearchedVerses
						.getColumnIndex("verse_text"));
				String bibleId = cursorListSearchedVerses.getString(cursorListSearchedVerses
						.getColumnIndex("id"));

				HashMap<String, Object> row = new HashMap<>();
				row.put(ApplicationConstants.KEY_VOLUME, volumeName);
				row.put(ApplicationConstants.KEY_BOOK_NAME, bookName);
				row.put(ApplicationConstants.KEY_CHAPTER_NUMBER, chapterNumber);
				row.put(ApplicationConstants.KEY_VERSE_NUMBER, verseNumber);
				row.put(ApplicationConstants.KEY_VERSE_TEXT, verseText);
				row.put(ApplicationConstants.KEY_BIBLE_ID, bibleId);
				searchedList.add(row);

				cursorListSearchedVerses.moveToNext();
			}

			cursorListSearchedVerses.close();
		} else {

			Cursor cursorListSearchedVerses = null;
			lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
			if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
				query = "SELECT * FROM bible_spanish where ";
			else
				query = "SELECT * FROM bible where ";

			// Both words, when neither has a colon, must each appear somewhere in the verse text,
			// in either order.
			if (!colon &&  !colonSecWord) {
				if (!bibleTest.equals("All")) {
					query = query.concat("testaments = ? AND ");
					args.add(bibleTest);
				}
				query = query.concat(
						"verse_text LIKE ? and "
								+ "verse_text LIKE ?"
								+ " order by ");
				args.add("%" + firstWord + "%");
				args.add("%" + secondWord + "%");

			}else if(colon || colonSecWord){
				String firstWordCon=convertFirstToUpper(firstWord);
				String secondWordCon=convertFirstToUpper(secondWord);

				if (bibleTest.equals("Book of Mormon") || bibleTest.equals("Old Testament")
						|| bibleTest.equals("New Testament")) {
					query = query.concat("testaments=?" + " AND ");
					args.add(bibleTest);
				}

				// When either word contains a colon, both are joined into one reference. Example:
				// "john" and "3:16" give "John 3:16", compared exactly with the search columns.
				String searchTerm = firstWordCon.trim()+" "+secondWordCon.trim();
				query = query.concat("(book_ch_vs_search1 =?");
				query = query.concat(" or book_ch_vs_search2 =?");
				query = query.concat(" or book_ch_vs_search3 =?) order by ");
				args.add(searchTerm);
				args.add(searchTerm);
				args.add(searchTerm);

			}
			if (ApplicationSharedPreference.getInstance(context)
					.getVerseSortOrder(ApplicationConstants.PREF_SORT_ORDER).equals("Alphabetical")) {
				query = query.concat("book_name asc ");
			} else {
				query = query.concat(
						"volume desc, id");
			}
			cursorListSearchedVerses= mDb.rawQuery(query, args.toArray(new String[0]));

			cursorListSearchedVerses.moveToFirst();

			while (!cursorListSearchedVerses.isAfterLast()) {
				String volume = cursorListSearchedVerses.getString(cursorListSearchedVerses
						.getColumnIndex("volume"));
				String bookName = cursorListSearchedVerses.getString(cursorListSearchedVerses
						.getColumnIndex("book_name"));
				String chapterNumber = cursorListSearchedVerses.getString(cursorListSearchedVerses
						.getColumnIndex("chapter_number"));
				String verseNumber = cursorListSearchedVerses.getString(cursorListSearchedVerses
						.getColumnIndex("verse_number"));
				String verseText = cursorListSearchedVerses.getString(cursorListSearchedVerses
						.getColumnIndex("verse_text"));

				String bibleId = cursorListSearchedVerses.getString(cursorListSearchedVerses
						.getColumnIndex("id"));

				HashMap<String, Object> row = new HashMap<>();
				row.put(ApplicationConstants.KEY_VOLUME, volume);
				row.put(ApplicationConstants.KEY_BOOK_NAME, bookName);
				row.put(ApplicationConstants.KEY_CHAPTER_NUMBER, chapterNumber);
				row.put(ApplicationConstants.KEY_VERSE_NUMBER, verseNumber);
				row.put(ApplicationConstants.KEY_VERSE_TEXT, verseText);
				row.put(ApplicationConstants.KEY_BIBLE_ID, bibleId);
				searchedList.add(row);

				cursorListSearchedVerses.moveToNext();
			}
			cursorListSearchedVerses.close();
		}
		return searchedList;
	}

	//Capitalises the first letter of every word, for comparing against the search columns
	public  String convertFirstToUpper(String word){
		StringBuilder capitalised = new StringBuilder();
		char[] chars = word.toCharArray();
		boolean wantUpper = true;
		int length = word.length();

		for (int j = 0; j < length; j++) {
			// on whitespace, capitalise the next non-whitespace character
			if (Character.isWhitespace(chars[j])) {
				capitalised.append(" ");
				wantUpper = true;
			} else {
				if (wantUpper) {
					chars[j] = Character.toUpperCase(chars[j]);
					wantUpper = false;
				}

				capitalised.append(chars[j]);
			}
		}
		return capitalised.toString();
	}

	/**
	 * Distinct abbreviations for the current book, filtered by name only. When several exist the
	 * last one read is returned, and "" when the book has none.
	 */
	public String getAbbreviationFromBook(SQLiteDatabase db, Context context) {
		String abbreviation = "";
		Cursor cursorAbbreviation;
		String currentBook = ApplicationSharedPreference.getInstance(context)
				.getCurrentBook(ApplicationConstants.PREF_CURRENTBOOK);
		lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
		if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
			cursorAbbreviation = db.rawQuery("select distinct abbreviation FROM bible_spanish where book_name = ?",
					new String[]{currentBook});
		else
			cursorAbbreviation = db.rawQuery("select distinct abbreviation FROM bible where book_name = ?",
					new String[]{currentBook});
		cursorAbbreviation.moveToFirst();
		while (!cursorAbbreviation.isAfterLast()) {
			abbreviation = cursorAbbreviation.getString(cursorAbbreviation
					.getColumnIndex("abbreviation"));
			cursorAbbreviation.moveToNext();
		}
		cursorAbbreviation.close();
		return abbreviation;
	}

	/********************************** /Database methods **********************************************/

	/********************************** Database methods for user records **********************************************/
 
	public void addHighlightedVerses(SQLiteDatabase mDb, Context context, long userId, String[] verseIds,
			String datatype, String date, int isDeleted) {
		for (int i = 0; i < verseIds.length; i++) {
			Cursor cursor = mDb.rawQuery("SELECT * FROM users_data where user_id = " + userId
					+ " and bible_id = ? and data_type = ?", new String[]{verseIds[i], datatype});
			if (cursor != null && cursor.getCount() > 0) {
				mDb.execSQL("UPDATE users_data set date = ? , revision_no = 0 , isDeleted = "
						+ isDeleted + " where user_id = " + userId + " and bible_id = ?"
						+ " and data_type = ?", new Object[]{date, verseIds[i], datatype});
			} else
				mDb.execSQL("INSERT INTO users_data (user_id, bible_id, data_type, date, isDeleted, revision_no) VALUES ("
						+ userId + ", ? ," + " ? ," + " ?"
						+ " ," + isDeleted + " ," + "0)", new Object[]{verseIds[i], datatype, date});
			cursor.close();
		}
	}

	/**
	 * Removes marks per verse. A row whose serverID is 0 is deleted outright. A row with a
	 * serverID is kept, flagged isDeleted 1 and set back to revision_no 0, so getUsersDataToSync
	 * returns it again as a pending change.
	 */
	public void deleteHighlightedVerses(SQLiteDatabase mDb, Context context, long userId, String[] verseIds, String datatype,int isDeleted) {
		Cursor cursor;
		long serverId = 0;
		for (int i = 0; i < verseIds.length; i++) {
			cursor = mDb.rawQuery("SELECT serverID FROM users_data where user_id = " + userId
					+ " and bible_id = ? and data_type = ?", new String[]{verseIds[i], datatype});
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				serverId = cursor
						.getLong(cursor.getColumnIndex("serverID"));
				cursor.moveToNext();
			}
			cursor.close();
			if (serverId == 0) {
				LogUtils.trace("server id 0");
				mDb.execSQL("DELETE FROM users_data where user_id = " + userId + " and bible_id = ?"
						+ " and data_type = ?", new Object[]{verseIds[i], datatype});

			} else {
				LogUtils.trace("server id not 0");
				mDb.execSQL("UPDATE users_data set revision_no = 0 , isDeleted = 1 where user_id = " + userId
						+ " and bible_id = ? and data_type = ?", new Object[]{verseIds[i], datatype});
			}
		}
	}

	/**
	 * Reads through this helper's getReadableDatabase whatever database is passed. There is no
	 * user_id filter, so highlights of every user stored on the device are returned.
	 */
	public List<String> getHighlightedVerses(SQLiteDatabase mSQLiteDatabase, Context context) {
		mSQLiteDatabase = getReadableDatabase();
		List<String> highlightedIds = new ArrayList<String>();
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"select bible_id from users_data where data_type = '"
						+ ApplicationConstants.DATATYPE_HIGHLIGHT + "'" + " and isDeleted = 0",
				null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			highlightedIds.add(cursor.getString(cursor
					.getColumnIndex("bible_id")));
			cursor.moveToNext();
		}
		cursor.close();
		return highlightedIds;
	}

	/**
	 * Upserts the user's history row for one volume, book and chapter. An existing row gets the
	 * new date, isDeleted and revision_no 0; otherwise a row is inserted with revision_no 0.
	 */
	public void addHistory(SQLiteDatabase mDb, Context context, long userId, String previousVolume,
						   String previousBook, int previousChapter, String date, int isDeleted) {

		Cursor cursor = mDb.rawQuery("SELECT * FROM users_history where user_id = " + userId + " and volume = ?"
				+ " and book_name = ? and chapter_number = '"
				+ previousChapter + "'", new String[]{previousVolume, previousBook});

		if (cursor != null && cursor.getCount() > 0) {
			LogUtils.trace("row already inserted");
			mDb.execSQL("UPDATE users_history set date = ? , revision_no = 0 , isDeleted = " + isDeleted
					+ " where user_id = " + userId + " and volume = ? and book_name = ?"
					+ " and chapter_number = " + previousChapter, new Object[]{date, previousVolume, previousBook});
		} else
			mDb.execSQL("INSERT INTO users_history (user_id, volume, book_name, chapter_number, date, isDeleted, revision_no) VALUES ("
					+ userId + ", ?, ?, " + previousChapter + ", ?"
					+ " ," + isDeleted + " ," + "0)", new Object[]{previousVolume, previousBook, date});
		cursor.close();
	}

	/**
	 * Applies the deleteHighlightedVerses rule to one history row: serverID 0 deletes it,
	 * otherwise it is flagged isDeleted 1 with revision_no 0.
	 */
	public void deleteHistory(SQLiteDatabase mDb, Context context, long userId, String previousVolume,
							  String previousBook, int previousChapter, int isDeleted) {

		Cursor cursor = mDb.rawQuery("SELECT serverID FROM users_history where user_id = " + userId
			+ " and volume = ? and book_name = ?"
			+ " and chapter_number = " + previousChapter, new String[]{previousVolume, previousBook});
		cursor.moveToFirst();
		long serverId = 0;
		while (!cursor.isAfterLast()) {
			serverId = cursor.getLong(cursor.getColumnIndex("serverID"));
			cursor.moveToNext();
		}
		cursor.close();
		if (serverId == 0) {
			mDb.execSQL("DELETE FROM users_history where user_id = " + userId
				+ " and volume = ? and book_name = ?"
				+ " and chapter_number = " + previousChapter, new Object[]{previousVolume, previousBook});

		} else {
			LogUtils.trace("server id not 0");
			mDb.execSQL("UPDATE users_history set revision_no = 0 , isDeleted = 1 where user_id = " + userId
				+ " and volume = ? and book_name = ?"
				+ " and chapter_number = " + previousChapter, new Object[]{previousVolume, previousBook});
		}

	}
	/**
	 * Flags every history row of the user as deleted and pending, including rows with serverID 0,
	 * which stay in the table rather than being removed.
	 */
	public void clearAllHistory(SQLiteDatabase mDb, Context context, long userId) {
		mDb.execSQL("UPDATE users_history set revision_no = 0 , isDeleted = 1 where user_id = " + userId);
	}

	/**
	 * Non-deleted history of the user, ordered by the stored date descending. The chapter is read
	 * as an int here, unlike the string chapters in the sync methods.
	 */
	public List<HashMap<String, Object>> getHistory(SQLiteDatabase mDb, Context context,long userId) {
		Cursor cursorVerses;
		List<HashMap<String, Object>> versesList = new ArrayList<>();
		cursorVerses = mDb.rawQuery("select * from users_history where user_id = " + userId
				+ " and isDeleted = 0 order by date desc ", null);
		cursorVerses.moveToFirst();

		while (!cursorVerses.isAfterLast()) {
			String volume = cursorVerses.getString(cursorVerses.getColumnIndex("volume"));
			String book = cursorVerses.getString(cursorVerses.getColumnIndex("book_name"));

			int chapter = cursorVerses.getInt(cursorVerses
					.getColumnIndex("chapter_number"));

			HashMap<String, Object> row = new HashMap<>();
			row.put(ApplicationConstants.KEY_VOLUME, volume);
			row.put(ApplicationConstants.KEY_BOOK_NAME, book);
			row.put(ApplicationConstants.KEY_CHAPTER_NUMBER, chapter);

			versesList.add(row);
			cursorVerses.moveToNext();
		}
		cursorVerses.close();
		Log.e("History: ","Is: "+versesList.size());
		return versesList;
	}
	/**
	 * Reads through the db field, so it needs onUpgrade to have set it first, as onUpgrade's own
	 * call does. Pending users_data rows of the user go into bookmark, notes and highlight lists
	 * by data_type, and other types are dropped. Pending users_history rows go into a history
	 * list. Each model gets the revisionNo argument, not the stored value, and the map holds all
	 * four keys even when lists are empty.
	 */
	public HashMap<String, List<LatestRevisionDataModel>> getLocalUserDataToSyncLocally(long userId, long revisionNo) {

		HashMap<String, List<LatestRevisionDataModel>> hashList = new HashMap<>();
		String selectQuery = "select * from users_data where revision_no = 0 and user_id = " + userId;//Check for offline changes of logged-in user for sync
		Cursor cursor = db.rawQuery(selectQuery, null);

		List<LatestRevisionDataModel> bookmarkDataLst = new ArrayList<>();
		List<LatestRevisionDataModel> notesDataLst = new ArrayList<>();
		List<LatestRevisionDataModel> highlightsDataLst = new ArrayList<>();
		List<LatestRevisionDataModel> historyDataLst = new ArrayList<>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String bibleId = cursor.getString(cursor
					.getColumnIndex("bible_id"));
			String dataType = cursor.getString(cursor.getColumnIndex("data_type"));
			String description = cursor.getString(cursor.getColumnIndex("description"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			int deleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
			int serverID = cursor.getInt(cursor.getColumnIndex("serverID"));

			LatestRevisionDataModel latestDataModel = new LatestRevisionDataModel();
			latestDataModel.setBibleId(bibleId);
			latestDataModel.setDescription(description);
			latestDataModel.setRevisionNo(revisionNo);
			latestDataModel.setDate(date);
			latestDataModel.setServerId(serverID);
			latestDataModel.setDeleted(deleted);

			if (dataType.equals(ApplicationConstants.DATATYPE_BOOKMARK)) {
				bookmarkDataLst.add(latestDataModel);
			} else if (dataType.equals(ApplicationConstants.DATATYPE_NOTES)) {
				notesDataLst.add(latestDataModel);
			} else if (dataType.equals(ApplicationConstants.DATATYPE_HIGHLIGHT)) {
				highlightsDataLst.add(latestDataModel);
			}
			cursor.moveToNext();
		}
		cursor.close();

		//History
		String selectHistoryQuery = "select * from users_history where revision_no = 0 and user_id = " + userId;//Check for offline changes of logged-in user for sync
		Cursor historyCursor = db.rawQuery(selectHistoryQuery, null);

		historyCursor.moveToFirst();
		while (!historyCursor.isAfterLast()) {
			String volume = historyCursor.getString(historyCursor.getColumnIndex("volume"));
			String book = historyCursor.getString(historyCursor.getColumnIndex("book_name"));
			String chapter = historyCursor.getString(historyCursor.getColumnIndex("chapter_number"));
			String date = historyCursor.getString(historyCursor.getColumnIndex("date"));
			int deleted = historyCursor.getInt(historyCursor.getColumnIndex("isDeleted"));
			int serverID = historyCursor.getInt(historyCursor.getColumnIndex("serverID"));

			LatestRevisionDataModel latestSyncDataModel = new LatestRevisionDataModel();
			latestSyncDataModel.setRevisionNo(revisionNo);
			latestSyncDataModel.setDate(date);
			latestSyncDataModel.setServerId(serverID);
			latestSyncDataModel.setDeleted(deleted);
			latestSyncDataModel.setVolume(volume);
			latestSyncDataModel.setBookName(book);
			latestSyncDataModel.setChapterNumber(chapter);
			historyDataLst.add(latestSyncDataModel);

			historyCursor.moveToNext();
		}
		historyCursor.close();
		//History End

		hashList.put("bookmarks", bookmarkDataLst);
		hashList.put("notes", notesDataLst);
		hashList.put("highLight", highlightsDataLst);
		hashList.put("history", historyDataLst);

		return hashList;
	}

	/**
	 * Pending users_data rows of the user, returned as maps. The local row id under
	 * KEY_USER_TABLE_ID is the id that updateUserServerId later matches to write back serverID and
	 * revision.
	 */
	public List<HashMap<String, Object>> getUsersDataToSync(SQLiteDatabase mDb, Context context, long userId, DatabaseHelper dbHelper) {
		if (mDb == null || !mDb.isOpen() || mDb.isReadOnly()) {
			mDb = dbHelper.getWritableDatabase();
		}
		List<HashMap<String, Object>> userDataLst = new ArrayList<>();
		String selectQuery = "select * from users_data where revision_no = 0 and user_id = " + userId;//Check for offline changes of logged-in user for sync
		Cursor cursor = mDb.rawQuery(selectQuery, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long userDataTableId = cursor.getLong(cursor.getColumnIndex("id"));
			String bibleId = cursor.getString(cursor.getColumnIndex("bible_id"));
			String dataType = cursor.getString(cursor.getColumnIndex("data_type"));
			String description = cursor.getString(cursor.getColumnIndex("description"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			int deleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
			int serverID = cursor.getInt(cursor.getColumnIndex("serverID"));

			HashMap<String, Object> userDataMap = new HashMap<>();
			userDataMap.put(ApplicationConstants.KEY_USER_TABLE_ID, userDataTableId);
			userDataMap.put(ApplicationConstants.KEY_USER_TABLE_BIBLE_ID, bibleId);
			userDataMap.put(ApplicationConstants.KEY_DATATYPE, dataType);
			userDataMap.put(ApplicationConstants.KEY_DESCRIPTION, description);
			userDataMap.put(ApplicationConstants.KEY_DATE, date);
			userDataMap.put(ApplicationConstants.KEY_IS_DELETED, deleted);
			userDataMap.put(ApplicationConstants.KEY_SERVER_ID, serverID);

			userDataLst.add(userDataMap);
			cursor.moveToNext();
		}
		cursor.close();
		return userDataLst;
	}

	/**
	 * Pending users_history rows of the user, returned as maps. The id under KEY_USER_TABLE_ID is
	 * the one updateHistoryServerId matches.
	 */
	public List<HashMap<String, Object>> getUsersHistoryToSync(SQLiteDatabase mDb, Context context, long userId, DatabaseHelper dbHelper) {
		if (mDb == null || !mDb.isOpen() || mDb.isReadOnly()) {
			mDb = dbHelper.getWritableDatabase();
		}
		List<HashMap<String, Object>> userDataLst = new ArrayList<>();
		String selectQuery = "select * from users_history where revision_no = 0 and user_id = " + userId;//Check for offline changes of logged-in user for sync
		Cursor cursor = mDb.rawQuery(selectQuery, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long userDataTableId = cursor.getLong(cursor.getColumnIndex("id"));
			String volume = cursor.getString(cursor.getColumnIndex("volume"));
			String bookName = cursor.getString(cursor.getColumnIndex("book_name"));
			String chNo = cursor.getString(cursor.getColumnIndex("chapter_number"));
			String date = cursor.getString(cursor.getColumnIndex("date"));
			int deleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
			int serverID = cursor.getInt(cursor.getColumnIndex("serverID"));

			HashMap<String, Object> userDataMap = new HashMap<>();
			userDataMap.put(ApplicationConstants.KEY_USER_TABLE_ID, userDataTableId);
			userDataMap.put(ApplicationConstants.KEY_VOLUME, volume);
			userDataMap.put(ApplicationConstants.KEY_BOOK_NAME, bookName);
			userDataMap.put(ApplicationConstants.KEY_CHAPTER_NUMBER, chNo);
			userDataMap.put(ApplicationConstants.KEY_DATE, date);
			userDataMap.put(ApplicationConstants.KEY_IS_DELETED, deleted);
			userDataMap.put(ApplicationConstants.KEY_SERVER_ID, serverID);

			userDataLst.add(userDataMap);
			cursor.moveToNext();
		}
		cursor.close();
		return userDataLst;
	}

	/**
	 * Writes through getWritableDatabase whatever database is passed. It stamps every pending row
	 * of the user with the given revision: for reqRevisionNo 7, rows at 0 become 7, after which
	 * getUsersDataToSync no longer returns them. A reqRevisionNo of 0 leaves them pending.
	 */
	public void updateUserRevision(SQLiteDatabase mDb, Context context, long userId, long reqRevisionNo) {
		mDb = getWritableDatabase();
		mDb.execSQL("UPDATE users_data set revision_no = " + reqRevisionNo + " where user_id = " + userId
				+ " and revision_no =0");
	}

	/**
	 * History counterpart of updateUserRevision, writing through the database passed in.
	 */
	public void updateHistoryRevision(SQLiteDatabase mDb, Context context, long userId, long reqRevisionNo) {
		mDb.execSQL("UPDATE users_history set revision_no = " + reqRevisionNo + " where user_id = " + userId
				+ " and revision_no = 0");
	}

	/**
	 * For each model, writes its server id and the revision onto the history row with that local
	 * id and user; rows not named in the list are untouched.
	 */
	public void updateHistoryServerId(SQLiteDatabase mDb, Context context, long userId, long reqRevisionNo, List<UpdateDBModel> historyLst) {
		for (UpdateDBModel model : historyLst) {
			long id = model.getHistoryId();
			mDb.execSQL("UPDATE users_history set serverID = " + model.getHistoryServerId() + "," +
					"revision_no = " + reqRevisionNo + " where user_id = " + userId + " and id = " + id);
		}
	}

	/**
	 * users_data counterpart of updateHistoryServerId, keyed by getDataId and getDataServerId.
	 */
	public void updateUserServerId(SQLiteDatabase mDb, Context context, long userId, long reqRevisionNo,
			List<UpdateDBModel> userDataLst) {

		for (UpdateDBModel model : userDataLst) {
			long id = model.getDataId();
			mDb.execSQL("UPDATE users_data set serverID = " + model.getDataServerId() + "," +
					"revision_no = " + reqRevisionNo + " where user_id = " + userId + " and id = " + id);
		}
	}

	/**
	 * MAX over the user's users_data rows yields a single aggregate row, so the loop reads one
	 * value.
	 */
	public long getLatestRevisionFromUser(SQLiteDatabase mDb, Context context, long userId) {
		Cursor cursor = mDb.rawQuery("select max(revision_no) from users_data where user_id = " + userId, null);
		cursor.moveToFirst();
		long revisionNo = 0;

		while (!cursor.isAfterLast()) {
			revisionNo = cursor.getLong(0);
			cursor.moveToNext();
		}
		cursor.close();
		return revisionNo;
	}

	/**
	 * Same single-row MAX, taken over the user's users_history rows.
	 */
	public long getLatestRevisionFromHistory(SQLiteDatabase mDb, Context context, long userId) {
		Cursor cursor = mDb.rawQuery("select max(revision_no) from users_history where user_id = " + userId, null);
		cursor.moveToFirst();
		long revisionNo = 0;

		while (!cursor.isAfterLast()) {
			revisionNo = cursor.getLong(0);
			cursor.moveToNext();
		}
		cursor.close();
		return revisionNo;
	}

	/*
	 * This method update existing data of logged-in user according to server
	 * data
	 */
	public void addServerDataToUserData(SQLiteDatabase mDb, Context context, long userId,
			List<LatestRevisionDataModel> highlightData, List<LatestRevisionDataModel> bookmarkData,
			List<LatestRevisionDataModel> notesData, DatabaseHelper dbHelper) {
		// Highlights and bookmarks are inserted without checking for existing rows, so passing the
		// same lists twice stores them twice. A note is inserted when no row of the user has its
		// serverID; otherwise the matching notes row gets the new description and revision.
		// isDBReady is set at the end whether or not any list had entries.
		if (mDb == null || !mDb.isOpen() || mDb.isReadOnly()) {
			mDb = dbHelper.getWritableDatabase();
		}
		LatestRevisionDataModel serverDataModel;
		if (highlightData != null && highlightData.size() > 0) { // insert highlight
																	// data in
																	// local database
			for (int i = 0; i < highlightData.size(); i++) {
				serverDataModel = highlightData.get(i);
				mDb.execSQL("INSERT INTO users_data (user_id, serverID, bible_id, description, revision_no, date, isDeleted, data_type)"
						+ " VALUES (" + userId + ", " + serverDataModel.getServerId() + ", ?, ?, "
						+ serverDataModel.getRevisionNo() + " ," + " ? ,"
						+ serverDataModel.getDeleted() + ", " + "'" + ApplicationConstants.DATATYPE_HIGHLIGHT + "')",
						new Object[]{serverDataModel.getBibleId(), serverDataModel.getDescription(),
								serverDataModel.getDate()});
			}
		}

		if (bookmarkData != null && bookmarkData.size() > 0) { // insert bookmark
																// data in local
																// database
			for (int i = 0; i < bookmarkData.size(); i++) {
				serverDataModel = bookmarkData.get(i);

				mDb.execSQL("INSERT INTO users_data (user_id, serverID, bible_id, description, revision_no, date, isDeleted, data_type)"
						+ " VALUES (" + userId
						+ ", " + serverDataModel.getServerId() + ", ?, "
						+ "?, "+ serverDataModel.getRevisionNo() + " ,"
						+ " ? ,"
						+ serverDataModel.getDeleted() + ", " + "'" + ApplicationConstants.DATATYPE_BOOKMARK	+ "')",
						new Object[]{serverDataModel.getBibleId(), serverDataModel.getDescription(),
								serverDataModel.getDate()});
			}
		}

		if (notesData != null && notesData.size() > 0) {// insert notes data in
														// local database

			for (int i = 0; i < notesData.size(); i++) {
				serverDataModel = notesData.get(i);

				// The count matches serverID across all data types. A note whose serverID is 0
				// therefore counts any other row of the user with serverID 0, and goes to the
				// update branch when one exists.
				Cursor cursor = mDb.rawQuery("SELECT count(*) total from users_data where serverID ="
						+ serverDataModel.getServerId() + " and user_id = " + userId, null);

				cursor.moveToFirst();
				int nRows = cursor.getInt(0);
				cursor.close();
				if (nRows == 0) {
					mDb.execSQL("INSERT INTO users_data (user_id, serverID, bible_id, description, revision_no, date, isDeleted, data_type)"
							+ " VALUES (" + userId + ", "+ serverDataModel.getServerId() + ", ?, ?, "
							+ serverDataModel.getRevisionNo() + " , ? ,"+ serverDataModel.getDeleted()
							+ ", '" + ApplicationConstants.DATATYPE_NOTES + "')",
							new Object[]{serverDataModel.getBibleId(), serverDataModel.getDescription(),
									serverDataModel.getDate()});
				} else {
					String description = serverDataModel.getDescription();
					mDb.execSQL("UPDATE users_data set revision_no ="
							+ serverDataModel.getRevisionNo() + ","
							+ "description=?"
							+ " WHERE  bible_id = ?"
							+ " and serverID = '"
							+ serverDataModel.getServerId() + "' and user_id='"
							+ userId + "' and data_type = 'notes'",
							new Object[]{String.valueOf(description), serverDataModel.getBibleId()});

				}
			}
		}
		isDBReady=true;
	}
	/**
	 * Upserts each history model by user, volume, book and chapter, taking date, serverID,
	 * revision_no and isDeleted from the model. A null or empty list does nothing.
	 */
	public void addServerDataToHistory(SQLiteDatabase mDb, Context context, long userId,List<LatestRevisionDataModel> historyData,
									   DatabaseHelper dbHelper) {
		if (mDb == null || !mDb.isOpen() || mDb.isReadOnly()) {
			mDb = dbHelper.getWritableDatabase();
		}
		LatestRevisionDataModel serverDataModel;
		if (historyData != null && historyData.size() > 0) { // insert history data in local database
			for (int i = 0; i < historyData.size(); i++) {
				serverDataModel = historyData.get(i);
				Log.e("History: ","FromServer: "+serverDataModel.getRevisionNo());

				Cursor cursor = mDb.rawQuery("SELECT * FROM users_history where user_id = " + userId
						+ " and volume = ? and book_name = ?"
						+ " and chapter_number = ?", new String[]{serverDataModel.getVolume(),
								serverDataModel.getBookName(), serverDataModel.getChapterNumber()});

				if (cursor != null && cursor.getCount() > 0) {
					LogUtils.trace("row already inserted");
					mDb.execSQL("UPDATE users_history set date = ?"
							+ " , serverID = " + "'" + serverDataModel.getServerId() + "'"
							+ " , revision_no = " + serverDataModel.getRevisionNo()
							+ " , isDeleted = " + serverDataModel.getDeleted()
							+ " where user_id = " + userId
							+ " and volume = ?"
							+ " and book_name = ?"
							+ " and chapter_number = ?",
							new Object[]{serverDataModel.getDate(), serverDataModel.getVolume(),
									serverDataModel.getBookName(), serverDataModel.getChapterNumber()});
					cursor.close();
					// Closes the cursor before skipping ahead; the insert path reaches the close
					// below instead.
					continue;
				} else
					mDb.execSQL("INSERT INTO users_history (user_id, revision_no, volume, book_name, chapter_number, date, isDeleted, serverID)"
									+ " VALUES (" + userId + ", " + serverDataModel.getRevisionNo() + ", ?, ?, ? ,"
									+ " ? ,"+ serverDataModel.getDeleted()+ ", '"
									+ serverDataModel.getServerId() + "')",
									new Object[]{serverDataModel.getVolume(), serverDataModel.getBookName(),
											serverDataModel.getChapterNumber(), serverDataModel.getDate()});
				if (cursor != null)
					cursor.close();

			}
		}
	}

	/**
	 * Stores all selected verses as one row, so ids {"10","11","12"} become the bible_id
	 * "10,11,12". The row is inserted without checking for an existing one, with revision_no 0.
	 */
	public void addBookmarkedVerses(SQLiteDatabase mDb, Context context, long userId, String[] verseIds,
			String datatype, String description, String date, int isDeleted) {

		mDb.execSQL("INSERT INTO users_data (user_id, bible_id, data_type, description, date, isDeleted, revision_no) VALUES ("
				+ userId + ", ? , ? , ? , ? ," + isDeleted + " ," + "0)",
				new Object[]{StringUtils.join(verseIds, ","), datatype, description, date});
	}
	/**
	 * bible_id values of non-deleted bookmarks for every user; each can be a comma-joined list as
	 * written by addBookmarkedVerses.
	 */
	public List<String> getBookmarkedId(SQLiteDatabase mDb, Context context, DatabaseHelper dbHelper) {
		if (mDb == null || !mDb.isOpen() || mDb.isReadOnly()) {
			mDb = dbHelper.getWritableDatabase();
		}

		List<String> highlightedIds = new ArrayList<String>();
		Cursor cursor = mDb.rawQuery(
				"select bible_id from users_data where data_type = '"
						+ ApplicationConstants.DATATYPE_BOOKMARK + "'" + " and isDeleted = 0",
				null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			highlightedIds.add(cursor.getString(cursor
					.getColumnIndex("bible_id")));
			cursor.moveToNext();
		}
		cursor.close();
		return highlightedIds;
	}

	public List<HashMap<String, Object>> getBookmarks(SQLiteDatabase mDb, Context context, long userId) {
		List<HashMap<String, Object>> bookmarks = new ArrayList<HashMap<String, Object>>();
		// Groups the user's bookmarks by date string, so rows saved with the same date merge.
		// Example: "10,11" and "12" come back as one entry, joined with commas in an order SQLite
		// does not promise, with the description of one of the grouped rows.
		cursorBookmarks = mDb.rawQuery("select date, description, group_concat(bible_id, \",\")"
				+ " as bible_ids from users_data where user_id = " + userId
				+ " and data_type = '" + ApplicationConstants.DATATYPE_BOOKMARK + "'"
				+ " and isDeleted = 0 group by date order by date desc ", null);
		cursorBookmarks.moveToFirst();
		while (!cursorBookmarks.isAfterLast()) {
			HashMap<String, Object> map = new HashMap<>();
			map.put(ApplicationConstants.KEY_DATE,
					cursorBookmarks.getString(cursorBookmarks.getColumnIndex("date")));
			map.put(ApplicationConstants.KEY_BIBLE_ID,
					cursorBookmarks.getString(cursorBookmarks.getColumnIndex("bible_ids")));
			map.put(ApplicationConstants.KEY_DESCRIPTION,
					cursorBookmarks.getString(cursorBookmarks.getColumnIndex("description")));
			bookmarks.add(map);
			cursorBookmarks.moveToNext();
		}
		cursorBookmarks.close();
		return bookmarks;
	}

	/**
	 * Returns the id of the first row whose book name contains the text, or 0 if none does.
	 */
	public int getEngID(String book) {
		int id = 0;
		// The pattern wraps the text in wildcards and SQLite LIKE ignores ASCII case, so "john"
		// also matches a name containing it, such as "1 John". Which row comes first follows
		// SQLite's scan order.
		String selectQuery = "SELECT id FROM bible WHERE book_name LIKE ?";
		Cursor cursor = this.getWritableDatabase().rawQuery(selectQuery, new String[]{"%" + book + "%"});
		if (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

    /**
     * Same lookup as getEngID, run on bible_spanish.
     */
    public int getSpaID(String book) {
        int id = 0;
        String selectQuery = "SELECT id FROM bible_spanish WHERE book_name LIKE ?";
        Cursor cursor = this.getWritableDatabase().rawQuery(selectQuery, new String[]{"%" + book + "%"});
        if (cursor.moveToNext()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

	public String getEngName(int bookId) {
		String bibleBookName = "";
		// The id is matched with LIKE as text inside wildcards, so bookId 5 matches ids 5, 15, 50
		// or 105. The book name of the first row found is returned, or "" when none matches.
		String selectQuery = "SELECT book_name FROM bible WHERE id LIKE \"%" + bookId + "%\"";
		Cursor cursor = this.getWritableDatabase().rawQuery(selectQuery, null);
		if (cursor.moveToNext()) {
			bibleBookName = cursor.getString(0);
		}
		cursor.close();
		return bibleBookName;
	}

    /**
     * Same lookup as getEngName, run on bible_spanish.
     */
    public String getSpanishName(int bookId) {
        String bibleBookName = "";
        String selectQuery = "SELECT book_name FROM bible_spanish WHERE id LIKE \"%" + bookId + "%\"";
        Cursor cursor = this.getWritableDatabase().rawQuery(selectQuery, null);
        if (cursor.moveToNext()) {
            bibleBookName = cursor.getString(0);
        }
        cursor.close();
        return bibleBookName;
    }

	/**
	 * Same single-row, comma-joined storage as addBookmarkedVerses, with the caller's data type.
	 */
	public void addNotes(SQLiteDatabase mDb, Context context, long userId, String[] verseIds, String datatype,
			String description, String date, int isDeleted) {
		mDb.execSQL("INSERT INTO users_data (user_id, bible_id, data_type, description, date, isDeleted, revision_no) VALUES ("
				+ userId + ", ? , ? , ? , ? ," + isDeleted + " ," + "0)",
				new Object[]{StringUtils.join(verseIds, ","), datatype, description, date});
	}

	/**
	 * bible_id values of non-deleted notes, from every user.
	 */
	public List<String> getNotesId(SQLiteDatabase mDb, Context context) {
		List<String> notesVerseId = new ArrayList<String>();
		Cursor cursor = mDb.rawQuery(
				"select bible_id from users_data where data_type = '"
						+ ApplicationConstants.DATATYPE_NOTES + "' and isDeleted = 0", null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			notesVerseId.add(cursor.getString(cursor
					.getColumnIndex("bible_id")));
			cursor.moveToNext();
		}
		cursor.close();
		return notesVerseId;
	}

	/**
	 * Same date grouping as getBookmarks, applied to the user's notes.
	 */
	public List<HashMap<String, Object>> getNotes(SQLiteDatabase mDb, Context context, long userLoggedID) {
		List<HashMap<String, Object>> notesList = new ArrayList<>();
		Cursor cursorNotes = mDb.rawQuery("select date, description, "
						+ "group_concat(bible_id, \",\")"
						+ " as bible_ids from users_data where user_id = " + userLoggedID
						+ " and data_type = '" + ApplicationConstants.DATATYPE_NOTES + "'"
						+ " and isDeleted = 0 group by date order by date desc ",null);

		cursorNotes.moveToFirst();
		while (!cursorNotes.isAfterLast()) {
			HashMap<String, Object> map = new HashMap<>();
			map.put(ApplicationConstants.KEY_DATE,cursorNotes.getString(cursorNotes.getColumnIndex("date")));
			map.put(ApplicationConstants.KEY_BIBLE_ID,cursorNotes.getString(cursorNotes.getColumnIndex("bible_ids")));
			map.put(ApplicationConstants.KEY_DESCRIPTION, cursorNotes.getString(cursorNotes
							.getColumnIndex("description")));
			notesList.add(map);

			cursorNotes.moveToNext();
		}
		cursorNotes.close();
		return notesList;
	}

	/**
	 * Expects a single verse id: a comma-joined bible_id such as "10,11" equals no integer id, so
	 * the map comes back empty. The chapter is stored as an int while the other fields are
	 * strings.
	 */
	public HashMap<String, Object> getDetailsFromBibleId(SQLiteDatabase mDb, Context context, String bibleId) {
		HashMap<String, Object> details = new HashMap<>();
		Cursor cursorDetail; 

		lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
		if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
			cursorDetail = mDb.rawQuery(
					"select * from bible_spanish where id = ?", new String[]{bibleId});
		else
			cursorDetail = mDb.rawQuery(
					"select * from bible where id = ?", new String[]{bibleId});
		cursorDetail.moveToFirst();
		while (!cursorDetail.isAfterLast()) {
			details.put(ApplicationConstants.KEY_VOLUME,
					cursorDetail.getString(cursorDetail.getColumnIndex("volume")));
			details.put(ApplicationConstants.KEY_BOOK_NAME,
					cursorDetail.getString(cursorDetail.getColumnIndex("book_name")));
			details.put(ApplicationConstants.KEY_CHAPTER_NUMBER,
					cursorDetail.getInt(cursorDetail.getColumnIndex("chapter_number")));
			details.put(ApplicationConstants.KEY_VERSE_NUMBER,
					cursorDetail.getString(cursorDetail.getColumnIndex("verse_number")));
			details.put(ApplicationConstants.KEY_VERSE_TEXT,
					cursorDetail.getString(cursorDetail.getColumnIndex("verse_text")));
			details.put(ApplicationConstants.KEY_BIBLE_ID,
					cursorDetail.getString(cursorDetail.getColumnIndex("id")));
			cursorDetail.moveToNext();
		}
		cursorDetail.close();
		return details;
	}

	/**
	 * Same lookup as getDetailsFromBibleId, keeping only the verse number.
	 */
	public HashMap<String, Object> getDetailsFromBibleIdOnlyVerse_Number(SQLiteDatabase mDb, Context context, String bibleId) {

		HashMap<String, Object> details = new HashMap<>();
		Cursor cursorDetail; 
		
		lang = ApplicationSharedPreference.getInstance(mContext).getLanguage(ApplicationConstants.PREF_LANGUAGE);
		if (lang.equals(ApplicationConstants.LANGUAGE_SPANISH))
			cursorDetail = mDb.rawQuery("select verse_number from bible_spanish where id = ?", new String[]{bibleId});
		else
			cursorDetail = mDb.rawQuery("select verse_number from bible where id = ?", new String[]{bibleId});
		cursorDetail.moveToFirst();
		while (!cursorDetail.isAfterLast()) {
			details.put(ApplicationConstants.KEY_VERSE_NUMBER, cursorDetail.getString(cursorDetail.getColumnIndex("verse_number")));
			cursorDetail.moveToNext();
		}
		cursorDetail.close();

		return details;
	}
	public void deleteBookmarkNotes(SQLiteDatabase mDb, Context context, long userLoggedID, String date,
									String datatype) {
		// Applies to every row of the user with this data type and date. The serverID of the last
		// row read decides for the whole group: 0 deletes them all, otherwise all are flagged
		// isDeleted 1 with revision_no 0.
		Cursor cursor = mDb.rawQuery("SELECT serverID FROM users_data where user_id = " + userLoggedID
				+ " and data_type = ?" + " and date = ?", new String[]{datatype, date});
		cursor.moveToFirst();
		long serverId = 0;
		while (!cursor.isAfterLast()) {
			serverId = cursor.getLong(cursor.getColumnIndex("serverID"));
			cursor.moveToNext();
		}
		cursor.close();
		if (serverId == 0) {
			mDb.execSQL("DELETE FROM users_data where user_id = " + userLoggedID
					+ " and data_type = ?" + " and date = ?", new Object[]{datatype, date});

		} else {
			LogUtils.trace("server id not 0");
			mDb.execSQL("UPDATE users_data set revision_no = 0 , isDeleted = 1 where user_id = " + userLoggedID
					+ " and data_type = ?" + " and date = ?", new Object[]{datatype, date});
		}
	}
	public void updateBookmarkNotes(SQLiteDatabase mDb, Context context, long userLoggedID, String description,String verseIds,
						String date, String datatype) {
		// update notes Data where user id,verseids, and type are matched
				mDb.execSQL("UPDATE users_data set revision_no = 0 ,description=?"+" "
					+"WHERE  bible_id = ?"
							+" and user_id='"+userLoggedID+"' and data_type = ?",
						new Object[]{String.valueOf(description), verseIds, datatype});
	}

	/********************************** /Database methods for user records **********************************************/

	public void resolveVerseTypo(SQLiteDatabase mDb, String mBibleID, String textToReplace, String replaceTextWith) {

		String strVerseText="";
		// Works on the English table only. Every occurrence of textToReplace in the verse is
		// replaced: "teh" to "the" turns "teh word and teh light" into "the word and the light".
		// When the text is absent or the id has no row, nothing is written.
		Cursor cursor = mDb.rawQuery("SELECT * FROM bible where id=?", new String[]{mBibleID});

		if(cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToFirst()) {
				strVerseText= cursor.getString(cursor.getColumnIndex("verse_text"));
				if(strVerseText.contains(textToReplace))
				{
					String textReplace = strVerseText.replace(textToReplace, replaceTextWith);
					ContentValues updateDBValues = new ContentValues();
					updateDBValues.put("verse_text", textReplace);
					mDb.update("bible", updateDBValues, "id= ?",new String[]{mBibleID});
				}
				cursor.close();
			}
		}
	}

}
