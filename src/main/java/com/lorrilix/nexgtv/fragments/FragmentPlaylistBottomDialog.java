/*
 * Requests the playlists with a session-authenticated GET as soon as the sheet's view is built,
 * and receives the reply through its own ApiResponseListener callbacks. The reply is parsed with
 * Jackson into one text row per playlist, or into the empty message if there are none. A row tap
 * passes the playlist id to the host detail activity and closes the sheet.
 */
package com.lorrilix.nexgtv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.activities.AssetDetailActivity;
import com.lorrilix.nexgtv.interfaces.ApiResponseListener;
import com.lorrilix.nexgtv.models.PlayListArrayListModel;
import com.lorrilix.nexgtv.utils.ApiCall;
import com.lorrilix.nexgtv.utils.ApiConstants;
import com.lorrilix.nexgtv.utils.AppConstants;

import java.io.IOException;
import java.util.HashMap;

/**
 * Bottom sheet listing the user's playlists; a tap saves the detail screen's asset to that playlist
 * through AssetDetailActivity.saveVideoToPlayList, whose reply shows the result.
 */
public class FragmentPlaylistBottomDialog extends BottomSheetDialogFragment implements ApiResponseListener {
    private View progress;
    private View empty;
    private LinearLayout playlists;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_bottom_dialog, container, false);
        progress = view.findViewById(R.id.progress_playlists);
        empty = view.findViewById(R.id.tv_no_playlists);
        playlists = view.findViewById(R.id.ll_playlists);

        HashMap<String, String> params = new HashMap<>();
        params.put("action", "getplaylist");
        params.put("platform", AppConstants.plateform);
        params.put("catlogue", AppConstants.catlogue);
        // Request code 101 tags this call so that onResponse can tell its reply apart.
        ApiCall.getInstance().makeGetRequest(requireContext(), ApiConstants.API_ADDRESS.PLAYLIST.path, params, ApiCall.sessionHeaders(requireContext()), this, "playlist", 101);
        return view;
    }

    @Override
    public void onResponse(String response, int requestCode) throws IOException {
        // The reply can arrive after the sheet is dismissed; without this check the view fields
        // and requireContext would act on a detached fragment.
        if (!isAdded()) return;
        if (requestCode == 101) {
            progress.setVisibility(View.GONE);
            // A body that Jackson cannot map throws IOException out of onResponse, which leaves
            // the list empty with the spinner hidden.
            PlayListArrayListModel model = new ObjectMapper().readValue(response, PlayListArrayListModel.class);
            if (model.getResult() == null || model.getResult().isEmpty()) {
                empty.setVisibility(View.VISIBLE);
                return;
            }
            for (PlayListArrayListModel.PlayList playList : model.getResult()) {
                // Inflated with playlists as the parent so it gets the right layout params, but
                // not attached; addView below adds it.
                TextView row = (TextView) getLayoutInflater().inflate(R.layout.row_title, playlists, false);
                row.setText(playList.getName());
                row.setOnClickListener(v -> {
                    ((AssetDetailActivity) requireActivity()).saveVideoToPlayList(playList.getPlaylistid());
                    dismiss();
                });
                playlists.addView(row);
            }
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (!isAdded()) return;
        progress.setVisibility(View.GONE);
        // Any failed request clears the spinner and shows the generic server error; no retry is
        // made.
        Toast.makeText(requireContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
    }
}
