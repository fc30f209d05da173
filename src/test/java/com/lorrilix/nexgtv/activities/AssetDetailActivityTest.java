/*
 * Drives AssetDetailActivity in Robolectric against ApiStubServer, which the rule starts on port
 * 8765 before each test and stops after. Each test opens the page through open with type, code and
 * charge code extras, which waits until the server's replies are applied. It then reads texts,
 * visibility and icons, clicks views, and checks which screen was started with which extras. tap
 * and TestSupport.idleUntil run the main looper, since Volley replies are posted from other
 * threads. The last test starts from MainActivity's search instead.
 */
package com.lorrilix.nexgtv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.TestSupport;
import com.lorrilix.nexgtv.exo.PlaybackActivityTrailer;
import com.lorrilix.nexgtv.exo.PlaybackActivityWithAds;
import com.lorrilix.nexgtv.fragments.InfoFragment;
import com.lorrilix.nexgtv.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.nexgtv.trailer_previews.TrailersPreviewsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AssetDetailActivityTest {
    /**
     * Public so tests can reach the running server, for example to activate a pack.
     */
    @Rule
    public final TestSupport.StandInServer standIn = new TestSupport.StandInServer();

    /** Opens the detail as a user does and waits until its replies (detail, seasons, similar) are in. */
    static AssetDetailActivity open(String type, String code, String chargeCode) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetDetailActivity.class)
                .putExtra("TYPE", type).putExtra("CODE", code).putExtra("CHARGE_CODE", chargeCode);
        AssetDetailActivity a = Robolectric.buildActivity(AssetDetailActivity.class, intent).setup().get();
        // The page counts as ready when its progress bar is gone and either a tab fragment sits in
        // detail_page_container or detail_page_info is gone. The second branch lets pages that
        // never add a tab fragment finish waiting.
        TestSupport.idleUntil(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && (shown(a) != null || a.findViewById(R.id.detail_page_info).getVisibility() == View.GONE));
        // Another 500 ms of idling lets later replies, such as seasons and similar titles, land
        // before the assertions read the views.
        long settled = System.currentTimeMillis() + 500;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > settled);
        return a;
    }

    private static Fragment shown(AssetDetailActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.detail_page_container);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static int visibility(AssetDetailActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static void tap(AssetDetailActivity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs whatever the handler posted to the main looper before the
        // test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(AssetDetailActivity a, Class<?> screen) {
        // Pops the next started activity, so successive calls in one test see successive launches
        // in order.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static int watchListIcon(AssetDetailActivity a) {
        // Compares the resource id recorded by the drawable's shadow, so the test sees which icon
        // was set without comparing bitmaps.
        return shadowOf(((ImageView) a.findViewById(R.id.watch_list)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void freeSeriesShowsItsTextsAndContinueWatchingWithTimeLeft() throws Exception {
        AssetDetailActivity a = open("tvshow", "SER101", "CC_HARBOUR");
        assertEquals("Harbour Lights", text(a.findViewById(R.id.tv_channel_title)));
        assertEquals("English | Drama", text(a.findViewById(R.id.tv_lang)));
        TextView synopsis = a.findViewById(R.id.tv_channel_description);
        Spanned collapsed = (Spanned) synopsis.getText();
        assertTrue(collapsed.toString().endsWith("... View more"));
        collapsed.getSpans(0, collapsed.length(), ClickableSpan.class)[0].onClick(synopsis);
        assertTrue(synopsis.getText().toString().endsWith("and of each other. View less"));

        // watched EP101102 up to 600 of 1500 s
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_continue_watch));
        assertEquals(View.GONE, visibility(a, R.id.ll_play_paid));
        assertEquals("Continue watching", text(a.findViewById(R.id.play_text)));
        // 1500 − 600 leaves 900 s, which AppUtils.getContinueWatchDuration("900") writes as "15m"
        // (h=0, m=15, s=0).
        assertEquals("S1 Episode 2 | 15m LEFT", text(a.findViewById(R.id.remaining_text)));
    }

    @Test
    public void paidSeriesOffersItsPackAndWithThePackPlaysFromEpisodeOne() throws Exception {
        AssetDetailActivity a = open("tvshow", "SER102", "CC_SIGNAL");
        assertEquals(View.VISIBLE, visibility(a, R.id.ll_play_paid));
        assertEquals(R.drawable.ic_watchlist_remove, watchListIcon(a));
        tap(a, R.id.ll_play_paid);
        // the page swaps CHARGE_CODE for the code of the episode to play
        assertEquals("EP102101", started(a, PacksActivity.class).getStringExtra("charge_code"));

        // nothing watched yet: ADA never shows ll_play_free, it offers the first episode instead
        standIn.server.activatePack("PACK_PREMIUM");
        // Reopened after activatePack, so this page's load runs against the server with the pack
        // active.
        AssetDetailActivity bought = open("tvshow", "SER102", "CC_SIGNAL");
        assertEquals(View.GONE, visibility(bought, R.id.ll_play_free));
        assertEquals("WATCH NOW", text(bought.findViewById(R.id.play_text)));
        assertEquals("S1 Episode 1", text(bought.findViewById(R.id.remaining_text)));
    }

    @Test
    public void parentalLockAndUnknownCodeShowTheirMessages() throws Exception {
        AssetDetailActivity locked = open("movie", "MOV202", "CC_NIGHTWARD");
        assertEquals(View.VISIBLE, visibility(locked, R.id.parental_controm_message_ll));

        AssetDetailActivity unknown = open("tvshow", "SER999", "CC_NONE");
        assertEquals(View.VISIBLE, visibility(unknown, R.id.no_data_found));
    }

    @Test
    public void moreInfoTabShowsTheInfoAndTrailersTabAndButtonsPlayTrailers() throws Exception {
        AssetDetailActivity a = open("tvshow", "SER101", "CC_HARBOUR");
        tap(a, R.id.ll_more_info);
        assertTrue(shown(a) instanceof InfoFragment);
        View info = shown(a).getView();
        assertEquals("Harbour Lights", text(info.findViewById(R.id.tv_info_name)));
        assertTrue(text(info.findViewById(R.id.tv_info_synopsis)).startsWith("In a fishing town"));
        assertEquals("Genre: Drama", text(info.findViewById(R.id.tv_info_genre)));
        assertEquals("Rating: U/A 13+", text(info.findViewById(R.id.tv_info_rating)));

        tap(a, R.id.ll_trailers);
        assertTrue(shown(a) instanceof TrailersPreviewsFragment);
        ViewGroup rows = (ViewGroup) shown(a).getView();
        // SER101 has two trailer rows, so clicking row 1 plays the second, TR1012, while
        // ll_trailer below plays TR1011.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        Intent trailer = started(a, PlaybackActivityTrailer.class);
        assertEquals("TR1012 Season 2 Teaser", trailer.getStringExtra("ContentIdExtra") + " " + trailer.getStringExtra("ContentTitle"));

        tap(a, R.id.ll_trailer);
        assertEquals("TR1011", started(a, PlaybackActivityTrailer.class).getStringExtra("ContentIdExtra"));

        // a trailer-only event shows just the trailer play button
        AssetDetailActivity event = open("event", "EVT301", "CC_MARATHON");
        assertEquals(View.VISIBLE, visibility(event, R.id.ll_play_trailer));
        tap(event, R.id.ll_play_trailer);
        assertEquals("Race Preview", started(event, PlaybackActivityTrailer.class).getStringExtra("ContentTitle"));
    }

    @Test
    public void watchListAddThenRemoveSwapsIconAndToasts() throws Exception {
        AssetDetailActivity a = open("tvshow", "SER101", "CC_HARBOUR");
        assertEquals(R.drawable.ic_watchlist, watchListIcon(a));
        tap(a, R.id.ll_watch_list);
        // The add goes to the server and the icon changes only when the reply comes back, so the
        // test waits for it before checking the toast.
        TestSupport.idleUntil(() -> watchListIcon(a) == R.drawable.ic_watchlist_remove);
        assertEquals(R.drawable.ic_watchlist_remove, watchListIcon(a));
        assertEquals("Added to your watch list", ShadowToast.getTextOfLatestToast());

        tap(a, R.id.ll_watch_list);
        TestSupport.idleUntil(() -> watchListIcon(a) == R.drawable.ic_watchlist);
        assertEquals(R.drawable.ic_watchlist, watchListIcon(a));
        assertEquals("Removed from your watch list", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndTheMoreDialogShareStartAChooser() throws Exception {
        AssetDetailActivity a = open("tvshow", "SER101", "CC_HARBOUR");
        tap(a, R.id.ll_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " text/plain", send.getAction() + " " + send.getType());
        assertEquals("https://nexgtv.example/watch/SER101", send.getStringExtra(Intent.EXTRA_TEXT));

        // every data branch of ADA hides ll_more, so its handler is reached by a direct click
        assertEquals(View.GONE, visibility(a, R.id.ll_more));
        // performClick runs the listener regardless of visibility, so the dialog opens even though
        // ll_more is gone.
        tap(a, R.id.ll_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void losingTheConnectionClosesThePage() throws Exception {
        AssetDetailActivity a = open("tvshow", "SER101", "CC_HARBOUR");
        assertFalse(a.isFinishing());
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Calling onLost on every registered callback, with a null network, acts as the connection
        // dropping, and the page is expected to finish.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void headerPreviewPlaysAndClosesWhenFullPlaybackStarts() throws Exception {
        AssetDetailActivity a = open("tvshow", "SER101", "CC_HARBOUR");
        // ExoPlayer's thread waits on the paused clock: advance it
        for (int i = 0; i < 400 && visibility(a, R.id.exoPlayerView) != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals(View.VISIBLE, visibility(a, R.id.exoPlayerView));

        tap(a, R.id.ll_continue_watch);
        assertEquals(View.GONE, visibility(a, R.id.exoPlayerView));
        Intent play = started(a, PlaybackActivityWithAds.class);
        assertEquals("EP101102", play.getStringExtra("contentCode"));
        // The watched position, 600 s, is read from the extra keyed "0".
        assertEquals("600", play.getStringExtra("0"));
    }

    /** Searches in MainActivity, taps the first hit and tells which detail screen it starts, with what. */
    private static String openFirstHit(MainActivity main, String query) throws InterruptedException {
        EditText search = main.findViewById(R.id.search_field);
        ListView results = main.findViewById(R.id.search_results);
        search.setText(query);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits until the first result contains the query, so a hit left from the previous search
        // is not clicked. The check lowercases only the result, so the query must be lower case.
        TestSupport.idleUntil(() -> results.getCount() > 0 && results.getItemAtPosition(0).toString().toLowerCase().contains(query));
        // performItemClick with a null view still calls the list's OnItemClickListener for
        // position 0.
        results.performItemClick(null, 0, 0);
        Intent d = shadowOf(main).getNextStartedActivity();
        return String.join(" ", d.getComponent().getClassName(), d.getStringExtra("TYPE"), d.getStringExtra("CODE"), d.getStringExtra("CHARGE_CODE"));
    }

    @Test
    public void searchHitsOpenTheirDetailScreen() throws Exception {
        // filterType is static, so it is cleared first. Otherwise a value left by an earlier test
        // would end the wait before this launch loads its settings.
        MainActivity.filterType = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> MainActivity.filterType != null);
        assertEquals(AssetDetailActivity.class.getName() + " tvshow SER101 CC_HARBOUR", openFirstHit(main, "harbour"));
        // The hit's type picks the screen: the tvshow opens AssetDetailActivity and the movie
        // opens MoviesAssetDetailActivity.
        assertEquals(MoviesAssetDetailActivity.class.getName() + " movie MOV201 CC_KITES", openFirstHit(main, "kites"));
    }
}
