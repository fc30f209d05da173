/*
 * Drives AssetDetailActivity under Robolectric through season and episode downloads of SER102. It
 * checks the dialogs the screen opens, the rows and status codes it writes through DataBaseHelper,
 * the DownloadService intents it starts and the files that end up under Downloads. Each test first
 * calls open(), which stores the controller that tearDown destroys. Helpers then find the first
 * episode's control, read or tap rows of the latest dialog, and take started-service intents one
 * at a time. Progress comes either from running DownloadService by hand on a captured intent or
 * from sending its status broadcast directly.
 */
package com.lorrilix.nexgtv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.TestSupport;
import com.lorrilix.nexgtv.database.DataBaseHelper;
import com.lorrilix.nexgtv.models.AppInfo;
import com.lorrilix.nexgtv.services.DownloadService;
import com.lorrilix.nexgtv.utils.AppConstants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Downloads from the series detail screen: a whole season, one episode and its options dialog. */
@RunWith(RobolectricTestRunner.class)
public class DetailDownloadsTest {
    /**
     * Byte sizes of the two media files on disk. The dialogs are expected to show these through
     * size(), once for a single episode or doubled for the two-episode season.
     */
    private static final long HD = new File("stubs/server/media/clip_hd.mp4").length();
    private static final long SD = new File("stubs/server/media/clip_sd.mp4").length();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same app database the activity writes, so assertions see its rows; it is closed
     * after each test.
     */
    private final DataBaseHelper db = new DataBaseHelper(app);
    @Rule
    public final TestSupport.StandInServer standIn = new TestSupport.StandInServer();
    /**
     * Set by open() and destroyed in tearDown. A test that destroys it and does not reopen sets it
     * to null so tearDown does not destroy it twice.
     */
    private ActivityController<AssetDetailActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        db.close();
    }

    /** Opens SER102 with its pack bought and storage allowed (ADA downloads only with an active pack). */
    private AssetDetailActivity open() throws InterruptedException {
        standIn.server.activatePack("PACK_PREMIUM");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Intent intent = new Intent(app, AssetDetailActivity.class)
                .putExtra("TYPE", "tvshow").putExtra("CODE", "SER102").putExtra("CHARGE_CODE", "CC_SIGNAL");
        // setup() takes the activity through create, start and resume, but the episode rows are
        // filled in later, hence the wait for the first row's control.
        controller = Robolectric.buildActivity(AssetDetailActivity.class, intent).setup();
        AssetDetailActivity activity = controller.get();
        TestSupport.idleUntil(() -> control(activity) != null);
        return activity;
    }

    /** The download control of the first episode row, once listed. */
    private static View control(AssetDetailActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_season_episode);
        // Null until the list exists and its first row is bound, so callers can treat a null
        // result as not ready yet.
        RecyclerView.ViewHolder row = list == null ? null : list.findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView.findViewById(R.id.rl_circularDownload);
    }

    /** The rows of the latest dialog's list, once laid out. */
    private static List<String> rows(int listId) throws InterruptedException {
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        // Right after the dialog opens, its list may have fewer child views than adapter items;
        // waiting until the counts match makes the loop read every row.
        TestSupport.idleUntil(() -> list.getChildCount() == list.getCount());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is expected to be a TextView, and its text is the label the tests compare
            // against.
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    private static void tap(int dialogViewId) {
        ShadowDialog.getLatestDialog().findViewById(dialogViewId).performClick();
    }

    /** Taps the first episode's download control and returns the rows of the dialog it opens. */
    private static List<String> tapEpisode(AssetDetailActivity activity, int listId) throws InterruptedException {
        // Which dialog opens depends on the episode's stored state, so the caller names the list
        // id it expects.
        control(activity).performClick();
        return rows(listId);
    }

    private static void choose(String option) throws InterruptedException {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_download_option);
        // Rows are matched by label. A label that is not listed gives index -1, getChildAt returns
        // null and the click throws.
        list.getChildAt(rows(R.id.list_download_option).indexOf(option)).performClick();
        TestSupport.idleUntil(() -> true);
    }

    private Intent nextService() throws InterruptedException {
        // A one-element array lets the lambda keep the intent. getNextStartedService removes what
        // it returns, so successive calls yield intents in the order they were started.
        Intent[] sent = new Intent[1];
        TestSupport.idleUntil(() -> (sent[0] = shadowOf(app).getNextStartedService()) != null);
        return sent[0];
    }

    private String size(long bytes) {
        return Formatter.formatShortFileSize(app, bytes);
    }

    @Test
    public void aSeasonDownloadOffersItsTotalsStoresItsRowsAndEndsDownloaded() throws Exception {
        AssetDetailActivity activity = open();
        TextView button = activity.findViewById(R.id.tv_donwload);
        List<String> shown = new ArrayList<>();
        // Records every text the button passes through, so the test can check the sequence of
        // labels and not just the last one.
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        activity.findViewById(R.id.ll_download).performClick();
        // The season has two episodes, so each bitrate row shows twice one file's size: with the
        // HD file at H bytes, the HD row reads HD followed by the short size of 2H.
        assertEquals(List.of("HD (" + size(2 * HD) + ")", "SD (" + size(2 * SD) + ")"), rows(R.id.list_bitrate));
        tap(R.id.tv_done);
        // The season is stored under the series code joined to the season number, and both
        // episodes are stored under it in order.
        assertEquals("SER102-1", db.getAllOfflineSeries().get(0).code);
        assertEquals(List.of("EP102101", "EP102102"), db.getOfflineEpisodeData("SER102", "1").stream()
                .map(e -> e.code).collect(Collectors.toList()));

        // At first only the first episode's intent is started.
        Intent start = nextService();
        assertEquals("EP102101", ((AppInfo) start.getSerializableExtra(DownloadService.EXTRA_APP_INFO)).code);
        // Robolectric only records started services, so the service is built and run by hand on
        // the captured intent.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // One service run carries the whole season. The wait ends only when the button reads
        // Downloaded, after which the second episode's file exists at full HD size and the season
        // status is 3.
        TestSupport.idleUntil(() -> "Downloaded".equals(button.getText().toString()));
        // distinct() collapses repeated texts, so the button is expected to go from Cancel
        // straight to Downloaded with no other label in between.
        assertEquals(List.of("Cancel", "Downloaded"), shown.stream().distinct().collect(Collectors.toList()));
        assertEquals("3", db.getSeriesDownloadStatus("SER102", "1"));
        assertEquals(HD, new File(app.getFilesDir(), "Downloads/EP102102.mp4").length());
    }

    @Test
    public void aSeasonAskedForWhileAnotherWaitsIsQueuedAndFollowsIt() throws Exception {
        AssetDetailActivity activity = open();
        activity.findViewById(R.id.ll_download).performClick();
        tap(R.id.tv_done);
        // Opens the season picker and picks position 1, the second season, before asking for its
        // download.
        activity.findViewById(R.id.sp_options_ll).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_season)).performItemClick(null, 1, 1);
        activity.findViewById(R.id.ll_download).performClick();
        tap(R.id.tv_done);
        TextView button = activity.findViewById(R.id.tv_donwload);
        // With the first season still waiting, the second one shows Queued and is stored with
        // status 8.
        assertEquals("Queued", button.getText().toString());
        assertEquals("8", db.getSeriesDownloadStatus("SER102", "2"));

        // A single service run is expected to download season one and then the queued season two,
        // four episodes in all, with EP102202 last.
        Robolectric.buildService(DownloadService.class, nextService()).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> "3".equals(db.getAssetDownloadStatusEpisode("EP102202")));
        assertEquals(4, db.getCountOfEpisodeBasisOfStatus("SER102", "1", "3")
                + db.getCountOfEpisodeBasisOfStatus("SER102", "2", "3"));
        assertEquals("Downloaded", button.getText().toString());
    }

    private static void broadcast(AppInfo info, int status) {
        info.setStatus(status);
        // sendBroadcastSync delivers to registered receivers before it returns, so the database
        // can be checked right after the call.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(
                new Intent(DownloadService.ACTION_DOWNLOAD_BROAD_CAST).putExtra(DownloadService.EXTRA_APP_INFO, info));
    }

    @Test
    public void aSeasonLeftDownloadingGoesOnWithItsNextEpisodeWhenTheScreenOpensAgain() throws Exception {
        open().findViewById(R.id.ll_download).performClick();
        tap(R.id.tv_done);
        // Marking the first episode as downloading moves the season to status 2, and that is the
        // state left behind when the screen closes.
        broadcast((AppInfo) nextService().getSerializableExtra(DownloadService.EXTRA_APP_INFO), DownloadService.STATUS_DOWNLOADING);
        assertEquals("2", db.getSeriesDownloadStatus("SER102", "1"));
        controller.destroy();

        // Reopening the screen must start the next episode of the unfinished season, not the first
        // one.
        open();
        assertEquals("EP102102", ((AppInfo) nextService().getSerializableExtra(DownloadService.EXTRA_APP_INFO)).code);
    }

    @Test
    public void aScreenResumedTwiceHandlesNoBroadcastOnceClosed() throws Exception {
        tapEpisode(open(), R.id.list_bitrate);
        tap(R.id.tv_done);
        AppInfo info = (AppInfo) nextService().getSerializableExtra(DownloadService.EXTRA_APP_INFO);
        // A pause and resume before destroying must not leave a receiver registered. Nulling the
        // controller keeps tearDown from destroying it again.
        controller.pause().resume().destroy();
        controller = null;
        // Sent after the screen is gone, this broadcast must not move the episode from status 1 to
        // 2.
        broadcast(info, DownloadService.STATUS_DOWNLOADING);
        assertEquals("1", db.getAssetDownloadStatusEpisode("EP102101"));
    }

    @Test
    public void anEpisodeDownloadPausesResumesCompletesAndIsDeleted() throws Exception {
        AssetDetailActivity activity = open();
        assertEquals(List.of("HD (" + size(HD) + ")", "SD (" + size(SD) + ")"), tapEpisode(activity, R.id.list_bitrate));
        tap(R.id.tv_done);
        // Only the tapped episode is stored; the other one has no row.
        assertEquals("1", db.getAssetDownloadStatusEpisode("EP102101"));
        assertNull(db.getAssetDownloadStatusEpisode("EP102102"));
        AppInfo info = (AppInfo) nextService().getSerializableExtra(DownloadService.EXTRA_APP_INFO);
        assertEquals("http://127.0.0.1:8765/media/clip_hd.mp4", info.getUrl());

        // Once downloading, the options list offers PAUSE. Choosing it stores 4 and starts a
        // service intent that carries the episode code.
        broadcast(info, DownloadService.STATUS_DOWNLOADING);
        assertEquals("2", db.getAssetDownloadStatusEpisode("EP102101"));
        assertEquals(List.of("PAUSE Download", "VIEW IN Downloads", "CANCEL Download"), tapEpisode(activity, R.id.list_download_option));
        choose("PAUSE Download");
        assertEquals("4", db.getAssetDownloadStatusEpisode("EP102101"));
        Intent pause = nextService();
        assertEquals("EP102101", pause.getStringExtra("extra_code"));

        // A paused episode offers RESUME in place of PAUSE. Resuming starts a new service intent,
        // which is run by hand until the episode reaches 3.
        assertEquals(List.of("RESUME Download", "VIEW IN Downloads", "CANCEL Download"), tapEpisode(activity, R.id.list_download_option));
        choose("RESUME Download");
        Robolectric.buildService(DownloadService.class, nextService()).create().startCommand(0, 1);
        TestSupport.idleUntil(() -> "3".equals(db.getAssetDownloadStatusEpisode("EP102101")));
        File file = new File(app.getFilesDir(), "Downloads/EP102101.mp4");
        assertEquals(HD, file.length());

        // A finished episode offers only going to downloads or deleting. Deleting its only episode
        // also removes the season row and the file.
        assertEquals(List.of("GO TO DOWNLOADS", "DELETE"), tapEpisode(activity, R.id.list_download_option));
        choose("DELETE");
        assertNull(db.getAssetDownloadStatusEpisode("EP102101"));
        assertNull(db.getSeriesDownloadStatus("SER102", "1"));
        assertFalse(file.exists());
        assertEquals("Episode has been deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWaitingEpisodeIsCancelledOrViewedInDownloads() throws Exception {
        AssetDetailActivity activity = open();
        tapEpisode(activity, R.id.list_bitrate);
        tap(R.id.tv_done);
        nextService();
        // A waiting episode has no pause option. Cancelling it removes its row and starts a
        // STOPNOTIFICATION service intent with id 101.
        assertEquals(List.of("VIEW IN Downloads", "CANCEL Download"), tapEpisode(activity, R.id.list_download_option));
        choose("CANCEL Download");
        assertNull(db.getAssetDownloadStatusEpisode("EP102101"));
        Intent stop = nextService();
        assertEquals("STOPNOTIFICATION", stop.getAction());
        assertEquals("101", stop.getStringExtra("id"));

        // one waiting for the connection is cancelled too
        tapEpisode(activity, R.id.list_bitrate);
        tap(R.id.tv_done);
        nextService();
        // The no-internet status is written straight into the database, so the cancel path for
        // that state is reached without any network change.
        db.updateDownloadStatusOfEpisode("EP102101", AppConstants.DOWNLOAD_NO_INTERNET);
        tapEpisode(activity, R.id.list_download_option);
        choose("CANCEL Download");
        assertNull(db.getAssetDownloadStatusEpisode("EP102101"));

        // The service intent for this new request is left unread; only the activity started by the
        // view option is checked.
        tapEpisode(activity, R.id.list_bitrate);
        tap(R.id.tv_done);
        tapEpisode(activity, R.id.list_download_option);
        choose("VIEW IN Downloads");
        // View in Downloads opens MainActivity with the OPEN_DOWNLOAD extra and finishes this
        // screen.
        Intent downloads = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals("OPEN_DOWNLOAD", downloads.getStringExtra("OPEN_DOWNLOAD"));
        assertTrue(activity.isFinishing());
    }
}
