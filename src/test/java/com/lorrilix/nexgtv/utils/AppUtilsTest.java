/*
 * Checks AppUtils as plain JUnit without Robolectric: the duration texts, then turning a season
 * episode into an OfflineModel and that model into an AppInfo.
 */
package com.lorrilix.nexgtv.utils;

import static org.junit.Assert.assertEquals;

import com.lorrilix.nexgtv.models.AppInfo;
import com.lorrilix.nexgtv.models.DownloadUrls;
import com.lorrilix.nexgtv.models.OfflineModel;
import com.lorrilix.nexgtv.models.TvShowSeasonItemModel;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void durationTextsShowHoursOrMinutesAndSeconds() {
        // When hours are present the seconds are dropped, so 1 h 5 min 20 s reads "1h 5m"; a null
        // seconds value leaves only the minutes.
        assertEquals("1h 5m", AppUtils.getDuration("1", "5", "20"));
        assertEquals("45m 30s", AppUtils.getDuration("0", "45", "30"));
        assertEquals("45m", AppUtils.getDuration("0", "45", null));
        // remaining time of a partly watched episode, in seconds
        assertEquals("1h 1m", AppUtils.getContinueWatchDuration("3665"));
        // 725 s is 12 min 5 s, shown as "12m 5s"; the 3665 s above is 1 h 1 min 5 s, with the
        // seconds dropped as in getDuration.
        assertEquals("12m 5s", AppUtils.getContinueWatchDuration("725"));
    }

    @Test
    public void episodeBecomesOfflineRowOfItsSeasonAndDownloadDescriptor() {
        TvShowSeasonItemModel episode = new TvShowSeasonItemModel();
        episode.code = "EP000045";
        episode.name = "Pilot";
        episode.no = "1";
        episode.ref_code = "SER1";
        episode.type = "episode";
        episode.download_url = new DownloadUrls();

        // The season number comes from the second argument, not from the episode.
        OfflineModel offline = new AppUtils().makeOffLineEpisodeModelNew(episode, "2");
        assertEquals("EP000045", offline.code);
        assertEquals("Pilot", offline.title);
        assertEquals("1", offline.episode_no);
        assertEquals("2", offline.season_no);
        assertEquals("SER1", offline.ref_code);

        // The URL is set on the offline row before the conversion, and the AppInfo carries it
        // over.
        offline.url = "http://127.0.0.1/media/ep45.mp4";
        AppInfo info = new AppUtils().makeAppInfoObjectFormOfflineObject(offline);
        assertEquals("EP000045", info.code);
        assertEquals("2", info.season_no);
        assertEquals("Pilot", info.getName());
        assertEquals("http://127.0.0.1/media/ep45.mp4", info.getUrl());
    }
}
