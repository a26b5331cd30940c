/*
 * Shows the logged-in user's reading history from the local database and lets them pick an entry,
 * clear every entry, or leave through the slide menu. onCreate wires the views, reads the user id
 * from shared preferences and only then loads the list, because both getHistory and the clear
 * action select rows by that id. Picking a row returns that row's map to the caller with
 * RESULT_OK, while the menu button returns RESULT_CANCELED with an extra. The slide menu opens
 * other screens, and the bookmark and note screens open only for a signed-in user.
 */
package com.sa.church.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sa.church.adapters.UserHistoryAdapter;
import com.sa.church.base.BaseActivity;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.helper.slidemenu.SlideMenu;
import com.sa.church.helper.slidemenu.SlideMenuInterface;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.NetworkUtils;
import com.sa.church.utility.Utility;

import java.util.HashMap;
import java.util.List;

import play.shore.thechurchofjesuschrist.R;

/**
 * HistoryScreenActivity
 */
public class HistoryScreenActivity extends BaseActivity implements View.OnClickListener,
        SlideMenuInterface.OnSlideMenuItemClickListener {

    private ListView lvHistory;
    private DBAdapter dbAdapter;
    private long userId;
    private ImageButton btnOk;
    private TextView txtNoRecordFound, txtHistory;
    private ImageButton btnClearAll;

    private ImageView imgBack;
    /**
     * Rows returned by DBAdapter.getHistory, one map of column values per row; the list adapter is
     * built from this list.
     */
    private List<HashMap<String, Object>> lstHmHistory;
    private SlideMenu slidemenu;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_new);
        initViews();

        // Read after initViews and before getHistory, which needs it to select only this user's
        // rows.
        userId = ApplicationSharedPreference.getInstance(HistoryScreenActivity.this).getLoggedInUserID(
                ApplicationConstants.PREF_LOGGED_USER_ID);

        getHistory();
    }

    private void initViews() {
        dbAdapter = new DBAdapter(HistoryScreenActivity.this);
        lvHistory = (ListView) findViewById(R.id.lvHistory);
        txtNoRecordFound = (TextView) findViewById(R.id.txtNoRecordFound);
        btnOk = (ImageButton) findViewById(R.id.btnOk);
        txtHistory = (TextView) findViewById(R.id.txtHistory);
        txtHistory.setText(R.string.user_history);
        btnClearAll = (ImageButton) findViewById(R.id.btnClearAll);

        imgBack = (ImageView)findViewById(R.id.imgBack);
        imgBack.setImageResource(R.drawable.img_menu);

        slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
        slidemenu.init(this, R.menu.slide, this, 333);

        btnOk.setOnClickListener(this);
        btnClearAll.setOnClickListener(this);

        imgBack.setOnClickListener(this);

    }

    /**
     * Get History from DB and call adapter
     */
    private void getHistory() {
        lstHmHistory = DBAdapter.getInstance(HistoryScreenActivity.this).getHistory(
                HistoryScreenActivity.this, userId);
        // With no rows, the list and buttons are hidden and the no-record text is shown.
        if ((null != lstHmHistory) && (lstHmHistory.size() > 0) && !lstHmHistory.isEmpty()) {
            lvHistory.setAdapter(new UserHistoryAdapter(HistoryScreenActivity.this,
                    R.layout.txt_user_history, lstHmHistory));
            lvHistory.setOnItemClickListener(listItemClickListener);
        } else {
            btnClearAll.setVisibility(View.GONE);
            lvHistory.setVisibility(View.GONE);
            txtNoRecordFound.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);
        }
    }

    /**
     * When Item click from history list
     */
    private AdapterView.OnItemClickListener listItemClickListener = (parent, view, position, id) -> {
        // The cast relies on UserHistoryAdapter having tagged each row view with its history map;
        // that map is sent back whole under LIST_HISTORY so the caller can open the chosen entry.
        HashMap<String, Object> hmHistory = (HashMap<String, Object>) view.getTag();
        Intent intent = new Intent();
        intent.putExtra(ApplicationConstants.LIST_HISTORY, hmHistory);
        setResult(RESULT_OK, intent);
        finish();
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClearAll:
                // Deletes the user's rows in the database, then drops the adapter and switches to
                // the same empty-state layout that getHistory shows when there are no rows.
                DBAdapter.getInstance(this).clearAllHistory(this, userId);
                lvHistory.setAdapter(null);
                btnClearAll.setVisibility(View.GONE);
                lvHistory.setVisibility(View.GONE);
                txtNoRecordFound.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
                break;

            case R.id.imgBack:
                // The menu is hidden before the screen finishes; the result carries
                // RESULT_CANCELED plus a result extra of 2814 for the calling screen to read.
                if(slidemenu.isShown())
                {
                    slidemenu.hide();
                }
                Intent intent = new Intent(this,HomeScreenActivity.class);
                intent.putExtra("result", "2814");
                setResult(RESULT_CANCELED,intent);
                finish();
                break;
            default:
                break;
        }
    }

    /* back press, then close the screen */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onSlideMenuItemClick(int itemId) {
        switch (itemId) {
            case R.id.item_one:
                // The Today screen opens only with a network connection; offline, an alert with
                // just a title and an OK button that only closes it is shown.
                if (NetworkUtils.haveNetworkConnection(this)) {
                    startActivity(new Intent(HistoryScreenActivity.this, TodayScreenActivity.class));
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(HistoryScreenActivity.this);
                    alertDialog.setTitle("Not Connected to the Internet");
                    alertDialog.setPositiveButton("OK", (dialog, which) -> {});
                    alertDialog.show();
                }
                break;

            case R.id.item_two:
                // A stored user id of zero or more counts as signed in, otherwise the sign-in
                // alert is shown; Bookmarks and Notes are both opened for a result with request
                // code 5.
                if (ApplicationSharedPreference.getInstance(this).getLoggedInUserID(
                        ApplicationConstants.PREF_LOGGED_USER_ID) >= 0) {
                    startActivityForResult(new Intent(HistoryScreenActivity.this, BookmarkScreenActivity.class),
                            5);
                } else {
                    Utility.showSignInAlert(HistoryScreenActivity.this);
                }
                break;
            case R.id.item_three:
                if (ApplicationSharedPreference.getInstance(this).getLoggedInUserID(
                        ApplicationConstants.PREF_LOGGED_USER_ID) >= 0) {
                    startActivityForResult(new Intent(HistoryScreenActivity.this, NotesScreenActivity.class),
                            5);
                } else {
                    Utility.showSignInAlert(HistoryScreenActivity.this);
                }
                break;
            // There is no case for item_four, so choosing it does nothing here.
            case R.id.item_five:
                BaseActivity.shareApp(this);
                break;
            case R.id.item_six:
                startActivity(new Intent(this,AboutUsScreenActivity.class));
                break;
            case R.id.item_seven:
                startActivity(new Intent(this,ResourcesScreenActivity.class));
                break;
            case R.id.item_eight:
                startActivity(new Intent(this,SettingsScreenActivity.class));
                break;
            case R.id.item_nine:
                // Opens the privacy policy page in whichever app handles ACTION_VIEW for web
                // links.
                Intent intents=new Intent(Intent.ACTION_VIEW);
                intents.setData(Uri.parse("https://www.privacy-info.example/privacy-policy"));
                startActivity(intents);
                break;
        }
    }
}
