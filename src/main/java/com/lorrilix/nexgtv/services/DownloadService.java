/*
 * Each request goes to a multi-thread download manager under the episode's code. Its callbacks
 * arrive on a download thread and are posted to the main thread. There changed updates the
 * database, the notification with id info.getId(), the active map and a synchronous local
 * broadcast. After a command or state change the service stops only when no download is active and
 * no link request for the next episode is pending. A completed download chains to startNext, which
 * asks for one link at a time; LinkListener then feeds the reply back into download.
 */
package com.lorrilix.nexgtv.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.database.DataBaseHelper;
import com.lorrilix.nexgtv.interfaces.ApiResponseListener;
import com.lorrilix.nexgtv.models.AppInfo;
import com.lorrilix.nexgtv.models.OfflineModel;
import com.lorrilix.nexgtv.models.OfflineVideoUrlModel;
import com.lorrilix.nexgtv.utils.ApiCall;
import com.lorrilix.nexgtv.utils.AppConstants;
import com.lorrilix.nexgtv.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads videos to <files dir>/Downloads/<code>.mp4 with a notification each, keeps the episode
 * rows' status and percent current, and broadcasts every state change (AppInfo.getStatus(): 0 not
 * started, 1 connecting, 3 downloading, 4 paused, 5 error, 6 complete). When a download completes it
 * starts the next stored episode still waiting ("1"); it stops itself when nothing is left to do.
 */
public class DownloadService extends Service {

    /**
     * Receivers must register for this exact action to get the AppInfo updates sent by broadcast.
     */
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.aspsine.multithreaddownload.demo:action_download_broad_cast";
    public static final String EXTRA_APP_INFO = "extra_app_info";
    /**
     * There is no status 2; notifyState looks up the connecting and downloading labels by fixed
     * index, not by these values.
     */
    public static final int STATUS_NOT_DOWNLOAD = 0, STATUS_CONNECTING = 1, STATUS_DOWNLOADING = 3,
            STATUS_PAUSED = 4, STATUS_DOWNLOAD_ERROR = 5, STATUS_COMPLETE = 6;
    private static final String ACTION_DOWNLOAD = "DOWNLOAD", ACTION_PAUSE = "PAUSE";
    private static final String EXTRA_BITMAP = "extra_bitmap", EXTRA_CODE = "extra_code", CHANNEL = "downloads";

    /**
     * Download callbacks are posted here, so active, the database and the notifications are only
     * touched on the main thread, which matters because active is a plain HashMap.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Codes whose download is connecting or running; a second start for the same code is ignored
     * while it is present, and any other status removes it.
     */
    private final Map<String, AppInfo> active = new HashMap<>();
    private DataBaseHelper db;
    private NotificationManager notifications;
    /**
     * True from the link request in startNext until its reply or error, so stopIfIdle does not
     * stop the service while it waits.
     */
    private boolean askingLink;
    /**
     * stopSelf(int) stops only when this is still the latest start id, so a command that arrives
     * later keeps the service alive.
     */
    private int lastStartId;

    /**
     * The bitmap travels as a Parcelable extra and becomes the notification's large icon;
     * onStartCommand reads info back with getSerializableExtra.
     */
    public static void intentDownload(Context context, AppInfo info, Bitmap bitmap) {
        Intent intent = new Intent(context, DownloadService.class).setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_APP_INFO, info);
        intent.putExtra(EXTRA_BITMAP, bitmap);
        context.startService(intent);
    }

    public static void intentPause(Context context, String code) {
        // Passes no AppInfo, so nothing is broadcast when no download of code is running.
        intentPauseEpisode(context, code, null);
    }

    /** Pauses the download of code; info is broadcast as paused if no download of it is running. */
    public static void intentPauseEpisode(Context context, String code, AppInfo info) {
        Intent intent = new Intent(context, DownloadService.class).setAction(ACTION_PAUSE);
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_APP_INFO, info);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        db = new DataBaseHelper(this);
        notifications = getSystemService(NotificationManager.class);
        // Creating a channel again with an existing id does not add another; low importance keeps
        // the frequent progress updates quiet.
        notifications.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.downloads),
                NotificationManager.IMPORTANCE_LOW));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        // A null intent or an unknown action does nothing except the idle check.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_DOWNLOAD.equals(action)) {
            download((AppInfo) intent.getSerializableExtra(EXTRA_APP_INFO), intent.getParcelableExtra(EXTRA_BITMAP));
        } else if (ACTION_PAUSE.equals(action)) {
            String code = intent.getStringExtra(EXTRA_CODE);
            AppInfo info = (AppInfo) intent.getSerializableExtra(EXTRA_APP_INFO);
            // A running download pauses through the manager, whose onDownloadPaused callback then
            // records the paused state; otherwise the database is left as it is.
            if (DownloadManager.getInstance().isRunning(code)) {
                DownloadManager.getInstance().pause(code);
            } else if (info != null) {
                info.setStatus(STATUS_PAUSED);
                broadcast(info);
            }
        } else if ("STOPNOTIFICATION".equals(action)) {
            // The "id" extra must be the notification id as decimal text, the same value as
            // info.getId(); a missing or non-numeric one throws.
            notifications.cancel(Integer.parseInt(intent.getStringExtra("id")));
        } else if ("STOPALLNOTIFICATION".equals(action)) {
            notifications.cancelAll();
        }
        // Runs after every command, so a pause or notification command with nothing active stops
        // the service.
        stopIfIdle();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void download(AppInfo info, Bitmap bitmap) {
        // Keyed by info.code, so starting an episode that is already connecting or downloading is
        // a no-op.
        if (active.containsKey(info.code)) {
            return;
        }
        // Added before the request, so the stopIfIdle that follows in onStartCommand sees work in
        // progress.
        active.put(info.code, info);
        DownloadRequest request = new DownloadRequest.Builder().setUri(info.getUrl())
                .setFolder(new File(getFilesDir(), "Downloads")).setName(info.code + ".mp4").setTitle(info.getName()).build();
        // info.code is also the manager's tag, which isRunning and pause in onStartCommand look
        // up.
        DownloadManager.getInstance().download(request, info.code, new Listener(info, bitmap));
    }

    /** Applies a state change on the main thread: episode row, notification, broadcast, next download. */
    private void changed(AppInfo info, Bitmap bitmap, int status, int progress) {
        // For a progress callback of 42, status 3 maps to DOWNLOAD_IN_PROGRESS and percent becomes
        // "42". Both go to the episode row, the code stays in active, the notification shows the
        // downloading label with " 42%", and the AppInfo is broadcast.
        info.setStatus(status);
        String dbStatus = null;
        if (status == STATUS_DOWNLOADING) {
            dbStatus = AppConstants.DOWNLOAD_IN_PROGRESS;
            info.percent = "" + progress;
        } else if (status == STATUS_COMPLETE) {
            dbStatus = AppConstants.DOWNLOAD_COMPLETE;
            info.percent = "100";
        } else if (status == STATUS_PAUSED) {
            // A pause stores DOWNLOAD_IN_COMPLETE, and the percent column keeps its last written
            // value.
            dbStatus = AppConstants.DOWNLOAD_IN_COMPLETE;
        } else if (status == STATUS_DOWNLOAD_ERROR) {
            // Connectivity is checked when the failure is handled, choosing between the
            // interrupted and no-internet states.
            dbStatus = AppUtils.isInternetOn(this) ? AppConstants.DOWNLOAD_INTERRUPTED : AppConstants.DOWNLOAD_NO_INTERNET;
        }
        // Connecting and cancel have no database status, so their rows are left untouched.
        if (dbStatus != null) {
            db.updateDownloadStatusOfEpisode(info.code, dbStatus);
        }
        if (status == STATUS_DOWNLOADING || status == STATUS_COMPLETE) {
            db.updatePercentOfEpisode(info.code, info.percent);
        }
        // Pause, error, complete and cancel all free the code, so the same episode can be started
        // again.
        if (status != STATUS_CONNECTING && status != STATUS_DOWNLOADING) {
            active.remove(info.code);
        }
        notifyState(info, bitmap, status, dbStatus, progress);
        broadcast(info);
        // Only a completed download chains to the next waiting episode; pause, error and cancel do
        // not.
        if (status == STATUS_COMPLETE) {
            startNext();
        }
        // Kept last, after startNext may have set askingLink, so the service is not stopped while
        // the next link is on its way.
        stopIfIdle();
    }

    private void notifyState(AppInfo info, Bitmap bitmap, int status, String dbStatus, int progress) {
        // Cancel removes the notification instead of updating it.
        if (status == STATUS_NOT_DOWNLOAD) {
            notifications.cancel(info.getId());
            return;
        }
        // Statuses other than connecting and downloading use the numeric database status text as
        // the index into this array, so those constants must parse to valid indexes.
        String[] labels = getResources().getStringArray(R.array.download_status_labels);
        Notification.Builder builder = new Notification.Builder(this, CHANNEL).setContentTitle(info.getName())
                .setLargeIcon(bitmap).setOnlyAlertOnce(true)
                .setSmallIcon(status == STATUS_COMPLETE ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download);
        if (status == STATUS_CONNECTING) {
            builder.setContentText(labels[1]).setProgress(0, 0, true);
        } else if (status == STATUS_DOWNLOADING) {
            // Ongoing while downloading, so it cannot be swiped away; the next notify with the
            // same id replaces it without the ongoing flag.
            builder.setContentText(labels[2] + " " + progress + "%").setProgress(100, progress, false).setOngoing(true);
        } else {
            // dbStatus is non-null here, because the only statuses that reach this branch are
            // paused, error and complete.
            builder.setContentText(labels[Integer.parseInt(dbStatus)]);
        }
        // Reusing the same id updates the episode's existing notification instead of stacking new
        // ones.
        notifications.notify(info.getId(), builder.build());
    }

    private void broadcast(AppInfo info) {
        Intent intent = new Intent(ACTION_DOWNLOAD_BROAD_CAST).putExtra(EXTRA_APP_INFO, info);
        // Synchronous: receivers run on the main thread before this returns, so each sees this
        // state before the next change is applied.
        LocalBroadcastManager.getInstance(this).sendBroadcastSync(intent);
    }

    /** Starts the first stored episode still waiting ("1"), asking for its download link as the detail page does. */
    private void startNext() {
        // Rows are checked in the order the database returns them; only the first waiting row that
        // is not already active is requested, and the loop returns right after it.
        for (OfflineModel model : db.getAllOfflineEpisodesNotDownloaded()) {
            if (AppConstants.DOWNLOAD_START.equals(model.download_status) && !active.containsKey(model.code)) {
                // Set before the request, so the stopIfIdle at the end of changed keeps the
                // service running.
                askingLink = true;
                // The link URL is the download_link_url resource followed by the row's url, and
                // the reply goes to a LinkListener bound to this row.
                ApiCall.getInstance().makeSaveOfflineVideoGetRequest(this, getString(R.string.download_link_url) + model.url,
                        new HashMap<>(), ApiCall.sessionHeaders(this), new LinkListener(model), "url", 333);
                return;
            }
        }
    }

    private void stopIfIdle() {
        if (active.isEmpty() && !askingLink) {
            stopSelf(lastStartId);
        }
    }

    /** The download link of the next episode: starts it, or marks the episode as the detail page does on failure. */
    private class LinkListener implements ApiResponseListener {
        private final OfflineModel model;

        LinkListener(OfflineModel model) {
            this.model = model;
        }

        @Override
        public void onResponse(String response, int requestCode) throws IOException {
            // Cleared first; the download call below adds the code to active, so the service stays
            // up without another idle check here.
            askingLink = false;
            String url = new ObjectMapper().readValue(response, OfflineVideoUrlModel.class).result.download_url;
            AppInfo info = new AppUtils().makeAppInfoObjectFormOfflineObject(model);
            // The notification id is the last three characters of the code read as a number, so a
            // code ending in "107" gives id 107. A code shorter than three characters or not
            // ending in digits throws here.
            info.setId(Integer.parseInt(model.code.substring(model.code.length() - 3)));
            info.setUrl(url);
            // The thumbnail stored as <code>.jpg in the private imageDir; decodeFile returns null
            // when it is missing, leaving the notification without a large icon.
            File image = new File(getDir("imageDir", Context.MODE_PRIVATE), model.code + ".jpg");
            download(info, BitmapFactory.decodeFile(image.getPath()));
        }

        @Override
        public void onError(String error, int requestCode) {
            askingLink = false;
            // The row is marked interrupted or no-internet, and no other waiting episode is tried
            // from here.
            db.updateDownloadStatusOfEpisode(model.code, AppUtils.isInternetOn(DownloadService.this)
                    ? AppConstants.DOWNLOAD_INTERRUPTED : AppConstants.DOWNLOAD_NO_INTERNET);
            stopIfIdle();
        }
    }

    /** Hands the download thread's callbacks to the main thread. */
    private class Listener implements CallBack {
        private final AppInfo info;
        private final Bitmap bitmap;
        /**
         * Holds -1 until the first progress callback, so a progress of 0 is still posted, and a
         * pause, cancel or failure before any progress passes -1.
         */
        private int lastProgress = -1;

        Listener(AppInfo info, Bitmap bitmap) {
            this.info = info;
            this.bitmap = bitmap;
        }

        private void post(int status, int progress) {
            // The callbacks arrive off the main thread; posting keeps changed on the main thread,
            // where onStartCommand also runs.
            main.post(() -> changed(info, bitmap, status, progress));
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onConnecting() {
            post(STATUS_CONNECTING, 0);
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            // Posts only when the whole-number percent changes, so 41, 41, 42 gives two updates,
            // which limits database writes and notification refreshes.
            if (progress != lastProgress) {
                lastProgress = progress;
                post(STATUS_DOWNLOADING, progress);
            }
        }

        @Override
        public void onCompleted() {
            post(STATUS_COMPLETE, 100);
        }

        @Override
        public void onDownloadPaused() {
            post(STATUS_PAUSED, lastProgress);
        }

        @Override
        public void onDownloadCanceled() {
            post(STATUS_NOT_DOWNLOAD, lastProgress);
        }

        @Override
        public void onFailed(DownloadException e) {
            post(STATUS_DOWNLOAD_ERROR, lastProgress);
        }
    }
}
