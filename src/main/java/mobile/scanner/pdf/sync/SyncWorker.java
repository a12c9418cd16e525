/*
 * Runs the same Dropbox sync as a WorkManager job. startWork wraps the sync in a future through
 * CallbackToFutureAdapter and keeps its completer. onCreate registers a local receiver for the
 * Dropbox actions and launches DropboxSyncTask when a token is stored. A db_sync_failed or
 * db_sync_success broadcast records the outcome, sends sync_finished and calls stopSelf, which
 * unregisters the receiver and completes the future. With no token, stopSelf runs immediately
 * inside the adapter callback.
 */
package mobile.scanner.pdf.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.google.common.util.concurrent.ListenableFuture;

import mobile.scanner.pdf.Utils;

public class SyncWorker extends ListenableWorker {
    public final static String SYNC_FINISHED = "sync_finished";
    int mDropboxStatus = 0;
    int mGdriveStatus = 0;
    LocalBroadcastManager mLocalBroadcastManager;
    BroadcastReceiver mBroadcastReceiver;
    SharedPreferences mSP;
    /**
     * Set once in loginToDropbox and completed only by stopSelf; completing it ends the work.
     */
    CallbackToFutureAdapter.Completer<Result> mCompleter;

    /**
     * @param appContext   The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public SyncWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public ListenableFuture<Result> startWork() {
        return loginToDropbox();
    }

    ListenableFuture<Result> loginToDropbox() {
        // The completer is stored before onCreate because onCreate can call stopSelf synchronously
        // when no token exists. The returned string only labels the future for debugging.
        return CallbackToFutureAdapter.getFuture(completer -> {
            mCompleter = completer;
            onCreate();
            return "AsyncApi.load operation";
        });
    }

    void stopSelf() {
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        // The result is success in both terminal cases. A failure shows only through the dropbox
        // extra of -1 and the db_sync_failed preference.
        mCompleter.set(Result.success());
        Utils.Companion.log("Stopping sync worker...");
    }

    /**
     * The work was cancelled or stopped before a terminal broadcast, so stopSelf will not run.
     */
    @Override
    public void onStopped() {
        // The null check covers a stop that happens before onCreate has created the manager.
        if (mLocalBroadcastManager != null) mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    Intent getFinalIntent() {
        Intent intent = new Intent(SYNC_FINISHED);
        intent.putExtra("gdrive", mGdriveStatus);
        intent.putExtra("dropbox", mDropboxStatus);
        return intent;
    }

    public void onCreate() {
        Utils.Companion.log("Started backup worker...");
        mSP = getApplicationContext().getSharedPreferences(Utils.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Utils.Companion.log("Action : " + action);
                if ("db_sync_failed".equals(action)) {
                    mDropboxStatus = -1;
                    // commit stores the flag synchronously, before sync_finished goes out.
                    mSP.edit().putBoolean("db_sync_failed", true).commit();
                    mLocalBroadcastManager.sendBroadcast(getFinalIntent());
                    stopSelf();
                } else if ("db_sync_success".equals(action)) {
                    mDropboxStatus = 1;
                    mSP.edit().putBoolean("db_sync_failed", false).commit();
                    mLocalBroadcastManager.sendBroadcast(getFinalIntent());
                    stopSelf();
                }
            }
        };

        // Only the two result actions are handled; the four progress actions are logged and
        // otherwise ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("db_downloading_attachments");
        filter.addAction("db_downloading_data");
        filter.addAction("db_sync_failed");
        filter.addAction("db_sync_success");
        filter.addAction("db_uploading_attachments");
        filter.addAction("db_uploading_data");

        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
        startDropboxUploader();
    }

    boolean startDropboxUploader() {
        boolean dbUploadStarted = false;
        SharedPreferences sp = getApplicationContext().getSharedPreferences(Utils.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        String accessToken = sp.getString("ACCESS_TOKEN", "");
        // An empty or missing token means no task starts. The work then finishes at once with both
        // status extras at 0.
        if (!TextUtils.isEmpty(accessToken)) {
            dbUploadStarted = true;

            DbxRequestConfig config = DbxRequestConfig.newBuilder("examples-v2-demo")
                    .withHttpRequestor(new OkHttp3Requestor(DropboxSyncTask.httpClient()))
                    .build();
            DropboxSyncTask task = new DropboxSyncTask();
            task.mDbxClient = new DbxClientV2(config, accessToken);
            task.mCompleteSyncSelected = true;
            // The task receives the application context because the worker is not a Context
            // itself.
            task.mContext = getApplicationContext();
            task.execute();
        }

        if (!dbUploadStarted) {
            mLocalBroadcastManager.sendBroadcast(getFinalIntent());
            stopSelf();
        }

        Utils.Companion.log("Starting Dropbox uploader : " + dbUploadStarted);
        return dbUploadStarted;
    }
}
