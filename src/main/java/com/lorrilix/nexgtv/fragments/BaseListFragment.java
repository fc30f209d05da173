/*
 * Inflates the shared list layout and hands its swipe-refresh container, progress bar, list and
 * empty-state view to subclasses through protected fields.
 */
package com.lorrilix.nexgtv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.nexgtv.R;

/**
 * A pull-to-refresh list with a progress bar and an empty state, for the list screens to fill.
 */
public class BaseListFragment extends Fragment {
    /**
     * These views are null until onCreateView runs, and they point at the new layout each time it
     * runs again.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ProgressBar bar;
    protected ListView mlistView;
    protected LinearLayout lin_empty_state;
    protected boolean isPullToRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        bar = view.findViewById(R.id.bar);
        mlistView = view.findViewById(R.id.list);
        lin_empty_state = view.findViewById(R.id.lin_empty_state);
        return view;
    }
}
