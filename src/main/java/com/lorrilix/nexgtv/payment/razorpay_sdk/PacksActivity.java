package com.lorrilix.nexgtv.payment.razorpay_sdk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrilix.nexgtv.R;

/**
 * Shows the pack that unlocks the "charge_code" extra (PackDetailFragment); its "Apply coupon" opens
 * CouponFragment on the back stack.
 */
public class PacksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packs);
        if (savedInstanceState == null) {
            // A new start is a new pack, with nothing applied to it yet.
            PackDetailFragment.packItem = null;
            PackDetailFragment.selectedCoupon = null;
            PackDetailFragment.selectedVoucher = null;
            getSupportFragmentManager().beginTransaction().add(R.id.packs_container, new PackDetailFragment()).commit();
        }
    }
}
