/*
 * Shows the episodes of one season of a show and lets the user switch seasons from a dialog.
 * onCreateView builds "Season N" labels from seasonBaseModel and picks the starting season from
 * the show's recently watched entry. It passes that index to setSeasonData, which builds the
 * episode adapter. The dialog calls setSeasonData again with the tapped index and stores that
 * index under SEASON_SELECTED_VALUE in shared preferences. The update methods at the end read
 * mSelectedSeason and adapter, which setSeasonData assigns, so they must only run after a season
 * has been set.
 */
package com.lorrilix.nexgtv.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.activities.AssetDetailActivity;
import com.lorrilix.nexgtv.activities.MainActivity;
import com.lorrilix.nexgtv.adapters.SeasonEpisodeRecycletViewAdapter;
import com.lorrilix.nexgtv.adapters.SeasonOptAdapter;
import com.lorrilix.nexgtv.models.AssetDetailPageModel;
import com.lorrilix.nexgtv.models.SeasonModel;
import com.lorrilix.nexgtv.seasons.SeasonBaseModel;
import com.lorrilix.nexgtv.utils.AppSharedPrefrence;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to render the episode list of the selected season
 */

public class SeasonEpisodeFragment extends Fragment {
    private View view;
    private LinearLayout season_spinner;
    private TextView tv_season_item;
    private ImageView spinner_arrow;
    private RecyclerView recycler_view_season_episode;
    private SeasonEpisodeRecycletViewAdapter adapter;
    SeasonBaseModel seasonBaseModel;
    AssetDetailPageModel tvShowAssetDetailModel;
    private Activity mActivity;
    /**
     * Labels are kept in the same order as seasonBaseModel.getResult(), so a label's index is also
     * its season's index there.
     */
    List<String> seasonModelList = new ArrayList<>();

    Dialog seasonDialog;
    /**
     * mSelectedSeason is the index of the shown season. mSelectedItem is set to the dialog row
     * last tapped and is read by newAdapter.
     */
    public int mSelectedSeason, mSelectedItem, quedIndex;


    public SeasonEpisodeFragment() {
    }

    /**
     * Both models are kept only in fields. A fragment built through the no-argument constructor
     * has them null.
     */
    public SeasonEpisodeFragment(SeasonBaseModel seasonBaseModel, AssetDetailPageModel tvShowAssetDetailModel) {
        this.seasonBaseModel = seasonBaseModel;
        this.tvShowAssetDetailModel = tvShowAssetDetailModel;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_season_episodes, container, false);
        mActivity = getActivity();
        recycler_view_season_episode = view.findViewById(R.id.recycler_view_season_episode);
        season_spinner = view.findViewById(R.id.sp_options_ll);
        tv_season_item = view.findViewById(R.id.tv_season_item);
        spinner_arrow = view.findViewById(R.id.spinner_arrow);

        // Default is the first listed season. The value is a 1-based position in the result list,
        // turned into a list index by subtracting 1. For example, a recently watched season "3"
        // listed second selects index 1; a season not listed keeps the default.
        int recentlyWatchedSeason = 1;
        // A fragment whose view is created again starts its season names afresh.
        seasonModelList.clear();
        // If building the labels throws, the labels added so far are kept.
        try {
            if (seasonBaseModel != null && seasonBaseModel.getResult().size() > 0) {
                for (int i = 0; i < seasonBaseModel.getResult().size(); i++) {
                    seasonModelList.add("Season " + seasonBaseModel.getResult().get(i).season_number);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (tvShowAssetDetailModel != null && tvShowAssetDetailModel.recently_watched != null) {
            // indexOf gives -1 for an unlisted season. Adding 1 gives 0, which Math.max raises to
            // 1. The +1 result never exceeds the list size, so the index used below stays in
            // range.
            recentlyWatchedSeason = Math.max(1, seasonModelList.indexOf("Season " + tvShowAssetDetailModel.recently_watched.getSeason().getSeason_number()) + 1);
        }

        if (seasonModelList.size() > 0) {
            season_spinner.setVisibility(View.VISIBLE);
            // A single season leaves nothing to switch, so the spinner is hidden and the
            // preference is not written.
            if (seasonModelList.size() == 1) {
                season_spinner.setVisibility(View.GONE);
            } else {

                // Stored 0-based, the same form the dialog writes.
                AppSharedPrefrence.putCount(mActivity, "SEASON_SELECTED_VALUE", recentlyWatchedSeason - 1);
                season_spinner.setVisibility(View.VISIBLE);
            }
            tv_season_item.setText(seasonModelList.get(recentlyWatchedSeason - 1));
            try {
                setSeasonData(recentlyWatchedSeason - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else {
            season_spinner.setVisibility(View.GONE);
        }

        // The listener is set even when the spinner is hidden, and a hidden view receives no
        // clicks.
        season_spinner.setOnClickListener(v -> setCategorySwitcherDropDown());
        return view;
    }


    private void setCategorySwitcherDropDown() {
        chooseSeason();
    }

    private void playVideo() {
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).getVideoUrlFromChargeCode(0);
        }
    }

    public void setSeasonData(int pos) {
        // An empty result returns without touching the adapter or mSelectedSeason. Callers catch
        // any exception thrown here.
        if (seasonBaseModel.getResult().size() > 0) {
            // copy show-level data onto every episode of every season
            for (int i = 0; i < seasonBaseModel.getResult().size(); i++) {
                for (int j = 0; j < seasonBaseModel.getResult().get(i).assets.size(); j++) {
                    // The loop covers every season on each call and writes onto the shared model
                    // objects, so the values stay set when a different season is shown later.
                    seasonBaseModel.getResult().get(i).assets.get(j).season_no = seasonBaseModel.getResult().get(i).assets.get(j).season_number;
                    seasonBaseModel.getResult().get(i).assets.get(j).ref_code = tvShowAssetDetailModel.code;
                    seasonBaseModel.getResult().get(i).assets.get(j).is_pack_active = tvShowAssetDetailModel.is_pack_active;
                }
            }
            mSelectedSeason = pos;
            // pos must be a valid index into getResult(). The adapter is given that season's model
            // object itself.
            adapter = new SeasonEpisodeRecycletViewAdapter(this, getActivity(), seasonBaseModel.getResult().get(pos));
            recycler_view_season_episode.setAdapter(adapter);
            recycler_view_season_episode.setLayoutManager(new LinearLayoutManager(getActivity()));
            ((AssetDetailActivity) getActivity()).checkDownloadStatus(tvShowAssetDetailModel.code);
        }
    }


    public void chooseSeason() {
        // A new dialog is built on every spinner click.
        seasonDialog = new Dialog(getActivity(), R.style.BitrateDialog);
        seasonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        seasonDialog.setContentView(R.layout.dialog_select_season);
        // Since the dialog is not cancelable, it is closed only by a row tap, the close icon, or
        // back through the key listener.
        seasonDialog.setCancelable(false);
        seasonDialog.getWindow().setDimAmount(0.50f);
        seasonDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        seasonDialog.getWindow().setGravity(Gravity.CENTER);
        seasonDialog.show();
        ListView listView = seasonDialog.findViewById(R.id.list_season);
        ImageView imageView = seasonDialog.findViewById(R.id.iv_season_dia_close);
        final SeasonOptAdapter adapter = new SeasonOptAdapter(getActivity(), seasonModelList);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Stored 0-based, matching the value onCreateView writes.
            AppSharedPrefrence.putCount(mActivity, "SEASON_SELECTED_VALUE", position);
            try {
                // Even if setSeasonData fails, the label is still updated and the dialog still
                // closes.
                setSeasonData(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSelectedItem = position;
            adapter.notifyDataSetChanged();
            tv_season_item.setText(seasonModelList.get(position));

            seasonDialog.cancel();
        });

        imageView.setOnClickListener(v -> seasonDialog.cancel());

        seasonDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                seasonDialog.cancel();
            }
            // Only back is consumed, so other keys still move through and select the seasons.
            return keyCode == KeyEvent.KEYCODE_BACK;
        });


    }

    public void newAdapter() {

        // Marks one row of the shown season as changed, passing that asset as the payload.
        adapter.notifyItemChanged(mSelectedItem, seasonBaseModel.getResult().get(mSelectedSeason).assets.get(mSelectedItem));
    }

    public void updateAdapterWithIndex(int index) {
        // Indexes at or beyond the episode count of the shown season are ignored.
        if (index < seasonBaseModel.getResult().get(mSelectedSeason).assets.size())
            adapter.notifyItemChanged(index, seasonBaseModel.getResult().get(mSelectedSeason).assets.get(index));
    }

    public void updateAdapterAfterDeleteWithIndex(int index) {
        // Same bounds check and notification as updateAdapterWithIndex.
        if (index < seasonBaseModel.getResult().get(mSelectedSeason).assets.size())
            adapter.notifyItemChanged(index, seasonBaseModel.getResult().get(mSelectedSeason).assets.get(index));
    }

    public void updateAfterDeleteAllEpisode() {
        // Every episode of the shown season is marked as changed. The item count stays the same,
        // so rows are redrawn but none are removed.
        adapter.notifyItemRangeChanged(0, seasonBaseModel.getResult().get(mSelectedSeason).assets.size());
    }

}
