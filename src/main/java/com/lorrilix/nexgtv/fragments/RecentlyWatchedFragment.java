/*
 * Shows recently watched assets read from the local database in a list, newest first, and starts
 * playback through the host activity when a row is tapped. onActivityCreated sets the refresh
 * listener, loads the rows through fetchDbData and then sets the click listener. onRefresh reloads
 * through the same method. The click handler reads recently_watched_list by the tapped position,
 * so that list and the adapter must always be replaced together. swipeRefreshLayout, bar,
 * mlistView and lin_empty_state are used here without being assigned, so they come from
 * BaseListFragment.
 */
package com.lorrilix.nexgtv.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.activities.MainActivity;
import com.lorrilix.nexgtv.adapters.RecentlyWatchedOptionsItemsAdapter;
import com.lorrilix.nexgtv.database.DataBaseHelper;
import com.lorrilix.nexgtv.models.AssetModel;
import com.lorrilix.nexgtv.models.QuickyContentModel;
import com.lorrilix.nexgtv.utils.AppUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment to handle Recently Watched data and operations
 */
public class RecentlyWatchedFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener {
    String[] list;
    private Activity activity;
    private DataBaseHelper dataBaseHelper;
    private RecentlyWatchedOptionsItemsAdapter mAdapter;
    private ObjectMapper objectMapper;
    /**
     * Holds the rows in display order, reversed from the database order. The click handler reads
     * it by position.
     */
    private List<AssetModel> recently_watched_list;
    private int limit = 10;
    private int currentPage = 1;
    private int totalPageCount = 1;
    private HashMap<String, String> params = new HashMap<>();
    private Boolean isPinCreated = false;
    private String pin, name, mobile, dob, email;
    AssetModel assetModel;
    QuickyContentModel quickyContentModel;

    public RecentlyWatchedFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is the Context for the database helper and the adapters. Clicks only act
        // when it is a MainActivity.
        activity = getActivity();
        dataBaseHelper = new DataBaseHelper(activity);

        swipeRefreshLayout.setOnRefreshListener(this);
        bar.setVisibility(View.GONE);



        fetchDbData();


        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (activity instanceof MainActivity) {
                    // The position maps straight into recently_watched_list because the adapter
                    // was built from that same list in fetchDbData. The charge code, packs, asset
                    // id and thumbnail view are stored on the activity before
                    // getVideoUrlFromChargeCode is called, so that call can read them from there.
                    assetModel = recently_watched_list.get(position);
                    ((MainActivity)activity).charge_code=assetModel.
                            code;
                    ((MainActivity)activity).packs = assetModel.getPacks();

                    ((MainActivity) activity).asset_id = assetModel._id;
                    ((MainActivity)activity).isResume=false;
                    ((MainActivity) activity).iv_clicked_image=view.findViewById(R.id.thumbnail);

                    // YouTube items are not played through the charge code flow
                    if(assetModel.
                            ctype != null&&assetModel.ctype.
                            equalsIgnoreCase("youtube")){

                    }else {
                        ((MainActivity) activity).getVideoUrlFromChargeCode(0);
                    }
                }
            }
        });



        // Both callbacks are empty. fetchDbData loads the whole list at once, so scrolling
        // triggers no further loading.
        mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {

            }
        });
    }

    /**
     * A reload happens only when AppUtils reports a connection, even though the data comes from
     * the local database; offline, the spinner is stopped and the list is left as it is.
     */
    @Override
    public void onRefresh() {
        if (AppUtils.isInternetOn(activity)) {
            swipeRefreshLayout.setRefreshing(true);
            // The colour is set again each time a refresh starts.
            swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#96257c"));

            bar.setVisibility(View.GONE);

            // Marks the reload as pull-to-refresh in the inherited flag.
            isPullToRefresh = true;

            fetchDbData();

        } else {
            // The gesture stays enabled so the user can pull again once a connection is back.
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Replaces the list and builds a new adapter together, so click positions always match the
     * rows shown. On an empty result the list empties too and the empty state is shown; a
     * filled list hides it. Both branches stop the refresh spinner.
     */
    private void fetchDbData() {
        // Collections.reverse works in place, so the list returned by the database is itself
        // reordered. For example, stored rows A, B, C become C, B, A, and tapping the top row
        // plays C.
        this.recently_watched_list = dataBaseHelper.getRecentlyWatchedData();
        // newest entries first
        Collections.reverse(this.recently_watched_list);
        if (recently_watched_list.size() > 0) {
            quickyContentModel = new QuickyContentModel();
            mAdapter = new RecentlyWatchedOptionsItemsAdapter(activity, recently_watched_list);
            mAdapter.notifyDataSetChanged();
            mlistView.setAdapter(mAdapter);
            lin_empty_state.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);

        } else {
            // An empty list still gets a new adapter, so rows shown before the refresh are
            // cleared.
            mAdapter = new RecentlyWatchedOptionsItemsAdapter(activity, recently_watched_list);
            mlistView.setAdapter(mAdapter);
            lin_empty_state.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }


}
