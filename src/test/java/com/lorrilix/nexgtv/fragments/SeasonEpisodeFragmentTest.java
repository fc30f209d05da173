/*
 * Tests the Episodes tab of the series detail screen, opened through AssetDetailActivity with data
 * from the StandInServer. The static helpers open a series, find a bound episode row, read a text
 * and tap a view to capture the Intent it starts; RecommendFragmentTest reuses open and text. The
 * tests cover row binding, description expand and collapse, the season chooser and its stored
 * index, and the resume point passed to the player. They also cover pack-locked episodes and the
 * download quality dialog. SER101's rows show the free tag, while SER102's need PACK_PREMIUM,
 * which the server's activatePack switches on.
 */
package com.lorrilix.nexgtv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.TestSupport;
import com.lorrilix.nexgtv.activities.AssetDetailActivity;
import com.lorrilix.nexgtv.exo.PlaybackActivityWithAds;
import com.lorrilix.nexgtv.models.TvShowSeasonItemModel;
import com.lorrilix.nexgtv.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.nexgtv.utils.AppSharedPrefrence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** The series detail screen's Episodes tab, play buttons and season download quality dialog. */
@RunWith(RobolectricTestRunner.class)
public class SeasonEpisodeFragmentTest {
    @Rule
    public final TestSupport.StandInServer standIn = new TestSupport.StandInServer();

    /** Opens the series as a user does and waits for the episode rows of the shown season. */
    static AssetDetailActivity open(String code, String chargeCode) throws InterruptedException {
        // These extras match those that RecommendFragmentTest expects a tvshow recommendation to
        // send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetDetailActivity.class)
                .putExtra("TYPE", "tvshow").putExtra("CODE", code).putExtra("CHARGE_CODE", chargeCode);
        AssetDetailActivity activity = Robolectric.buildActivity(AssetDetailActivity.class, intent).setup().get();
        // Returns only once the first row of the shown season is bound, so callers can read rows
        // straight away.
        TestSupport.idleUntil(() -> row(activity, 0) != null);
        return activity;
    }

    static View row(AssetDetailActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_season_episode);
        // Returns null while the list is not yet in the layout or the position has no bound
        // holder, which makes it usable inside idleUntil polls.
        return list == null || list.findViewHolderForAdapterPosition(position) == null ? null
                : list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int tag(View row) {
        // Yields the resource id the badge's drawable was made from, so free_tag and premium_icon
        // can be told apart.
        return shadowOf(((ImageView) row.findViewById(R.id.premium)).getDrawable()).getCreatedFromResId();
    }

    private static Intent tap(AssetDetailActivity activity, View view) {
        view.performClick();
        // Returns the next started Intent and consumes it, or null when the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void episodesOfTheRecentlyWatchedSeasonAreListedAndTheChooserSwitchesSeason() throws Exception {
        AssetDetailActivity activity = open("SER101", "CC_HARBOUR");
        // The stored season index is 0 right after opening, matching Season 1 shown in the
        // chooser.
        assertEquals(0, AppSharedPrefrence.getCount(activity, "SEASON_SELECTED_VALUE"));
        assertEquals("Season 1", text(activity.getWindow().getDecorView(), R.id.tv_season_item));
        View second = row(activity, 1);
        assertEquals("2. The Lamp Room", text(second, R.id.tv_episode_name) + text(second, R.id.tv_title));
        assertEquals("25m", text(second, R.id.tv_duration));
        ProgressBar watched = second.findViewById(R.id.seekprogressBar);
        // Max and progress are the duration and the stop point in the same unit; 1500 matches the
        // 25m label, as 1500 / 60 = 25 minutes.
        assertEquals(1500, watched.getMax());
        assertEquals(600, watched.getProgress());
        assertEquals(R.drawable.free_tag, tag(second));

        // Expanding hides the short description and shows the full text, with a clickable "View
        // less" at its end.
        second.findViewById(R.id.view_more).performClick();
        TextView full = second.findViewById(R.id.tv_se_description);
        assertEquals(View.GONE, second.findViewById(R.id.description).getVisibility());
        assertTrue(full.getText().toString().endsWith("than anyone admitted. View less"));
        Spanned spanned = (Spanned) full.getText();
        // Firing that span collapses the row back to the short description.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(full);
        assertEquals(View.VISIBLE, second.findViewById(R.id.description).getVisibility());
        assertEquals(View.GONE, full.getVisibility());
        // an expanded row that is reused for another episode shows that episode collapsed
        second.findViewById(R.id.view_more).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view_season_episode);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding position 2 into the expanded holder must reset it, because RecyclerView reuses
        // holders for other episodes.
        adapter.bindViewHolder(list.getChildViewHolder(second), 2);
        assertEquals(View.VISIBLE, second.findViewById(R.id.description).getVisibility());
        assertEquals("A storm keeps the fleet in and the town in the pub.", text(second, R.id.description));
        assertEquals(View.GONE, full.getVisibility());

        activity.findViewById(R.id.sp_options_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView seasons = dialog.findViewById(R.id.list_season);
        assertEquals(2, seasons.getCount());
        // Choosing the second entry loads the other season. The wait ends on its first title, New
        // Port, not merely on a bound row, because the old rows are still bound.
        seasons.performItemClick(null, 1, 1);
        TestSupport.idleUntil(() -> row(activity, 0) != null && "New Port".equals(text(row(activity, 0), R.id.tv_title)));
        assertEquals("1. New Port", text(row(activity, 0), R.id.tv_episode_name) + text(row(activity, 0), R.id.tv_title));
        assertEquals("Season 2", text(activity.getWindow().getDecorView(), R.id.tv_season_item));
        // The chosen index is stored under the same key SeasonOptAdapter reads to highlight a
        // season.
        assertEquals(1, AppSharedPrefrence.getCount(activity, "SEASON_SELECTED_VALUE"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEpisodeRowPlaysFromItsStopUnlessAlmostFullyWatched() throws Exception {
        AssetDetailActivity activity = open("SER101", "CC_HARBOUR");
        Intent partly = tap(activity, row(activity, 1).findViewById(R.id.iv_item));
        assertEquals(PlaybackActivityWithAds.class.getName(), partly.getComponent().getClassName());
        assertEquals("EP101102", partly.getStringExtra("contentCode"));
        // The "0" extra carries the stop point, 600, the same value as the row's progress bar.
        assertEquals("600", partly.getStringExtra("0"));
        // The whole playlist, six items here, is passed on for next and previous.
        assertEquals(6, ((List<?>) partly.getSerializableExtra("nextPreviousItems")).size());
        Intent watched = tap(activity, row(activity, 0).findViewById(R.id.iv_item));
        assertEquals("EP101101", watched.getStringExtra("contentCode"));
        // The first episode is almost fully watched, so it starts from "0" instead of its stop
        // point.
        assertEquals("0", watched.getStringExtra("0"));
    }

    private static SeasonEpisodeFragment shown(AssetDetailActivity activity) {
        return (SeasonEpisodeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detail_page_container);
    }

    @Test
    public void anEpisodeWithoutHoursDurationOrAvailabilityStillBindsAndATapOffersThePacks() throws Exception {
        AssetDetailActivity activity = open("SER101", "CC_HARBOUR");
        // Edits the fragment's own model in place; the adapter shows the change only after
        // notifyItemChanged.
        TvShowSeasonItemModel episode = shown(activity).seasonBaseModel.getResult().get(0).assets.get(0);
        episode.hours = null;
        episode.synopsis = "Told again.";
        ((RecyclerView) activity.findViewById(R.id.recycler_view_season_episode)).getAdapter().notifyItemChanged(0);
        TestSupport.idleUntil(() -> "Told again.".equals(text(row(activity, 0), R.id.description)));
        // A null hours value hides the duration instead of failing the bind.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.tv_duration).getVisibility());

        episode.getSeekBarData().setDuration("");
        // With an empty duration and no availability value, the tap goes to the packs screen,
        // keyed by the episode code.
        episode.content_availability = null;
        Intent packs = tap(activity, row(activity, 0).findViewById(R.id.iv_item));
        assertEquals(PacksActivity.class.getName(), packs.getComponent().getClassName());
        assertEquals("EP101101", packs.getStringExtra("charge_code"));
    }

    @Test
    public void theRecentlyWatchedSeasonIsFoundByItsNumberWhateverItsPlaceInTheList() throws Exception {
        AssetDetailActivity activity = open("SER101", "CC_HARBOUR");
        SeasonEpisodeFragment first = shown(activity);
        // Reversing the seasons moves Season 1 to the end of the list, and a fragment built from
        // the reversed models must still pick it by its season number.
        Collections.reverse(first.seasonBaseModel.getResult());
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container,
                new SeasonEpisodeFragment(first.seasonBaseModel, first.tvShowAssetDetailModel)).commitNow();
        assertEquals("Season 1", text(shown(activity).getView(), R.id.tv_season_item));
        TestSupport.idleUntil(() -> row(activity, 0) != null);
        assertEquals("Low Tide", text(row(activity, 0), R.id.tv_title));
    }

    @Test
    public void aPaidSeriesRowOpensThePacksUntilThePackIsActive() throws Exception {
        AssetDetailActivity locked = open("SER102", "CC_SIGNAL");
        // SER102's episodes carry the premium badge, and with no active pack a tap goes to
        // PacksActivity with the episode code as charge code.
        assertEquals(R.drawable.premium_icon, tag(row(locked, 0)));
        Intent packs = tap(locked, row(locked, 0).findViewById(R.id.iv_item));
        assertEquals(PacksActivity.class.getName(), packs.getComponent().getClassName());
        assertEquals("EP102101", packs.getStringExtra("charge_code"));

        standIn.server.activatePack("PACK_PREMIUM");
        // The series is opened again after activation, so its rows are bound with the pack active.
        AssetDetailActivity bought = open("SER102", "CC_SIGNAL");
        Intent play = tap(bought, row(bought, 0).findViewById(R.id.iv_item));
        assertEquals(PlaybackActivityWithAds.class.getName(), play.getComponent().getClassName());
        assertEquals("EP102101", play.getStringExtra("contentCode"));
    }

    @Test
    public void playButtonsOpenThePlayerAtTheirResumePoint() throws Exception {
        AssetDetailActivity activity = open("SER101", "CC_HARBOUR");
        // Continue watching resumes the partly watched episode from its stop point, the same 600
        // seen on its row.
        Intent resume = tap(activity, activity.findViewById(R.id.ll_continue_watch));
        assertEquals(PlaybackActivityWithAds.class.getName(), resume.getComponent().getClassName());
        assertEquals("EP101102", resume.getStringExtra("contentCode"));
        assertEquals("600", resume.getStringExtra("0"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_watch_from_start).getVisibility());
        assertEquals("0", tap(activity, activity.findViewById(R.id.ll_watch_from_start)).getStringExtra("0"));
        // ADA never shows ll_play_free (every branch of setAssetData hides it); its handler still works.
        Intent free = tap(activity, activity.findViewById(R.id.ll_play_free));
        assertEquals("EP101102", free.getStringExtra("contentCode"));
        assertEquals("0", free.getStringExtra("0"));
    }

    @Test
    public void tappingSdInTheSeasonQualityDialogSelectsIt() throws Exception {
        standIn.server.activatePack("PACK_PREMIUM");
        // The pack is activated and the media permission granted before the series opens, and the
        // download click is then expected to lead straight to the quality dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AssetDetailActivity activity = open("SER102", "CC_SIGNAL");
        activity.findViewById(R.id.ll_download).performClick(); // hidden by setAssetData, its handler still works
        ListView qualities = ShadowDialog.getLatestDialog().findViewById(R.id.list_bitrate);
        // The qualities arrive after the dialog opens, so the wait ends once both options are
        // listed.
        TestSupport.idleUntil(() -> qualities.getChildCount() == 2);
        qualities.getChildAt(1).performClick();
        TestSupport.idleUntil(() -> ((CheckedTextView) qualities.getChildAt(1)).isChecked());
        // The tapped position is kept in bitratePosition, and the first item is left unchecked.
        assertEquals(1, activity.bitratePosition);
        assertTrue(((CheckedTextView) qualities.getChildAt(1)).getText().toString().startsWith("SD ("));
        assertFalse(((CheckedTextView) qualities.getChildAt(0)).isChecked());
    }
}
