package com.lorrilix.nexgtv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayerClassWithIMASdkForPreviewTest {
    private static final String CLIP = "http://127.0.0.1:8765/media/clip_sd.mp4";
    @Rule
    public final TestSupport.StandInServer standIn = new TestSupport.StandInServer();
    private PlayerView playerView;
    private FrameLayout container;
    private int plays;
    private int closes;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        playerView = new PlayerView(activity);
        // The preview is given the container, and this view carries the exoPlayerView id inside
        // it.
        playerView.setId(R.id.exoPlayerView);
        container.addView(playerView);
        activity.setContentView(container);
    }

    private PlayerClassWithIMASdkForPreview preview() {
        // The two callbacks only increment plays and closes, which the tests then assert on.
        return new PlayerClassWithIMASdkForPreview(playerView.getContext(), () -> plays++, () -> closes++);
    }

    /** ExoPlayer's playback thread waits on the (paused) system clock: let it run while the main looper idles. */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 400 rounds of 20 ms looper time plus 5 ms real sleep, which is 8 s
        // of looper time. On timeout it returns quietly and the assertions that follow decide the
        // result.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    @Test
    public void previewPlaysReportsOnPlayAndClosesItselfAtTheEnd() throws Exception {
        preview().playVideoForPreview(container, CLIP);
        runUntil(() -> plays > 0);
        assertEquals(1, plays);
        assertEquals(0, closes);

        runUntil(() -> closes > 0);
        assertEquals(1, closes);
        // Once the clip has ended, the preview has detached its player from the view.
        assertNull(playerView.getPlayer());
    }

    @Test
    public void tapClosesThePreviewAndHandlePlayreCloseReleasesIt() throws Exception {
        PlayerClassWithIMASdkForPreview preview = preview();
        preview.playVideoForPreview(container, CLIP);
        long now = SystemClock.uptimeMillis();
        playerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        playerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        // This is checked without waiting: a tap, down then up at (5, 5), closes the preview
        // straight away.
        assertEquals(1, closes);
        assertNull(playerView.getPlayer());

        // The detail page pauses on stop and plays on resume, also after it closed the preview.
        preview.playVideoForPreview(container, CLIP);
        preview.pause();
        preview.handlePlayreClose();
        assertNull(playerView.getPlayer());
        preview.play();
        runUntil(() -> plays > 0);
        // Here runUntil runs its full 400 rounds, giving a play report time to arrive; none may
        // come.
        assertEquals(0, plays);
    }
}
