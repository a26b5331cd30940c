/*
 * Shows a user's reading history as a list with one row per map of volume, book name and chapter
 * number, each with a delete icon. getView builds each row's label from its map and wires the
 * icon. A tap looks up the logged-in user ID from shared preferences, deletes the matching history
 * row through the DBAdapter singleton, then drops the map from the adapter. The private helpers
 * turn a stored book name into its English or Spanish form through DatabaseHelper lookups.
 */
package com.sa.church.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sa.church.database.DBAdapter;
import com.sa.church.database.DatabaseHelper;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;

import java.util.HashMap;
import java.util.List;

import play.shore.thechurchofjesuschrist.R;

public class UserHistoryAdapter extends ArrayAdapter<HashMap<String, Object>> {

	private Context context;
	/**
	 * Scratch values that each getView call overwrites for the row it is building; they carry
	 * nothing between rows.
	 */
	String volume, bookName;
	int chapterNumber;
	/**
	 * Point only at the views of the most recently built row, since every getView call reassigns
	 * them.
	 */
	private TextView txtHistoryDetails;
	private ImageView imgDelete;
	/**
	 * The same list given to the ArrayAdapter constructor, so remove() on the adapter and reads
	 * through lstItems work on the same entries.
	 */
	private List<HashMap<String, Object>> lstItems;

	public UserHistoryAdapter(Context context, int resource,
			List<HashMap<String, Object>> objects) {
		super(context, resource, objects);
		this.context = context;
		this.lstItems = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.txt_user_history, parent,
				false);
		txtHistoryDetails = (TextView) rowView
				.findViewById(R.id.txtHistoryDetails);
		// Each map needs a String volume, a String book name and an Integer chapter; a missing
		// chapter throws NullPointerException on unboxing, and a wrong type throws
		// ClassCastException.
		volume = (String) lstItems.get(position).get(
				ApplicationConstants.KEY_VOLUME);
		bookName = (String) lstItems.get(position).get(
				ApplicationConstants.KEY_BOOK_NAME);
		chapterNumber = (Integer) lstItems.get(position).get(
				ApplicationConstants.KEY_CHAPTER_NUMBER);
		// Produces labels such as "Old Testament : Genesis : 3".
		txtHistoryDetails.setText(volume + " : " + bookName + " : "
				+ chapterNumber);
		imgDelete = (ImageView) rowView.findViewById(R.id.imgDelete);
		imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user ID is read at tap time, not when the row is built.
				long userID = ApplicationSharedPreference.getInstance(context)
						.getLoggedInUserID(
								ApplicationConstants.PREF_LOGGED_USER_ID);
				DBAdapter.getInstance(context).deleteHistory(
						context, userID, (String) lstItems.get(position)
								.get(ApplicationConstants.KEY_VOLUME),
						(String) lstItems.get(position)
								.get(ApplicationConstants.KEY_BOOK_NAME),
						(Integer) lstItems.get(position).get(
								ApplicationConstants.KEY_CHAPTER_NUMBER), 1);
				// The database delete runs before this, and removing through the adapter also
				// takes the map out of lstItems; notifyDataSetChanged then redraws the list.
				remove(lstItems.get(position));
				notifyDataSetChanged();
			}
		});
		// The row's map is kept as its tag, so the entry can be read back from the view.
		rowView.setTag(lstItems.get(position));
		return rowView;
	}

	private String getBookName(int position, boolean isEnglish) {
		String bookName = (String) lstItems.get(position).get(
				ApplicationConstants.KEY_BOOK_NAME);
		bookName = updateBookName(bookName, isEnglish);
		return bookName;
	}

	/**
	 * Resolves the book number by Spanish name and falls back to English when that returns 0. It
	 * then returns the name in the requested language, or the other language's name if that one is
	 * empty. For example, isEnglish true with an empty English name returns the Spanish name. Each
	 * call builds a new DatabaseHelper.
	 */
	private String updateBookName(String name, boolean isEnglish) {
		DatabaseHelper myDB = new DatabaseHelper(context);
		int bookNo = myDB.getSpaID(name);
		if (bookNo == 0) {
			bookNo = myDB.getEngID(name);
		}
		if (isEnglish) {
			String engName = myDB.getEngName(bookNo);
			if (engName.equals("")) {
				return myDB.getSpanishName(bookNo);
			} else
				return engName;
		} else {
			String spaName = myDB.getSpanishName(bookNo);
			if (spaName.equals("")) {
				return myDB.getEngName(bookNo);
			} else
				return spaName;
		}

	}

}
