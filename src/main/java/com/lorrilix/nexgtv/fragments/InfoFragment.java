/*
 * Fills five text lines from the detail model given at construction. Each line goes through show,
 * which prints the value, formatted into a label string where there is one, or hides an empty
 * line.
 */
package com.lorrilix.nexgtv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.models.AssetDetailPageModel;

/** The More info tab: the asset's name, synopsis, languages, genre and rating. */
public class InfoFragment extends Fragment {
    private AssetDetailPageModel model;

    /**
     * The empty constructor lets the system recreate the fragment; a fragment made this way has no
     * model and shows the layout unfilled.
     */
    public InfoFragment() {
    }

    public InfoFragment(AssetDetailPageModel model) {
        this.model = model;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        if (model != null) {
            // Genre and rating sit in nested objects, and either may be absent, so each falls back
            // to null and its line is hidden.
            String genre = model.recently_watched != null ? model.recently_watched.getGenre_text() : null;
            String rating = model.viewerRating != null ? model.viewerRating.getRatingName() : null;
            show(view.findViewById(R.id.tv_info_name), 0, model.name);
            show(view.findViewById(R.id.tv_info_synopsis), 0, model.synopsis);
            show(view.findViewById(R.id.tv_info_languages), R.string.info_languages, model.languages);
            show(view.findViewById(R.id.tv_info_genre), R.string.info_genre, genre);
            show(view.findViewById(R.id.tv_info_rating), R.string.info_rating, rating);
        }
        return view;
    }

    /** Shows the value (after its label, if any), or hides the line when there is none. */
    private void show(TextView textView, int label, String value) {
        if (value == null || value.trim().isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            // Label 0 means no label, so the name line shows model.name as it is, while a genre of
            // "Drama" becomes the info_genre string formatted with "Drama".
            textView.setText(label == 0 ? value : getString(label, value));
        }
    }
}
