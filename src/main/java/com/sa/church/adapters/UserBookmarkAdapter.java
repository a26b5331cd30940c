/*
 * Lists a user's bookmarks or notes, one row per map. Each row shows the description as the title
 * and a verse label built from the first and last of the row's comma-separated Bible ids, each
 * looked up through DBAdapter.getInstance. The delete icon removes the entry from the database by
 * user id, date and datatype, then from the adapter. Note titles may wrap, while every other
 * datatype shows a single line.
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
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;

import java.util.HashMap;
import java.util.List;

import play.shore.thechurchofjesuschrist.R;

public class UserBookmarkAdapter extends ArrayAdapter<HashMap<String, Object>> {

    private TextView txtBookmarkTitle;
    private TextView txtBookmarkDetails;
    private ImageView imgDelete;
    private Context context;
    private List<HashMap<String, Object>> lstItems;
    private DBAdapter dbAdapter;
    private String datatype;
    /**
     * Scratch values overwritten for each row built; description holds the title of the row bound
     * last.
     */
    String description, bookName, chapterNumber;

    public UserBookmarkAdapter(Context context, int resource,
                               List<HashMap<String, Object>> lstItems, String datatype) {
        super(context, resource, lstItems);
        this.context = context;
        this.lstItems = lstItems;
        dbAdapter = new DBAdapter(context);
        this.datatype = datatype;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.txt_user_bookmark, parent,
                false);

        txtBookmarkTitle = (TextView) rowView
                .findViewById(R.id.txtBookmarkTitle);

        if ((datatype.equalsIgnoreCase(ApplicationConstants.DATATYPE_NOTES))) {
            txtBookmarkTitle.setSingleLine(false);
        } else {
            txtBookmarkTitle.setSingleLine(true);
        }

        txtBookmarkDetails = (TextView) rowView
                .findViewById(R.id.txtBookmarkDetails);

        description = (String) lstItems.get(position).get(
                ApplicationConstants.KEY_DESCRIPTION);
        // Every "#" in the stored description is shown as an apostrophe.
        description = description.replaceAll("#", "'");

        txtBookmarkTitle.setText(description);
        String[] bibleIds = ((String) lstItems.get(position)
                .get(ApplicationConstants.KEY_BIBLE_ID)).split(",");

        String firstVerseName = "";

        HashMap<String, Object> firstVerseDetails = DBAdapter.getInstance(
                context).getDetailsFromBibleId(context, bibleIds[0]);

        // With a single id, both lookups use the same id.
        HashMap<String, Object> lastVerseDetails = DBAdapter.getInstance(
                context).getDetailsFromBibleId(context,
                bibleIds[bibleIds.length - 1]);

        // A single verse is shown like "John 3:16",
        // several verses like "John 3:16-17"
        String lastVerse = "";
        // Only the last verse number is appended, so book and chapter come from the first id
        // alone. For ids "12,13,14", ids 12 and 14 are looked up, and the label shows the first
        // verse's book, chapter and verse, then "-" and the verse number of 14.
        if (bibleIds.length > 1) {
            lastVerse = "-"
                    + lastVerseDetails.get(ApplicationConstants.KEY_VERSE_NUMBER);
        }

        firstVerseName = firstVerseDetails
                .get(ApplicationConstants.KEY_BOOK_NAME)
                + " "
                + firstVerseDetails
                .get(ApplicationConstants.KEY_CHAPTER_NUMBER)
                + ":"
                + firstVerseDetails
                .get(ApplicationConstants.KEY_VERSE_NUMBER)
                + lastVerse;

        txtBookmarkDetails.setText(firstVerseName);

        imgDelete = (ImageView) rowView.findViewById(R.id.imgDelete);
        // Each getView builds a fresh row and listener, so after a refresh the listener holds the
        // row's current position.
        imgDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The database entry is chosen by the logged-in user id, the entry's date and this
                // adapter's datatype.
                long userId = ApplicationSharedPreference.getInstance(context)
                        .getLoggedInUserID(
                                ApplicationConstants.PREF_LOGGED_USER_ID);
                String date = (String) lstItems.get(position).get(
                        ApplicationConstants.KEY_DATE);
                DBAdapter.getInstance(context).deleteBookmarkNotes(context,
                        userId, date, datatype);
                // ArrayAdapter.remove drops the map from the list given to the constructor, which
                // lstItems also refers to.
                remove(lstItems.get(position));
                notifyDataSetChanged();

            }
        });

        // Tags the row with its map so it can be read back from the view.
        rowView.setTag(lstItems.get(position));
        return rowView;
    }
}
