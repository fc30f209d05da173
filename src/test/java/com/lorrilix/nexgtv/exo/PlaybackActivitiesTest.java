/*
 * Drives the three playback activities end to end under Robolectric, with the StandInServer rule
 * answering their requests from MEDIA. Each test builds an Intent with the extras a caller sends
 * and starts the activity through start(). Where the stream is fetched, the test waits for a
 * player, then checks the media URI, the start position and the buttons. After each start the
 * recently watched table is read through a fresh DataBaseHelper to see which plays were recorded;
 * trailers and refused starts leave no row.
 */
package com.lorrilix.nexgtv.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.TestSupport;
import com.lorrilix.nexgtv.activities.PlayerActivity;
import com.lorrilix.nexgtv.database.DataBaseHelper;
import com.lorrilix.nexgtv.models.AssetModel;
import com.lorrilix.nexgtv.models.AssetResponseModel;
import com.lorrilix.nexgtv.models.NextPreviousItemsModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivitiesTest {
    /**
     * Base URL of the clips the StandInServer serves; each expected media URI is this plus a clip
     * file name.
     */
    private static final String MEDIA = "http://127.0.0.1:8765/media/";
    @Rule
    public final TestSupport.StandInServer standIn = new TestSupport.StandInServer();

    /**
     * Sets the intent's target class before building, so callers pass only extras; setup() runs
     * the activity through create and resume.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static Player player(Activity activity) {
        // The PlayerView has no player until playback is prepared, and again after release; the
        // tests rely on both states.
        return ((PlayerView) activity.findViewById(R.id.exoPlayerView)).getPlayer();
    }

    /** Waits for the stream reply; the player then holds the URL at the start position (the clock stands still). */
    private static Player preparedPlayer(Activity activity) throws InterruptedException {
        // Also stops waiting when the activity is finishing, so a refused start returns null
        // instead of waiting for a player that never comes.
        TestSupport.idleUntil(() -> player(activity) != null || activity.isFinishing());
        return player(activity);
    }

    private static List<AssetModel> recentlyWatched() {
        // Each call opens and closes its own helper, so the read can be repeated inside idleUntil
        // polling.
        DataBaseHelper dataBaseHelper = new DataBaseHelper(RuntimeEnvironment.getApplication());
        List<AssetModel> rows = dataBaseHelper.getRecentlyWatchedData();
        dataBaseHelper.close();
        return rows;
    }

    /**
     * Builds a playlist entry of type episode whose image is the name plus .png, the form the
     * recorded row is checked against.
     */
    private static NextPreviousItemsModel episode(String code, String name) {
        NextPreviousItemsModel item = new NextPreviousItemsModel();
        item.setCode(code);
        item.setName(name);
        item.setType("episode");
        item.setImage(name + ".png");
        return item;
    }

    @Test
    public void episodePlaysFromTheResumePointIsRecordedAndNextPlaysTheFollowingOne() throws Exception {
        ArrayList<NextPreviousItemsModel> items = new ArrayList<>();
        items.add(episode("EP101101", "Low Tide"));
        items.add(episode("EP101102", "The Lamp Room"));
        items.add(episode("EP101103", "Storm Warning"));
        // The extras as AssetDetailActivity.openPlayerActivity sends them.
        Intent intent = new Intent().putExtra("contentCode", "EP101102").putExtra("0", "1")
                .putExtra("nextPreviousItems", items).putExtra("plan", "monthly");
        // The "0" extra of "1" becomes a start position of 1000 ms, so the value is taken in
        // seconds. Starting on the middle item leaves both a previous and a next episode.
        PlaybackActivityWithAds activity = start(PlaybackActivityWithAds.class, intent);

        Player player = preparedPlayer(activity);
        assertEquals(MEDIA + "clip_hd.mp4", player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The stand-in's clip lasts 2 s: a later resume point would be clamped to its end.
        assertEquals(1000, player.getCurrentPosition());
        AssetModel row = recentlyWatched().get(0);
        // The row recorded for the started episode carries the code, name, image and type of its
        // playlist entry.
        assertEquals("EP101102 The Lamp Room The Lamp Room.png episode", row.code + " " + row.name + " " + row.image + " " + row.type);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPrevious).getVisibility());

        activity.findViewById(R.id.btnNext).performClick();
        // Next starts the following item and records it as the second row, behind the first
        // episode.
        TestSupport.idleUntil(() -> recentlyWatched().size() == 2);
        assertEquals("EP101103 Storm Warning", recentlyWatched().get(1).code + " " + recentlyWatched().get(1).name);
        // The next episode starts from 0, not from the first one's resume point, and with no item
        // after it the Next button is hidden.
        assertEquals(0, player(activity).getCurrentPosition());
        assertEquals(View.GONE, activity.findViewById(R.id.btnNext).getVisibility());
        // Calling playNext on the last item records nothing more.
        activity.playNext();
        assertEquals(2, recentlyWatched().size());
    }

    @Test
    public void lockedContentOrAMissingUrlShowsAToastAndCloses() throws Exception {
        // EP102101 is the first episode of SER102, which SeasonEpisodeFragmentTest shows as
        // locked; with no active pack the activity refuses it.
        Activity locked = start(PlaybackActivityWithAds.class, new Intent().putExtra("contentCode", "EP102101").putExtra("0", "0"));
        assertNull(preparedPlayer(locked));
        assertTrue(locked.isFinishing());
        assertEquals("Buy a pack to watch this", ShadowToast.getTextOfLatestToast());

        AssetResponseModel noUrl = new AssetResponseModel();
        noUrl.assetData = new AssetResponseModel.AssetData();
        // An AssetData with no video URL makes PlayerActivity finish with the server error toast
        // and record nothing.
        Activity empty = start(PlayerActivity.class, new Intent().putExtra("ResponseModel", noUrl));
        assertTrue(empty.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        assertTrue(recentlyWatched().isEmpty());
    }

    @Test
    public void trailerIsFetchedByItsIdAndPlayedWithoutBeingRecorded() throws Exception {
        // The trailer is requested by ContentIdExtra, and its reply plays the SD clip rather than
        // the HD clip of the episode test.
        Intent intent = new Intent().putExtra("ContentTitle", "Official Trailer").putExtra("ContentIdExtra", "TR1011")
                .putExtra("content_code", "SER101").putExtra("playing_type", "online");
        Player player = preparedPlayer(start(PlaybackActivityTrailer.class, intent));
        assertEquals(MEDIA + "clip_sd.mp4", player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(recentlyWatched().isEmpty());
    }

    @Test
    public void responseModelPlaysRecordsUnlessATrailerAndBackReleasesThePlayer() throws Exception {
        AssetResponseModel model = new AssetResponseModel();
        model.assetData = new AssetResponseModel.AssetData();
        model.assetData.code = "MOV201";
        model.assetData.title = "Paper Kites";
        model.assetData.video_url = MEDIA + "clip_hd.mp4";
        // The URL comes inside the model, so the player is checked straight after setup without
        // polling.
        PlayerActivity trailer = start(PlayerActivity.class, new Intent().putExtra("ResponseModel", model).putExtra("isTrailer", "Yes"));
        assertEquals(MEDIA + "clip_hd.mp4", player(trailer).getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(recentlyWatched().isEmpty());

        PlayerActivity movie = start(PlayerActivity.class, new Intent().putExtra("ResponseModel", model));
        // Without isTrailer the same model is recorded, and it is the only row, so the trailer
        // start above left none behind.
        assertEquals("MOV201 Paper Kites", recentlyWatched().get(0).code + " " + recentlyWatched().get(0).name);
        // Back releases the player, leaving the PlayerView without one, and finishes the activity.
        movie.onBackPressed();
        assertNull(player(movie));
        assertTrue(movie.isFinishing());
    }
}
