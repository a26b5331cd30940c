package com.sa.church.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sa.church.base.BaseActivity;
import com.sa.church.database.DBAdapter;
import com.sa.church.database.DatabaseHelper;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.helper.JsHandler;
import com.sa.church.helper.popover.QuickActionItem;
import com.sa.church.helper.popover.QuickActionPopup;
import com.sa.church.helper.slidemenu.SlideMenu;
import com.sa.church.helper.slidemenu.SlideMenuInterface;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.DateFormatter;
import com.sa.church.utility.LogUtils;
import com.sa.church.utility.NetworkUtils;
import com.sa.church.utility.Utility;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import play.shore.thechurchofjesuschrist.R;

/**
 * This class is responsible to render the main screen of the application and this will be the first screen which user
 * will see after successful launch of the application.
 * <p/>
 * This class will render the verses of the first chapters from different books from different volumes according to the
 * language.
 * <p/>
 * On this screen there will be three button at the top selection of volume, book and chapters and user can select it
 * according to his desire.
 * <p/>
 * Swiping left or right, or using the arrows, moves to the next or previous chapter.
 * <p/>
 * User can do various activities on single click on the verse such as copy, highlight etc and also notes and bookmark
 * if the user is already logged in.
 */
public class HomeScreenActivity extends BaseActivity implements SlideMenuInterface.OnSlideMenuItemClickListener,
        GestureDetector.OnGestureListener {

    /** The {@link SlideMenu} instance to intialize. */
    private SlideMenu slidemenu;

    /** The {@link Button} instance to display the selected volume name. */
    private Button btnVolumeSelector;

    /** The {@link Button} instance to display the selected book. */
    private Button btnBookSelector;

    /** The {@link Button} instance to display the selected chapter. */
    private Button btnChapterSelector;

    /** The {@link ImageView} instance to display the search icon from the action bar. */
    private ImageView img_top_header_search_icon;

    /** The {@link ImageView} instance to show the slide menu. */
    private ImageView imgMainMenuSlider;

    /** The {@link ImageView} instance for navigation to the previous chapter. */
    private ImageView imgTopBackwardArrow;

    /** The {@link ImageView} instance for navigation to the next chapter. */
    private ImageView imgTopForwardArrow;

    /** The {@link ImageView} instance for navigation to the previous chapter. */
    private ImageView imgBottomBackwardArrow;

    /** The {@link ImageView} instance for navigation to the next chapter. */
    private ImageView imgBottomForwardArrow;

    /** The {@link ImageView} instance to display the verse options icon layout. */
    private ImageView imgShowVerseOptions;

    /** The {@link WebView} instance to display the verse content. */
    private WebView wvVerses;

    /** The {@link RelativeLayout} of the page whose background follows the volume and light mode. */
    private RelativeLayout rlHomePage;

    /** The {@link RelativeLayout} instance to perform click event on the layout. */
    private RelativeLayout rlTopNavigationBar;

    /** The {@link LinearLayout} instance to display the verse options. */
    private LinearLayout llVersesOptions;

    /** The {@link TextView} instance to highlight the selected verse. */
    private TextView txtHighlight;

    /** The {@link TextView} instance to copy the selected verse to clipboard. */
    private TextView txtCopy;

    /** The {@link TextView} instance more option to select other. */
    private TextView txtMore;

    /** The {@link TextView} instance bookmark the selected verse. */
    private TextView txtBookmark;

    /** The {@link TextView} instance add notes to the selected verse. */
    private TextView txtNotes;

    /** The instance of {@link QuickActionPopup}. */
    private QuickActionPopup quickActionPopup;

    /** The instance of {@link Handler}. */
    private Handler mhandler;

    /** The instance of {@link DBAdapter}. */
    private DBAdapter dbAdapter;

    /** The instance of {@link GestureDetector}. */
    private GestureDetector detector;

    /** The {@link JsHandler} instance to execute the js statement of the javascript method. */
    private JsHandler _jsHandler;

    /** The instance of {@link Gson}. */
    final Gson gson = new Gson();

    /** The instance of {@link SharedPreferences}. */
    SharedPreferences prefs;

    /** The {@link List} instance for {@link HashMap} to assign the verses that needs to be displayed via webview. */
    private List<HashMap<String, Object>> lstHmVerses;

    /** Array of selected verses of the user */
    private String[] verseIds;

    /** The user selected verses joined into one string */
    private String selectedVerses = "";

    /** The selected verse ids joined into one string */
    private String selectedVerseIds = "";

    /** The option the selected verses are copied or shared with */
    private String currentSelectionButton = "copy";

    /** The {@link HashMap} instance holding the details of the verse returned from the search. */
    private HashMap<String, Object> hmVerseDetails;

    /** The {@link String} instance to assign the current verse id of selected user. */
    private String currentVerseId;

    /** The {@link int} instance to indicate the device is tablet or phone. */
    private int isTablet = 0;

    /** The {@link String} instance to send the facebook message. */
    private String fbShareMessage = "";

    /**
     * The {@link String} instance to assign the verse text to copy while searching.
     */
    private String searchedVerseName = "";

    /**
     * The {@link String} instance to assign the verse name to copy while searching.
     */
    private String searchedVerseNumber = "";

    /**
     * The {@link String} instance to search for the searched verse in a chapter.
     */
    private String searchedBibleId = "";

    /**
     * The {@link String} instance to assign the verse term.
     */
    private String mSearchedVerseTermOne;

    /** The {@link String} instance to assign the verse term. */
    private String mSearchedVerseTermTwo;

    /** The {@link String} instance to assign the bookmark title while the verses are bookmarked. */
    private String bookmarkTitle = "";

    /** The {@link String} instance to assign the notes title while the verses are added with notes. */
    private String notesTitle = "";

    /**
     * The {@link String} instance to assign the page stop id when the webview scrolled to particular position.
     */
    private String scrollToId = "";

    /** The {@link String} instance to pass as parameter. */
    private String redirectionPage = "";

    /** The {@link boolean} for the introduction and preface for the book of mormon. */
    private boolean introPrefaceSelected = false;

    /** The number of volume, book and chapter selections made since launch. */
    public static int subCount = 0;

    /** Indicates the today screen has already been shown at launch. */
    private static boolean isFromTodayScreen = false;

    /** The {@link int} instance to indicate the activity is paused or not. */
    private static int isPaused = 0;

    /** The number of chapter navigations made on this screen. */
    private static int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_new);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.gold));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setReturnFromActivity(
                ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, "");
        // intialize all the common view here in this class
        initCommonViews();
        if (Utility.isTablet(this)) {
            isTablet = 1;

            ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setisTablet(
                    ApplicationConstants.PREF_IS_TABLET, 1);
            initTabletViews();
        } else {
            isTablet = 0;
            ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setisTablet(
                    ApplicationConstants.PREF_IS_TABLET, 0);
            initPhoneViews();
        }
        if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getVerseAtLaunch(
                ApplicationConstants.PREF_SHOW_VERSE_AT_LAUNCH)) {
            if (NetworkUtils.haveNetworkConnection(HomeScreenActivity.this)) {
                if (savedInstanceState == null) {
                    if (!isFromTodayScreen) {
                        Intent intent = new Intent(HomeScreenActivity.this, TodayScreenActivity.class);
                        HomeScreenActivity.isFromTodayScreen = true;
                        startActivity(intent);
                    }
                }
            }
        }
        if (savedInstanceState == null) {
            lstHmVerses = DBAdapter.getInstance(HomeScreenActivity.this).getVersesFromChapters(HomeScreenActivity.this);
            // loading the initial data for the first launch of the application
            loadData(lstHmVerses);
            getLastSelectedState();
        }
        if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                .getLanguage(ApplicationConstants.PREF_LANGUAGE).isEmpty()) {
            startActivity(new Intent(this, SettingsScreenActivity.class));
        }
    }

    /**
     * This method will intialize all the common views here in this class.
     */
    @SuppressWarnings("deprecation")
    private void initCommonViews() {
        mhandler = new Handler();
        btnVolumeSelector = (Button) findViewById(R.id.btn_top_header_volume_name);
        btnBookSelector = (Button) findViewById(R.id.btn_top_header_book_name);
        btnChapterSelector = (Button) findViewById(R.id.btn_top_header_Chapter_name);
        img_top_header_search_icon = (ImageView) findViewById(R.id.img_top_header_search_icon);
        img_top_header_search_icon.setOnClickListener(commonViewsClickListener);
        imgShowVerseOptions = (ImageView) findViewById(R.id.imgShowVerseOptions);
        llVersesOptions = (LinearLayout) findViewById(R.id.llVersesOptions);
        rlHomePage = (RelativeLayout) findViewById(R.id.rlHomePage);
        rlTopNavigationBar = (RelativeLayout) findViewById(R.id.rlTopNavigationBar);
        txtHighlight = (TextView) findViewById(R.id.txtHighLight);
        txtBookmark = (TextView) findViewById(R.id.txtBookMark);
        txtNotes = (TextView) findViewById(R.id.txtNotes);
        txtCopy = (TextView) findViewById(R.id.txtCopy);
        txtMore = (TextView) findViewById(R.id.txtMore);
        Typeface typeface = Typeface.createFromAsset(HomeScreenActivity.this.getAssets(), "fonts/arial_bold.ttf");
        btnBookSelector.setTypeface(typeface);
        btnChapterSelector.setTypeface(typeface);
        imgTopBackwardArrow = (ImageView) findViewById(R.id.img_top_header_backword_arrow);
        imgTopForwardArrow = (ImageView) findViewById(R.id.img_top_header_forward_arrow);
        imgBottomBackwardArrow = (ImageView) findViewById(R.id.img_bottom_backward_arrow);
        imgBottomForwardArrow = (ImageView) findViewById(R.id.img_bottom_forward_arrow);
        detector = new GestureDetector(this);
        initWebview();
        dbAdapter = new DBAdapter(HomeScreenActivity.this);
        imgMainMenuSlider = (ImageView) findViewById(R.id.img_top_header_left_slider);
        slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
        imgMainMenuSlider.setOnClickListener(commonViewsClickListener);

        imgShowVerseOptions.setOnClickListener(commonViewsClickListener);

        txtHighlight.setOnClickListener(commonViewsClickListener);
        txtBookmark.setOnClickListener(commonViewsClickListener);
        txtNotes.setOnClickListener(commonViewsClickListener);
        txtCopy.setOnClickListener(commonViewsClickListener);
        txtMore.setOnClickListener(commonViewsClickListener);
        rlTopNavigationBar.setOnClickListener(commonViewsClickListener);
    }

    /**
     * This method will render all the verses and its respective functionality from webview by loading the html5 page.
     */
    @JavascriptInterface
    public void initWebview() {
        wvVerses = (WebView) findViewById(R.id.wvVerses);
        wvVerses.setWebChromeClient(new WebChromeClient());
        // The activity itself is exposed to page scripts as "Android", so every public method
        // marked @JavascriptInterface can be called from the loaded page.
        wvVerses.addJavascriptInterface(this, "Android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        WebSettings webSettings = wvVerses.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wvVerses.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });
        wvVerses.setLongClickable(false);
        wvVerses.setBackgroundColor(Color.TRANSPARENT);
        wvVerses.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Receive gesture events and forward to the detector
        wvVerses.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the verses closes the options panel before the event goes to the
                // swipe detector.
                hideVerseOptions();
                return detector.onTouchEvent(event);
            }
        });
        wvVerses.getSettings().setDomStorageEnabled(true);
        wvVerses.getSettings().setBuiltInZoomControls(false);
        wvVerses.getSettings().setPluginState(WebSettings.PluginState.ON);
        wvVerses.getSettings().setAllowFileAccess(true);
        wvVerses.getSettings().setAppCacheMaxSize(1024 * 8);
        wvVerses.getSettings().setAppCacheEnabled(true);
        _jsHandler = new JsHandler(HomeScreenActivity.this, wvVerses);
        wvVerses.addJavascriptInterface(_jsHandler, "JsHandler");
        wvVerses.getSettings().setUseWideViewPort(false);
        wvVerses.setWebChromeClient(new WebChromeClient());

        wvVerses.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wvVerses.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wvVerses.requestFocus(View.FOCUS_DOWN);
        wvVerses.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        wvVerses.setWebViewClient(new MyWebClient());

    }

    /**
     * This method will render the onclick event for the views for phones to perform the action.
     */
    @SuppressWarnings("deprecation")
    private void initPhoneViews() {
        btnVolumeSelector.setOnClickListener(phoneViewsClickListener);
        btnBookSelector.setOnClickListener(phoneViewsClickListener);
        btnChapterSelector.setOnClickListener(phoneViewsClickListener);
        imgBottomForwardArrow.setOnClickListener(phoneViewsClickListener);
        imgBottomBackwardArrow.setOnClickListener(phoneViewsClickListener);

        imgTopForwardArrow.setVisibility(View.GONE);
        imgTopBackwardArrow.setVisibility(View.GONE);
    }

    /**
     * This method will render the onclick event for the views for tablets to perform the action.
     */
    private void initTabletViews() {
        btnVolumeSelector.setOnClickListener(tabletViewsClickListener);
        btnBookSelector.setOnClickListener(tabletViewsClickListener);
        btnChapterSelector.setOnClickListener(tabletViewsClickListener);
        imgTopBackwardArrow.setOnClickListener(tabletViewsClickListener);
        imgTopForwardArrow.setOnClickListener(tabletViewsClickListener);
        imgBottomForwardArrow.setVisibility(View.GONE);
        imgBottomBackwardArrow.setVisibility(View.GONE);
    }

    /**
     * This listener method will capture the click event for the common views present in this activity such as verse
     * option, highlight, copy, share etc.
     */
    View.OnClickListener commonViewsClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.img_top_header_left_slider:
                    hideVerseOptions();
                    slidemenu.show();
                    slidemenu.removeView(slidemenu.getChildAt(3));
                    break;

                case R.id.txtCopy:
                    llVersesOptions.setVisibility(View.GONE);
                    currentSelectionButton = "copy";

                    _jsHandler.copyShareVerse(true);
                    break;

                case R.id.txtMore:
                    llVersesOptions.setVisibility(View.GONE);
                    imgShowVerseOptions.setVisibility(View.GONE);
                    currentSelectionButton = "more";
                    _jsHandler.copyShareVerse(false);

                    break;

                case R.id.txtHighLight:
                    llVersesOptions.setVisibility(View.GONE);
                    imgShowVerseOptions.setVisibility(View.GONE);
                    if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLoggedInUserID(
                            ApplicationConstants.PREF_LOGGED_USER_ID) >= 0) {
                        highlightSelectedVerse(ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                                .getLowLight(ApplicationConstants.PREF_LOW_LIGHT));
                    } else {
                        showSignInAlert();
                    }
                    break;
                case R.id.img_top_header_search_icon:
                    hideVerseOptions();
                    ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setFirstWordToSearch(
                            ApplicationConstants.PREF_FIRST_WORD_SEARCH, "");
                    ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setSecondWordToSearch(
                            ApplicationConstants.PREF_SECOND_WORD_SEARCH, "");
                    ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setStringValue(
                            ApplicationConstants.PREF_START_SEARCH, "Advanced Search");
                    Intent intent = new Intent(HomeScreenActivity.this, SearchVerseActivity.class);
                    intent.putExtra("intent.extra.key.serched_term_one", mSearchedVerseTermOne);
                    intent.putExtra("intent.extra.key.serched_term_TWO", mSearchedVerseTermTwo);
                    startActivityForResult(intent, 1);
                    break;

                case R.id.txtBookMark:
                    llVersesOptions.setVisibility(View.GONE);
                    if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLoggedInUserID(
                            ApplicationConstants.PREF_LOGGED_USER_ID) >= 0) {
                        Intent intentBookmark = new Intent(HomeScreenActivity.this, BookmarkTitleActivity.class);
                        startActivityForResult(intentBookmark, 3);
                    } else {
                        showSignInAlert();
                    }

                    break;
                case R.id.txtNotes:
                    llVersesOptions.setVisibility(View.GONE);
                    if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLoggedInUserID(
                            ApplicationConstants.PREF_LOGGED_USER_ID) >= 0) {
                        Intent intentNotes = new Intent(HomeScreenActivity.this, NotesTitleActivity.class);
                        startActivityForResult(intentNotes, 4);
                    } else {
                        showSignInAlert();
                    }

                    break;

                case R.id.rlTopNavigationBar:
                    hideVerseOptions();

                    break;

                case R.id.imgShowVerseOptions:
                    llVersesOptions.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * This listener method will capture the click event for the views present in this activity such as book chapter
     * selector, change chapters for tablets.
     */
    View.OnClickListener tabletViewsClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_top_header_volume_name:
                    hideVerseOptions();
                    // The selectors stay unclickable while a popup is open, and each popup's
                    // dismiss listener enables them again.
                    disablePopOverViews();
                    volumePopUpView();
                    quickActionPopup.show(v);
                    count++;
                    subCount++;

                    break;

                case R.id.btn_top_header_book_name:
                    hideVerseOptions();
                    disablePopOverViews();
                    bookPopUpView();
                    quickActionPopup.show(v);
                    count++;
                    subCount++;

                    break;

                case R.id.btn_top_header_Chapter_name:
                    hideVerseOptions();
                    disablePopOverViews();
                    chapterPopUpView();
                    quickActionPopup.show(v);
                    count++;
                    subCount++;

                    break;

                case R.id.img_top_header_backword_arrow:
                    hideVerseOptions();
                    // chapter navigation is disabled while showing a search, bookmark or notes result
                    if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                            .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                            .equals(ApplicationConstants.FROM_NORMAL_SEARCH_VERSE_ACTIVITY)
                            || ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                                    .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                                    .equals(ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY)) {
                        break;
                    } else {
                        moveToPreviousChapter();
                        count++;
                    }

                    break;

                case R.id.img_top_header_forward_arrow:
                    hideVerseOptions();
                    // chapter navigation is disabled while showing a search, bookmark or notes result
                    if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                            .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                            .equals(ApplicationConstants.FROM_NORMAL_SEARCH_VERSE_ACTIVITY)
                            || ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                                    .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                                    .equals(ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY)) {
                        break;
                    } else {
                        moveToNextChapter();
                        count++;
                    }

                    break;

            }
        }
    };

    /**
     * This listener method will capture the click event for the views present in this activity such as book chapter
     * selector, change chapters for phone.
     */
    View.OnClickListener phoneViewsClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btn_top_header_volume_name:
                    hideVerseOptions();
                    Intent intent = new Intent(HomeScreenActivity.this, NewVolumeActivity.class);
                    startActivity(intent);
                    subCount++;

                    break;

                case R.id.btn_top_header_book_name:
                    hideVerseOptions();
                    Intent booksIntent = new Intent(HomeScreenActivity.this, BookChapterActivity.class);
                    booksIntent.putExtra("isFromBook", true);
                    startActivity(booksIntent);
                    subCount++;

                    break;

                case R.id.btn_top_header_Chapter_name:
                    hideVerseOptions();
                    Intent chaptersIntent = new Intent(HomeScreenActivity.this, BookChapterActivity.class);
                    chaptersIntent.putExtra("isFromBook", false);
                    startActivity(chaptersIntent);
                    subCount++;

                    break;

                case R.id.img_bottom_forward_arrow:
                    hideVerseOptions();
                    // chapter navigation is disabled while showing a search, bookmark or notes result
                    if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                            .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                            .equals(ApplicationConstants.FROM_NORMAL_SEARCH_VERSE_ACTIVITY)
                            || ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                                    .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                                    .equals(ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY)) {
                        break;
                    } else {
                        moveToNextChapter();
                        count++;
                    }

                    break;

                case R.id.img_bottom_backward_arrow:
                    hideVerseOptions();

                    // chapter navigation is disabled while showing a search, bookmark or notes result
                    if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                            .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                            .equals(ApplicationConstants.FROM_NORMAL_SEARCH_VERSE_ACTIVITY)
                            || ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                                    .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                                    .equals(ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY)) {
                        break;
                    } else {
                        moveToPreviousChapter();
                        count++;
                    }

                    break;

            }
        }
    };

    // method to check if the left slide menu selected item is clicked
    @Override
    public void onSlideMenuItemClick(int id) {
        switch (id) {
            case R.id.item_one:
                if (NetworkUtils.haveNetworkConnection(HomeScreenActivity.this)) {
                    // show todays screen here
                    startActivity(new Intent(HomeScreenActivity.this, TodayScreenActivity.class));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
                    builder.setTitle("Not Connected to the Internet");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
                break;

            case R.id.item_two:
                // show bookmarks screen here
                if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLoggedInUserID(
                        ApplicationConstants.PREF_LOGGED_USER_ID) >= 0) {
                    Intent bookIntent = new Intent(HomeScreenActivity.this, BookmarkScreenActivity.class);
                    slidemenu.hide();
                    startActivityForResult(bookIntent, 5);
                } else {
                    redirectionPage = "bookmark";
                    slidemenu.hide();
                    showSignInAlert();
                }

                break;

            case R.id.item_three:
                // show notes screen here
                if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLoggedInUserID(
                        ApplicationConstants.PREF_LOGGED_USER_ID) >= 0) {
                    Intent noteIntent = new Intent(HomeScreenActivity.this, NotesScreenActivity.class);
                    slidemenu.hide();
                    startActivityForResult(noteIntent, 5);
                } else {
                    redirectionPage = "notes";
                    slidemenu.hide();
                    showSignInAlert();
                }

                break;

            case R.id.item_four:
                // show history screen here
                if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLoggedInUserID(
                        ApplicationConstants.PREF_LOGGED_USER_ID) >= 0) {
                    Intent historyIntent = new Intent(HomeScreenActivity.this, HistoryScreenActivity.class);
                    slidemenu.hide();
                    startActivityForResult(historyIntent, 2);
                } else {
                    redirectionPage = "history";
                    slidemenu.hide();
                    showSignInAlert();
                }
                break;

            case R.id.item_five:
                // show social screen for share
                shareApp(HomeScreenActivity.this);

                break;

            case R.id.item_six:

                startActivity(new Intent(HomeScreenActivity.this, AboutUsScreenActivity.class));
                break;
            case R.id.item_seven:

                startActivity(new Intent(HomeScreenActivity.this, ResourcesScreenActivity.class));
                break;

            case R.id.item_eight:

                startActivity(new Intent(HomeScreenActivity.this, SettingsScreenActivity.class));
                break;

            case R.id.item_nine:

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://www.thechurchofjesuschrist.org/privacy-policy"));
                startActivity(browserIntent);
                break;

            default:

                break;
        }
    }

    /**
     * This method will render the data to the webview and also while loading the data we are styling the html element
     * by using the shared preferences which stored the current selected text size, font and low light mode
     * 
     * @param lstHmVerses The {@link List} of {@link HashMap} instance to display the verse from the passed array of the
     *            element.
     */
    @JavascriptInterface
    public void loadData(List<HashMap<String, Object>> lstHmVerses) {
        // Each chapter shown is added to history once its page has loaded.
        prefs.edit().putBoolean("isHistoryAdded", false).apply();
        // The displayed list is saved as JSON so that onResume can rebuild the page when
        // lstHmVerses was lost.
        String json = gson.toJson(lstHmVerses);
        ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentVerses(
                ApplicationConstants.PREF_CURRENT_VERSES, json);

        int currentTextSize = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getTextSize(
                ApplicationConstants.PREF_TEXT_SIZE);
        int currentFont = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getFont(
                ApplicationConstants.PREF_FONT);
        boolean isLightTheme = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLowLight(
                ApplicationConstants.PREF_LOW_LIGHT);

        // The body onload call passes the text size, tablet flag, font and light mode into the
        // page scripts, so changing these preferences only takes effect on the next load or
        // through applyCurrentTextSettings.
        String data = "<html> <head> " + ApplicationConstants.LINK_TO_CSS_FILE
                + ApplicationConstants.LINK_TO_JAVASCRIPT_FILE + ApplicationConstants.LINK_TO_JAVASCRIPT_COMMON_FILE
                + ApplicationConstants.LINK_TO_JQUERY_FILE
                + " <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"> </head> <body onload=\"setTextSize("

                + currentTextSize + ", " + isTablet + "); setFont(" + currentFont + "); setTextColor(" + isLightTheme
                + ")\"> ";
        String newData = "";
        // A search result shows only the first verse of the list, followed by links to read the
        // full chapter or go back; scrollToId is set to that verse's id.
        if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                .equals(ApplicationConstants.FROM_NORMAL_SEARCH_VERSE_ACTIVITY)) {
            searchedVerseNumber = (String) lstHmVerses.get(0).get(ApplicationConstants.KEY_VERSE_NUMBER);

            searchedVerseName = (String) lstHmVerses.get(0).get(ApplicationConstants.KEY_VERSE_TEXT);
            searchedBibleId = (String) lstHmVerses.get(0).get(ApplicationConstants.KEY_BIBLE_ID);
            scrollToId = searchedBibleId;

            boolean _isLightTheme = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLowLight(
                    ApplicationConstants.PREF_LOW_LIGHT);
            // check for special character in the text and make it's text color red here

            if (searchedVerseName.contains("$")) {
                searchedVerseName = makeVerseTextRed(searchedVerseName);
            }

            newData = "<span onclick=\"performClick(this," + searchedBibleId + "," + _isLightTheme + ");\"  id=\""
                    + searchedBibleId + "\"> " + "<label id=\"" + searchedBibleId + "\"> " + searchedVerseNumber
                    + ". </label>" + searchedVerseName + "</span> </br> </br>";

            data += newData;

            newData = "<div class=\"readContainer\"> <span class=\"readFullChapter\" onclick =\"loadFullChpater();\">"
                    + getResources().getString(R.string.title_read_full_ch) + "</span> </div>";
            data += newData;
            newData = "<div class=\"readContainer\"> <span class=\"readFullChapter\" onclick =\"goBack();\">"
                    + getResources().getString(R.string.title_go_back) + "</span> </div>";
            data += newData;
        } else if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                .equals(ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY)) {
            scrollToId = (String) lstHmVerses.get(0).get(ApplicationConstants.KEY_BIBLE_ID);
            for (HashMap<String, Object> hmVerseData : lstHmVerses) {
                String verseNumber = (String) hmVerseData.get(ApplicationConstants.KEY_VERSE_NUMBER);
                String verseName = (String) hmVerseData.get(ApplicationConstants.KEY_VERSE_TEXT);
                String bibleId = (String) hmVerseData.get(ApplicationConstants.KEY_BIBLE_ID);
                // check for special character in the text and make it's text color red here
                if (verseName.contains("$")) {
                    verseName = makeVerseTextRed(verseName);
                }
                newData = "<span onclick=\"performClick(this,"
                        + bibleId
                        + ","
                        + ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLowLight(
                                ApplicationConstants.PREF_LOW_LIGHT) + ");\"  id=\"" + bibleId + "\"> " + "<label id=\""
                        + bibleId + "\"> " + verseNumber + ". </label>" + verseName + "</span> </br> </br>";

                data += newData;
            }

            newData = "<div class=\"readContainer\"> <span class=\"readFullChapter\" onclick =\"loadFullChpater();\">"
                    + getResources().getString(R.string.title_read_full_ch) + "</span> </div>";
            data += newData;
            newData = "<div class=\"readContainer\"> <span class=\"readFullChapter\" onclick =\"goBack();\">"
                    + getResources().getString(R.string.title_go_back) + "</span> </div>";
            data += newData;
        } else {
            for (HashMap<String, Object> hmVerseData : lstHmVerses) {
                String verseNumber = (String) hmVerseData.get(ApplicationConstants.KEY_VERSE_NUMBER);
                String verseName = (String) hmVerseData.get(ApplicationConstants.KEY_VERSE_TEXT);
                // Only this branch tolerates a null verse text; the search and bookmark branches
                // call contains on it directly.
                if (verseName != null) {
                    // check for special character in the text and make it's text color red here
                    if (verseName.contains("$")) {
                        verseName = makeVerseTextRed(verseName);
                    }
                }

                String bibleId = (String) hmVerseData.get(ApplicationConstants.KEY_BIBLE_ID);

                boolean _isLightTheme = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLowLight(
                        ApplicationConstants.PREF_LOW_LIGHT);
                // A verse numbered "0" is rendered as plain text with no number label and no click
                // handler, so it cannot be selected.
                if (!verseNumber.equals("0")) {

                    newData = "<span onclick=\"performClick(this," + bibleId + "," + _isLightTheme + ");\"  id=\""
                            + bibleId + "\"> " + "<label id=\"" + bibleId + "\" > " + verseNumber + ". </label > "
                            + verseName + "</span> </br> </br>";

                } else {
                    newData = "<span id=\"" + bibleId + "\">" + verseName + "</span> </br> </br>";

                }

                data += newData;

            }
        }
        data += "</body> </html>";

        // A null base URL is passed, so the page's links to its CSS and script files resolve only
        // if the strings in ApplicationConstants are absolute.
        wvVerses.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    /**
     * This method will change the verse text which is in between $ to the html red text formatting style.
     * 
     * @param verseName The {@link String} instance to pass as the parameter that needs to be parsed.
     * @return returns the verse text which is formatted to red which was earlier in between $.
     */
    private String makeVerseTextRed(String verseName) {
        // Words are split on single spaces and each output word gets a trailing space, so the
        // result always ends with a space and runs of spaces collapse into single spaces between
        // words.
        StringBuilder redVerseText = new StringBuilder();
        String space = " ";
        StringBuilder verse = null;
        if (verseName.contains("$")) {
            String[] verseNameSequence = verseName.split(" ");
            int dollar = 0;
            for (int i = 0; i < verseNameSequence.length; i++) {
                if (!verseNameSequence[i].contains("$")) {

                    redVerseText.append(verseNameSequence[i] + space);
                } else {
                    String word = verseNameSequence[i];
                    int count = 0;
                    for (int j = 0; j < word.length(); j++) {
                        if (word.charAt(j) == '$') {
                            count++;

                        }
                    }

                    // A word holding exactly two dollar signs is colored on its own: the first
                    // sign opens the red label and the second closes it, so "$Jesus$" becomes the
                    // red label around "Jesus".
                    if (count == 2) {
                        word = verseNameSequence[i];
                        verse = new StringBuilder();
                        int counter = 0;
                        for (int j = 0; j < word.length(); j++) {
                            char tmp = word.charAt(j);
                            if (tmp == '$') {
                                counter++;
                                if (counter % 2 != 0) {
                                    verse.insert(verse.length(), "<lable style='color:red'>");
                                } else {
                                    verse.insert(verse.length(), "</lable>");
                                }
                            } else {
                                verse.insert(verse.length(), tmp);
                            }
                            verseNameSequence[i] = verse.toString();
                        }
                        // The tags have already replaced every dollar sign, so this replace only
                        // takes effect when a tag was not written.
                        verseNameSequence[i] = verseNameSequence[i].replace("$", "");
                        redVerseText.append(verseNameSequence[i] + space);

                    } else {
                        dollar++;
                        word = verseNameSequence[i];
                        if (dollar % 2 != 0) {
                            verse = new StringBuilder();
                            for (int j = 0; j < word.length(); j++) {
                                char tmp = word.charAt(j);
                                if (tmp == '$') {
                                    verse.insert(verse.length(), "<lable style='color:red'>");
                                } else {
                                    verse.insert(verse.length(), tmp);
                                }
                                verseNameSequence[i] = verse.toString();
                            }
                            verseNameSequence[i] = verseNameSequence[i].replace("$", "");
                            redVerseText.append(verseNameSequence[i] + space);
                        } else {
                            verse = new StringBuilder();
                            for (int j = 0; j < word.length(); j++) {
                                char tmp = word.charAt(j);
                                if (tmp == '$') {
                                    verse.insert(verse.length(), "</lable>");
                                } else {
                                    verse.insert(verse.length(), tmp);
                                }
                                verseNameSequence[i] = verse.toString();
                            }
                            verseNameSequence[i] = verseNameSequence[i].replace("$", "");
                            redVerseText.append(verseNameSequence[i] + space);
                        }
                    }

                }

            }

        }

        return redVerseText.toString();
    }

    /**
     * This method will display the volume pop up box and also will change the volume of selection from the
     * {@link ApplicationConstants#PREF_CURRENTVOLUME} pref variable to the selected volume name.
     */
    private void volumePopUpView() {
        LogUtils.trace("Volume click!!");

        List<String> lstVolume = new ArrayList<String>();
        lstVolume.add("Bible KJV");
        lstVolume.add("Book of Mormon");

        quickActionPopup = new QuickActionPopup(HomeScreenActivity.this, 1);

        for (int i = 0; i < lstVolume.size(); i++) {
            QuickActionItem actionItem = new QuickActionItem(i, lstVolume.get(i));
            quickActionPopup.addActionItem(actionItem);
        }
        quickActionPopup.setOnActionItemClickListener(new QuickActionPopup.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickActionPopup source, int pos, int actionId) {

                boolean isKJV = quickActionPopup.getActionItem(pos).getTitle().equals("Bible KJV");
                String defaultVolume = "KJV";
                if (!isKJV) {
                    defaultVolume = "BOM";
                }
                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentVolume(
                        ApplicationConstants.PREF_CURRENTVOLUME, defaultVolume);
                quickActionPopup.dismiss();
                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setReturnFromActivity(
                        ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, "");
                lstHmVerses = DBAdapter.getInstance(HomeScreenActivity.this).getFirstChapterVersesOfCurrentVolume(
                        HomeScreenActivity.this, false);
                loadData(lstHmVerses);
                getLastSelectedState();
                // Picking a volume opens the book popup, and picking a book opens the chapter
                // popup, so one selection runs through volume, book and chapter.
                btnBookSelector.performClick();
            }
        });
        quickActionPopup.setOnDismissListener(new QuickActionPopup.OnDismissListener() {
            @Override
            public void onDismiss() {
                enablePopOverViews();
            }
        });
    }

    /**
     * This method will display the books pop up box and also will change the books of selection from the
     * {@link ApplicationConstants#PREF_CURRENTBOOK} pref variable to the selected current book name.
     */
    private void bookPopUpView() {

        List<String> lstBookNames = DBAdapter.getInstance(HomeScreenActivity.this).getBooksFromVolumes(
                HomeScreenActivity.this);
        String language = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLanguage(
                ApplicationConstants.PREF_LANGUAGE);
        String currentVolume = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentVolume(
                ApplicationConstants.PREF_CURRENTVOLUME);
        // The titles are inserted at index 0 in reverse order so that the preface comes first and
        // the introduction second.
        if (currentVolume.equals("BOM")) {
            if (language.equals(ApplicationConstants.LANGUAGE_SPANISH)) {
                lstBookNames.add(0, getString(R.string.title_introduction_sp));
                lstBookNames.add(0, getString(R.string.title_preface_sp));
            } else {
                lstBookNames.add(0, getString(R.string.title_introduction));
                lstBookNames.add(0, getString(R.string.title_preface));
            }
        }

        quickActionPopup = new QuickActionPopup(HomeScreenActivity.this, 1);
        for (int i = 0; i < lstBookNames.size(); i++) {
            QuickActionItem actionItem = new QuickActionItem(i, lstBookNames.get(i));
            quickActionPopup.addActionItem(actionItem);
        }
        quickActionPopup.setOnActionItemClickListener(new QuickActionPopup.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickActionPopup source, int pos, int actionId) {
                String bookValue = quickActionPopup.getActionItem(pos).getTitle();

                // The two entries inserted at positions 0 and 1 for the Book of Mormon are the
                // preface and introduction, so action ids 0 and 1 open local HTML pages instead of
                // a chapter.
                if (currentVolume.equals("BOM") && actionId <= 1) {
                    ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setIntroPrefaceTitle(
                            ApplicationConstants.PREF_INTRODUCTION_PREFACE, bookValue);
                    introPrefaceSelected = true;
                    btnBookSelector.setText(bookValue);

                    quickActionPopup.dismiss();
                    btnChapterSelector.setVisibility(View.GONE);
                    imgTopBackwardArrow.setVisibility(View.GONE);
                    imgTopForwardArrow.setVisibility(View.GONE);
                    imgBottomBackwardArrow.setVisibility(View.GONE);
                    imgBottomForwardArrow.setVisibility(View.GONE);

                    if (bookValue.equals(getString(R.string.title_preface))) {
                        wvVerses.loadUrl("file:///android_asset/preface.html");
                    } else if (bookValue.equals(getString(R.string.title_preface_sp))) {
                        wvVerses.loadUrl("file:///android_asset/preface_spanish.html");
                    } else if (bookValue.equals(getString(R.string.title_introduction))) {
                        wvVerses.loadUrl("file:///android_asset/introduction.html");
                    } else if (bookValue.equals(getString(R.string.title_introduction_sp))) {
                        wvVerses.loadUrl("file:///android_asset/introduction_spanish.html");
                    }

                } else {
                    introPrefaceSelected = false;
                    btnChapterSelector.setVisibility(View.VISIBLE);
                    imgTopBackwardArrow.setVisibility(View.GONE);
                    imgTopForwardArrow.setVisibility(View.GONE);
                    ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentBook(
                            ApplicationConstants.PREF_CURRENTBOOK, bookValue);
                    ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentChapter(
                            ApplicationConstants.PREF_CURRENTCHAPTER, 1);

                    ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setReturnFromActivity(
                            ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, "");
                    lstHmVerses = DBAdapter.getInstance(HomeScreenActivity.this).getVersesFromChapters(
                            HomeScreenActivity.this);
                    loadData(lstHmVerses);
                    getLastSelectedState();
                    quickActionPopup.dismiss();
                    btnChapterSelector.performClick();
                }

            }
        });
        quickActionPopup.setOnDismissListener(new QuickActionPopup.OnDismissListener() {
            @Override
            public void onDismiss() {
                enablePopOverViews();
            }
        });
    }

    /**
     * This method will display the chapters pop up box and also will change the chapters of selection from the
     * {@link ApplicationConstants#PREF_CURRENTCHAPTER} pref variable to the selected current chapter.
     */
    private void chapterPopUpView() {
        List<String> lstChapter = DBAdapter.getInstance(HomeScreenActivity.this).getChaptersFromBooks(
                HomeScreenActivity.this);
        quickActionPopup = new QuickActionPopup(HomeScreenActivity.this, 0);
        for (int i = 0; i < lstChapter.size(); i++) {
            QuickActionItem actionItem = new QuickActionItem(i, lstChapter.get(i));
            quickActionPopup.addActionItem(actionItem);
        }
        quickActionPopup.setOnActionItemClickListener(new QuickActionPopup.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickActionPopup source, int pos, int actionId) {
                String chapterName = quickActionPopup.getActionItem(pos).getTitle();

                // Chapter titles are parsed as integers, so a title that is not numeric throws
                // NumberFormatException.
                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentChapter(
                        ApplicationConstants.PREF_CURRENTCHAPTER, Integer.valueOf(chapterName));
                quickActionPopup.dismiss();
                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setReturnFromActivity(
                        ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, "");
                btnChapterSelector.setText(chapterName);
                lstHmVerses = DBAdapter.getInstance(HomeScreenActivity.this).getVersesFromChapters(
                        HomeScreenActivity.this);
                loadData(lstHmVerses);
            }
        });

        quickActionPopup.setOnDismissListener(new QuickActionPopup.OnDismissListener() {
            @Override
            public void onDismiss() {
                enablePopOverViews();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    @JavascriptInterface
    protected void onResume() {
        super.onResume();
        int previousChapter = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getPreviousChapter(
                ApplicationConstants.PREF_PREVIOUSCHAPTER);
        int currentChapter = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentChapter(
                ApplicationConstants.PREF_CURRENTCHAPTER);
        // here perform the scrolling page click on the verse from the notification
        if (isPaused == 1) {
            if (TodayScreenActivity.sameVerseId == 0) {
                makePageScroll();
                mhandler.postDelayed(new Runnable() {
                    public void run() {
                        ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentVerse(
                                ApplicationConstants.PREF_CURRENTVERSE, 1);
                    }
                }, 1000);
            }
        }

        hideVerseOptions();
        // The list is null after the activity is recreated from saved state, since onCreate skips
        // loading in that case; it is rebuilt from the JSON saved by loadData.
        if (lstHmVerses == null) {
            // need to load data from the shared preferences.
            String data = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentVerses(
                    ApplicationConstants.PREF_CURRENT_VERSES);
            Type listType = new TypeToken<List<HashMap<String, Object>>>() {
            }.getType();

            lstHmVerses = gson.fromJson(data, listType);
            loadData(lstHmVerses);
        }

        String returnFromActivity = ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY);
        // check if user came from search result
        btnChapterSelector.setVisibility(View.VISIBLE);
        imgBottomBackwardArrow.setVisibility(View.VISIBLE);
        imgBottomForwardArrow.setVisibility(View.VISIBLE);
        if (returnFromActivity.equals(ApplicationConstants.FROM_NEW_VOLUME_ACTIVITY)) {
            lstHmVerses = DBAdapter.getInstance(HomeScreenActivity.this).getFirstChapterVersesOfCurrentVolume(
                    HomeScreenActivity.this, false);
            loadData(lstHmVerses);
            ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setReturnFromActivity(
                    ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, "");
            if (imgShowVerseOptions.isShown()) {
                imgShowVerseOptions.setVisibility(View.GONE);
            }
        } else if (returnFromActivity.equals(ApplicationConstants.FROM_NORMAL_SEARCH_VERSE_ACTIVITY)
                || returnFromActivity.equals(ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY)) {
            applyCurrentTextSettings();
        } else if (returnFromActivity.equals(ApplicationConstants.FROM_NEW_BOOK_ACTIVITY)) {
            lstHmVerses = DBAdapter.getInstance(HomeScreenActivity.this).getVersesFromChapters(HomeScreenActivity.this);

            loadData(lstHmVerses);
            ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setReturnFromActivity(
                    ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, "");
            if (imgShowVerseOptions.isShown()) {
                imgShowVerseOptions.setVisibility(View.GONE);
            }
        } else if (returnFromActivity.equals(ApplicationConstants.FROM_INTRODUCTION_PREFACE)
                || introPrefaceSelected == true) {
            btnChapterSelector.setVisibility(View.GONE);
            String introPrefaceTitle = ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                    .getIntroPrefaceTitle(ApplicationConstants.PREF_INTRODUCTION_PREFACE);
            if (introPrefaceTitle.equals(getString(R.string.title_preface))) {
                wvVerses.loadUrl("file:///android_asset/preface.html");
            } else if (introPrefaceTitle.equals(getString(R.string.title_preface_sp))) {
                wvVerses.loadUrl("file:///android_asset/preface_spanish.html");
            } else if (introPrefaceTitle.equals(getString(R.string.title_introduction))) {
                wvVerses.loadUrl("file:///android_asset/introduction.html");
            } else if (introPrefaceTitle.equals(getString(R.string.title_introduction_sp))) {
                wvVerses.loadUrl("file:///android_asset/introduction_spanish.html");
            }

            imgBottomBackwardArrow.setVisibility(View.GONE);
            imgBottomForwardArrow.setVisibility(View.GONE);
        } else {
            // A changed chapter reloads the verses; otherwise only the text settings are
            // reapplied, and history is added if it has not been added yet.
            if (previousChapter != currentChapter) {
                lstHmVerses = DBAdapter.getInstance(HomeScreenActivity.this)
                        .getVersesFromChapters(HomeScreenActivity.this);
                loadData(lstHmVerses);
                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setReturnFromActivity(
                        ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, "");
                if (imgShowVerseOptions.isShown()) {
                    imgShowVerseOptions.setVisibility(View.GONE);
                }
            } else {
                if (!prefs.getBoolean("isHistoryAdded", false)) {
                    addToHistory();
                }

                applyCurrentTextSettings();
            }
        }

        getLastSelectedState();

        String language = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLanguage(
                ApplicationConstants.PREF_LANGUAGE);

        // if language changed then here change the view to the changed language
        if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getIsRefresh(
                ApplicationConstants.PREF_IS_REFRESH)) {
            ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setIsRefresh(
                    ApplicationConstants.PREF_IS_REFRESH, false); // set back to
                                                                  // false
                                                                  // here
            if (returnFromActivity.equals(ApplicationConstants.FROM_INTRODUCTION_PREFACE)
                    || introPrefaceSelected == true) {
                String introPrefaceTitle = ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                        .getIntroPrefaceTitle(ApplicationConstants.PREF_INTRODUCTION_PREFACE);
                if (introPrefaceTitle.equals(getString(R.string.title_preface))
                        || introPrefaceTitle.equals(getString(R.string.title_preface_sp))) {
                    if (language.equals(ApplicationConstants.LANGUAGE_SPANISH)) {
                        wvVerses.loadUrl("file:///android_asset/preface_spanish.html");
                    } else {
                        wvVerses.loadUrl("file:///android_asset/preface.html");
                    }
                } else if (introPrefaceTitle.equals(getString(R.string.title_introduction))
                        || introPrefaceTitle.equals(getString(R.string.title_introduction_sp))) {
                    if (language.equals(ApplicationConstants.LANGUAGE_SPANISH)) {
                        wvVerses.loadUrl("file:///android_asset/introduction_spanish.html");
                    } else {
                        wvVerses.loadUrl("file:///android_asset/introduction.html");
                    }
                }

            } else {

                moveToNextChapter();
                moveToPreviousChapter();
            }
        }
        if (language.equals(ApplicationConstants.LANGUAGE_SPANISH)) {
            // The slide menu is rebuilt on every resume so that it follows the current language.
            slidemenu.init(HomeScreenActivity.this, R.menu.slide_spanish, HomeScreenActivity.this, 333);
        } else {
            slidemenu.init(HomeScreenActivity.this, R.menu.slide, HomeScreenActivity.this, 333);
        }

    }

    /**
     * This method will restore the volume icon, the page background for the light mode selection getting from
     * preferences {@link ApplicationConstants#PREF_LOW_LIGHT} and the book and chapter titles of the current selection.
     */
    private void getLastSelectedState() {

        if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentVolume(
                ApplicationConstants.PREF_CURRENTVOLUME).equals("KJV")) {
            Drawable img = getResources().getDrawable(R.drawable.img_top_header_kjv_icon);
            btnVolumeSelector.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLowLight(
                    ApplicationConstants.PREF_LOW_LIGHT)) {
                rlHomePage.setBackgroundResource(R.drawable.img_top_header_kjv_bg_nightmode);
            } else {
                rlHomePage.setBackgroundResource(R.color.white);
            }
        } else {

            Drawable img = getResources().getDrawable(R.drawable.img_top_header_boom_icon);
            btnVolumeSelector.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLowLight(
                    ApplicationConstants.PREF_LOW_LIGHT)) {
                rlHomePage.setBackgroundResource(R.drawable.img_top_header_boom_bg_nighmode);
            } else {
                rlHomePage.setBackgroundResource(R.color.white);
            }
        }

        // Tablets show the full book name, phones only its abbreviation.

        if (isTablet == 1) {
            String currentBook = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentBook(
                    ApplicationConstants.PREF_CURRENTBOOK);
            btnBookSelector.setText(currentBook);
        } else {
            String abbr = DBAdapter.getInstance(HomeScreenActivity.this).getAbbreviationFromBook(
                    HomeScreenActivity.this);
            btnBookSelector.setText(abbr);
        }

        int currentChapter = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentChapter(
                ApplicationConstants.PREF_CURRENTCHAPTER);
        btnChapterSelector.setText(String.valueOf(currentChapter));

        if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                .equals(ApplicationConstants.FROM_INTRODUCTION_PREFACE)
                || introPrefaceSelected == true) {
            String introPrefaceTitle = ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                    .getIntroPrefaceTitle(ApplicationConstants.PREF_INTRODUCTION_PREFACE);
            String language = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLanguage(
                    ApplicationConstants.PREF_LANGUAGE);
            if (introPrefaceTitle.equals(getString(R.string.title_preface))
                    || introPrefaceTitle.equals(getString(R.string.title_preface_sp))) {
                if (language.equals(ApplicationConstants.LANGUAGE_SPANISH)) {
                    introPrefaceTitle = getString(R.string.title_preface_sp);
                } else {
                    introPrefaceTitle = getString(R.string.title_preface);
                }
            }
            if (introPrefaceTitle.equals(getString(R.string.title_introduction))
                    || introPrefaceTitle.equals(getString(R.string.title_introduction_sp))) {
                if (language.equals(ApplicationConstants.LANGUAGE_SPANISH)) {
                    introPrefaceTitle = getString(R.string.title_introduction_sp);
                } else {
                    introPrefaceTitle = getString(R.string.title_introduction);
                }
            }
            btnBookSelector.setText(introPrefaceTitle);
        }
    }

    /**
     * This method will move to the previous chapters and display it to the webview control it will use the method of
     * {@link DBAdapter#checkPreviousChapterOfBook(android.content.Context)}
     */
    private void moveToPreviousChapter() {
        lstHmVerses = DBAdapter.getInstance(HomeScreenActivity.this).checkPreviousChapterOfBook(HomeScreenActivity.this);
        if (lstHmVerses != null) {
            if (lstHmVerses.size() > 0) {
                loadData(lstHmVerses);
                getLastSelectedState();
            }
        }
    }

    /**
     * This method will move to the next chapters and display it to the webview control it will use the method of
     * {@link DBAdapter#checkNextChapterOfBook(android.content.Context)}
     */
    private void moveToNextChapter() {
        lstHmVerses = DBAdapter.getInstance(HomeScreenActivity.this).checkNextChapterOfBook(HomeScreenActivity.this);
        if (lstHmVerses != null) {
            if (lstHmVerses.size() > 0) {
                loadData(lstHmVerses);
                getLastSelectedState();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return detector.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float SWIPE_MIN_DISTANCE = 100;
        float SWIPE_THRESHOLD_VELOCITY = 100;

        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // Only mostly horizontal flings over 100 pixels at over 100 pixels per second change
            // the chapter; a swipe to the right goes back and a swipe to the left goes forward.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if (diffX > 0) {
                        // chapter navigation is disabled while showing a search, bookmark, notes result or the
                        // introduction and preface pages
                        if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                                .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                                .equals(ApplicationConstants.FROM_NORMAL_SEARCH_VERSE_ACTIVITY)
                                || ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                                        .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                                        .equals(ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY)
                                || ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                                        .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                                        .equals(ApplicationConstants.FROM_INTRODUCTION_PREFACE) || introPrefaceSelected) {

                        } else {
                            moveToPreviousChapter();
                        }
                    }
                    // right to left swipe
                    else {

                        // chapter navigation is disabled while showing a search, bookmark, notes result or the
                        // introduction and preface pages
                        if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                                .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                                .equals(ApplicationConstants.FROM_NORMAL_SEARCH_VERSE_ACTIVITY)
                                || ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                                        .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                                        .equals(ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY)
                                || ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                                        .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY)
                                        .equals(ApplicationConstants.FROM_INTRODUCTION_PREFACE) || introPrefaceSelected) {

                        } else {
                            moveToNextChapter();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * This method will invoke the pre-installed native twitter android app and share the given text, or open the
     * twitter web page if the app is not installed.
     * 
     * @param tweetText The {@link String} instance to pass as a parameter.
     */
    private void shareTwitter(String tweetText) {
        Intent tweetIntent = new Intent(Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, tweetText);
        tweetIntent.setType("text/plain");
        PackageManager packManager = getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,
                PackageManager.MATCH_DEFAULT_ONLY);


        boolean resolved = false;
        for (ResolveInfo resolveInfo : resolvedInfoList) {
            // Any package whose name starts with the twitter prefix is used; otherwise the web
            // intent page is opened with the encoded text.
            if (resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")) {
                tweetIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                resolved = true;
                break;
            }
        }
        if (resolved) {
            startActivity(tweetIntent);
        } else {
            Intent i = new Intent();
            i.putExtra(Intent.EXTRA_TEXT, tweetText);
            i.setAction(Intent.ACTION_VIEW);

            i.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + urlEncode(tweetText)));

            startActivity(i);
        }
    }

    /**
     * This method will return encoded tweet text to be send to twitter account page.
     * 
     * @param s The {@link String} instance to pass as a parameter.
     * @return The url encoded value of the string.
     */
    private String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("ti", "UTF-8 should always be supported", e);
            return "";
        }
    }

    /**
     * This method will invoke the pre-installed native sms/messages app and share the given text.
     * 
     * @param msgBody The {@link String} instance to pass as a parameter.
     */
    @SuppressWarnings("deprecation")
    private void sendSms(String msgBody) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("sms_body", msgBody);

            startActivity(sendIntent);
        } catch (Exception e) {
            Toast.makeText(HomeScreenActivity.this, getString(R.string.msg_something_went_wrong), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * This method will return the selected verses by the user and stored into one string variable.
     * 
     * @param verseArray The {@link String} instance to store and assign selected verses.
     * @param verseIdsArray The {@link String} instance to store and assign selected verses ids.
     */
    public void javascriptCallFinished(final String[] verseArray, final String[] verseIdsArray) {
        String currentVolume = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentVolume(
                ApplicationConstants.PREF_CURRENTVOLUME);
        final String changeVolumeName;
        if (currentVolume.equalsIgnoreCase("KJV")) {
            changeVolumeName = "Bible";
        } else {
            if (currentVolume.equalsIgnoreCase("BOM")) {
                changeVolumeName = "Book of Mormon";
            } else {
                changeVolumeName = currentVolume;
            }
        }
        final String bookName = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentBook(
                ApplicationConstants.PREF_CURRENTBOOK);
        final int chapterNumber = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentChapter(
                ApplicationConstants.PREF_CURRENTCHAPTER);
        // To get the ids of the verses / indexes
        // These are the verse numbers for the verse ids
        verseIds = verseIdsArray;
        if (verseIds.length > 1) {
            currentVerseId = verseIds[0] + "-" + verseIds[verseIds.length - 1];
        } else {
            currentVerseId = verseIds[0];
        }

        // To get the content of the selected verses
        selectedVerses = "";
        selectedVerseIds = "";
        // Verse texts are joined with CRLF and ids with commas, with no separator after the last
        // entry; for ids {"3","4"} selectedVerseIds becomes "3,4". Both arrays are read at the
        // same index, so verseIdsArray must be at least as long as verseArray.
        for (int i = 0; i < verseArray.length; i++) {
            selectedVerses += verseArray[i];
            selectedVerseIds += verseIdsArray[i];
            selectedVerses = (i == verseArray.length - 1) ? selectedVerses : selectedVerses + "\r\n";
            selectedVerseIds = (i == verseArray.length - 1) ? selectedVerseIds : selectedVerseIds + ",";
        }

        // The branch taken depends on the option stored before the JavaScript call was made, so
        // currentSelectionButton must be set before copyShareVerse is invoked, as the copy and
        // more click handlers do.
        if (currentSelectionButton.equals("copy")) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Verses copied to clipboard", selectedVerses);
            clipboard.setPrimaryClip(clip);
        } else if (currentSelectionButton.equals("facebook")) {
            // The share dialog is built on the UI thread because this callback can arrive from the
            // page's script rather than from a view event.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String shareMessage = "I was reading " + bookName + " in the " + changeVolumeName
                            + " and found something to share! " + bookName + " " + chapterNumber + ":"
                    + currentVerseId + "<center></center>"
                    + selectedVerses + "<center></center>God bless!" + "<center></center>"
                            + "<br>Get The Church App! iTunes App Store: http://links.example/ios, Google Play: http://links.example/android.";
                    // Prepare message if too long
                    if (shareMessage.length() > 999)
                        shareMessage = shareMessage.substring(0, 997);


                    ShareDialog fbShareDialog = new ShareDialog(HomeScreenActivity.this);
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent shareContent = new ShareLinkContent.Builder().setQuote(
                                Html.fromHtml(shareMessage).toString()).setContentUrl(
                                Uri.parse("http://links.example/android")).build();
                        fbShareDialog.show(shareContent);
                    }
                }
            });

        } else if (currentSelectionButton.equals("twitter")) {
            // Prepare the tweet
            String tweetMessage = "Reading " + bookName + " " + chapterNumber + ":" + currentVerseId
                    + " from The Church App. iTunes http://links.example/ios, Google http://links.example/android.";

            // Prepare message if too long
            if (tweetMessage.length() > 140)
                tweetMessage = tweetMessage.substring(0, 140);

            shareTwitter(tweetMessage);

        } else if (currentSelectionButton.equals("message")) {
            String smsMessage = "I thought you'd like this verse from the " + changeVolumeName + ". " + bookName + " "
                    + chapterNumber + ":" + currentVerseId + "\n" + selectedVerses + ". GBU!";

            sendSms(smsMessage);
        } else if (currentSelectionButton.equals("more")) {
            // share the volume, book, chapter, verse ids and selected verse text
            shareVerse(HomeScreenActivity.this, changeVolumeName, bookName, chapterNumber, currentVerseId,
                    selectedVerses);

        } else if (currentSelectionButton.equals("resume")) {
            LogUtils.trace("selected verses are : " + selectedVerses);
        }
    }

    /**
     * This method will set the page with the current selected text size with the tablet/desktop resolution
     * 
     * @param textSize The {@link int} instance to pass as a parameter.
     * @param isTablet The {@link int} instance to pass as a parameter.
     */
    @JavascriptInterface
    public void displayCurrentTextSize(int textSize, int isTablet) {
        _jsHandler.setTextSize(textSize, isTablet);
    }

    /**
     * This method will set the page with the current selected font.
     * 
     * @param font The {@link int} instance to pass as a parameter.
     */
    @JavascriptInterface
    public void displayCurrentFont(int font) {
        _jsHandler.setFont(font);
    }

    /**
     * This method will set the page with the current selected theme mode/night mode
     * 
     * @param isLightTheme The {@link Boolean} instance to pass as a parameter.
     */
    @JavascriptInterface
    public void displayTextColor(Boolean isLightTheme) {
        _jsHandler.setTextColor(isLightTheme);
    }

    /**
     * This method will display the already highlighted verses with the current theme applied
     * 
     * @param bibleIds The {@link List} of instance to pass as a parameter.
     * @param isLightTheme The {@link Boolean} instance to pass as a parameter.
     */
    private void displayHighLightedVerses(List<String> bibleIds, Boolean isLightTheme) {
        _jsHandler.setHighlightVerseColor(bibleIds, isLightTheme);
    }

    /**
     * This method will disable the pop over views volume selector, book selector and chapter selector
     */
    private void disablePopOverViews() {
        btnVolumeSelector.setClickable(false);
        btnBookSelector.setClickable(false);
        btnChapterSelector.setClickable(false);

    }

    /**
     * This method will enable the pop over views volume selector, book selector and chapter selector
     */
    private void enablePopOverViews() {
        btnVolumeSelector.setClickable(true);
        btnBookSelector.setClickable(true);
        btnChapterSelector.setClickable(true);

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            int loadDataFromStoredValue = 0;
            // a returned code takes the place of the request code
            if (data.hasExtra(ApplicationConstants.RETURN_CODE)) {
                Bundle bundle = data.getExtras();
                loadDataFromStoredValue = bundle.getInt(ApplicationConstants.RETURN_CODE);
                requestCode = 0;
            }
            // check for the search activity result code, get it and set it to the current
            // volume, book and chapter
            if (requestCode == 1 || loadDataFromStoredValue == 1) {
                hmVerseDetails = (HashMap<String, Object>) data.getSerializableExtra(ApplicationConstants.LIST_SEARCHED_VERSES);
                mSearchedVerseTermOne = "";
                mSearchedVerseTermTwo = "";
                if (data.hasExtra("intent.extra.key.serched_term_one")) {
                    mSearchedVerseTermOne = data.getStringExtra("intent.extra.key.serched_term_one");

                }
                if (data.hasExtra("intent.extra.key.serched_term_TWO")) {
                    mSearchedVerseTermTwo = data.getStringExtra("intent.extra.key.serched_term_TWO");
                }
                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentVolume(
                        ApplicationConstants.PREF_CURRENTVOLUME, (String) hmVerseDetails.get(ApplicationConstants.KEY_VOLUME));
                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentBook(
                        ApplicationConstants.PREF_CURRENTBOOK, (String) hmVerseDetails.get(ApplicationConstants.KEY_BOOK_NAME));
                String chapterNumber = (String) hmVerseDetails.get(ApplicationConstants.KEY_CHAPTER_NUMBER);
                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentChapter(
                        ApplicationConstants.PREF_CURRENTCHAPTER, Integer.valueOf(chapterNumber));

                // lstHmVerses is emptied and reused so that the search result is the only entry;
                // when it is null the add below throws.
                if (lstHmVerses != null) {
                    if (lstHmVerses.size() > 0) {
                        if (!lstHmVerses.isEmpty()) {
                            lstHmVerses.clear();
                        }
                    }
                }
                lstHmVerses.add(hmVerseDetails);

                loadData(lstHmVerses);

                getLastSelectedState();

            } // check for the book bookmark activity result code, get it and add that verses to
              // bookmark at particular verse number and chapter number
            else if (requestCode == 3) {
                imgShowVerseOptions.setVisibility(View.GONE);
                bookmarkTitle = data.getStringExtra("bookmarkTitle");
                _jsHandler.bookmarkVerse();
            } // check for the book notes activity result code, get it and add notes to that
              // verses at particular verse number and chapter number
            else if (requestCode == 4) {
                imgShowVerseOptions.setVisibility(View.GONE);
                notesTitle = data.getStringExtra("notesTitle");
                _jsHandler.showNotes();

            } // check for the book history activity result code and get it
              // and set it to the current volume, book and chapter
            else if (requestCode == 2 || loadDataFromStoredValue == 2) {
                HashMap<String, Object> hmHistoryDetails = (HashMap<String, Object>) data.getSerializableExtra(ApplicationConstants.LIST_HISTORY);
                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentVolume(
                        ApplicationConstants.PREF_CURRENTVOLUME, (String) hmHistoryDetails.get(ApplicationConstants.KEY_VOLUME));

                String language = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLanguage(
                        ApplicationConstants.PREF_LANGUAGE);
                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentBook(
                        ApplicationConstants.PREF_CURRENTBOOK,
                        (String) hmHistoryDetails.get(ApplicationConstants.KEY_BOOK_NAME));

                // The stored book name may be in either language, so it is mapped to the display
                // language after the book is set and before the verses are loaded.
                if (language.equals(ApplicationConstants.LANGUAGE_SPANISH)) {
                    updateBookName(false);
                } else {
                    updateBookName(true);
                }
                // The history entry keeps the chapter number as an Integer, while the search
                // result keeps it as a String that is parsed above.
                int chapterNumber = (Integer) hmHistoryDetails.get(ApplicationConstants.KEY_CHAPTER_NUMBER);

                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentChapter(
                        ApplicationConstants.PREF_CURRENTCHAPTER, chapterNumber);

                lstHmVerses = DBAdapter.getInstance(HomeScreenActivity.this).getVersesFromChapters(
                        HomeScreenActivity.this);
                loadData(lstHmVerses);
                getLastSelectedState();

            } else if (requestCode == 5 || loadDataFromStoredValue == 5) {
                List<HashMap<String, Object>> lstHmBookmarkNotesVerses = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> hmBookmarkNotesDetails = (HashMap<String, Object>) data.getSerializableExtra(ApplicationConstants.LIST_BOOK_NOTES);
                String bibleIds = (String) hmBookmarkNotesDetails.get(ApplicationConstants.KEY_BIBLE_ID);
                // Bookmark and notes entries keep their verse ids comma separated; the volume,
                // book and chapter are taken from the first id only.
                String[] arrayBibleIds = bibleIds.split(",");

                for (int i = 0; i < arrayBibleIds.length; i++) {
                    lstHmBookmarkNotesVerses.add(DBAdapter.getInstance(HomeScreenActivity.this).getDetailsFromBibleId(
                            HomeScreenActivity.this, arrayBibleIds[i]));
                }
                String currentVolume = (String) lstHmBookmarkNotesVerses.get(0).get(ApplicationConstants.KEY_VOLUME);
                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentVolume(
                        ApplicationConstants.PREF_CURRENTVOLUME, currentVolume);

                String language = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLanguage(
                        ApplicationConstants.PREF_LANGUAGE);
                String currentBook = (String) lstHmBookmarkNotesVerses.get(0).get(ApplicationConstants.KEY_BOOK_NAME);

                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentBook(
                        ApplicationConstants.PREF_CURRENTBOOK, currentBook);

                if (language.equals(ApplicationConstants.LANGUAGE_SPANISH)) {
                    updateBookName(false);
                } else {
                    updateBookName(true);
                }

                int currentChapter = (Integer) lstHmBookmarkNotesVerses.get(0).get(ApplicationConstants.KEY_CHAPTER_NUMBER);

                ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentChapter(
                        ApplicationConstants.PREF_CURRENTCHAPTER, currentChapter);

                loadData(lstHmBookmarkNotesVerses);

            }
        } else {
            // A cancelled result reopens the slide menu unless the child returned "123"; any
            // missing extra or other failure is ignored by the empty catch.
            try {
                if (resultCode == 0) {
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        if (!result.equalsIgnoreCase("123")) {
                            slidemenu.show();
                            slidemenu.removeView(slidemenu.getChildAt(3));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * The book is looked up first by its Spanish name and then by its English name; the name in
     * the requested language is stored, falling back to the other language when that one is empty.
     */
    private void updateBookName(boolean language) {
        DatabaseHelper dbHelper = new DatabaseHelper(HomeScreenActivity.this);
        int bookId = dbHelper.getSpaID(ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentBook(
                ApplicationConstants.PREF_CURRENTBOOK));
        if (bookId == 0) {
            bookId = dbHelper.getEngID(ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentBook(
                    ApplicationConstants.PREF_CURRENTBOOK));
        }
        String bookName = "";
        if (language) {
            bookName = dbHelper.getEngName(bookId);
            if (bookName.equals("")) {
                bookName = dbHelper.getSpanishName(bookId);
            }
        } else {
            bookName = dbHelper.getSpanishName(bookId);
            if (bookName.equals("")) {
                bookName = dbHelper.getEngName(bookId);
            }
        }

        ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentBook(
                ApplicationConstants.PREF_CURRENTBOOK, bookName);
    }

    private void hideVerseOptions() {
        // hide the verses layout option here
        if (llVersesOptions.isShown()) {
            llVersesOptions.setVisibility(View.GONE);

        }
    }

    private void applyCurrentTextSettings() {
        displayCurrentTextSize(ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getTextSize(
                ApplicationConstants.PREF_TEXT_SIZE), isTablet);
        displayCurrentFont(ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getFont(
                ApplicationConstants.PREF_FONT));
        displayTextColor(ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLowLight(
                ApplicationConstants.PREF_LOW_LIGHT));
    }

    public void getCurrentScrollPosition(int scrollPostion) {
        ApplicationConstants.CURR_SCROLL_POSI = scrollPostion;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void getFbKeyHash() {
        // logs the signing key hashes of the package
        try {
            // The signature hashes are read for the fixed package name, not for this app's own
            // package, and a missing package is only logged.
            PackageInfo info = getPackageManager().getPackageInfo("com.churchapp", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hash key", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (final NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (final Exception e) {
            Log.e("exception", e.toString());
        }
    }

    /**
     * <p>
     * This method is responsible for capturing the highlight verses received by user. This method will stored the
     * received bible ids into the corresponding table.
     * </p>
     * 
     */
    @JavascriptInterface
    public void addHighlightVerses(String[] verseArray) {
        long userId = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLoggedInUserID(
                ApplicationConstants.PREF_LOGGED_USER_ID);
        String type = ApplicationConstants.DATATYPE_HIGHLIGHT;
        Date date = new Date();
        // The timestamp uses the device's default time zone and locale.
        String currDateTime = new SimpleDateFormat(DateFormatter.YYYY_MM_DD_HH_MM_SS).format(date);
        DBAdapter.getInstance(HomeScreenActivity.this).addHighlightedVerses(HomeScreenActivity.this, userId, verseArray,
                type, currDateTime, 0);

    }

    /**
     * This method is responsible for removing the highlighted verses.
     * 
     * @param verseArray The {@link String} Array instance to assign selected verses.
     */
    public void removeHighlightVerses(String[] verseArray) {
        long userId = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLoggedInUserID(
                ApplicationConstants.PREF_LOGGED_USER_ID);
        String type = ApplicationConstants.DATATYPE_HIGHLIGHT;

        DBAdapter.getInstance(HomeScreenActivity.this).deleteHighlightedVerses(HomeScreenActivity.this, userId,
                verseArray, type, 1);

    }

    /**
     * This method will call the javascript method to highlight the selected verse and also will pass the value of light
     * mode to highlight the selected verse with the current visibility.
     * 
     * @param lightMode The {@link Boolean} value to pass as the parameter to the method.
     */
    private void highlightSelectedVerse(boolean lightMode) {
        _jsHandler.highlightVerse(lightMode);
    }

    /**
     * This method will add the current volume, book and chapter to the history in the database.
     */
    private void addToHistory() {
        long userId = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLoggedInUserID(
                ApplicationConstants.PREF_LOGGED_USER_ID);
        String currVolume = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentVolume(
                ApplicationConstants.PREF_CURRENTVOLUME);

        String currBook = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentBook(
                ApplicationConstants.PREF_CURRENTBOOK);
        int currChapter = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentChapter(
                ApplicationConstants.PREF_CURRENTCHAPTER);

        Date date = new Date();
        String currDateTime = new SimpleDateFormat(DateFormatter.YYYY_MM_DD_HH_MM_SS).format(date);
        // The flag is written before the database insert, so a failed insert is not retried on the
        // next load.
        prefs.edit().putBoolean("isHistoryAdded", true).apply();
        DBAdapter.getInstance(HomeScreenActivity.this).addHistory(HomeScreenActivity.this, userId, currVolume, currBook,
                currChapter, currDateTime, 0);

    }

    /**
     * This method will add the selected verses into the bookmark table into the database.
     * 
     * @param verseArray The {@link String} Array instance to assign selected verses.
     */
    public void addBookmarkedVerses(String[] verseArray) {
        long userId = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLoggedInUserID(
                ApplicationConstants.PREF_LOGGED_USER_ID);
        String type = ApplicationConstants.DATATYPE_BOOKMARK;

        Date date = new Date();
        String currDateTime = new SimpleDateFormat(DateFormatter.YYYY_MM_DD_HH_MM_SS).format(date);
        DBAdapter.getInstance(HomeScreenActivity.this).addBookmarkedVerses(HomeScreenActivity.this, userId,
                verseArray, type, bookmarkTitle, currDateTime, 0);
    }

    /**
     * This method will add the notes to the selected verses into the notes table into the database.
     * 
     * @param verseArray The {@link String} Array instance to assign selected verses.
     */
    public void addNotes(String[] verseArray) {
        long userId = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLoggedInUserID(
                ApplicationConstants.PREF_LOGGED_USER_ID);
        String type = ApplicationConstants.DATATYPE_NOTES;

        Date date = new Date();
        String currDateTime = new SimpleDateFormat(DateFormatter.YYYY_MM_DD_HH_MM_SS).format(date);
        DBAdapter.getInstance(HomeScreenActivity.this).addNotes(HomeScreenActivity.this, userId, verseArray, type,
                notesTitle, currDateTime, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        isPaused = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPaused is read by onResume to decide whether the scroll from the notification runs.
        isPaused = 1;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    final class MyWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The page sends actions as "js:" URLs carrying URL-encoded JSON with an "action"
            // field; any other URL is left to the default handling.
            if (url.startsWith("js:")) {
                String decodedURL = url.replace("js:", "");
                String text = "";
                try {
                    text = URLDecoder.decode(decodedURL, "UTF-8");
                    JSONObject jsonData = new JSONObject(text);
                    String actionType = jsonData.getString("action");

                    if (actionType.equals("showHighlightMenu")) {
                        int selectedVerseCount = jsonData.getInt("selectedVerseCount");
                        if (actionType.equals("showHighlightMenu")) {

                            if (selectedVerseCount > 0) {
                                imgShowVerseOptions.setVisibility(View.VISIBLE);
                            } else {

                                imgShowVerseOptions.setVisibility(View.GONE);
                            }

                        }
                    } else if (actionType.equals("loadFullChpater")) {
                        // Clearing the return source enables chapter navigation again; loadData
                        // lets onPageFinished record history for the full chapter.
                        ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setReturnFromActivity(
                                ApplicationConstants.PREF_RETURN_FROM_ACTIVITY, "");
                        ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setScrollVerse(
                                ApplicationConstants.PREF_SCROLL_VERSE, true);
                        lstHmVerses = DBAdapter.getInstance(HomeScreenActivity.this).getVersesFromChapters(
                                HomeScreenActivity.this);
                        loadData(lstHmVerses);
                        getLastSelectedState();
                    } else if (actionType.equals("goBack")) {
                        String returnFromActivity = ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                                .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY);

                        if (returnFromActivity.equals(ApplicationConstants.FROM_NORMAL_SEARCH_VERSE_ACTIVITY)) {
                            Intent intetSearchverse = new Intent(HomeScreenActivity.this, SearchVerseActivity.class);
                            intetSearchverse.putExtra("intent.extra.key.serched_term_one", mSearchedVerseTermOne);
                            intetSearchverse.putExtra("intent.extra.key.serched_term_TWO", mSearchedVerseTermTwo);
                            HomeScreenActivity.this.startActivityForResult(intetSearchverse, 1);
                        } else if (returnFromActivity.equals(ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY)) {
                            if (ApplicationConstants.DISPLAY_SCREEN.equals(ApplicationConstants.BOOKMARK_SCREEN)) {
                                Intent intentBookmarkScreen = new Intent(HomeScreenActivity.this,
                                        BookmarkScreenActivity.class);
                                HomeScreenActivity.this.startActivityForResult(intentBookmarkScreen, 5);
                            } else {
                                Intent intentNotesScreen = new Intent(HomeScreenActivity.this, NotesScreenActivity.class);
                                HomeScreenActivity.this.startActivityForResult(intentNotesScreen, 5);
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The "js:" URL is handled here, so the view does not try to load it.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        @JavascriptInterface
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // here perform the scrolling page click on the verse from the
            // notification
            if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getScrollVerse(
                    ApplicationConstants.PREF_SCROLL_VERSE)) {
                if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentVerse(
                        ApplicationConstants.PREF_CURRENTVERSE) != 1) {

                    makePageScroll();
                    mhandler.postDelayed(new Runnable() {
                        public void run() {
                            ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentVerse(
                                    ApplicationConstants.PREF_CURRENTVERSE, 1);
                        }
                    }, 1000);
                }
            }

            boolean isLightTheme = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLowLight(
                    ApplicationConstants.PREF_LOW_LIGHT);

            List<String> bibleIds = DBAdapter.getInstance(HomeScreenActivity.this).getHighlightedVerses(
                    HomeScreenActivity.this);
            // The id lists are inserted through List.toString, so ids appear as bare items between
            // brackets, for example [12, 15], and must be valid JavaScript values.
            wvVerses.loadUrl("javascript:loadHighlightVerse(" + bibleIds + ", " + isLightTheme + ")");

            if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getLoggedInUserID(
                    ApplicationConstants.PREF_LOGGED_USER_ID) >= 0) {
                // History is added at most once while the flag stays set; loadData clears it for
                // each chapter it shows.
                if (!prefs.getBoolean("isHistoryAdded", false)) {
                    addToHistory();
                }
            }

            List<String> bookmarkedBibleIds = DBAdapter.getInstance(HomeScreenActivity.this).getBookmarkedId(
                    HomeScreenActivity.this);
            wvVerses.loadUrl("javascript:loadBookmarkedVerse(" + bookmarkedBibleIds + ")");
            List<String> noteBibleIds = DBAdapter.getInstance(HomeScreenActivity.this).getNotesId(HomeScreenActivity.this);
            wvVerses.loadUrl("javascript:loadNotes(" + noteBibleIds + ")");
            // searchedBibleId keeps its last value, so the page is asked to mark the last searched
            // verse after every load.
            _jsHandler.searchVerse(searchedBibleId);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    @SuppressWarnings("static-access")
    @Override
    public void onBackPressed() {
        // A shown search, bookmark or notes result reopens its screen; otherwise
        // setOriginalChapter either restores the previous reading and finishes the screen, or
        // sends the device to the home screen.
        String returnFromActivity = ApplicationSharedPreference.getInstance(HomeScreenActivity.this)
                .getReturnFromActivity(ApplicationConstants.PREF_RETURN_FROM_ACTIVITY);

        if (returnFromActivity.equals(ApplicationConstants.FROM_NORMAL_SEARCH_VERSE_ACTIVITY)) {
            Intent intetSearchverse = new Intent(HomeScreenActivity.this, SearchVerseActivity.class);
            intetSearchverse.putExtra("intent.extra.key.serched_term_one", mSearchedVerseTermOne);
            intetSearchverse.putExtra("intent.extra.key.serched_term_TWO", mSearchedVerseTermTwo);
            HomeScreenActivity.this.startActivityForResult(intetSearchverse, 1);
        } else if (returnFromActivity.equals(ApplicationConstants.FROM_BOOKMARK_NOTES_ACTIVITY)) {
            if (ApplicationConstants.DISPLAY_SCREEN.equals(ApplicationConstants.BOOKMARK_SCREEN)) {
                Intent intentBookmarkScreen = new Intent(HomeScreenActivity.this, BookmarkScreenActivity.class);
                HomeScreenActivity.this.startActivityForResult(intentBookmarkScreen, 5);
            } else {
                Intent intentNotesScreen = new Intent(HomeScreenActivity.this, NotesScreenActivity.class);
                HomeScreenActivity.this.startActivityForResult(intentNotesScreen, 5);
            }
        } else {
            setOriginalChapter();
        }
    }

    /**
     * This method will display the sign in alert if user is not signed already for performing the following fucntions
     * Bookmark and Notes and it will take user to the sign in screen on click of that button.
     */
    private void showSignInAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeScreenActivity.this);
        alertDialog.setTitle(getString(R.string.title_sign_in));
        alertDialog.setMessage(getString(R.string.msg_info_sign_in_for_access));
        alertDialog.setNegativeButton(getResources().getString(R.string.btn_cancel),
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.setPositiveButton(getResources().getString(R.string.btn_sign_in), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utility.setReferencePage(HomeScreenActivity.this, redirectionPage);
                Intent intent = new Intent(HomeScreenActivity.this, SettingsScreenActivity.class);
                intent.putExtra("isRedirect", "true");
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

    @JavascriptInterface
    public void makePageScroll() {

        wvVerses.loadUrl("javascript:verseScroll(" + TodayScreenActivity.verseId + ")");

    }

    /**
     * This method will check if user came from the today screen and restore the previous volume, book and chapter;
     * otherwise it sends the user to the device home screen.
     */

    public void setOriginalChapter() {

        // The previous reading is restored only when the screen was opened from the today screen
        // and no volume, book or chapter selection has been made since.
        if (ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getIsFromTodayScreen(
                "pref_is_from_today_screen") == 1 && HomeScreenActivity.subCount == 0) {
            HomeScreenActivity.count = 0;
            String previousVolume = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentVolume(
                    ApplicationConstants.PREF_PREVIOUSVOLUME);
            ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentVolume(
                    ApplicationConstants.PREF_CURRENTVOLUME, previousVolume);

            String previousBook = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentBook(
                    ApplicationConstants.PREF_PREVIOUSBOOK);
            ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentBook(
                    ApplicationConstants.PREF_CURRENTBOOK, previousBook);

            int previousChapter = ApplicationSharedPreference.getInstance(HomeScreenActivity.this).getCurrentChapter(
                    ApplicationConstants.PREF_PREVIOUSCHAPTER);
            ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setCurrentChapter(
                    ApplicationConstants.PREF_CURRENTCHAPTER, previousChapter);
            ApplicationSharedPreference.getInstance(HomeScreenActivity.this).setIsFromTodayScreen(
                    "pref_is_from_today_screen", 0);
            count++;
            super.onBackPressed();
            return;
        } else {
            // Back otherwise goes to the device home screen without finishing this activity.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);

            startActivity(startMain);

        }
    }
}
