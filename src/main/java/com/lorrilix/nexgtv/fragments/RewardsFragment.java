/*
 * Shows a fixed placeholder screen inflated from fragment_under_development and loads no data.
 */
package com.lorrilix.nexgtv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrilix.nexgtv.R;

/**
 * Rewards fragment; currently shows the under-development screen
 */

public class RewardsFragment extends Fragment {
    private Activity activity;

    public RewardsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves it to the fragment manager to add the view to container. container
        // only supplies layout parameters here.
        View view = inflater.inflate(R.layout.fragment_under_development, container, false);
        activity = getActivity();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
