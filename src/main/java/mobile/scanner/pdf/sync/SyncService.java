/*
 * Runs a Dropbox sync as a foreground service. onCreate registers a local broadcast receiver,
 * shows the ongoing notification and starts a DropboxSyncTask when an access token is stored. The
 * service then waits for a db_sync_failed or db_sync_success broadcast on the local manager. That
 * handler records the outcome in the status fields and preferences, sends sync_finished and stops
 * the service. Without a token it sends sync_finished at once and stops, so the receiver is
 * registered before startDropboxUploader runs.
 */
package mobile.scanner.pdf.sync;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;

import mobile.scanner.pdf.R;
import mobile.scanner.pdf.Utils;

public class SyncService extends Service {
    public final static String SYNC_FINISHED = "sync_finished";
    /**
     * Outcome codes sent in the sync_finished extras: 0 until a result arrives, -1 after
     * db_sync_failed, 1 after db_sync_success.
     */
    int mDropboxStatus = 0;
    /**
     * Nothing in this class assigns this field, so the gdrive extra stays 0.
     */
    int mGdriveStatus = 0;
    LocalBroadcastManager mLocalBroadcastManager;
    BroadcastReceiver mBroadcastReceiver;
    SharedPreferences mSP;
    @Override
    public void onCreate() {
        mSP = getSharedPreferences(Utils.PREFS_FILE_NAME,MODE_PRIVATE);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Utils.Companion.log("Action : " + action);
                if("db_sync_failed".equals(action)){
                    mDropboxStatus = -1;
                    // commit writes the flag synchronously, so it is stored before listeners of
                    // sync_finished react. It is set to true here and cleared again on success.
                    mSP.edit().putBoolean("db_sync_failed",true).commit();
                    mLocalBroadcastManager.sendBroadcast(getFinalIntent());
                    stopSelf();
                } else if("db_sync_success".equals(action)){
                    mDropboxStatus = 1;
                    mSP.edit().putBoolean("db_sync_failed",false).commit();
                    mLocalBroadcastManager.sendBroadcast(getFinalIntent());
                    stopSelf();
                }
            }
        };

        // Six progress and result actions are subscribed, but only the two result actions are
        // handled in onReceive; the other four are only logged.
        IntentFilter filter = new IntentFilter();
        filter.addAction("db_downloading_attachments");
        filter.addAction("db_downloading_data");
        filter.addAction("db_sync_failed");
        filter.addAction("db_sync_success");
        filter.addAction("db_uploading_attachments");
        filter.addAction("db_uploading_data");

        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver,filter);
        // The id passed to startForeground must be nonzero. The service enters the foreground
        // before the upload is started.
        startForeground(1, getNotification());
        startDropboxUploader();


        super.onCreate();
    }
    /**
     * Builds the sync_finished broadcast from the current status fields. With no token both extras
     * are 0; after a failure the dropbox extra is -1.
     */
    Intent getFinalIntent(){
        Intent intent = new Intent(SYNC_FINISHED);
        intent.putExtra("gdrive", mGdriveStatus);
        intent.putExtra("dropbox", mDropboxStatus);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.Companion.log("Backup service end...");
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        // STOP_FOREGROUND_REMOVE exists only from API 24, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    void startGDriveUploader(){
    }
    /**
     * Returns whether a sync task was launched. An empty or missing ACCESS_TOKEN skips Dropbox
     * entirely and ends the service immediately, with a sync_finished broadcast whose extras are
     * both 0.
     */
    boolean startDropboxUploader() {
        boolean dbUploadStarted = false;
        SharedPreferences sp = getSharedPreferences(Utils.PREFS_FILE_NAME, Context.MODE_PRIVATE);
        String accessToken = sp.getString("ACCESS_TOKEN", "");
        if (!TextUtils.isEmpty(accessToken)) {
            dbUploadStarted = true;

            DbxRequestConfig config = DbxRequestConfig.newBuilder("examples-v2-demo")
                    .withHttpRequestor(new OkHttp3Requestor(DropboxSyncTask.httpClient()))
                    .build();
            DropboxSyncTask task = new DropboxSyncTask();
            task.mDbxClient = new DbxClientV2(config, accessToken);
            task.mCompleteSyncSelected = true;
            task.mContext = this;
            task.execute();
        }

        if(!dbUploadStarted){
            mLocalBroadcastManager.sendBroadcast(getFinalIntent());
            stopSelf();
        }

        Utils.Companion.log("Starting Dropbox uploader : " + dbUploadStarted);
        return dbUploadStarted;
    }
    /**
     * Builds the ongoing, publicly visible notification on the files_sync channel that is shown
     * while the service runs in the foreground.
     */
    Notification getNotification(){
        NotificationCompat.Builder builder = new
                NotificationCompat.Builder(this,"files_sync")
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.data_sync))
                .setSmallIcon(R.drawable.ic_backup_grey600_18dp)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.mipmap.ic_launcher))
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setChannelId("files_sync")
                .setColor(0xE15B55);

        return builder.build();
    }
}
