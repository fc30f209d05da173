/*
 * Fills a list with one plain text row per option string and turns each row tap into a call to the
 * listener with that row's text. BaseAdapter hands getCount, getItem and getView to the list,
 * which asks for rows by position.
 */
package com.lorrilix.nexgtv.downloads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.nexgtv.interfaces.OnClickEvents;

import java.util.List;

/** The download options dialog's rows (pause, resume, cancel, view, delete); a tap hands the label to the listener. */
public class MovieDownloadOptionAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> options;
    private final OnClickEvents listener;

    public MovieDownloadOptionAdapter(Context context, List<String> options, OnClickEvents listener) {
        this.context = context;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one; the cast holds because the root of
        // simple_list_item_1 is a TextView.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        String option = options.get(position);
        row.setText(option);
        // The listener is set again on every bind, so a recycled row reports its new option and
        // not the one it showed before.
        row.setOnClickListener(v -> listener.onClick(option));
        return row;
    }
}
