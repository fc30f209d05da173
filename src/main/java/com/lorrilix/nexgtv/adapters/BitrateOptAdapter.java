/*
 * Each row is a single-choice CheckedTextView bound to one BitrateModel of the shared list, and
 * its check mark mirrors isSelected. The click casts the context to AssetDetailActivity, so the
 * adapter must be built with that activity.
 */
package com.lorrilix.nexgtv.adapters;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.lorrilix.nexgtv.activities.AssetDetailActivity;
import com.lorrilix.nexgtv.models.BitrateModel;

import java.util.List;

/** The quality dialog's rows (HD, SD) with their sizes; a tap selects the row and sets the page's bitratePosition. */
public class BitrateOptAdapter extends BaseAdapter {

    private final Context context;
    private final List<BitrateModel> bitrates;

    public BitrateOptAdapter(Context context, List<BitrateModel> bitrates) {
        this.context = context;
        this.bitrates = bitrates;
    }

    @Override
    public int getCount() {
        return bitrates.size();
    }

    @Override
    public Object getItem(int position) {
        return bitrates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused convertView is assumed to be a CheckedTextView from the same layout.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        BitrateModel model = bitrates.get(position);
        // size is a byte count as a string, shown in short units; a null or empty size adds
        // nothing, and a non-numeric one throws NumberFormatException.
        String size = model.size == null || model.size.isEmpty() ? "" : " (" + Formatter.formatShortFileSize(context, Long.parseLong(model.size)) + ")";
        row.setText(model.name + size);
        row.setChecked(model.isSelected);
        row.setOnClickListener(v -> {
            // The identity comparison leaves exactly the tapped model selected.
            for (BitrateModel each : bitrates) {
                each.isSelected = each == model;
            }
            ((AssetDetailActivity) context).bitratePosition = position;
            // Redraws every row so the old check mark goes.
            notifyDataSetChanged();
        });
        return row;
    }
}
