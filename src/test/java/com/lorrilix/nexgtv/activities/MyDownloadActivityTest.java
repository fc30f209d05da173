/*
 * Hosts MyDownloadActivity as a fragment in a plain FragmentActivity and fills the app database
 * with offline season and episode rows through DataBaseHelper. The tests check how the list shows
 * those rows and what a tap on a row does. The first test adds the fragment before any rows exist
 * and reloads it with newAdapter(). The second writes its rows first, so they load when the
 * fragment is added.
 */
package com.lorrilix.nexgtv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.database.DataBaseHelper;
import com.lorrilix.nexgtv.models.AppInfo;
import com.lorrilix.nexgtv.models.AssetResponseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Built fresh for each test, because JUnit creates a new instance of the class for every test
     * method.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final MyDownloadActivity fragment = new MyDownloadActivity();

    /**
     * Builds an episode of SER101 season 1; only the code, number and title differ between calls.
     */
    private static AppInfo episode(String code, String no, String title) {
        AppInfo info = new AppInfo();
        info.code = code;
        info.ref_code = "SER101";
        info.season_no = "1";
        info.episode_no = no;
        info.setName(title);
        return info;
    }

    @Test
    public void listsEachSeasonWithItsEpisodesAndReloads() {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.list_downloads);
        // Nothing is stored yet, so the empty message shows.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tv_empty_downloads).getVisibility());

        DataBaseHelper db = new DataBaseHelper(activity);
        AppInfo info = new AppInfo();
        info.code = "SER101-1";
        info.ref_code = "SER101";
        info.season_no = "1";
        info.setName("Harbour Lights");
        db.addOfflineData(info, "1", "2", "0", "0", "0", "0");
        // The same AppInfo is then reused for the episode under that season.
        info.code = "EP101101";
        info.episode_no = "1";
        info.setName("Low Tide");
        db.addOfflineEpisodeData(info, "1", "2", "0", "0", "0", "0");
        // The percent set here appears in the episode row's text.
        db.updatePercentOfEpisode("EP101101", "45");
        // The fragment loaded while the tables were empty, so the new rows show only after the
        // adapter is rebuilt.
        fragment.newAdapter();

        // One season header followed by its one episode. The header reads Downloading, and the
        // episode row adds its 45 percent.
        assertEquals(2, list.getAdapter().getCount());
        View season = list.getAdapter().getView(0, null, list);
        View episode = list.getAdapter().getView(1, null, list);
        assertEquals("Harbour Lights - Season 1", text(season, android.R.id.text1));
        assertEquals("Downloading", text(season, android.R.id.text2));
        assertEquals("E1 Low Tide", text(episode, android.R.id.text1));
        assertEquals("Downloading 45%", text(episode, android.R.id.text2));
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.tv_empty_downloads).getVisibility());
    }

    @Test
    public void aDownloadedEpisodePlaysItsFileAndARowStillDownloadingDoesNothing() {
        DataBaseHelper db = new DataBaseHelper(activity);
        // Two episodes stored with different arguments: the first is the row still downloading,
        // and the second, with 100, is the downloaded one.
        db.addOfflineEpisodeData(episode("EP101101", "1", "Low Tide"), "1", "2", "0", "0", "0", "0");
        db.addOfflineEpisodeData(episode("EP101102", "2", "High Water"), "1", "3", "100", "0", "0", "0");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.list_downloads);

        // Tapping the unfinished row starts nothing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), played.getComponent().getClassName());
        // The player receives a model whose video URL is the local file under Downloads named
        // after the episode code.
        AssetResponseModel.AssetData file = ((AssetResponseModel) played.getSerializableExtra("ResponseModel")).assetData;
        assertEquals(Uri.fromFile(new File(activity.getFilesDir(), "Downloads/EP101102.mp4")).toString(), file.video_url);
    }
}
