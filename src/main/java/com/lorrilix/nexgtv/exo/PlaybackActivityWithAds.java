/*
 * Finds where the chosen episode sits in the intent's episode list, shows the previous and next
 * buttons only where a neighbour exists, and requests the episode's stream. Next and previous go
 * back through open with the neighbour's code and a start of 0, so position and contentCode always
 * describe the episode now playing. The recently watched record built by the parent player is then
 * patched with that episode's code and list details.
 */
package com.lorrilix.nexgtv.exo;

import android.os.Bundle;
import android.view.View;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.activities.PlayerActivity;
import com.lorrilix.nexgtv.models.AssetModel;
import com.lorrilix.nexgtv.models.AssetResponseModel;
import com.lorrilix.nexgtv.models.NextPreviousItemsModel;
import com.lorrilix.nexgtv.utils.ApiConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Plays a content code (extra "contentCode") from the resume position in seconds (extra "0"),
 * fetching its stream first; moves through the episodes of "nextPreviousItems".
 */
public class PlaybackActivityWithAds extends PlayerActivity {
    private ArrayList<NextPreviousItemsModel> items;
    private String plan;
    private String contentCode;
    private int position;
    private View btnPrevious;
    private View btnNext;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<NextPreviousItemsModel>) getIntent().getSerializableExtra("nextPreviousItems");
        // Without a list, every code ends at position -1 and both buttons stay hidden.
        if (items == null) {
            items = new ArrayList<>();
        }
        plan = getIntent().getStringExtra("plan");
        btnPrevious = findViewById(R.id.btnPrevious);
        btnNext = findViewById(R.id.btnNext);
        btnPrevious.setOnClickListener(v -> playPrevious());
        btnNext.setOnClickListener(v -> playNext());
        String start = getIntent().getStringExtra("0");
        // An absent or empty extra starts playback at 0; any other text must parse as a long, or
        // parsing throws.
        open(getIntent().getStringExtra("contentCode"), start == null || start.isEmpty() ? 0 : Long.parseLong(start));
    }

    /** Fetches the stream of code and plays it from startSeconds; position is its index in the list, or -1. */
    private void open(String code, long startSeconds) {
        contentCode = code;
        position = -1;
        // The loop does not stop at the first match, so if a code appears twice the later index
        // wins.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCode() != null && items.get(i).getCode().equals(code)) {
                position = i;
            }
        }
        btnPrevious.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        // For a list of three, position 0 shows only next, 1 shows both, and 2 shows only
        // previous; -1 hides both.
        btnNext.setVisibility(position >= 0 && position < items.size() - 1 ? View.VISIBLE : View.GONE);
        HashMap<String, String> params = new HashMap<>();
        params.put("content_code", code);
        // The plan key is left out, rather than sent empty, when the intent has none.
        if (plan != null) {
            params.put("plan", plan);
        }
        requestVideoUrl(ApiConstants.API_ADDRESS.GET_VIDEO_URL.path, params, startSeconds);
    }

    public void playNext() {
        if (position >= 0 && position < items.size() - 1) {
            open(items.get(position + 1).getCode(), 0);
        }
    }

    public void playPrevious() {
        if (position > 0) {
            open(items.get(position - 1).getCode(), 0);
        }
    }

    /** Recorded under the content code asked for, with the episode's image, type and id when it is in the list. */
    @Override
    protected AssetModel recentlyWatched(AssetResponseModel.AssetData asset) {
        AssetModel model = super.recentlyWatched(asset);
        // The opened code is kept even when the episode is not in the list; the id, image and type
        // are replaced only when it is, and the server's name wins over the list's.
        model.code = contentCode;
        if (position >= 0) {
            NextPreviousItemsModel item = items.get(position);
            model._id = item.getAsset_mongo_id();
            model.image = item.getImage();
            model.type = item.getType();
            if (model.name == null) {
                model.name = item.getName();
            }
        }
        return model;
    }
}
