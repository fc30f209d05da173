/*
 * Reads the downloads from DataBaseHelper in newAdapter and fills two lists in step: the text
 * pairs shown by the adapter and rowEpisodes, which the click listener reads by the same position.
 * Each series row is followed by its stored episodes, matched on ref_code and season_no. Episodes
 * that match no series come last, with no header. Status text comes from the
 * download_status_labels array, indexed by the stored status number.
 */
package com.lorrilix.nexgtv.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.database.DataBaseHelper;
import com.lorrilix.nexgtv.models.AssetResponseModel;
import com.lorrilix.nexgtv.models.OfflineModel;
import com.lorrilix.nexgtv.utils.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloads list (a Fragment shown in MainActivity's content_frame): each stored season, then its episodes.
 * A tap on a downloaded episode plays its file.
 */
public class MyDownloadActivity extends Fragment {

    /**
     * Null until onCreateView, so newAdapter does nothing when called before the view exists.
     */
    private ListView listView;
    private TextView emptyText;
    /** The episode of each row, null for a season row. */
    private final List<OfflineModel> rowEpisodes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_downloads, container, false);
        listView = view.findViewById(R.id.list_downloads);
        emptyText = view.findViewById(R.id.tv_empty_downloads);
        // The position indexes rowEpisodes, which matches the rows; a season row gives null, and
        // play ignores it.
        listView.setOnItemClickListener((parent, row, position, id) -> play(rowEpisodes.get(position)));
        newAdapter();
        return view;
    }

    /** Reloads the list from the database. */
    public void newAdapter() {
        if (listView == null) {
            return;
        }
        DataBaseHelper db = new DataBaseHelper(requireContext());
        // The stored status is used as an index: status "2" shows labels[2], so the array needs an
        // entry for every status that can be stored.
        String[] labels = getResources().getStringArray(R.array.download_status_labels);
        List<String[]> rows = new ArrayList<>();
        // Cleared together with the new rows so positions from an earlier load don't shift the
        // mapping.
        rowEpisodes.clear();
        List<OfflineModel> episodes = db.getAllOfflineEpisodes();
        for (OfflineModel series : db.getAllOfflineSeries()) {
            rows.add(new String[]{getString(R.string.season_title, series.title, series.season_no), labels[Integer.parseInt(series.download_status)]});
            rowEpisodes.add(null);
            // Loops over a copy because matched episodes are removed from the original inside the
            // loop; removing from the list being iterated would throw
            // ConcurrentModificationException.
            for (OfflineModel episode : new ArrayList<>(episodes)) {
                if (series.ref_code.equals(episode.ref_code) && series.season_no.equals(episode.season_no)) {
                    rows.add(episodeRow(db, labels, episode));
                    rowEpisodes.add(episode);
                    // Removed so the leftover loop below lists only episodes without a series row.
                    episodes.remove(episode);
                }
            }
        }
        for (OfflineModel episode : episodes) {
            rows.add(episodeRow(db, labels, episode));
            rowEpisodes.add(episode);
        }
        // Uses the two-line layout with text1 as the field id; getView sets both lines itself,
        // because the default would put the array's toString in text1.
        listView.setAdapter(new ArrayAdapter<String[]>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position)[0]);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position)[1]);
                return row;
            }
        });
        // The empty text shows only when there are neither series nor episodes.
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** "E2 Title" and its status, with the percent while downloading or paused. */
    private String[] episodeRow(DataBaseHelper db, String[] labels, OfflineModel episode) {
        String status = labels[Integer.parseInt(episode.download_status)];
        // For example, an in-progress episode at 40 percent gets its label followed by " 40%".
        if (episode.download_status.equals(AppConstants.DOWNLOAD_IN_PROGRESS) || episode.download_status.equals(AppConstants.DOWNLOAD_IN_COMPLETE)) {
            status += " " + db.getEpidosePercent(episode.code) + "%";
        }
        // Episode number "2" and title "Pilot" give "E2 Pilot".
        return new String[]{"E" + episode.episode_no + " " + episode.title, status};
    }

    /** Plays a downloaded episode from its file (as DownloadService stored it) in the app's player; other rows do nothing. */
    private void play(OfflineModel episode) {
        // Season rows (null) and episodes that are not complete do nothing.
        if (episode == null || !episode.download_status.equals(AppConstants.DOWNLOAD_COMPLETE)) {
            return;
        }
        AssetResponseModel responseModel = new AssetResponseModel();
        responseModel.assetData = new AssetResponseModel.AssetData();
        responseModel.assetData.code = episode.code;
        responseModel.assetData.title = episode.title;
        // The file is filesDir/Downloads/<code>.mp4, passed as a file URI in video_url for the
        // player.
        responseModel.assetData.video_url = Uri.fromFile(new File(requireContext().getFilesDir(), "Downloads/" + episode.code + ".mp4")).toString();
        // No isTrailer extra is set, so the player records the episode in recently watched.
        startActivity(new Intent(requireContext(), PlayerActivity.class).putExtra("ResponseModel", responseModel));
    }
}
