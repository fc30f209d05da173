/*
 * Binds the items of a MoviesContentModel to row_recommend cells and loads each picture with
 * Picasso. A tap calls assetDetailsPage on the activity cast to AssetDetailActivity, so the
 * adapter must be built with that activity.
 */
package com.lorrilix.nexgtv.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.activities.AssetDetailActivity;
import com.lorrilix.nexgtv.models.MoviesContentModel;
import com.squareup.picasso.Picasso;

import java.util.List;

/** The Similar tab's grid: image and name of each recommended asset; a tap opens its detail screen. */
public class RecommendRecycletViewAdapter extends RecyclerView.Adapter<RecommendRecycletViewAdapter.ViewHolder> {
    private final Activity activity;
    private final List<MoviesContentModel.Item> items;

    public RecommendRecycletViewAdapter(Fragment fragment, Activity activity, MoviesContentModel model) {
        this.activity = activity;
        // The result list is held as returned, so its size is the cell count.
        this.items = model.getResult();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MoviesContentModel.Item item = items.get(position);
        holder.name.setText(item.name);
        // A blank or whitespace-only URL goes straight to the placeholder, since Picasso throws
        // IllegalArgumentException for an empty path.
        if (item.image != null && !item.image.trim().isEmpty()) {
            Picasso.get().load(item.image).placeholder(R.drawable.assets_placeholder).into(holder.image);
        } else {
            // Needed because a recycled holder may still show the previous cell's picture.
            holder.image.setImageResource(R.drawable.assets_placeholder);
        }
        // The item captured at bind time supplies the type, code and charge code for the detail
        // screen.
        holder.itemView.setOnClickListener(v ->
                ((AssetDetailActivity) activity).assetDetailsPage(item.type, item.code, item.charge_code));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_recommend);
            name = itemView.findViewById(R.id.tv_recommend_name);
        }
    }
}
