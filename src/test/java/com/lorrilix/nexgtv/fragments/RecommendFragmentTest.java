/*
 * Tests the Similar tab of the series detail screen against the StandInServer's recommendations
 * for SER101. The first test opens the series as a user would and switches to the tab. It then
 * checks that each of the three items opens the detail activity that matches its type, passing on
 * its type, code and charge code. The second test hosts RecommendFragment alone and recreates the
 * activity, to check that the grid still loads after the fragment is rebuilt.
 */
package com.lorrilix.nexgtv.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.TestSupport;
import com.lorrilix.nexgtv.activities.AssetDetailActivity;
import com.lorrilix.nexgtv.activities.LiveEventDetailActivity;
import com.lorrilix.nexgtv.activities.MoviesAssetDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The series detail screen's Similar tab. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {
    @Rule
    public final TestSupport.StandInServer standIn = new TestSupport.StandInServer();

    @Test
    public void similarTabListsTheRecommendationsAndATapOpensEachByItsType() throws Exception {
        AssetDetailActivity activity = SeasonEpisodeFragmentTest.open("SER101", "CC_HARBOUR");
        activity.findViewById(R.id.ll_similar).performClick();
        // The grid exists only once the tab is shown, and its children arrive later, so the test
        // waits for each in turn.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.recycler_similar) != null);
        RecyclerView grid = activity.findViewById(R.id.recycler_similar);
        TestSupport.idleUntil(() -> grid.getChildCount() == 3);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Items are laid out two to a row.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty_text).getVisibility());

        String[][] expected = {
                {"Signal Lost", AssetDetailActivity.class.getName(), "tvshow", "SER102", "CC_SIGNAL"},
                {"Paper Kites", MoviesAssetDetailActivity.class.getName(), "movie", "MOV201", "CC_KITES"},
                {"City Marathon Live", LiveEventDetailActivity.class.getName(), "event", "EVT301", "CC_MARATHON"}};
        for (int i = 0; i < expected.length; i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i][0], SeasonEpisodeFragmentTest.text(item, R.id.tv_recommend_name));
            item.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the activity opened by its own click.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(expected[i][1], opened.getComponent().getClassName());
            assertEquals(expected[i][2], opened.getStringExtra("TYPE"));
            assertEquals(expected[i][3], opened.getStringExtra("CODE"));
            assertEquals(expected[i][4], opened.getStringExtra("CHARGE_CODE"));
            // The detail screen finishes itself when it opens a recommendation.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void aRecreatedSimilarTabStillAsksForItsOwnCode() throws Exception {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecommendFragment("SER101")).commitNow();
        // The fragment manager rebuilds the fragment during recreate() without the one-argument
        // constructor, so the series code must survive recreation for the grid to fill.
        host.recreate();
        // host.get() now returns the recreated activity, so the grid found here belongs to the
        // rebuilt fragment.
        RecyclerView grid = host.get().findViewById(R.id.recycler_similar);
        TestSupport.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
    }
}
