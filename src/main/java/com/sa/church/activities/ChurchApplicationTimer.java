package com.sa.church.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.sa.church.database.DBAdapter;
import com.sa.church.helper.ApplicationConstants;
import com.sa.church.helper.ChurchAppUtils;
import com.sa.church.model.DataFromServerModel;
import com.sa.church.model.LatestRevisionDataModel;
import com.sa.church.model.SyncDataModel;
import com.sa.church.model.UpdateDBModel;
import com.sa.church.parsers.GetDataAfterRevisionParser;
import com.sa.church.parsers.SyncDataParser;
import com.sa.church.parsers.latestRevisionNumberParser;
import com.sa.church.setting.ApplicationSharedPreference;
import com.sa.church.utility.LogUtils;
import com.sa.church.utility.NetworkUtils;
import com.sa.church.webservices.WSNameValueListGenerator;
import com.sa.church.webservices.WebServiceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Process-wide sync driver: each tick asks the server for its latest revision, pulls server data
 * newer than the local revision, and then pushes device data.
 */
public class ChurchApplicationTimer {

    private static ChurchApplicationTimer churchTimer = null;
    public Timer timer;
    private Context context;
    private DBAdapter dbAdapter;

    /**
     * ChurchApplicationTimer instance creator
     *
     * @return ChurchApplicationTimer instance
     */
    public static synchronized ChurchApplicationTimer getInstance(Context context) {
        // The context argument is not stored here; the context field is set only by
        // startSyncTimer, so the inner tasks need startSyncTimer to have run first.
        if (null == churchTimer) {
            churchTimer = new ChurchApplicationTimer();
        }
        return churchTimer;
    }

    /**
     * Start timer that checks the latest server revision every 10 seconds
     *
     * @param context
     */
    public void startSyncTimer(final Context context) {
        this.context = context;
        dbAdapter = new DBAdapter(context);
        // Each call creates a new Timer, and the field keeps only the newest one, so
        // cancelSyncTimer stops only the timer from the most recent call.
        timer  = new Timer();
        final Handler handler = new Handler();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread. Posting to a Handler made on the
                // thread that called startSyncTimer moves the network check and the AsyncTask
                // start onto that thread. new Handler() needs a Looper on that calling thread.
                handler.post(() -> {
                    boolean isConnected = NetworkUtils.haveNetworkConnection(context);
                    // Check network connection
                    if (isConnected) {
                        new getLatestRevisionNumber().execute();
                    }
                });
            }
        };
        // First run is immediate, then every 10000 ms (10 s). A new request starts on each tick
        // even if the previous chain has not finished.
        timer.schedule(task, 0, 10000);
    }

    /**
     * Stop timer
     */
    public void cancelSyncTimer() {
        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * Check current DB reivision number to latest revision<br>
     * Compare latest server revision number of user with local DB revision number if server revision
     * number is greater that DB revision number get all data from server to local DB after the DB
     * revision number<br>
     * Otherwise send latest device data to server
     *
     * @param revNo
     */
    private void checkCurrentDBRevision(long revNo) {
        long userId = ApplicationSharedPreference
                .getInstance(context)
                .getLoggedInUserID(ApplicationConstants.PREF_LOGGED_USER_ID);

// store latest server revision number to shared pref
        ApplicationSharedPreference
                .getInstance(context)
                .setLatestServerRevisionNo(ApplicationConstants.PREF_LATEST_SERVER_REVISION, revNo);

        // Get latest device sync revision number of history table for user
        DBAdapter.getInstance(context).getLatestRevisionFromHistory(context, userId);

        // Get latest device sync revision number of user data table for user
        DBAdapter.getInstance(context).getLatestRevisionFromUser(context, userId);


        // The test is strictly greater, so equal revisions take the push path. Both paths end by
        // pushing device data, because the pull task starts syncDeviceData when it finishes.
        if (ApplicationSharedPreference.getInstance(context).getLatestServerRevisionNo(
                ApplicationConstants.PREF_LATEST_SERVER_REVISION) > ApplicationSharedPreference
                .getInstance(context).getLatestDBRevisionNo(ApplicationConstants.PREF_LATEST_DB_REVISION)) {
            // Get data from server after revision number
            if (NetworkUtils.haveNetworkConnection(context)) {
                new getDataAfterRevisionNo().execute();
            }
        } else {
// If db revision number is up to date then send device data to server
            if (NetworkUtils.haveNetworkConnection(context)) {
                new syncDeviceData().execute();
            }
        }
    }

    /**
     * class to handle call to server to get latest revision number
     */
    public class getLatestRevisionNumber extends AsyncTask<Void, Void, DataFromServerModel> {
        long userId;

        public getLatestRevisionNumber() {
            // The user id is read when the task is built on the posting thread, not later in the
            // background.
            userId = ApplicationSharedPreference.getInstance(context).getLoggedInUserID(
                    ApplicationConstants.PREF_LOGGED_USER_ID);
        }

        @Override
        protected DataFromServerModel doInBackground(Void... params) {
            WebServiceHelper serviceHelper = new WebServiceHelper(
                    ApplicationConstants.WEB_SERVICE_BASE_URL + "getLatestRevisionNo.php",
                    WSNameValueListGenerator.getLatestRevisionNameValueParams(userId));

            latestRevisionNumberParser numberParser = new latestRevisionNumberParser();

            // If this returns null, onPostExecute does nothing and the chain stops until the next
            // tick.
            DataFromServerModel serverModel = numberParser.getParsedEntity(serviceHelper.executePost());

            return serverModel;
        }

        @Override
        protected void onPostExecute(DataFromServerModel result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.isSuccess()) {
                    // check lastest server revision
                    long revisionNumber = result.getRevisionNumber();
                    checkCurrentDBRevision(revisionNumber);
                } else {
                    // send device data to server directly
                    if (NetworkUtils.haveNetworkConnection(context)) {
                        // A failed revision lookup still pushes local data, skipping the pull.
                        new syncDeviceData().execute();
                    }
                }
            }
        }
    }

    /**
     * class to handle call to server to get data after revision number
     */
    public class getDataAfterRevisionNo extends AsyncTask<Void, Void, DataFromServerModel> {

        long userId;
        long revNo;

        public getDataAfterRevisionNo() {
            userId = ApplicationSharedPreference.getInstance(context).getLoggedInUserID(
                    ApplicationConstants.PREF_LOGGED_USER_ID);
            // revNo is read at construction; the server is asked for changes after this revision.
            revNo = ApplicationSharedPreference.getInstance(context).getLatestDBRevisionNo(
                    ApplicationConstants.PREF_LATEST_DB_REVISION);
        }

        @Override
        protected DataFromServerModel doInBackground(Void... params) {
            WebServiceHelper serviceHelper = new WebServiceHelper(
                    ApplicationConstants.WEB_SERVICE_BASE_URL + "getDataAfterRevisionNo.php",
                    WSNameValueListGenerator.getDataAfterRevisionNameValueParams(userId, revNo));

            GetDataAfterRevisionParser afterRevisionParser = new GetDataAfterRevisionParser();
            DataFromServerModel serverModel = afterRevisionParser.getParsedEntity(serviceHelper.executePost());

            if ((serverModel != null) && serverModel.isSuccess()) {
                List<LatestRevisionDataModel> lstHighlight = serverModel.getLstHighlight();
                List<LatestRevisionDataModel> lstBookmark = serverModel.getLstBookmark();
                List<LatestRevisionDataModel> lstNote = serverModel.getLstNotes();
                List<LatestRevisionDataModel> lstUserHistory = serverModel.getLstHistory();

                // The pulled highlights, bookmarks, notes and history are all written before the
                // local revision is advanced, so a failure on the way fetches them again.
                DBAdapter.getInstance(context).addServerDataToUserData(context, userId, lstHighlight,
                                lstBookmark, lstNote);

                DBAdapter.getInstance(context).addServerDataToHistory(context, userId, lstUserHistory);

// store the latest server revision to current database revision
                ApplicationSharedPreference.getInstance(context).setLatestDBRevisionNo(
                        ApplicationConstants.PREF_LATEST_DB_REVISION, serverModel.getRevisionNumber());
            }

            return serverModel;
        }

        @Override
        protected void onPostExecute(DataFromServerModel result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.isSuccess()) {
                    if (NetworkUtils.haveNetworkConnection(context)) {
                        // The task pushes device data whether the pull succeeded or failed; a null
                        // result skips the push.
                        new syncDeviceData().execute();
                    }
                } else {
                    if (NetworkUtils.haveNetworkConnection(context)) {
                        new syncDeviceData().execute();
                    }
                    LogUtils.trace("revision for get server data: " + 0);
                }
            }
        }
    }

    /**
     * class to handle call to server to save latest data to server
     */
    public class syncDeviceData extends AsyncTask<Void, Void, SyncDataModel> {
        long userId;

        public syncDeviceData() {
            userId = ApplicationSharedPreference.getInstance(context).getLoggedInUserID(
                    ApplicationConstants.PREF_LOGGED_USER_ID);
        }

        @Override
        protected SyncDataModel doInBackground(Void... params) {
            // Get all data from user's data(highlights,bokmarks,user notes) table to sync to server
            List<HashMap<String, Object>> lstUserData = DBAdapter.getInstance(context).getUsersDataToSync(context,
                    userId);
            LogUtils.trace("revision to sync data: " + lstUserData);

            // Get all data from history table to sync to server
            List<HashMap<String, Object>> lstHistory = DBAdapter.getInstance(context).getUsersHistoryToSync(context,
                    userId);
            LogUtils.trace("revision to sync history: " + lstHistory);

            // User data and history go to the server together as one JSON payload.
            JSONObject jsonObject = ChurchAppUtils.generateUsersDataArray(lstUserData, lstHistory);

            LogUtils.trace("revision json : " + jsonObject);

            WebServiceHelper serviceHelper = new WebServiceHelper(
                    ApplicationConstants.WEB_SERVICE_BASE_URL + "syncData.php",
                    WSNameValueListGenerator.getSyncDataNameValueParams(userId, jsonObject));

            SyncDataParser syncDataParser = new SyncDataParser();

            SyncDataModel syncDataModel = syncDataParser.getParsedEntity(serviceHelper.executePost());

            return syncDataModel;
        }

        @Override
        protected void onPostExecute(SyncDataModel result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.isSuccess()) {
                    LogUtils.trace("revision : " + 1);
                    long revisionNumber = result.getRevisionNo();
// store with new server revision to current database revision
                    ApplicationSharedPreference.getInstance(context).setLatestDBRevisionNo(
                            ApplicationConstants.PREF_LATEST_DB_REVISION, revisionNumber);

                    List<UpdateDBModel> lstHistoryModel = result.getLstHistoryModel();

                    if ((null != lstHistoryModel) && !lstHistoryModel.isEmpty() && (lstHistoryModel.size() > 0)) {
                        DBAdapter.getInstance(context).updateHistoryServerId(context, userId, revisionNumber,
                                        lstHistoryModel);

                    }

                    List<UpdateDBModel> lstUserDataModel = result.getLstUserDataModel();
                    if ((null != lstUserDataModel) && !lstUserDataModel.isEmpty() && (lstUserDataModel.size() > 0)) {
                        DBAdapter.getInstance(context).updateUserServerId(context, userId, revisionNumber,
                                        lstUserDataModel);
                    }

                } else {
                    LogUtils.trace("revision : " + 0);
                }
            }
        }
    }
}
