/*
 * Runs the verse search screen: it reads the saved sort order, testament filter and start mode
 * from preferences, fills one or two search fields, and starts a search at once. Each search goes
 * through showVersesForSearchedWord, which saves both words to preferences, and then through
 * getVersesHavingSearchedWord, which runs the searchingVerse task. That task queries DBAdapter on
 * a background thread and binds the rows to the list on the main thread. Tapping a result returns
 * it to the caller through setResult and closes the screen. Static fields keep the volume, book,
 * sort, testament and scroll position across instances until a back path resets them.
 */
package com.sa.church.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sa.church.adapters.SearchVerseAdapter;
import com.sa.church.base.BaseActivity;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.StringUtils;
import com.sa.church.utility.ToastManager;
import com.sa.church.utility.Utility;
import com.sa.church.utility.ValidationUtils;

import java.util.HashMap;
import java.util.List;

import play.shore.thechurchofjesuschrist.R;

/**
 * Also implements OnItemSelectedListener; onItemSelected records the chosen entry in
 * spnSelectedItem and spnBook.
 */
public class SearchVerseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Each screen has its own dialog, which only its own searches show and dismiss.
     */
    private ProgressDialog mprogressDialog;
    private ArrayAdapter<String> spinnerAdapter, spinnerAdapterChapter;
    private DBAdapter dbAdapter;
    private LinearLayout rlSearchLayout;
    private RelativeLayout rlSearchTopView, rlSearchBottomView;
    private ImageButton btnOk;
    private Button imgBack;
    /**
     * "Select" is the starting value for both picker texts; strCurrentVolume becomes "KJV" or
     * "BOM" in openVolumeDialog.
     */
    private String spnSelectedItem = "Select", spnSelectedChapter = "Select",
            strCurrentVolume = "KJV";
    private List<String> books, chapters;
    /**
     * Written by searchingVerse.doInBackground on a worker thread and read in onPostExecute on the
     * main thread once the task finishes.
     */
    private List<HashMap<String, Object>> lstHmSearchedVerses;
    private ImageView ivrlbook, ivrlchapter, imgSearchIconTop,
            imgSearchAddTop, imgSearchCancel,
            imgSearchIconBottom, imgSearchRemoveBottom, imgSearchCancelBottom;
    private TextView txtCurrentVolume, txtSearchName, txtNoRecordFound, txtSortOrder;
    private EditText edtSearchTop, edtSearchBottom;
    /**
     * These are static, so they outlive the activity and carry over to the next instance; -1 means
     * no choice. onBackPressed and the imgBack click put all four back to -1, and a volume change
     * resets spnBook and spnChapter.
     */
    private static int volume = -1, spnBook = -1, spnChapter = -1, sort = -1;
    /**
     * Set to 1 after a list click or after results load; setListViewScroll only restores the
     * scroll position while it is 1.
     */
    private static int isSearched = 0;
    private static boolean isFirstTimeLoad = true;
    /**
     * Row to scroll back to after results load; it is reset to 0 whenever the search words, sort
     * order or testament change, so a new result list starts at the top.
     */
    public static int listItemClickedPosition = 0;
    private ListView lvSearchVerses;
    /**
     * Testament filter passed to the DB query; initViews loads it from preferences and the back
     * paths set it to "All".
     */
    private static String testament = "";
    TextView txtCurrentSortOrder;
    private RelativeLayout rlTestamentFilter;
    private TextView txtCurrentTestamentFilter;
    private RelativeLayout rlSortOrder;

    /**
     * Builds the whole screen in initViews, which also starts the first search; no saved instance
     * state is read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_verse);
        initViews();
    }

    /**
     * Binds the views, applies the saved sort order and testament filter, and registers this
     * activity as click listener for the buttons and layouts. The stored start-search value then
     * picks the mode: advanced search takes up to two words from intent extras, and any other
     * value is itself used as the single search word.
     */
    private void initViews() {
        txtSortOrder = (TextView) findViewById(R.id.txtSortOrder);
        lvSearchVerses = (ListView) findViewById(R.id.lvSearchVerses);
        txtNoRecordFound = (TextView) findViewById(R.id.txtNoRecordFound);
        btnOk = (ImageButton) findViewById(R.id.btnOk);
        rlSortOrder = (RelativeLayout) findViewById(R.id.rlSortOrder);
        rlTestamentFilter = (RelativeLayout) findViewById(R.id.rlTestamentFilter);
        ivrlbook = (ImageView) findViewById(R.id.ivrlBook);
        ivrlchapter = (ImageView) findViewById(R.id.ivrlchapter);
        txtCurrentSortOrder = (TextView) findViewById(R.id.txtCurrentSortOrder);
        // Any stored value other than "Alphabetical" is shown as "Traditional".
        String sortOrder = ApplicationSharedPreference.getInstance(this).getVerseSortOrder(ApplicationConstants.PREF_SORT_ORDER);
        if (sortOrder.equals("Alphabetical")) {
            txtCurrentSortOrder.setText("Alphabetical");
        } else {
            txtCurrentSortOrder.setText("Traditional");
        }
        String testamentOrder = ApplicationSharedPreference.getInstance(this).getTestamentSortOrder(ApplicationConstants.PREF_TESTAMENT_ORDER);
        testament = testamentOrder;
        txtCurrentTestamentFilter = (TextView) findViewById(R.id.txtCurrentTestamentFilter);
        txtCurrentTestamentFilter.setText(testamentOrder);

        imgBack = (Button) findViewById(R.id.imgBack);
        dbAdapter = new DBAdapter(this);

        lvSearchVerses.setOnItemClickListener((lvSearchVerses, v, position, id) -> {
            listItemClickedPosition = position;
            isSearched = 1;

        });
        btnOk.setOnClickListener(this);
        rlSortOrder.setOnClickListener(this);
        rlTestamentFilter.setOnClickListener(this);
        ivrlbook.setOnClickListener(this);
        ivrlchapter.setOnClickListener(this);
        imgBack.setOnClickListener(this);

        txtSearchName = (TextView) findViewById(R.id.txtSearchName);
        rlSearchLayout = (LinearLayout) findViewById(R.id.rlSearchLayout);
        rlSearchTopView = (RelativeLayout) findViewById(R.id.rlSearchViewTop);
        imgSearchIconTop = (ImageView) findViewById(R.id.imgSearchIconTop);
        edtSearchTop = (EditText) findViewById(R.id.edtSearchTop);
        imgSearchAddTop = (ImageView) findViewById(R.id.imgSearchAddTop);
        imgSearchCancel = (ImageView) findViewById(R.id.imgSearchCancel);
        rlSearchBottomView = (RelativeLayout) findViewById(R.id.rlSearchViewBottom);
        imgSearchIconBottom = (ImageView) findViewById(R.id.imgSearchIconBottom);
        edtSearchBottom = (EditText) findViewById(R.id.edtSearchBottom);
        imgSearchRemoveBottom = (ImageView) findViewById(R.id.imgSearchRemoveBottom);
        imgSearchCancelBottom = (ImageView) findViewById(R.id.imgSearchCancelBottom);
        mprogressDialog = new ProgressDialog(this);
        imgSearchIconTop.setOnClickListener(this);
        imgSearchAddTop.setOnClickListener(this);
        imgSearchIconBottom.setOnClickListener(this);
        imgSearchRemoveBottom.setOnClickListener(this);
        imgSearchCancel.setOnClickListener(this);
        imgSearchCancelBottom.setOnClickListener(this);
        edtSearchTop.setOnEditorActionListener(edtSearchTopActionListener);
        edtSearchBottom.setOnEditorActionListener(edtSearchBottomActionListener);
        // The start-search preference works either as a mode flag or as the search word itself.
        String strSearchKey = ApplicationSharedPreference.getInstance(this).getStringValue(ApplicationConstants.PREF_START_SEARCH);
        // Compared ignoring case, so "advanced search" also selects the two-word mode.
        if (strSearchKey.equalsIgnoreCase("Advanced Search")) {
            rlSearchTopView.setVisibility(View.VISIBLE);
            String firstSearchedWord = "", secondSearchedWord = "";
            // An extra counts only when it is present and not null; otherwise the word stays "".
            if (getIntent() != null && (getIntent().hasExtra("intent.extra.key.serched_term_one")) && (getIntent().getStringExtra("intent.extra.key.serched_term_one") != null)) {
                firstSearchedWord = getIntent().getStringExtra("intent.extra.key.serched_term_one");
            }
            if (getIntent() != null && (getIntent().hasExtra("intent.extra.key.serched_term_TWO")) && (getIntent().getStringExtra("intent.extra.key.serched_term_TWO") != null)) {
                secondSearchedWord = getIntent().getStringExtra("intent.extra.key.serched_term_TWO");
            }
            edtSearchTop.setText(firstSearchedWord);
            imgSearchAddTop.setVisibility(View.VISIBLE);
            txtSearchName.setText(getResources().getString(R.string.title_adavanced_search));

            // The bottom row is shown only when a second word arrived; the add button stays
            // visible so the user can open the bottom row later.
            if (StringUtils.isNotEmpty(secondSearchedWord)) {
                rlSearchBottomView.setVisibility(View.VISIBLE);
            }
            edtSearchBottom.setText(secondSearchedWord);

            // With no words from the intent the advanced screen opens empty and runs no search.
            if (StringUtils.isNotEmpty(firstSearchedWord) || StringUtils.isNotEmpty(secondSearchedWord)) {
                showVersesForSearchedWord(firstSearchedWord, secondSearchedWord);
            }
        } else {
            // Simple mode: if the preference holds "grace", the top field shows "grace" and a
            // search runs for "grace" and "". The search runs even when the stored value is empty.
            rlSearchTopView.setVisibility(View.VISIBLE);
            edtSearchTop.setText(strSearchKey);
            imgSearchAddTop.setVisibility(View.INVISIBLE);
            txtSearchName.setText(getResources().getString(R.string.title_search));
            showVersesForSearchedWord(strSearchKey, "");
        }
    }

    // Loads the verses matching the stored search words in the background and shows them in the list
    public class searchingVerse extends AsyncTask<Void, Void, Void> {

        /**
         * Shows the dialog only when it is not already up, so a second search started while one is
         * running reuses the same dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!mprogressDialog.isShowing()) {
                mprogressDialog.setMessage(getResources().getString(R.string.title_searching));
                mprogressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The search words are not passed here; the query relies on the words
            // showVersesForSearchedWord saved to preferences before the task started.
            lstHmSearchedVerses = DBAdapter.getInstance(SearchVerseActivity.this).getSearchedVerses(SearchVerseActivity.this, testament);
            isFirstTimeLoad = false;
            return null;
        }

        /**
         * Runs on the main thread once the query has finished: it closes the dialog and shows
         * either the result list or the no-record label.
         */
        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (mprogressDialog.isShowing()) {
                mprogressDialog.dismiss();
            }
            // Both conditions say the same thing: at least one row.
            if (lstHmSearchedVerses.size() > 0 && !lstHmSearchedVerses.isEmpty()) {
                lvSearchVerses.setAdapter(new SearchVerseAdapter(SearchVerseActivity.this,
                        R.layout.txt_search_verse_detail, lstHmSearchedVerses));
                // From now on a tap returns the tapped verse to the caller and closes the screen.
                lvSearchVerses.setOnItemClickListener(listItemClickListener);
                txtNoRecordFound.setVisibility(View.GONE);
                lvSearchVerses.setVisibility(View.VISIBLE);
                // setListViewScroll runs before isSearched is set on the next line, so on a first
                // load it only scrolls when an earlier event (a click, onResume or a previous
                // instance) already set the flag.
                setListViewScroll();
                SearchVerseActivity.isSearched = 1;
            } else {
                // An empty result also hides btnOk; its click handler shows the list again and
                // closes the screen.
                lvSearchVerses.setVisibility(View.GONE);
                txtNoRecordFound.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the keyboard and starts a fresh searchingVerse task; every search trigger in this
     * class ends here.
     */
    private void getVersesHavingSearchedWord() {
        hideSoftKeyboard();
        searchingVerse searchingVerse = new searchingVerse();
        searchingVerse.execute();
    }

    /**
     * Sends the tapped verse back to the caller: the row's view tag holds its data map, and it
     * goes into the result intent together with the two saved search words. It also records that
     * the return came from the normal verse search, clears the "isHistoryAdded" flag and remembers
     * the row position.
     */
    private AdapterView.OnItemClickListener listItemClickListener = (adapterView, view, position, id) -> {
        // Relies on SearchVerseAdapter having stored the row's HashMap as the view tag.
        HashMap<String, Object> hmselectedBook = (HashMap<String, Object>) view.getTag();
        ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, ApplicationConstants.FROM_NORMAL_SEARCH_VERSE_ACTIVITY);
        String firstWord = ApplicationSharedPreference.getInstance(SearchVerseActivity.this).getFirstWordToSearch(ApplicationConstants.PREF_FIRST_WORD_SEARCH);
        String secondWord = ApplicationSharedPreference.getInstance(SearchVerseActivity.this).getSecondWordToSearch(ApplicationConstants.PREF_SECOND_WORD_SEARCH);
        Intent intent = new Intent();
        intent.putExtra(ApplicationConstants.LIST_SEARCHED_VERSES, hmselectedBook);
        intent.putExtra("intent.extra.key.serched_term_one", firstWord);
        intent.putExtra("intent.extra.key.serched_term_TWO", secondWord);
        // The result must be set before finish() so the calling activity receives RESULT_OK with
        // this intent.
        SearchVerseActivity.this.setResult(RESULT_OK, intent);
        hideSoftKeyboard();
        listItemClickedPosition = position;
        PreferenceManager.getDefaultSharedPreferences(SearchVerseActivity.this).edit().putBoolean("isHistoryAdded", false).apply();
        isSearched = 1;
        finish();
    };

    /**
     * After a 500 ms delay, so the new adapter has laid out its rows: if both fields are empty the
     * remembered row goes back to 0, otherwise the list scrolls that row to the top. Example: with
     * position 12 and "faith" in the top field, row 12 ends up at the top of the list.
     */
    private void setListViewScroll() {
        if (isSearched == 1) {
            lvSearchVerses.postDelayed(() -> {
                if (StringUtils.isEmpty(edtSearchTop.getText().toString()) && StringUtils.isEmpty(edtSearchBottom.getText().toString())) {
                    listItemClickedPosition = 0;
                } else {
                    lvSearchVerses.smoothScrollToPositionFromTop(listItemClickedPosition, 0);
                }
            }, 500);
        }
    }

    /**
     * The system back key resets the shared static state like the imgBack button, but sets no
     * result intent.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideSoftKeyboard();
        volume = -1;
        spnBook = -1;
        spnChapter = -1;
        sort = -1;
        listItemClickedPosition = 0;
        // testament is static, so this resets the filter for the next instance as well.
        this.testament = "All";
        finish();
    }


    /**
     * A book choice made earlier (spnBook not -1) marks the screen as searched, so the next result
     * load restores the scroll position.
     */
    protected void onResume() {
        super.onResume();
        if (spnBook != -1) {
            isSearched = 1;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Dismisses the progress dialog so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mprogressDialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Routes every registered click by view id; cases with no listener registered in initViews are
     * never reached from it.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnOk:
                lvSearchVerses.setVisibility(View.VISIBLE);
                txtNoRecordFound.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);
                finish();
                break;
            // Cancels with an intent holding a "result" extra and clears the static selection
            // state before closing.
            case R.id.imgBack:
                Intent intent = new Intent();
                intent.putExtra("result", "123");
                SearchVerseActivity.this.setResult(RESULT_CANCELED, intent);
                hideSoftKeyboard();
                volume = -1;
                spnBook = -1;
                spnChapter = -1;
                sort = -1;
                listItemClickedPosition = 0;
                this.testament = "All";
                finish();
                break;
            case R.id.rlVolume:
                openVolumeDialog();
                break;
            case R.id.txtSortOrder:
                openSortOrderDialog();
                break;
            case R.id.rlSortOrder:
                openSortOrderDialog();
                break;
            case R.id.rlTestamentFilter:
                openTestamentDialog();
                break;
            // Opens the second search row and moves focus to it; the add button stays hidden until
            // the row is removed again.
            case R.id.imgSearchAddTop:
                imgSearchAddTop.setVisibility(View.INVISIBLE);
                rlSearchBottomView.setVisibility(View.VISIBLE);
                listItemClickedPosition = 0;
                edtSearchBottom.requestFocus();
                break;
            // Clears the top word; when the bottom field still has text, the stored first word is
            // cleared too and the search reruns with the bottom word alone. Otherwise the list is
            // just emptied.
            case R.id.imgSearchCancel:
                edtSearchTop.getText().clear();
                if (edtSearchBottom.getVisibility() == View.VISIBLE && !edtSearchBottom.getText().toString().trim().equals("")) {
                    ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setFirstWordToSearch(ApplicationConstants.PREF_FIRST_WORD_SEARCH, "");
                    lvSearchVerses.setAdapter(null);
                    getVersesHavingSearchedWord();
                } else {
                    lvSearchVerses.setAdapter(null);
                }
                break;
            // Clears the bottom word; the stored second word ends up "" from the later of the two
            // writes. The search reruns with the top word, or a toast appears when the top field
            // is empty.
            case R.id.imgSearchCancelBottom:
                edtSearchBottom.getText().clear();
                ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setSecondWordToSearch(ApplicationConstants.PREF_SECOND_WORD_SEARCH, edtSearchTop.getText().toString().trim());
                ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setSecondWordToSearch(ApplicationConstants.PREF_SECOND_WORD_SEARCH, "");
                lvSearchVerses.setAdapter(null);
                if (edtSearchTop.getText().toString().trim().equals(""))
                    Toast.makeText(this, "You did not enter a search text in verse file Icon Top", Toast.LENGTH_SHORT).show();
                else {
                    getVersesHavingSearchedWord();
                }
                break;
            // Needs a top word after trimming; the bottom word may be empty.
            case R.id.imgSearchIconTop:
                String firstWordTop = edtSearchTop.getText().toString().trim();
                String secondWordTop = edtSearchBottom.getText().toString().trim();
                if (firstWordTop.matches("")) {
                    Toast.makeText(getApplicationContext(), "You did not enter a search text in verse file Icon Top ", Toast.LENGTH_SHORT).show();
                    // Returning here skips hideSoftKeyboard, so the keyboard stays open for
                    // typing.
                    return;
                } else {
                    showVersesForSearchedWord(firstWordTop, secondWordTop);
                }
                hideSoftKeyboard();
                break;
            // Reads both fields untrimmed; only the bottom word must be non-empty, since
            // matches("") is true only for the empty string.
            case R.id.imgSearchIconBottom:
                String firstWordBottom = edtSearchTop.getText().toString();
                String secondWordBottom = edtSearchBottom.getText().toString();
                if (secondWordBottom.matches("")) {
                    Toast.makeText(getApplicationContext(), "You did not enter a search text in verse file Icon Bottom ", Toast.LENGTH_SHORT) .show();
                    return;
                } else {
                    showVersesForSearchedWord(firstWordBottom, secondWordBottom);
                }
                hideSoftKeyboard();
                break;
            // Removes the second row entirely: it clears the stored second word, reruns the search
            // when the top field has text, and gives back the add button and focus to the top
            // field.
            case R.id.imgSearchRemoveBottom:
                edtSearchBottom.setText("");
                ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setSecondWordToSearch(ApplicationConstants.PREF_SECOND_WORD_SEARCH, "");
                if (edtSearchTop.getText().toString().trim().equals("")) {
                } else {
                    getVersesHavingSearchedWord();
                }
                listItemClickedPosition = 0;
                rlSearchBottomView.setVisibility(View.GONE);
                imgSearchAddTop.setVisibility(View.VISIBLE);
                edtSearchTop.requestFocus();
                break;
        }

    }

    /**
     * Offers two volumes: index 0 selects KJV and any other index, in practice 1, selects BOM.
     * Either choice resets book and chapter to -1 and reruns the search when either field has text
     * after trimming.
     */
    private void openVolumeDialog() {

        final CharSequence[] volumes = {"Bible KJV", "Book of Mormon"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.select_volume));
        builder.setItems(volumes, (dialog, item) -> {
            switch (item) {
                case 0:
                    txtCurrentVolume.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_top_header_kjv_icon, 0, 0, 0);
                    volume = 0;
                    spnBook = -1;
                    spnChapter = -1;
                    strCurrentVolume = "KJV";
                    if (TextUtils.isEmpty(edtSearchTop.getText().toString().trim()) && TextUtils.isEmpty(edtSearchBottom.getText().toString().trim())) {

                    } else {
                        getVersesHavingSearchedWord();
                    }

                    break;

                default:
                    txtCurrentVolume.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_top_header_boom_icon, 0, 0, 0);
                    volume = 1;
                    spnBook = -1;
                    spnChapter = -1;
                    strCurrentVolume = "BOM";
                    if (TextUtils.isEmpty(edtSearchTop.getText().toString().trim()) && TextUtils.isEmpty(edtSearchBottom.getText().toString().trim())) {

                    } else {
                        getVersesHavingSearchedWord();
                    }

                    break;
            }
        });
        android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows the Traditional/Alphabetical chooser. If only whitespace was typed, both trimmed
     * checks succeed but neither raw check does, so neither a toast nor the dialog appears.
     */
    private void openSortOrderDialog() {
        final CharSequence[] sortOrder = {"Traditional", "Alphabetical"};
        // Sorting needs a search term; with both fields empty the user gets a hint and no dialog
        // opens.
        if (edtSearchTop.getText().toString().trim().equals("") && edtSearchBottom.getText().toString().trim().equals("")) {
            if (edtSearchTop.getText().toString().equals("") && rlSearchBottomView.getVisibility() == View.GONE) {
                Toast.makeText(getApplicationContext(), "You did not enter a search text in verse file Icon Top ", Toast.LENGTH_SHORT) .show();
            } else if (edtSearchBottom.getText().toString().equals("") && edtSearchTop.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "You did not enter a search text in verse file Icon Top , verse file Icon Bottom", Toast.LENGTH_SHORT) .show();
            }
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.sort_order));
            // Picking the order already shown does nothing; only a switch saves the new order,
            // resets the scroll row and reruns the search.
            builder.setItems(sortOrder, (dialog, which) -> {
                switch (which) {
                    case 0:
                        if (txtCurrentSortOrder.getText().toString().equals("Alphabetical")) {
                            sort = 0;
                            txtCurrentSortOrder.setText("Traditional");
                            ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setVerseSortOrder(ApplicationConstants.PREF_SORT_ORDER, "Traditional");
                            listItemClickedPosition = 0;
                            getVersesHavingSearchedWord();
                        }
                        break;
                    default:
                        if (txtCurrentSortOrder.getText().toString().equals("Traditional")) {
                            txtCurrentSortOrder.setText("Alphabetical");
                            sort = 1;
                            ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setVerseSortOrder(ApplicationConstants.PREF_SORT_ORDER, "Alphabetical");
                            listItemClickedPosition = 0;
                            getVersesHavingSearchedWord();
                        }
                        break;
                }
            });
            android.app.AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Shows the testament chooser under the same empty-field rules as openSortOrderDialog. A
     * choice that differs from the current filter updates the label, the static testament field
     * and the stored preference, and reruns the search.
     */
    private void openTestamentDialog() {
        final CharSequence[] list = {"All", "Old Testament",
                "New Testament", "Book of Mormon"};
        listItemClickedPosition = 0;
        // Captured when the dialog opens; the choice handler checks textOne, not the field's text
        // at the time of the click.
        String textOne = edtSearchTop.getText().toString();
        String textTwo = edtSearchBottom.getText().toString();
        if (edtSearchTop.getText().toString().trim().equals("") && edtSearchBottom.getText().toString().trim().equals("")) {
            if (edtSearchTop.getText().toString().equals("") && rlSearchBottomView.getVisibility() == View.GONE) {
                Toast.makeText(getApplicationContext(), "You did not enter a search text in verse file Icon Top ", Toast.LENGTH_SHORT) .show();
            } else if (edtSearchBottom.getText().toString().equals("") && edtSearchTop.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "You did not enter a search text in verse file Icon Top , verse file Icon Bottom", Toast.LENGTH_SHORT) .show();
            }
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.testament_order));
            builder.setItems(list, (dialog, which) -> {
                switch (which) {
                    case 0:
                        if (!testament.equals("All")) {
                            txtCurrentTestamentFilter.setText("All");
                            testament = "All";
                            listItemClickedPosition = 0;
                            ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setVerseSortOrder(ApplicationConstants.PREF_TESTAMENT_ORDER, "All");
                            // With the top field empty at open time the new filter is still saved,
                            // but a toast replaces the search.
                            if (!TextUtils.isEmpty(textOne)) {
                                showVersesForSearchedWord(edtSearchTop.getText().toString(), edtSearchBottom.getText().toString());
                            } else {
                                Toast.makeText(SearchVerseActivity.this, getResources().getString(R.string.msg_enter_search_term), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 1:
                        if (!testament.equals("Old Testament")) {
                            txtCurrentTestamentFilter.setText("Old Testament");
                            testament = "Old Testament";
                            listItemClickedPosition = 0;
                            ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setVerseSortOrder(ApplicationConstants.PREF_TESTAMENT_ORDER, "Old Testament");
                            if (!TextUtils.isEmpty(textOne)) {
                                showVersesForSearchedWord(edtSearchTop.getText().toString(), edtSearchBottom.getText().toString());
                            } else {
                                Toast.makeText(SearchVerseActivity.this, getResources().getString(R.string.msg_enter_search_term), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 2:
                        if (!testament.equals("New Testament")) {
                            txtCurrentTestamentFilter.setText("New Testament");
                            testament = "New Testament";
                            listItemClickedPosition = 0;
                            ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setVerseSortOrder(ApplicationConstants.PREF_TESTAMENT_ORDER, "New Testament");
                            if (!TextUtils.isEmpty(textOne)) {
                                showVersesForSearchedWord(edtSearchTop.getText().toString(), edtSearchBottom.getText().toString());
                            } else {
                                Toast.makeText(SearchVerseActivity.this, getResources().getString(R.string.msg_enter_search_term), Toast.LENGTH_SHORT).show();
                            }

                        }
                        break;
                    case 3:
                        if (!testament.equals("Book of Mormon")) {
                            txtCurrentTestamentFilter.setText("Book of Mormon");
                            testament = "Book of Mormon";
                            listItemClickedPosition = 0;
                            ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setVerseSortOrder(ApplicationConstants.PREF_TESTAMENT_ORDER, "Book of Mormon");
                            if (!TextUtils.isEmpty(textOne)) {
                                showVersesForSearchedWord(edtSearchTop.getText().toString(), edtSearchBottom.getText().toString());
                            } else {
                                Toast.makeText(SearchVerseActivity.this, getResources().getString(R.string.msg_enter_search_term), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                }
            });
            android.app.AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Handles only the keyboard's search action on the top field. A missing top word is rejected
     * whatever the bottom holds, and the search is refused only when both words are shorter than
     * ValidationUtils.minCharLimit, so a long bottom word lets a short top word through. Words are
     * used untrimmed.
     */
    TextView.OnEditorActionListener edtSearchTopActionListener = new TextView.OnEditorActionListener() {
        String firstSearchedWord = "";
        String secondSearchedWord = "";

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                firstSearchedWord = edtSearchTop.getText().toString();
                secondSearchedWord = edtSearchBottom.getText().toString();
                if ((StringUtils.isEmpty(firstSearchedWord) && StringUtils.isEmpty(secondSearchedWord)) || StringUtils.isEmpty(firstSearchedWord)) {
                    Utility.toastMessage(SearchVerseActivity.this, getResources().getString(R.string.msg_give_word_to_search));
                } else {
                    if (firstSearchedWord.length() < ValidationUtils.minCharLimit && secondSearchedWord.length() < ValidationUtils.minCharLimit) {
                        hideSoftKeyboard();
                        makeToast(SearchVerseActivity.this, "Enter Minimum " + ValidationUtils.minCharLimit + " characters", Toast.LENGTH_SHORT)  .show();
                    } else {
                        showVersesForSearchedWord(firstSearchedWord, secondSearchedWord);
                    }
                }
                hideSoftKeyboard();
                handled = true;
            }
            // Returning false for other actions leaves them to the field's default handling.
            return handled;
        }
    };

    /**
     * Keyboard search on the bottom field: words are trimmed and the search runs if either is
     * non-empty, with no minimum length check.
     */
    TextView.OnEditorActionListener edtSearchBottomActionListener = ((v, actionId, event) -> {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String firstSearchedWord = edtSearchTop.getText().toString().trim();
            String secondSearchedWord = edtSearchBottom.getText().toString().trim();
            if (firstSearchedWord.equals("") && (secondSearchedWord.equals(""))) {
                Toast.makeText(this, getResources().getString(R.string.msg_give_word_to_search), Toast.LENGTH_SHORT) .show();
            } else {
                showVersesForSearchedWord(firstSearchedWord, secondSearchedWord);
            }
            hideSoftKeyboard();
            handled = true;
        }
        return handled;
    });


    /**
     * Entry point for searches typed or chosen by the user. It compares the new words with the
     * stored ones to decide whether the scroll row resets, then saves both words before starting
     * the task, which reads them from preferences.
     */
    private void showVersesForSearchedWord(String firstSearchedWord, String secondSearchedWord) {
        String srchedOne = ApplicationSharedPreference.getInstance(SearchVerseActivity.this).getFirstWordToSearch(ApplicationConstants.PREF_FIRST_WORD_SEARCH);
        String srchedTwo = ApplicationSharedPreference.getInstance(SearchVerseActivity.this).getFirstWordToSearch(ApplicationConstants.PREF_SECOND_WORD_SEARCH);
        // A changed search starts the list from the top again
        if (srchedOne.equals(firstSearchedWord) && srchedTwo.equals(secondSearchedWord)) {

        } else {
            // Example: stored "faith"/"" and new "hope"/"" differ, so the list starts at row 0;
            // repeating "faith"/"" keeps the last tapped row.
            listItemClickedPosition = 0;
        }
        // These writes must come before getVersesHavingSearchedWord, because the query reads the
        // words from preferences.
        ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setFirstWordToSearch(ApplicationConstants.PREF_FIRST_WORD_SEARCH, firstSearchedWord);
        ApplicationSharedPreference.getInstance(SearchVerseActivity.this).setSecondWordToSearch(ApplicationConstants.PREF_SECOND_WORD_SEARCH, secondSearchedWord);
        getVersesHavingSearchedWord();
    }

    /**
     * Hides the keyboard for both fields, since focus may be in either one; flag 0 requests no
     * special hide behavior.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtSearchTop.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(edtSearchBottom.getWindowToken(), 0);
    }

    /**
     * Only builds the toast through ToastManager; the caller must call show().
     */
    private Toast makeToast(Context con, CharSequence msg, int type) {
        return ToastManager.createToast(con, msg, type);
    }

    /**
     * Keeps the chosen entry's text and its position as spnBook, which onResume checks.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        String text = parent.getItemAtPosition(position).toString();
        spnSelectedItem = text;
        spnBook = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
