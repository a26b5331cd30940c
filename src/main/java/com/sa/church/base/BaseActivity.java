/*
 * Provides a base screen that other activities can extend, plus static helpers that share the app
 * or a verse through whichever installed app the user picks. onCreate measures the display, stores
 * its size in shared preferences, removes the title bar and relaxes the thread policy. onResume
 * and onPause work as a pair around the shared ApplicationStateUtils.isAppBroughtToFront flag:
 * onPause sets it and cancels the sync timer when the app leaves the foreground, and onResume
 * reopens the database and restarts the timer when that check reports a return to the front. The
 * share helpers list the send targets in a dialog and build a text that depends on the chosen
 * package.
 */
package com.sa.church.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.WebDialog;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.sa.church.activities.ChurchApplicationTimer;
import com.sa.church.adapters.ShareIntentListAdapter;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.ApplicationStateUtils;
import com.sa.church.utility.LogUtils;

import java.util.List;

import play.shore.thechurchofjesuschrist.R;

/**
 * Base activity for all activity to provide
 * default features like device height and width
 */
public class BaseActivity extends Activity {

    /**
     * Spinner shown by UpdateDatabase while the database opens; it is created in onPreExecute and
     * dismissed in onPostExecute, so it stays null until the first update runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Filled by getScreenSize during onCreate, so subclasses can read these three fields only
     * after super.onCreate has returned.
     */
    protected DisplayMetrics metrics;
    protected int DISPLAY_WIDTH;
    protected int DISPLAY_HEIGHT;
    private String fbShareMessage = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, so a subclass has to call super.onCreate before
        // its own setContentView or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MultiDex.install(this);
        getScreenSize();

        // Any version above GINGERBREAD gets a policy that permits every operation on the current
        // thread, so calls made here on the main thread are not flagged by StrictMode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy
                    = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * get screen width and height
     */
    private void getScreenSize() {
        LogUtils.trace("getScreenSize()");
        metrics = new DisplayMetrics();
        // Reads the pixel size of the default display, for example 1080 by 1920 on a full-HD
        // portrait phone, and then writes the same two values to preferences under SCREEN_WIDTH
        // and SCREEN_HEIGHT.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DISPLAY_WIDTH = metrics.widthPixels;
        DISPLAY_HEIGHT = metrics.heightPixels;

          /* Store screen size in Application Shared Preferences */
        ApplicationSharedPreference.getInstance(this).setIntValue(ApplicationConstants.SCREEN_WIDTH , metrics.widthPixels);
        ApplicationSharedPreference.getInstance(this).setIntValue(ApplicationConstants.SCREEN_HEIGHT , metrics.heightPixels);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // app back to foreground
        if (ApplicationStateUtils.isAppBroughtToFront()) {
            // Runs only when the helper reports a return from the background, so moving between
            // this app's own activities does not repeat the work below.
            LogUtils.trace("timer App on foreground!!");

            /* IF DATABASE WAS ALREADY INSTALLED  */
            if(ApplicationSharedPreference.getInstance(this).getIsDatabaseInstalled("pref_is_db_install")){
                // The preference read here uses the literal key "pref_is_db_install" rather than a
                // constant, so any code that writes this flag must use the same string.
                new UpdateDatabase().execute();
            }

            // An ID of zero or more counts as a logged-in user; any negative value skips
            // restarting the sync timer.
            if(ApplicationSharedPreference.getInstance
                    (this).getLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID) >= 0 ){
                ChurchApplicationTimer.getInstance(this).startSyncTimer(this);
            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // app in background.
        if (ApplicationStateUtils.isApplicationBroughtToBackground(this)) {
            // Marks that the app went to the background, which is the state onResume tests before
            // it reopens the database and restarts the timer.
            ApplicationStateUtils.isAppBroughtToFront = true;
            LogUtils.trace("timer app to bg!!");
            // The timer is stopped only when the whole app leaves the foreground and not when one
            // activity gives way to another.
            ChurchApplicationTimer.getInstance(this).cancelSyncTimer();
        } else {
            // Clearing the flag here means the next onResume treats the switch as an in-app move
            // and does nothing extra.
            ApplicationStateUtils.isAppBroughtToFront = false;
            LogUtils.trace("timer app not to bg!!");
            // app not brought to back ground a application is still in foreground.
        }
    }

    /**
     * Shows a chooser dialog to share the app through the installed send targets.
     *
     * @param context activity used to show the dialog
     */
    public static void shareApp(final Context context) {

        // This bare ACTION_SEND text intent is used only to ask the package manager which
        // activities can receive plain text; each target later gets its own intent.
        final Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("text/plain");
        PackageManager pm = context.getPackageManager();

        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // Dialog title
        builder.setTitle("Share with...");

        // The context is cast to Activity here and to BaseActivity in the Facebook branch, so
        // callers must pass an activity that extends this class.
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter((Activity) context,
                R.layout.populate_share_options, matches.toArray());

        // Packages are tested in a fixed order and the first match wins: "facebook", then
        // "twitter", then "gm", "email" or "mail", then "messaging" or "mms", and anything else
        // falls through to the generic text.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The adapter holds the ResolveInfo objects from matches, so the clicked row maps
                // straight back to the target package and activity.
                final ResolveInfo info = (ResolveInfo) adapter.getItem(item);
                LogUtils.trace(" activity info info " + info);
                LogUtils.trace(" activity info " + info.activityInfo.name);
                if (info.activityInfo.packageName.contains("facebook")) {

                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            LogUtils.trace("FROM FB");
                            ShareDialog shareDialog = new ShareDialog((BaseActivity) context);
                            // When the share dialog cannot show link content, the branch ends
                            // quietly and the user sees nothing happen.
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                // Html.fromHtml turns the markup in the quote into styled text,
                                // and toString keeps only its plain characters.
                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setQuote(Html.fromHtml("I love this app! It's great that I can keep the Word of God with me all of the time, wherever I go.<center></center>You can download The Church of Jesus Christ app for free:<center></center>- iTunes App Store: http://bit.ly/1elblTT<center></center>- Google Play Apps: http://bit.ly/16bd98X ").toString())
                                        .setContentUrl(Uri.parse("http://bit.ly/16bd98X"))
                                        .build();
                                shareDialog.show(linkContent);
                            }
                        }
                    });
                } else if (info.activityInfo.packageName.contains("twitter")) {
                    Intent targetIntent = new Intent(Intent.ACTION_SEND);
                    // setClassName sends the intent straight to the chosen activity, so the system
                    // does not show a second chooser.
                    targetIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    targetIntent.setType("text/plain");
                    targetIntent.putExtra(Intent.EXTRA_TEXT, "Love this app! The Church of Jesus Christ app is free in iTunes http://bit.ly/1elblTT and Google http://bit.ly/16bd98X. #bible #jesus");
                    context.startActivity(targetIntent);

                } else if (info.activityInfo.packageName.contains("gm")
                        || info.activityInfo.packageName.contains("email")
                        || info.activityInfo.packageName.contains("mail")) {
                    // The mail branch is the only one apart from the fallback that adds a subject
                    // line, and both use the same long promotional body.
                    Intent targetIntent = new Intent(Intent.ACTION_SEND);
                    targetIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    targetIntent.setType("text/plain");
                    targetIntent.putExtra(Intent.EXTRA_SUBJECT, "Love this App from The Church of Jesus Christ");
                    targetIntent.putExtra(Intent.EXTRA_TEXT, "I love this app and thought you might like to check it out. It's perfect for reading and searching the scriptures from your iPhone, iPad, and Android phones and tablets. It's great that I can keep the Word of God with me all of the time, wherever I go.\n\nDownload the free Bible and Book of Mormon App from The Church of Jesus Christ!\n- iTunes App Store: http://bit.ly/1elblTT\n- Google Play Apps: http://bit.ly/16bd98X");
                    context.startActivity(targetIntent);
                } else if (info.activityInfo.packageName.contains("messaging")
                        || info.activityInfo.packageName.contains("mms")) {
                    // Messaging targets get an empty subject and a shorter body than the mail
                    // branch.
                    Intent targetIntent = new Intent(Intent.ACTION_SEND);
                    targetIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    targetIntent.setType("text/plain");
                    targetIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    targetIntent.putExtra(Intent.EXTRA_TEXT, "I love this app and thought you might like to check it out. It's free from The Church of Jesus Christ and is available in iTunes http://bit.ly/1elblTT and Google Play http://bit.ly/16bd98X.");
                    context.startActivity(targetIntent);
                } else {
                    Intent targetIntent = new Intent(Intent.ACTION_SEND);
                    targetIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    targetIntent.setType("text/plain");
                    targetIntent.putExtra(Intent.EXTRA_SUBJECT, "Love this App from The Church of Jesus Christ");
                    targetIntent.putExtra(Intent.EXTRA_TEXT, "I love this app and thought you might like to check it out. It's perfect for reading and searching the scriptures from your iPhone, iPad, and Android phones and tablets. It's great that I can keep the Word of God with me all of the time, wherever I go.\n\nDownload the free Bible and Book of Mormon App from The Church of Jesus Christ!\n- iTunes App Store: http://bit.ly/1elblTT\n- Google Play Apps: http://bit.ly/16bd98X");
                    context.startActivity(targetIntent);
                }
            }
        });

        // When no activity accepts text/plain the list is empty and the dialog shows only its
        // title.
        AlertDialog alert = builder.create();
        alert.show();
    }

    /** Function to share the verse ***/
    public static void shareVerse(final Context context, final String changeVolumeName, final String bookName, final int chapterNumber, final String currentVerseId, final String selectedVerses) {
        // Works like shareApp, but every branch builds a message from the volume, book, chapter
        // and verse ID, followed by the selected verse text and a download note.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Dialog title
        builder.setTitle("Share with...");
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter((Activity) context,
                R.layout.populate_share_options, matches.toArray());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                final ResolveInfo info = (ResolveInfo) adapter.getItem(item);
                LogUtils.trace(" activity info info " + info);
                LogUtils.trace(" activity info " + info.activityInfo.name);
                if (info.activityInfo.packageName.contains("facebook")) {

                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            String shareMessage = "I thought you'd like this verse from the " + changeVolumeName + ". " + bookName + " " + chapterNumber + ":" + currentVerseId + "\n" + selectedVerses + "\n\nDownload the free Bible and Book of Mormon App from The Church of Jesus Christ!\n- iTunes App Store: http://bit.ly/1elblTT\n- Google Play Apps: http://bit.ly/16bd98X";
                            // Messages of 1000 or more characters are cut to their first 997, so a
                            // 1200-character text becomes 997 characters, while a 999-character
                            // text is kept whole.
                            if (shareMessage.length() > 999) {
                                shareMessage = shareMessage.substring(0, 997);
                            }
                            ShareDialog shareDialog = new ShareDialog((BaseActivity) context);
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setQuote(Html.fromHtml(shareMessage).toString())
                                        .setContentUrl(Uri.parse("http://bit.ly/16bd98X"))
                                        .build();
                                shareDialog.show(linkContent);
                            }
                        }
                    });
                } else if (info.activityInfo.packageName.contains("twitter")) {
                    String shareMessage = "I thought you'd like this verse from the " + changeVolumeName + ". " + bookName + " " + chapterNumber + ":" + currentVerseId + "\n" + selectedVerses + "\n\nDownload the free Bible and Book of Mormon App from The Church of Jesus Christ!\n- iTunes App Store: http://bit.ly/1elblTT\n- Google Play Apps: http://bit.ly/16bd98X";
                    // Text is cut to its first 140 characters, so a long verse loses its ending
                    // and the download note that follows it.
                    if (shareMessage.length() > 140) {
                        shareMessage = shareMessage.substring(0, 140);
                    }
                    Intent targetIntent = new Intent(Intent.ACTION_SEND);
                    targetIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    targetIntent.setType("text/plain");
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    context.startActivity(targetIntent);
                } else if (info.activityInfo.packageName.contains("gm")
                        || info.activityInfo.packageName.contains("email")
                        || info.activityInfo.packageName.contains("mail")) {
                    // Mail, messaging and the fallback send the full message with no length limit.
                    String shareMessage = "I thought you'd like this verse from the " + changeVolumeName + ". " + bookName + " " + chapterNumber + ":" + currentVerseId + "\n" + selectedVerses + "\n\nDownload the free Bible and Book of Mormon App from The Church of Jesus Christ!\n- iTunes App Store: http://bit.ly/1elblTT\n- Google Play Apps: http://bit.ly/16bd98X";
                    Intent targetIntent = new Intent(Intent.ACTION_SEND);
                    targetIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    targetIntent.setType("text/plain");
                    targetIntent.putExtra(Intent.EXTRA_SUBJECT, "Love this App from The Church of Jesus Christ");
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    context.startActivity(targetIntent);
                } else if (info.activityInfo.packageName.contains("messaging")
                        || info.activityInfo.packageName.contains("mms")) {
                    String shareMessage = "I thought you'd like this verse from the " + changeVolumeName + ". " + bookName + " " + chapterNumber + ":" + currentVerseId + "\n" + selectedVerses + "\n\nDownload the free Bible and Book of Mormon App from The Church of Jesus Christ!\n- iTunes App Store: http://bit.ly/1elblTT\n- Google Play Apps: http://bit.ly/16bd98X";
                    Intent targetIntent = new Intent(Intent.ACTION_SEND);
                    targetIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    targetIntent.setType("text/plain");
                    targetIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    context.startActivity(targetIntent);
                } else {
                    String shareMessage = "I thought you'd like this verse from the " + changeVolumeName + ". " + bookName + " " + chapterNumber + ":" + currentVerseId + "\n" + selectedVerses + "\n\nDownload the free Bible and Book of Mormon App from The Church of Jesus Christ!\n- iTunes App Store: http://bit.ly/1elblTT\n- Google Play Apps: http://bit.ly/16bd98X";
                    Intent targetIntent = new Intent(Intent.ACTION_SEND);
                    targetIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    targetIntent.setType("text/plain");
                    targetIntent.putExtra(Intent.EXTRA_SUBJECT, "Love this App from The Church of Jesus Christ");
                    targetIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    context.startActivity(targetIntent);
                }
            }
        });
        // The dialog is built and shown at once, so this method must be called on the UI thread of
        // a live activity.
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a feed story with fixed name, caption and link fields and uses msg as the
     * description, then opens it in a Facebook WebDialog.
     */
    private void publishFeedDialog(final String msg) {
        Bundle params = new Bundle();
        params.putString("name", "The Church App");
        params.putString("caption", "The Bible and Book of Mormon");
        params.putString("description", msg);
        params.putString("link", "https://app-site.example");

        // The action passed to the builder is an empty string, and the parameters bundle supplies
        // every field of the post.
        WebDialog feedDialog = (new WebDialog.Builder(BaseActivity.this,
                "",
                params))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                                           FacebookException error) {
                        // Three outcomes are told apart: no error and a post_id means the story
                        // was published, no error without a post_id is treated as a cancel, and an
                        // error is split into the cancel exception and any other failure.
                        if (error == null) {
                            // When the story is posted, echo the success
                            final String postId = values.getString("post_id");
                            // On the success path the toast uses this activity as its context,
                            // while the cancel and error toasts use the application context.
                            if (postId != null) {
                                Toast.makeText(BaseActivity.this,
                                        "Published Post",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // User clicked the Cancel button
                                Toast.makeText(getApplicationContext(),
                                        "Publish cancelled",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else if (error instanceof FacebookOperationCanceledException) {
                            // User clicked the "x" button
                            Toast.makeText(getApplicationContext(),
                                    "Publish cancelled",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Generic, ex: network error
                            Toast.makeText(getApplicationContext(),
                                    "Error posting story",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                }).build();
        // Nothing here waits for the dialog; the result arrives later in onComplete.
        feedDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only delegates to the framework, so no field of this class is saved or restored across
        // recreation.
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; subclasses that override this must still call super so that results keep
        // reaching the framework.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Update data base
     */
    private class UpdateDatabase extends AsyncTask<Void, Void, String> {
        /**
         * Shows a spinner that cannot be cancelled and keeps it up until the background open has
         * finished.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run replaces the shared field, so if two updates overlap only the newest dialog
            // can be dismissed by onPostExecute.
            progressDialog = new ProgressDialog(BaseActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait..");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Opening the database happens off the main thread; the String result is always null
            // and is not read in onPostExecute.
            DBAdapter.getInstance(BaseActivity.this).open();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is dismissed only if it still exists and is showing, which avoids
            // dismissing it twice, and while its screen's window is still there.
            if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
                // The log tag is an empty string.
                Log.e("", "Update post execute");
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sends shareLink to the Facebook app when it is installed, and otherwise opens the web sharer
     * page in a browser; msg is not used in either path.
     */
    public static void shareFacebook(Activity context, String msg, String shareLink) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareLink);
        intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(shareLink));

        // The flag decides at the end whether the send intent is kept or replaced by the web
        // fallback.
        boolean facebookAppFound = false;
        List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo info : matches) {
            // Only the first activity whose package contains "com.facebook.katana" is used, and
            // the loop stops there.
            if (info.activityInfo.packageName.contains("com.facebook.katana")) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Setting the component targets that one activity directly, bypassing the system
                // chooser.
                ComponentName cn = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                intent.setComponent(cn);
                facebookAppFound = true;
                break;
            }
        }

        if (!facebookAppFound) {
            // Uri.encode percent-encodes the link so it can be passed as the u query value,
            // turning a space into %20 and a slash into %2F.
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(shareLink);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
        }

        // This runs for both paths; if no activity can handle the chosen intent, startActivity
        // throws ActivityNotFoundException.
        context.startActivity(intent);
    }
}
