/*
 * Shows a pack's name, price, validity, description and the applied coupon or voucher, loading the
 * pack at most once per screen start. The three static fields outlive the fragment. onViewCreated
 * shows packItem at once when it is set; otherwise it shows the spinner and calls getPack, whose
 * reply lands in onResponse or onError. The apply button swaps in CouponFragment on the back
 * stack, so coming back recreates the view and renders again from the statics.
 */
package com.lorrilix.nexgtv.payment.razorpay_sdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.interfaces.ApiResponseListener;
import com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Coupon.CouponItem;
import com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Pack.PackDetail;
import com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Pack.PackItem;
import com.lorrilix.nexgtv.payment.razorpay_sdk.Model.Voucher.VoucherItem;
import com.lorrilix.nexgtv.utils.ApiCall;
import com.lorrilix.nexgtv.utils.ApiConstants;
import com.lorrilix.nexgtv.utils.AppSharedPrefrence;

import java.util.HashMap;

/**
 * The pack that unlocks the host's charge code, loaded once from the API, with the coupon or voucher
 * applied to it. CouponFragment reads the pack and sets the selections.
 */
public class PackDetailFragment extends Fragment implements ApiResponseListener {
    private static final String TAG = PackDetailFragment.class.getSimpleName();

    /**
     * Static so the loaded pack survives this fragment's view being destroyed and rebuilt; null
     * means it is not loaded yet.
     */
    public static PackItem packItem;
    /**
     * When selectedCoupon and selectedVoucher are both set, showPack shows only the coupon.
     */
    public static CouponItem selectedCoupon;
    public static VoucherItem selectedVoucher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pack_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wired at once, but showPack is what makes the button visible, after a pack is shown.
        view.findViewById(R.id.btnApplyCoupon).setOnClickListener(v -> getParentFragmentManager().beginTransaction()
                .replace(R.id.packs_container, new CouponFragment()).addToBackStack(null).commit());
        if (packItem != null) {
            showPack(view);
        } else {
            view.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            getPack();
        }
    }

    private void getPack() {
        HashMap<String, String> params = new HashMap<>();
        // The charge code comes from the host activity's intent extra; a missing extra puts a null
        // value into the parameters.
        params.put("charge_code", requireActivity().getIntent().getStringExtra("charge_code"));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // Sends the session id stored in shared preferences under OTP_SESSION_ID.
        headers.put("authorization", AppSharedPrefrence.getString(requireActivity(), AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        // This fragment receives the reply; request code 1 is passed, but neither onResponse nor
        // onError checks it.
        ApiCall.getInstance().makeGetRequest(requireActivity(), ApiConstants.API_ADDRESS.PACK_DETAIL.path, params, headers, this, TAG, 1);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        PackDetail detail = new Gson().fromJson(response, PackDetail.class);
        // Only error code 200 sets packItem; with any other code packItem stays null and
        // errorString is shown in the name field instead.
        if (detail.errorCode == 200) {
            // Stored before the view check, so a reply that arrives after the view is gone is
            // still kept for the next onViewCreated.
            packItem = detail.packResult;
        }
        View view = getView();
        // getView() is null once the view is destroyed, and touching widgets then would fail, so
        // rendering is skipped.
        if (view == null) {
            return;
        }
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        if (packItem != null) {
            showPack(view);
        } else {
            ((TextView) view.findViewById(R.id.tvPackName)).setText(detail.errorString);
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        // packItem stays null here, so recreating the view starts a new fetch.
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tvPackName)).setText(R.string.server_error);
        }
    }

    private void showPack(View view) {
        ((TextView) view.findViewById(R.id.tvPackName)).setText(packItem.getName());
        ((TextView) view.findViewById(R.id.tvPackPrice)).setText(getString(R.string.pack_price, packItem.getPrice()));
        ((TextView) view.findViewById(R.id.tvPackValidity)).setText(packItem.getValidity());
        ((TextView) view.findViewById(R.id.tvPackDescription)).setText(packItem.getDescription());
        TextView applied = view.findViewById(R.id.tvApplied);
        // Order gives the coupon priority: with both a coupon and a voucher selected, the coupon
        // text is shown.
        if (selectedCoupon != null) {
            applied.setText(getString(R.string.coupon_applied, selectedCoupon.couponCode, selectedCoupon.description));
        } else if (selectedVoucher != null) {
            applied.setText(getString(R.string.voucher_applied, selectedVoucher.voucherCode, selectedVoucher.description));
        } else {
            applied.setText(R.string.no_coupon_applied);
        }
        // The button appears only once a pack is on screen, so a coupon cannot be chosen before a
        // pack exists.
        view.findViewById(R.id.btnApplyCoupon).setVisibility(View.VISIBLE);
    }
}
