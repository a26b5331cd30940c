/*
 * Loads the logged-in user's notes on a background task, builds a "Book chapter:verse" label for
 * each, and shows them in a list. Tapping a note returns its map to the caller. The slide menu
 * opens other screens, and results coming back from the bookmark and history screens are relayed
 * to this screen's caller with RETURN_CODE and REQUEST_CODE extras. The progress dialog field is
 * shared between the fetch task, which creates and dismisses it, and onPause, which dismisses it
 * when the screen leaves the foreground.
 */
package com.sa.church.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sa.church.adapters.UserBookmarkBaseAdapter;
import com.sa.church.base.BaseActivity;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.helper.slidemenu.SlideMenu;
import com.sa.church.helper.slidemenu.SlideMenuInterface;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.NetworkUtils;
import com.sa.church.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import play.shore.thechurchofjesuschrist.R;

public class NotesScreenActivity extends BaseActivity implements View.OnClickListener,
        SlideMenuInterface.OnSlideMenuItemClickListener {
    private DBAdapter dbAdapter;
    private TextView txtHistory;
    private ImageButton btnClearAll;
    private ImageButton btnOk;
    private ListView lvNotes;
    private TextView txtNoRecordFound;
    /**
     * lstHmNotes holds one map per note from the database, and lstNotesDetail holds the matching
     * reference label at the same index; both go to the list adapter together.
     */
    private List<HashMap<String, Object>> lstHmNotes;
    private List<String> lstNotesDetail;
    private ProgressDialog progressDialog;
    private SlideMenu slidemenu;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_new);

        initViews();

        // Notes load off the main thread, and the list stays empty until onPostExecute attaches
        // the adapter.
        new fetchNotesFromDB().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null until the first fetch task reaches onPreExecute.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public class fetchNotesFromDB extends AsyncTask<Void, Void, List<HashMap<String, Object>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is built for each run, so updateData replaces the previous reference.
            progressDialog = new ProgressDialog(NotesScreenActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
            // The label list is recreated here on the main thread before doInBackground fills it,
            // so a repeat fetch does not append to the old labels.
            lstNotesDetail = new ArrayList<>();
        }

        @Override
        protected List<HashMap<String, Object>> doInBackground(Void... params) {
            // Notes are fetched only for the stored logged-in user id.
            long loggedInUserId = ApplicationSharedPreference.getInstance(NotesScreenActivity.this).getLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID);
            lstHmNotes = DBAdapter.getInstance(NotesScreenActivity.this).getNotes(NotesScreenActivity.this, loggedInUserId);


            if (lstHmNotes != null && lstHmNotes.size() > 0 && !lstHmNotes.isEmpty()) {
                for (int i = 0; i < lstHmNotes.size(); i++) {
                    String bibleId = (String) lstHmNotes.get(i).get(ApplicationConstants.KEY_BIBLE_ID);
                    // The bible id field is read as a comma-separated list of verse ids. The first
                    // id gives book, chapter and start verse; the last id, when there is more than
                    // one, gives the end verse.
                    String[] bibleIds = bibleId.split(",");
                    HashMap<String, Object> hmBookNameChapterNumberVerseNumber = DBAdapter.getInstance(NotesScreenActivity.this).getDetailsFromBibleId(
                            NotesScreenActivity.this, bibleIds[0]);

                    // For a range of verses, append the last verse number
                    String versenum = "";
                    if (bibleIds.length > 1) {
                        HashMap<String, Object> hmVerseNum = DBAdapter.getInstance(NotesScreenActivity.this).getDetailsFromBibleIdOnlyVerse_Number(
                                NotesScreenActivity.this, bibleIds[bibleIds.length - 1]);
                        versenum = "-" + hmVerseNum.get(ApplicationConstants.KEY_VERSE_NUMBER);
                    }

                    // Example: a first id resolving to book John, chapter 3, verse 16 and a last
                    // id resolving to verse 18 gives "John 3:16-18"; a single id gives "John
                    // 3:16".
                    String bookChapterVerse = hmBookNameChapterNumberVerseNumber.get(ApplicationConstants.KEY_BOOK_NAME) + " "
                            + hmBookNameChapterNumberVerseNumber.get(ApplicationConstants.KEY_CHAPTER_NUMBER) + ":"
                            + hmBookNameChapterNumberVerseNumber.get(ApplicationConstants.KEY_VERSE_NUMBER) + versenum;
                    lstNotesDetail.add(bookChapterVerse);

                }
            }
            // Returns the same list that was stored in the field, and onPostExecute reads the
            // field.
            return lstHmNotes;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, Object>> result) {
            super.onPostExecute(result);

            if (lstHmNotes != null && lstHmNotes.size() > 0 && !lstHmNotes.isEmpty()) {
                // The adapter receives the notes and their labels in parallel order, so the click
                // listener's position indexes lstHmNotes directly.
                lvNotes.setAdapter(new UserBookmarkBaseAdapter(NotesScreenActivity.this, lstHmNotes, lstNotesDetail, ApplicationConstants.DATATYPE_NOTES));
                lvNotes.setOnItemClickListener(listItemClickListener);
            } else {
                lvNotes.setVisibility(View.GONE);
                // With no notes, the list and the OK button are hidden and the no-record text shown.
                txtNoRecordFound.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
            }
            // Dismissed on both branches; the dialog is not cancelable, so this call is what
            // closes it.
            progressDialog.dismiss();
        }

    }

    private AdapterView.OnItemClickListener listItemClickListener = (adapterView, view, position, id) -> {
        // The tapped note's full map is returned to the caller unchanged.
        HashMap<String, Object> hmItem = lstHmNotes.get(position);

        ApplicationSharedPreference.getInstance(NotesScreenActivity.this)
                .setReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY,
                        ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY);
        // A shared static screen marker is set alongside the preference, and both tell the
        // receiving screen that the result came from notes.
        ApplicationConstants.DISPLAY_SCREEN = ApplicationConstants.NOTES_SCREEN;
        Intent intent = new Intent();
        intent.putExtra(ApplicationConstants.LIST_BOOK_NOTES, hmItem);
        // RESULT_OK with the note under LIST_BOOK_NOTES has the same shape onActivityResult uses
        // when relaying a bookmark result, so the caller reads both the same way.
        setResult(RESULT_OK, intent);
        finish();
    };


    private void initViews() {
        // This DBAdapter instance is separate from the one returned by getInstance, which the
        // fetch task uses.
        this.dbAdapter = new DBAdapter(NotesScreenActivity.this);
        this.lvNotes = (ListView) findViewById(R.id.lvHistory);
        this.txtNoRecordFound = (TextView) findViewById(R.id.txtNoRecordFound);
        this.btnOk = (ImageButton) findViewById(R.id.btnOk);
        this.txtHistory = findViewById(R.id.txtHistory);
        txtHistory.setText(R.string.user_notes);
        this.btnClearAll = findViewById(R.id.btnClearAll);
        // The layout's ids are named for history; here the title is set to the notes string and
        // the clear-all button is hidden.
        btnClearAll.setVisibility(View.GONE);

        imgBack = findViewById(R.id.imgBack);
        // The back view shows the menu icon, but onClick treats a tap on it as leaving the screen.
        imgBack.setImageResource(R.drawable.img_menu);

        slidemenu = findViewById(R.id.slideMenu);
        // Menu item taps come back through onSlideMenuItemClick on this activity.
        slidemenu.init(NotesScreenActivity.this, R.menu.slide, NotesScreenActivity.this, 333);

        btnOk.setOnClickListener(NotesScreenActivity.this);
        imgBack.setOnClickListener(NotesScreenActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                if (slidemenu.isShown()) {
                    slidemenu.hide();
                }
                Intent intent = new Intent(NotesScreenActivity.this,
                        HomeScreenActivity.class);
                intent.putExtra("result", "2814");
                // Leaving by this icon reports RESULT_CANCELED with a "result" extra, unlike a
                // note tap, which reports RESULT_OK.
                setResult(RESULT_CANCELED, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    public void updateData() {
        // Runs a fresh fetch task, which shows a new progress dialog and rebuilds both lists.
        new fetchNotesFromDB().execute();
    }


    public void reloadList(Object item, String title, int pos) {
        // getChildAt indexes the rows the ListView currently has laid out, so pos is a visible-row
        // index. Only that row's title text changes; the data lists are left as they are.
        View parentSubView = lvNotes.getChildAt(pos);
        TextView txtTitle = parentSubView.findViewById(R.id.txtBookmarkTitle);
        txtTitle.setText(title);

    }

    @Override
    public void onSlideMenuItemClick(int itemId) {
        switch (itemId) {
            case R.id.item_one:
                // The Today screen opens only with a network connection; otherwise an alert with a
                // do-nothing OK button is shown.
                if (NetworkUtils.haveNetworkConnection(NotesScreenActivity.this)) {
                    startActivity(new Intent(NotesScreenActivity.this,
                            TodayScreenActivity.class));
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("Not Connected to the Internet");
                    alert.setPositiveButton("OK", (dialog, which) -> {
                    });
                    alert.show();
                }
                break;
            case R.id.item_two: {
                long loggedInUserId = ApplicationSharedPreference.getInstance(NotesScreenActivity.this).
                        getLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID);

                // Here and for history below, a negative stored user id is treated as not signed
                // in: the reference page is recorded and then the sign-in prompt is shown.
                if (loggedInUserId >= 0) {
                    Intent intent;
                    intent = new Intent(NotesScreenActivity.this, BookmarkScreenActivity.class);
                    // Request code 5 marks the bookmark screen and 2 marks history;
                    // onActivityResult branches on these values.
                    startActivityForResult(intent, 5);

                } else {
                    Utility.setReferencePage(NotesScreenActivity.this, "bookmark");
                    Utility.showSignInAlert(NotesScreenActivity.this);
                }
                break;
            }
            case R.id.item_four: {
                long loggedInUserId = ApplicationSharedPreference.getInstance(NotesScreenActivity.this).
                        getLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID);

                if (loggedInUserId >= 0) {
                    Intent intent;
                    intent = new Intent(NotesScreenActivity.this, HistoryScreenActivity.class);
                    startActivityForResult(intent, 2);
                } else {
                    Utility.setReferencePage(NotesScreenActivity.this, "history");
                    Utility.showSignInAlert(NotesScreenActivity.this);
                }
                break;
            }
            case R.id.item_five:
                shareApp(this);
                break;
            case R.id.item_six:
                startActivity(new Intent(NotesScreenActivity.this,
                        AboutUsScreenActivity.class));
                break;
            case R.id.item_seven:
                startActivity(new Intent(NotesScreenActivity.this,
                        ResourcesScreenActivity.class));
                break;
            case R.id.item_eight:
                startActivity(new Intent(NotesScreenActivity.this,
                        SettingsScreenActivity.class));
                break;
            case R.id.item_nine:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.thechurchofjesuschrist.org/privacy-policy"));
                startActivity(intent);
                break;
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so this screen stays open.
        if (resultCode == RESULT_OK) {
            // A REQUEST_CODE extra in the returned data overrides the launch code, so a result
            // forwarded through another screen keeps its original code. This is how code 1, which
            // this screen never launches, can arrive.
            if (data.hasExtra(ApplicationConstants.REQUEST_CODE)) {
                requestCode = data.getExtras().getInt(ApplicationConstants.REQUEST_CODE);
            }
            // Each branch copies the returned map under the same key, sets RETURN_CODE and
            // REQUEST_CODE to the branch code, and finishes, passing the selection up to whoever
            // opened this screen. For example, a picked bookmark arrives as 5 and is passed on
            // with both codes set to 5.
            if (requestCode == 5) {
                HashMap<String, Object> hmItem = (HashMap<String, Object>) data.getSerializableExtra(ApplicationConstants.LIST_BOOK_NOTES);
                Intent intent = new Intent();
                intent.putExtra(ApplicationConstants.RETURN_CODE, 5);
                intent.putExtra(ApplicationConstants.REQUEST_CODE, 5);

                intent.putExtra(ApplicationConstants.LIST_BOOK_NOTES, hmItem);
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == 2) {
                HashMap<String, Object> hmItemHistory = (HashMap<String, Object>) data.getSerializableExtra(ApplicationConstants.LIST_HISTORY);
                Intent intent = new Intent();
                intent.putExtra(ApplicationConstants.RETURN_CODE, 2);
                intent.putExtra(ApplicationConstants.REQUEST_CODE, 2);
                intent.putExtra(ApplicationConstants.LIST_HISTORY, hmItemHistory);
                setResult(RESULT_OK, intent);
                finish();
            } else if (requestCode == 1) {
                HashMap<String, Object> hmItemSearched = (HashMap<String, Object>) data.getSerializableExtra(ApplicationConstants.LIST_SEARCHED_VERSES);
                Intent intent = new Intent();
                intent.putExtra(ApplicationConstants.RETURN_CODE, 1);
                intent.putExtra(ApplicationConstants.REQUEST_CODE, 1);

                intent.putExtra(ApplicationConstants.LIST_SEARCHED_VERSES, hmItemSearched);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


}
