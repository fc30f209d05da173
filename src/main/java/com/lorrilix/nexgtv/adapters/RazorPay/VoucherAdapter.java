/*
 * Binds each VoucherItem of voucherResult to a row_voucher row with code, description and validity
 * date. A tap writes PackDetailFragment's static selectedVoucher and selectedCoupon fields, state
 * shared with the pack screen rather than returned to it. It then pops host's parent back stack so
 * the pack screen shows again and can read those fields.
 */
package com.lorrilix.nexgtv.adapters.RazorPay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Voucher.Voucher;
import com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Voucher.VoucherItem;
import com.lorrilix.nexgtv.payment.razorpay_sdk.PackDetailFragment;

import java.util.List;

/**
 * Lists the saved vouchers; a tap applies that voucher to the pack in place of any coupon and goes
 * back from the host fragment to the pack.
 */
public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.ViewHolder> {
    private final Context context;
    private final List<VoucherItem> vouchers;
    /**
     * The fragment whose parent manager is popped after a choice.
     */
    private final Fragment host;

    public VoucherAdapter(Context context, Voucher voucher, Fragment host) {
        this.context = context;
        vouchers = voucher.voucherResult;
        this.host = host;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_voucher, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VoucherItem item = vouchers.get(position);
        holder.tvCode.setText(item.voucherCode);
        holder.tvDescription.setText(item.description);
        // The validity date is filled into the valid_till format string.
        holder.tvValidity.setText(context.getString(R.string.valid_till, item.validityDate));
        holder.itemView.setOnClickListener(v -> {
            // The voucher is looked up by the position at tap time, not the one captured at bind
            // time.
            PackDetailFragment.selectedVoucher = vouchers.get(holder.getBindingAdapterPosition());
            // Clearing the coupon leaves the voucher as the only discount chosen.
            PackDetailFragment.selectedCoupon = null;
            // Popping is asynchronous, so the static fields are set first and are in place when
            // the pack screen comes back.
            host.getParentFragmentManager().popBackStack();
        });
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvCode;
        final TextView tvDescription;
        final TextView tvValidity;

        ViewHolder(View itemView) {
            super(itemView);
            tvCode = itemView.findViewById(R.id.tvCode);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvValidity = itemView.findViewById(R.id.tvValidity);
        }
    }
}
