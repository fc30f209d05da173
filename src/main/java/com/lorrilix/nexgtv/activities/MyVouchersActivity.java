package com.lorrilix.nexgtv.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.fragments.RewardsFragment;
import com.lorrilix.nexgtv.fragments.SavedVoucherFragment;

/**
 * The user's vouchers on two pages: 0 is the rewards page, 1 the saved vouchers, shown first.
 */
public class MyVouchersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vouchers);
        if (savedInstanceState == null) {
            setFragmentPosition(1);
        }
    }

    /** Shows the page at the position. */
    public void setFragmentPosition(int position) {
        Fragment page = position == 0 ? new RewardsFragment() : new SavedVoucherFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.voucher_container, page).commit();
    }
}
