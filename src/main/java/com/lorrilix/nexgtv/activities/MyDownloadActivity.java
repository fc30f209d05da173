package com.lorrilix.nexgtv.activities;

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
import com.lorrilix.nexgtv.models.OfflineModel;

import java.util.ArrayList;
import java.util.List;

/** The downloads list (a Fragment shown in MainActivity's content_frame): each stored season, then its episodes. */
public class MyDownloadActivity extends Fragment {

    private ListView listView;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_downloads, container, false);
        listView = view.findViewById(R.id.list_downloads);
        emptyText = view.findViewById(R.id.tv_empty_downloads);
        newAdapter();
        return view;
    }

    /** Reloads the list from the database. */
    public void newAdapter() {
        if (listView == null) {
            return;
        }
        DataBaseHelper db = new DataBaseHelper(requireContext());
        String[] labels = getResources().getStringArray(R.array.download_status_labels);
        List<String[]> rows = new ArrayList<>();
        List<OfflineModel> episodes = db.getAllOfflineEpisodes();
        for (OfflineModel series : db.getAllOfflineSeries()) {
            rows.add(new String[]{getString(R.string.season_title, series.title, series.season_no), labels[Integer.parseInt(series.download_status)]});
            for (OfflineModel episode : new ArrayList<>(episodes)) {
                if (series.ref_code.equals(episode.ref_code) && series.season_no.equals(episode.season_no)) {
                    rows.add(episodeRow(db, labels, episode));
                    episodes.remove(episode);
                }
            }
        }
        for (OfflineModel episode : episodes) {
            rows.add(episodeRow(db, labels, episode));
        }
        listView.setAdapter(new ArrayAdapter<String[]>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position)[0]);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position)[1]);
                return row;
            }
        });
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** "E2 Title" and its status, with the percent while downloading or paused. */
    private String[] episodeRow(DataBaseHelper db, String[] labels, OfflineModel episode) {
        String status = labels[Integer.parseInt(episode.download_status)];
        if (episode.download_status.equals("2") || episode.download_status.equals("4")) {
            status += " " + db.getEpidosePercent(episode.code) + "%";
        }
        return new String[]{"E" + episode.episode_no + " " + episode.title, status};
    }
}
