/*
 * Adapts the recently watched AssetModel list to row_recently_watched rows. The list is kept as
 * passed, so a caller's changes show after notifyDataSetChanged.
 */
package com.lorrilix.nexgtv.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.models.AssetModel;
import com.lorrilix.nexgtv.utils.MyImageLoader;

import java.util.List;

/**
 * Rows of the recently watched list: the thumbnail and the name.
 */
public class RecentlyWatchedOptionsItemsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<AssetModel> result;

    public RecentlyWatchedOptionsItemsAdapter(Activity activity, List<AssetModel> result) {
        this.inflater = LayoutInflater.from(activity);
        this.result = result;
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public AssetModel getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; its views are looked up again on each bind.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.row_recently_watched, parent, false);
        AssetModel item = getItem(position);
        ((TextView) row.findViewById(R.id.name)).setText(item.name);
        // A new MyImageLoader is built for each bind and not kept; it gets the thumbnail view and
        // the placeholder drawable.
        new MyImageLoader(item.image, row.findViewById(R.id.thumbnail), R.drawable.assets_placeholder, null);
        return row;
    }
}
