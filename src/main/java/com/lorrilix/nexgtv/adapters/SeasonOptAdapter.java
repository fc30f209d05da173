/*
 * Feeds a spinner of season labels and highlights the chosen season. The row whose position equals
 * the integer stored under "SEASON_SELECTED_VALUE" in AppSharedPrefrence is drawn at 24 sp bold,
 * and every other row at 16 sp normal. Rows are recycled through a ViewHolder kept in each view's
 * tag.
 */
package com.lorrilix.nexgtv.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.utils.AppSharedPrefrence;

import java.util.List;

public class SeasonOptAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context activity;
    List<String> result;

    public static class ViewHolder {
        private TextView tv_name;
    }

    public SeasonOptAdapter(Context activity, List<String> result) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.result = result;
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public String getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View myView = convertView;
        ViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle, and its holder is stored in
        // the tag for later calls.
        if (myView == null) {

            holder = new ViewHolder();
            myView = inflater.inflate(R.layout.spinner_rows, parent, false);

            holder.tv_name = myView.findViewById(R.id.tvName);
            myView.setTag(holder);

        } else {
            holder = (ViewHolder) myView.getTag();
        }

        // The preference is read on every call. Both branches set size and typeface, so a recycled
        // row that was bold returns to normal.
        if (position == AppSharedPrefrence.getCount(activity, "SEASON_SELECTED_VALUE")) {
            String item = result.get(position);
            holder.tv_name.setTextSize(24);
            holder.tv_name.setTypeface(null, Typeface.BOLD);
            holder.tv_name.setText(item);
        } else {
            holder.tv_name.setTextSize(16);
            holder.tv_name.setTypeface(null, Typeface.NORMAL);
            holder.tv_name.setText(result.get(position));

        }

        return myView;
    }
}
