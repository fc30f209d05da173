/*
 * Checks that SelectionVoucherAdapter binds a voucher's code and validity date into its row
 * exactly as given, with the date string shown unchanged.
 */
package com.lorrilix.nexgtv.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.models.AllVoucherModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SelectionVoucherAdapterTest {

    @Test
    public void voucherRowShowsCodeAndValidity() {
        Context context = RuntimeEnvironment.getApplication();
        AllVoucherModel voucher = new AllVoucherModel();
        voucher.voucher_code = "SAVE50";
        voucher.validity_date = "2027-01-31";
        // Unlike SeasonOptAdapter, this adapter takes the list first and the Context second.
        SelectionVoucherAdapter adapter = new SelectionVoucherAdapter(Collections.singletonList(voucher), context);

        // Passing null as the convert view makes getView inflate a fresh row rather than reuse
        // one.
        View row = adapter.getView(0, null, new FrameLayout(context));

        assertEquals("SAVE50", ((TextView) row.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("2027-01-31", ((TextView) row.findViewById(R.id.tv_validity)).getText().toString());
    }
}
