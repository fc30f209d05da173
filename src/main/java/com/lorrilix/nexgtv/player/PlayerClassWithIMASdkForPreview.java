/*
 * Builds a new ExoPlayer on each playVideoForPreview call, attaches it to the container's
 * PlayerView with controls hidden, and starts one URL. This object listens to the player: every
 * switch into playing calls onPlay, and reaching the end calls close. close also runs when a
 * finger lifts from the view. It releases the player through handlePlayreClose and only then calls
 * onItemClick, so the host hears of the close after the player is gone.
 */
package com.lorrilix.nexgtv.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.interfaces.OnPLayPreview;
import com.lorrilix.nexgtv.livetv.ItemClickListners;
import com.lorrilix.nexgtv.models.AssetDetailPageModel;

/**
 * Plays the detail page's preview, without controls, in the PlayerView R.id.exoPlayerView of the
 * given container. Tells onPlay() when it plays, and onItemClick() when it ends or is tapped (the
 * preview is then closed).
 */
public class PlayerClassWithIMASdkForPreview implements Player.Listener {
    private final Context context;
    private final OnPLayPreview onPLayPreview;
    private final ItemClickListners itemClickListners;
    private ExoPlayer player;
    private PlayerView playerView;

    public PlayerClassWithIMASdkForPreview(Context context, OnPLayPreview onPLayPreview, ItemClickListners itemClickListners) {
        this.context = context;
        this.onPLayPreview = onPLayPreview;
        this.itemClickListners = itemClickListners;
    }

    // Without a controller PlayerView ignores clicks, so the tap is taken from the touch events.
    @SuppressLint("ClickableViewAccessibility")
    public void playVideoForPreview(FrameLayout container, String url) {
        // The container must hold a PlayerView with this id, or findViewById returns null.
        playerView = container.findViewById(R.id.exoPlayerView);
        player = new ExoPlayer.Builder(context).build();
        player.addListener(this);
        playerView.setUseController(false);
        playerView.setPlayer(player);
        // Returning true consumes every touch, so views underneath get none; closing only on
        // ACTION_UP means a tap closes once, on release.
        playerView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                close();
            }
            return true;
        });
        player.setMediaItem(MediaItem.fromUri(url));
        // prepare starts loading, and play sets the player to start once enough media is buffered.
        player.prepare();
        player.play();
    }

    public void playVideoForCloudFrontPreview(FrameLayout container, AssetDetailPageModel.CloudFront cloudFront) {
        playVideoForPreview(container, cloudFront.getCloud_url());
    }

    public void play() {
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /** Releases the player; play() and pause() do nothing after it. */
    public void handlePlayreClose() {
        if (player != null) {
            // Removed before release so that this object receives no further callbacks from the
            // released player.
            player.removeListener(this);
            player.release();
            player = null;
        }
        if (playerView != null) {
            playerView.setOnTouchListener(null);
            playerView.setPlayer(null);
            // Both fields are cleared, so a second handlePlayreClose, for example from the host
            // after close, does nothing.
            playerView = null;
        }
    }

    private void close() {
        handlePlayreClose();
        itemClickListners.onItemClick();
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying) {
            // Fires on every start, including resumes through play(), not only the first.
            onPLayPreview.onPlay();
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_ENDED) {
            // A preview that runs to its end closes itself the same way a tap does.
            close();
        }
    }
}
