/*
 * Launch screen that asks for storage write permission. Once permission is granted, it copies the
 * bundled database on first run, sets the current-verse preference to 1, and applies a one-time
 * word correction in the database. Tapping the main view opens the home screen only if permission
 * was granted; otherwise an alert offers to ask again. isPermissionAllow is the state shared
 * between the permission callbacks and the click listener. When a retry triggers the first-run
 * copy, the main view is tapped automatically once the copy ends.
 */
package com.sa.church.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.sa.church.base.BaseActivity;
import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.setting.ApplicationSharedPreference;

import java.util.ArrayList;

import play.shore.thechurchofjesuschrist.R;

public class SplashScreenActivity extends BaseActivity {

    private ImageView llMainView;
    private ProgressDialog progressDialog;
    /**
     * Written by the permission callbacks and read by mainViewClickListener to choose between
     * navigating and asking again.
     */
    private Boolean isPermissionAllow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        llMainView =  findViewById(R.id.ll_main_view);

        llMainView.setOnClickListener(mainViewClickListener);

        //handle permission

        handlePermission(false);

    }

    /**
     * isFromButtonClick is true when this is a retry from the alert. In that case a successful
     * first-run copy auto-clicks the main view to continue.
     */
    private void handlePermission(final Boolean isFromButtonClick) {

        // Asks for WRITE_EXTERNAL_STORAGE with no rationale or options; onGranted or onDenied then
        // decides what happens next.
        Permissions.check(this/*context*/, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}/*permissions*/, null/*rationale*/, null/*options*/, new PermissionHandler() {
            @Override
            public void onGranted() {
                isPermissionAllow = true;


                // The preference flag records that the raw database was copied, so the copy runs
                // until a completed copy sets it. Both tasks use execute, which runs AsyncTasks
                // one at a time on current Android, so this copy finishes before ResolveTypoTask
                // below touches the database.
                if (!ApplicationSharedPreference.getInstance(SplashScreenActivity.this).getIsDatabaseInstalled("pref_is_db_install")) {
                    new copyTOSdCard(isFromButtonClick).execute();


                }

                // Resets the current-verse preference to 1 on every grant, writing only when it
                // differs.
                if (ApplicationSharedPreference.getInstance(SplashScreenActivity.this).getCurrentVerse(ApplicationConstants.PREF_CURRENTVERSE) != 1) {
                    ApplicationSharedPreference.getInstance(SplashScreenActivity.this).setCurrentVerse(ApplicationConstants.PREF_CURRENTVERSE, 1);
                }
                //Resolve typo 1
                new ResolveTypoTask().execute();

            }



            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                super.onDenied(context, deniedPermissions);


                // Stays false, so a tap on the main view shows the retry alert instead of
                // navigating.
                isPermissionAllow = false;
                Toast.makeText(context, "You must allow permissions to access this app.", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * With permission, opens the home screen and finishes the splash so Back does not return to
     * it; without permission, asks again through handleAlert.
     */
    View.OnClickListener mainViewClickListener = view -> {


        if (isPermissionAllow) {
            Intent i = new Intent(SplashScreenActivity.this, HomeScreenActivity.class);
            startActivity(i);
            finish();
        } else {
            handleAlert();
        }

    };


    /**
     * OK calls handlePermission(true), marking a retry so that a first-run copy taps the main view
     * when it completes. Cancel only closes the dialog.
     */
    private void handleAlert() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.myDialog);
        AlertDialog.Builder alertDialog = new
                AlertDialog.Builder(ctw);
        alertDialog.setMessage("Please allow permissions to access this app");
        alertDialog.setTitle("Bible & BOM");
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setPositiveButton("OK",
                (dialog, which) -> {
                    handlePermission(true);
                    dialog.dismiss();
                });

        alertDialog.setNegativeButton("Cancel",
                (dialog, which) -> {
                    dialog.dismiss();

                });

        alertDialog.show();


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog exists only once a copy has started, hence the null check.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * Copies the bundled database and opens it off the main thread behind a blocking spinner, then
     * sets the install flag on the main thread.
     */
    private class copyTOSdCard extends AsyncTask<Void, Void, String> {

        Boolean isFromButtonClick;

        public copyTOSdCard(Boolean isFromButtonClick) {
            this.isFromButtonClick = isFromButtonClick;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SplashScreenActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Copying Database");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            DBAdapter.getInstance(SplashScreenActivity.this).copyRawDatabase();
            DBAdapter.getInstance(SplashScreenActivity.this).open();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Set only after doInBackground has returned, so the copy is not repeated on later
            // grants.
            ApplicationSharedPreference.getInstance(SplashScreenActivity.this).setIsDatabaseInstalled("pref_is_db_install", true);

            progressDialog.dismiss();

            // On a retry the user has already tapped once, so the flow continues to the home
            // screen now that the database is ready.
            if (isFromButtonClick)
                llMainView.performClick();
        }

    }

    /**
     * Back sends the user to the home launcher instead of finishing the splash.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startActivity(startMain);
    }

    /**
     * One-time database correction guarded by a preference flag. It replaces one word in three
     * verses, then sets the flag so later launches skip the work.
     */
    public class ResolveTypoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected Void doInBackground(Void... params) {

            //typo 1
            if (!ApplicationSharedPreference.getInstance(SplashScreenActivity.this)
                    .isTypoOneResolved("pref_is_typo_one_resolved")) {


                // Verse ids to correct, in the form the database helper expects.
                ArrayList<String> typoVerseIdList = new ArrayList<String>();
                typoVerseIdList.add("23790");
                typoVerseIdList.add("23853");
                typoVerseIdList.add("30732");


                // Each call replaces "bewrayeth" with "betrayeth" in one verse.
                for (String typoVerseId : typoVerseIdList) {
                    DBAdapter.getInstance(SplashScreenActivity.this).
                            resolveTypoInDb(typoVerseId, "bewrayeth", "betrayeth");


                }
                // Set only after all three updates have run.
                ApplicationSharedPreference.getInstance(SplashScreenActivity.this).
                        setTypoOneResolved("pref_is_typo_one_resolved", true);


            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }


    }


}
