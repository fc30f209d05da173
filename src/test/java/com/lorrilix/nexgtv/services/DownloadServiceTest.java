package com.lorrilix.nexgtv.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorrilix.nexgtv.TestSupport;
import com.lorrilix.nexgtv.database.DataBaseHelper;
import com.lorrilix.nexgtv.models.AppInfo;
import com.lorrilix.nexgtv.utils.AppConstants;
import com.lorrilix.nexgtv.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private static final String MEDIA = "http://127.0.0.1:8765/media/";
    /**
     * Field initialisers run for each test instance, so every test gets its own helper, which
     * tearDown closes.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataBaseHelper db = new DataBaseHelper(app);
    private final List<String> broadcasts = new ArrayList<>();
    @Rule
    public final TestSupport.StandInServer standIn = new TestSupport.StandInServer();

    @Before
    public void setUp() throws Exception {
        // LocalBroadcastManager delivers to the receiver on the main looper, so the list fills
        // while the test idles.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppInfo info = (AppInfo) intent.getSerializableExtra("extra_app_info");
                // Entries look like "EP101101:3": the AppInfo code, a colon, then its status.
                broadcasts.add(info.code + ":" + info.getStatus());
            }
        }, new IntentFilter("com.aspsine.multithreaddownload.demo:action_download_broad_cast"));
    }

    @After
    public void tearDown() {
        db.close();
    }

    private AppInfo episode(String code, String url) {
        AppInfo info = new AppInfo();
        info.code = code;
        info.ref_code = "SER101";
        info.season_no = "1";
        // The id is the last three digits of the code: "EP101103" gives 103, the id the
        // STOPNOTIFICATION intent names later.
        info.setId(Integer.parseInt(code.substring(code.length() - 3)));
        info.setName(code);
        info.setUrl(url);
        // Both episodes share ref_code SER101 and season 1, which places them in one season in the
        // database.
        db.addOfflineEpisodeData(info, "1", "1", "0", "0", "0", "0");
        return info;
    }

    /** Runs the service on the intent that a DownloadService.intent* call sent. */
    private DownloadService runSentIntent() {
        Intent sent = shadowOf(app).getNextStartedService();
        // getNextStartedService takes the intent off the shadow's list of started services;
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(DownloadService.class, sent).create().startCommand(0, 1).get();
    }

    @Test
    public void downloadsASeasonOneEpisodeAfterTheOther() throws Exception {
        AppInfo first = episode("EP101101", MEDIA + "clip_hd.mp4");
        episode("EP101102", MEDIA + "clip_sd.mp4");

        DownloadService.intentDownload(app, first, null);
        DownloadService service = runSentIntent();
        // Waiting for the second episode also covers the first, which finishes before the second
        // starts.
        TestSupport.idleUntil(() -> AppConstants.DOWNLOAD_COMPLETE.equals(db.getAssetDownloadStatusEpisode("EP101102")));

        // There are three statuses per episode, and none of EP101102's arrive before EP101101's
        // last, so the episodes download one after the other.
        assertEquals(List.of("EP101101:1", "EP101101:3", "EP101101:6", "EP101102:1", "EP101102:3", "EP101102:6"), broadcasts);
        assertEquals(AppConstants.DOWNLOAD_COMPLETE, db.getAssetDownloadStatusEpisode("EP101101"));
        assertEquals("100", db.getEpidosePercent("EP101101"));
        File downloads = new File(app.getFilesDir(), "Downloads");
        // File sizes are compared with the served clips under stubs/server/media, resolved from
        // the working directory.
        assertEquals(new File("stubs/server/media/clip_hd.mp4").length(), new File(downloads, "EP101101.mp4").length());
        assertEquals(new File("stubs/server/media/clip_sd.mp4").length(), new File(downloads, "EP101102.mp4").length());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aMissingFileEndsInAnErrorAndTheNotificationCanBeStopped() throws Exception {
        AppInfo info = episode("EP101103", MEDIA + "missing.mp4");
        DownloadService.intentDownload(app, info, null);
        DownloadService service = runSentIntent();
        TestSupport.idleUntil(() -> broadcasts.contains("EP101103:5"));

        // The expected status depends on whether AppUtils.isInternetOn reports a connection, so
        // the test holds either way.
        String expected = AppUtils.isInternetOn(app) ? AppConstants.DOWNLOAD_INTERRUPTED : AppConstants.DOWNLOAD_NO_INTERNET;
        assertEquals(expected, db.getAssetDownloadStatusEpisode("EP101103"));
        assertFalse(new File(app.getFilesDir(), "Downloads/EP101103.mp4").exists());
        assertEquals(1, shadowOf(app.getSystemService(android.app.NotificationManager.class)).size());

        // Start id 2 follows the first command, and the "id" extra "103" matches the episode's id.
        service.onStartCommand(new Intent(app, DownloadService.class).setAction("STOPNOTIFICATION").putExtra("id", "103"), 0, 2);
        assertEquals(0, shadowOf(app.getSystemService(android.app.NotificationManager.class)).size());
    }
}
