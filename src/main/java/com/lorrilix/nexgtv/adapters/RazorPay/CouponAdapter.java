/*
 * Binds each CouponItem of the Coupon's couponResult list to a row_coupon row showing its code and
 * description. The adapter keeps the Coupon's own list, not a copy. A tap reports only a position,
 * so the ItemClick receiver must index that same list to find the coupon.
 */
package com.lorrilix.nexgtv.adapters.RazorPay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Coupon.Coupon;
import com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Coupon.CouponItem;

import java.util.List;

/**
 * Lists a pack's coupons with their description; a tap hands the row's position to ItemClick.
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

    /** Told which coupon row was tapped. */
    public interface ItemClick {
        /**
         * Receives the row's adapter position at the moment of the tap.
         */
        void couponClick(int position);
    }

    private final LayoutInflater inflater;
    private final List<CouponItem> coupons;
    private final ItemClick itemClick;

    public CouponAdapter(Context context, Coupon coupon, ItemClick itemClick) {
        inflater = LayoutInflater.from(context);
        // The list is held as is, so later changes to it show only after a notify call.
        coupons = coupon.couponResult;
        this.itemClick = itemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.row_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CouponItem item = coupons.get(position);
        holder.tvCode.setText(item.couponCode);
        holder.tvDescription.setText(item.description);
        // The position is read at tap time, so it stays right after rows move; it can be
        // RecyclerView.NO_POSITION (-1) while a row is being removed.
        holder.itemView.setOnClickListener(v -> itemClick.couponClick(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvCode;
        final TextView tvDescription;

        /**
         * Looks up the two text views once per holder rather than on each bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tvCode = itemView.findViewById(R.id.tvCode);
            tvDescription = itemView.findViewById(R.id.tvDescription);
        }
    }
}
