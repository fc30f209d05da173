/*
 * Shows a trailer list as a vertical column of title rows, built in onCreateView with one row per
 * entry of the list given to the constructor. Tapping a row asks the hosting AssetDetailActivity
 * to play that trailer by its id and title.
 */
package com.lorrilix.nexgtv.trailer_previews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.activities.AssetDetailActivity;
import com.lorrilix.nexgtv.models.AssetDetailPageModel;

import java.util.ArrayList;
import java.util.List;

/** The Trailers tab: one row per trailer; a tap plays it through the detail screen. */
public class TrailersPreviewsFragment extends Fragment {
    /**
     * Starts empty, so the no-argument constructor yields a view with no rows.
     */
    private List<AssetDetailPageModel.Trailer> trailers = new ArrayList<>();

    public TrailersPreviewsFragment() {
    }

    public TrailersPreviewsFragment(List<AssetDetailPageModel.Trailer> trailers) {
        this.trailers = trailers;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (AssetDetailPageModel.Trailer trailer : trailers) {
            // Inflated with the column as parent but not attached, so the row takes its layout
            // params from the column and addView below attaches it exactly once.
            TextView row = (TextView) inflater.inflate(R.layout.row_title, list, false);
            row.setText(trailer.getTrailerTitle());
            // The cast requires the fragment to be hosted by AssetDetailActivity. The lambda
            // captures this loop's trailer, so each row plays its own entry.
            row.setOnClickListener(v -> ((AssetDetailActivity) requireActivity())
                    .playTrailerFromListing(trailer.getTrailerId(), trailer.getTrailerTitle()));
            list.addView(row);
        }
        return list;
    }
}
