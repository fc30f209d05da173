/*
 * Exercises DataBaseHelper's offline-download and recently-watched tables on the Robolectric
 * application context. Each season is stored as one series row, keyed by series code and season
 * number, plus one row per episode. The tests drive those rows through status updates, pause and
 * resume, deletion, and the queuing of a second series. Every check reads results back through the
 * helper's own queries.
 */
package com.lorrilix.nexgtv.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorrilix.nexgtv.models.AppInfo;
import com.lorrilix.nexgtv.models.AssetModel;
import com.lorrilix.nexgtv.models.OfflineModel;
import com.lorrilix.nexgtv.utils.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    /**
     * JUnit builds a new test instance for each method, so each test opens its own helper, and
     * close() releases it after the test.
     */
    private final DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        db.close();
    }

    private static AppInfo row(String code, String ref, String season) {
        AppInfo info = new AppInfo();
        info.code = code;
        info.ref_code = ref;
        info.season_no = season;
        info.type = "episode";
        info.setUrl("http://v/" + code);
        return info;
    }

    /** Adds a season the way AssetDetailActivity does: its series row, then one row per episode. */
    private void addSeason(String series, String season, String seriesStatus, String... episodes) {
        // The series row's code joins the series and the season, so SER1 season 2 becomes SER1-2,
        // which is the code getAssetDownloadStatus looks up later.
        db.addOfflineData(row(series + "-" + season, series, season), "1", seriesStatus, "0", "0", "0", "0");
        for (String episode : episodes) {
            db.addOfflineEpisodeData(row(episode, series, season), "1", "1", "0", "0", "0", "0");
        }
    }

    @Test
    public void seasonRowsAreCountedByStatusAndPromotedToComplete() {
        addSeason("SER1", "2", "1", "EP101", "EP102");
        assertTrue(db.checkSeriesExist("SER1", "2"));
        assertFalse(db.checkSeriesExist("SER1", "1"));
        // Both episodes were added with status "1", and both are counted under DOWNLOAD_START.
        assertEquals(2, db.getCountOfEpisodeBasisOfStatus("SER1", "2", AppConstants.DOWNLOAD_START));

        db.updateDownloadStatusOfEpisode("EP101", AppConstants.DOWNLOAD_COMPLETE);
        db.updateDownloadStatusOfEpisode("EP102", AppConstants.DOWNLOAD_COMPLETE);
        assertEquals(0, db.getCountOfEpisodeBasisOfStatus("SER1", "2", AppConstants.DOWNLOAD_START));
        assertEquals(2, db.getCountOfEpisodeBasisOfStatus("SER1", "2", AppConstants.DOWNLOAD_COMPLETE));
        // The series row is promoted by its own call once no episode of the season is counted as
        // started.
        db.updateDownloadStatusOfSeries("SER1", "2", AppConstants.DOWNLOAD_COMPLETE);

        assertEquals(AppConstants.DOWNLOAD_COMPLETE, db.getSeriesDownloadStatus("SER1", "2"));
        assertEquals(AppConstants.DOWNLOAD_COMPLETE, db.getAssetDownloadStatus("SER1-2"));
        // With every episode complete, nothing is left pending.
        assertTrue(db.getAllOfflineEpisodesNotDownloaded().isEmpty());
    }

    @Test
    public void episodeIsPausedResumedAndDeletedWithItsSeriesRow() {
        addSeason("SER1", "1", "1", "EP001", "EP002");
        db.updateDownloadStatusOfEpisode("EP001", AppConstants.DOWNLOAD_IN_PROGRESS);
        db.updatePercentOfEpisode("EP001", "40");
        // Pausing is only a status change; the stored percent still reads "40" afterwards.
        db.updateDownloadStatusOfEpisode("EP001", AppConstants.DOWNLOAD_IN_COMPLETE);

        OfflineModel paused = db.getPauseEpisodeItem("EP001");
        assertEquals(AppConstants.DOWNLOAD_IN_COMPLETE, paused.download_status);
        assertEquals("http://v/EP001", paused.url);
        assertEquals("40", db.getEpidosePercent("EP001"));
        db.updateDownloadStatusOfEpisode("EP001", AppConstants.DOWNLOAD_IN_PROGRESS);
        assertEquals(AppConstants.DOWNLOAD_IN_PROGRESS, db.getAssetDownloadStatusEpisode("EP001"));

        // the series row stays while another episode of the season is stored, and goes with the last
        for (String code : new String[]{"EP001", "EP002"}) {
            assertTrue(db.checkSeriesExist("SER1", "1"));
            // checkIfMoroEpisodeExist gets the episode's row while it is still stored, before
            // deleteOfflineEpisodeData removes it, and the series row is checked before each
            // deletion.
            db.checkIfMoroEpisodeExist(db.getPauseEpisodeItem(code));
            db.deleteOfflineEpisodeData(code);
        }
        assertFalse(db.checkSeriesExist("SER1", "1"));
        assertFalse(db.checkEpisodeExist("EP001"));
        assertNull(db.getPauseEpisodeItem("EP001"));
        // A code with no row reads back as a null item and a percent of "0" rather than failing.
        assertEquals("0", db.getEpidosePercent("EP001"));
    }

    @Test
    public void anotherSeriesIsQueuedWhileOneDownloads() {
        // The opening assertion depends on no series row being present yet.
        assertFalse(db.checkIfOtherSeriesIsDownloading());
        addSeason("SER1", "1", "1", "EP001");
        // The series row added with status "1" is what makes another series count as downloading.
        assertTrue(db.checkIfOtherSeriesIsDownloading());
        // The second series is stored with status "8" and read back unchanged.
        addSeason("SER2", "1", "8", "EP201");
        assertEquals("8", db.getSeriesDownloadStatus("SER2", "1"));

        db.updateDownloadStatusOfEpisode("EP001", AppConstants.DOWNLOAD_COMPLETE);
        // Once EP001 is complete, only the queued series' episode remains pending.
        List<OfflineModel> pending = db.getAllOfflineEpisodesNotDownloaded();
        assertEquals(1, pending.size());
        assertEquals("EP201", pending.get(0).code);
        // Deleting a series row leaves its episode rows in place, as the final count of one shows.
        db.deleteOfflineDataSeries("SER2", "1");
        assertFalse(db.checkSeriesExist("SER2", "1"));
        assertEquals(1, db.getOfflineEpisodeData("SER2", "1").size());
    }

    @Test
    public void recentlyWatchedMovesARepeatToNewest() {
        // A is added twice, with B in between.
        for (String code : new String[]{"A", "B", "A"}) {
            AssetModel model = new AssetModel();
            model.code = code;
            model.name = "name " + code;
            model.setPacks("P1");
            db.addRecentlyWatchedData(model);
        }
        List<AssetModel> list = db.getRecentlyWatchedData();
        // The repeat replaces the earlier A row instead of adding a third. The list runs oldest
        // first, so the re-added A sits last with its packs kept.
        assertEquals(2, list.size());
        assertEquals("B", list.get(0).code);
        assertEquals("A", list.get(1).code);
        assertEquals("P1", list.get(1).getPacks());
    }
}
