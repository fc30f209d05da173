/*
 * onCreate plays the asset in the "ResponseModel" extra from its start; without that extra nothing
 * plays until requestVideoUrl's reply reaches onResponse, which plays from the saved start time.
 * play builds one ExoPlayer on first use and reuses it later, replacing the media item. The player
 * is paused in onStop and released on back or on destroy, after which a later play builds a new
 * one.
 */
package com.lorrilix.nexgtv.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.database.DataBaseHelper;
import com.lorrilix.nexgtv.interfaces.ApiResponseListener;
import com.lorrilix.nexgtv.models.AssetModel;
import com.lorrilix.nexgtv.models.AssetResponseModel;
import com.lorrilix.nexgtv.utils.ApiCall;
import com.lorrilix.nexgtv.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;

/**
 * Full-screen ExoPlayer. Started with the extra "ResponseModel" it plays that asset's stream; the
 * player screens that first fetch their stream (PlaybackActivityWithAds, PlaybackActivityTrailer)
 * extend it. Anything but a trailer is recorded in recently watched.
 */
public class PlayerActivity extends AppCompatActivity implements ApiResponseListener {
    protected PlayerView playerView;
    protected ExoPlayer player;
    /**
     * True only when the extra is exactly "Yes"; a missing extra counts as not a trailer.
     */
    protected boolean isTrailer;
    /**
     * The reply doesn't carry the start time, so it is kept here between the request and
     * onResponse.
     */
    private long requestedStartSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playerView = findViewById(R.id.exoPlayerView);
        isTrailer = "Yes".equals(getIntent().getStringExtra("isTrailer"));
        AssetResponseModel responseModel = (AssetResponseModel) getIntent().getSerializableExtra("ResponseModel");
        if (responseModel != null) {
            play(responseModel.assetData, 0);
        }
    }

    /** Plays the asset's stream from startSeconds; without a URL it shows a toast and closes. */
    protected void play(AssetResponseModel.AssetData asset, long startSeconds) {
        // A null asset, or a null or empty URL, closes the screen with the server error text.
        if (asset == null || asset.video_url == null || asset.video_url.isEmpty()) {
            closeWithMessage(getString(R.string.server_error));
            return;
        }
        // The player is built once and then reused, so a second play only swaps the media item.
        if (player == null) {
            player = new ExoPlayer.Builder(this).build();
            playerView.setPlayer(player);
        }
        // ExoPlayer takes milliseconds: a start of 90 seconds becomes 90000.
        player.setMediaItem(MediaItem.fromUri(asset.video_url), startSeconds * 1000);
        player.prepare();
        player.play();
        if (!isTrailer) {
            // A new helper is opened for each play and closed after the write; an asset already
            // listed moves to newest.
            DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
            dataBaseHelper.addRecentlyWatchedData(recentlyWatched(asset));
            dataBaseHelper.close();
        }
    }

    /** The recently watched row of the asset being played. */
    protected AssetModel recentlyWatched(AssetResponseModel.AssetData asset) {
        // Only code and name are set, so the recently watched row stores null in its other
        // columns.
        AssetModel model = new AssetModel();
        model.code = asset.code;
        model.name = asset.title;
        return model;
    }

    /** Asks the API at path for the stream ({"error_code":200,"assetData":{...}}) and plays it from startSeconds. */
    protected void requestVideoUrl(String path, HashMap<String, String> params, long startSeconds) {
        requestedStartSeconds = startSeconds;
        // The request code is always 1, and onResponse does not check it.
        ApiCall.getInstance().makeGetRequest(this, path, params, ApiCall.sessionHeaders(this), this, "url", 1);
    }

    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        // A reply that arrives after the screen started closing is dropped, so no player is built
        // for it.
        if (isFinishing()) {
            return;
        }
        ObjectMapper mapper = new ObjectMapper();
        JsonNode reply = mapper.readTree(response);
        if (reply.path("error_code").asInt() == 200) {
            play(mapper.treeToValue(reply, AssetResponseModel.class).assetData, requestedStartSeconds);
        } else {
            // Uses the reply's error_string when present, else the server error text.
            closeWithMessage(reply.path("error_string").asText(getString(R.string.server_error)));
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        // A failed request shows its own message, not the server error text.
        closeWithMessage(getString(R.string.video_error_server_unaccessible));
    }

    private void closeWithMessage(String message) {
        AppUtils.showToast(this, message);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The player is released before the screen finishes.
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only paused, so the player and its position are kept.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    private void releasePlayer() {
        if (player != null) {
            // The view is detached before the player is released.
            playerView.setPlayer(null);
            player.release();
            // Setting it to null makes a second release do nothing (back then destroy) and makes
            // play build a new player.
            player = null;
        }
    }
}
