/*
 * Runs MainActivity under Robolectric against the server held by the standIn rule and the app
 * database. It covers the settings load on start, the search field and its paged results, the
 * recently watched list shown in content_frame, and the OPEN_DOWNLOAD extra. Settings live in the
 * static MainActivity.filterType, so each test clears it first. Recently watched rows are written
 * straight through DataBaseHelper before or while the activity runs, and shown() looks up the
 * fragment in content_frame afresh each time.
 */
package com.lorrilix.nexgtv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.TestSupport;
import com.lorrilix.nexgtv.database.DataBaseHelper;
import com.lorrilix.nexgtv.fragments.RecentlyWatchedFragment;
import com.lorrilix.nexgtv.models.AssetModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestSupport.StandInServer standIn = new TestSupport.StandInServer();

    @Before
    public void forgetTheSettings() {
        // filterType is static and outlives each activity, so a value left by an earlier test
        // would end the wait for the settings before they load.
        MainActivity.filterType = null;
    }

    private static void record(String code, String name) {
        AssetModel asset = new AssetModel();
        asset.code = code;
        asset.name = name;
        // Uses a new helper per call; the row goes straight into the recently watched table that
        // the fragment reads.
        new DataBaseHelper(RuntimeEnvironment.getApplication()).addRecentlyWatchedData(asset);
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startLoadsTheSettingsAndSearchListsMatchingTitlesPageByPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings arrive from the server after setup, so the test waits for the static field
        // to be set.
        TestSupport.idleUntil(() -> MainActivity.filterType != null);
        assertEquals("nexgtv_assets", MainActivity.filterType.search_settings.getCollection());

        EditText search = activity.findViewById(R.id.search_field);
        ListView results = activity.findViewById(R.id.search_results);
        search.setText("harbour");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Exactly one title matches, so no further page is offered and the more button stays
        // hidden.
        TestSupport.idleUntil(() -> results.getCount() > 0);
        assertEquals(1, results.getCount());
        assertEquals("Harbour Lights", results.getItemAtPosition(0));
        assertEquals(View.GONE, activity.findViewById(R.id.search_more).getVisibility());

        // a later page adds its hits to the list instead of replacing it
        search.setText("*");
        // The wildcard fills a first page of five, and the more button then asks for page two.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idleUntil(() -> results.getCount() == 5);
        activity.findViewById(R.id.search_more).performClick();
        // Page two brings no change to wait on, so the test lets a fixed 1.5 seconds of wall time
        // pass before checking that the count is still 5.
        long pageTwoAnswered = System.currentTimeMillis() + 1500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > pageTwoAnswered);
        assertEquals(5, results.getCount());

        // a search that cannot reach the server says so
        standIn.server.stop();
        // The same query again, now with the server stopped, is expected to end in the
        // server_error toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentlyWatchedListsNewestFirstAndATapPlaysIt() throws Exception {
        record("MOV201", "Paper Kites");
        record("EP101102", "Harbour Lights 2");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-looper work so the fragment has loaded its rows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof RecentlyWatchedFragment);
        ListView list = shown(activity).getView().findViewById(R.id.list);
        // EP101102 was recorded last and is listed first.
        assertEquals("EP101102", ((AssetModel) list.getItemAtPosition(0)).code);

        // Taps position 1, the older MOV201 row. The player start may come after the click, hence
        // the wait on peekNextStartedActivity.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent played = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), played.getComponent().getClassName());
    }

    @Test
    public void withNothingWatchedTheEmptyStateShowsUntilAPullToRefreshFindsARow() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No rows are recorded, so the empty state shows straight after setup.
        View empty = shown(activity).getView().findViewById(R.id.lin_empty_state);
        assertEquals(View.VISIBLE, empty.getVisibility());

        record("MOV201", "Paper Kites");
        ((RecentlyWatchedFragment) shown(activity)).onRefresh();
        // The count is checked without idling, so onRefresh is expected to reload from the
        // database at once.
        ListView list = shown(activity).getView().findViewById(R.id.list);
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, empty.getVisibility());

        // once the history is gone, a refresh leaves no old row to tap
        new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("recently_watched", null, null);
        ((RecentlyWatchedFragment) shown(activity)).onRefresh();
        // With the table emptied, the refresh drops the old row and brings the empty state back.
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void openDownloadShowsTheDownloadsListAlsoOnANewIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("OPEN_DOWNLOAD", "OPEN_DOWNLOAD");
        // Started with the extra, the activity shows MyDownloadActivity in content_frame.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(shown(opened) instanceof MyDownloadActivity);

        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        // An activity that is already running gets the same extra through newIntent and switches
        // to the downloads list once the looper idles.
        running.newIntent(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(running.get()) instanceof MyDownloadActivity);
    }
}
