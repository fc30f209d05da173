/*
 * Drives PacksActivity under Robolectric against the data of the TestSupport.StandInServer rule,
 * going from a charge code to the coupon screen and back to the pack detail. Most tests first call
 * openCoupons, which waits for the pack to load and then for CouponFragment with both lists
 * filled. They then type or tap a code and check the fragment in packs_container, the toasts, the
 * applied text and the static PackDetailFragment.packItem and selectedCoupon. With CC_SIGNAL the
 * server data gives pack PACK_PREMIUM with two coupons and one voucher; CC_HARBOUR gives no pack.
 */
package com.lorrilix.nexgtv.payment.razorpay_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.TestSupport;
import com.lorrilix.nexgtv.utils.AppSharedPrefrence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PacksActivityTest {
    @Rule
    public final TestSupport.StandInServer standIn = new TestSupport.StandInServer();
    private PacksActivity activity;

    /** Opens the pack for the charge code, then its coupon screen with both lists loaded. */
    private void openCoupons(String chargeCode) throws Exception {
        Intent intent = new Intent().putExtra("charge_code", chargeCode);
        activity = Robolectric.buildActivity(PacksActivity.class, intent).setup().get();
        // The coupon button is clicked only after the static packItem is set, that is, once the
        // pack has loaded.
        TestSupport.idleUntil(() -> PackDetailFragment.packItem != null);
        activity.findViewById(R.id.btnApplyCoupon).performClick();
        // Both lists must be visible, not just the fragment attached, so that the item counts and
        // row taps below see filled adapters.
        TestSupport.idleUntil(() -> current() instanceof CouponFragment && visible(R.id.recyclerViewCoupon) && visible(R.id.recyclerViewVoucher));
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.packs_container);
    }

    private boolean visible(int id) {
        View view = activity.findViewById(id);
        // The null check is needed because the id may not be in the current layout.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void apply(String code) {
        ((EditText) activity.findViewById(R.id.etCoupon)).setText(code);
        activity.findViewById(R.id.tvApplyCoupon).performClick();
    }

    private void tapRow(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Without a measure and layout pass the RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null; 1000 by 2000 pixels gives the rows room
        // to be laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void packListsItsLiveCouponsAndTheDeviceVouchers() throws Exception {
        openCoupons("CC_SIGNAL");

        assertEquals("PACK_PREMIUM", PackDetailFragment.packItem.getPM_CHARGECODE());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerViewCoupon)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerViewVoucher)).getAdapter().getItemCount());
    }

    @Test
    public void chargeCodeThatNoPackUnlocksShowsTheReasonAndNoApplyButton() throws Exception {
        Intent intent = new Intent().putExtra("charge_code", "CC_HARBOUR");
        activity = Robolectric.buildActivity(PacksActivity.class, intent).setup().get();
        // No coupon screen opens here, so the test waits for the pack name text to be filled with
        // the reason once the lookup ends.
        TestSupport.idleUntil(() -> !text(R.id.tvPackName).isEmpty());

        assertEquals("No pack unlocks this content", text(R.id.tvPackName));
        assertFalse(visible(R.id.btnApplyCoupon));
    }

    @Test
    public void blankCodeShowsTheToastAndSendsNothing() throws Exception {
        openCoupons("CC_SIGNAL");

        // A code of only spaces counts as blank: the toast is shown, no progress bar appears and
        // the screen stays the same.
        apply("   ");

        assertEquals("Please enter coupon code.", ShadowToast.getTextOfLatestToast());
        assertFalse(visible(R.id.progressBar));
        assertTrue(current() instanceof CouponFragment);
    }

    @Test
    public void typedCouponIsAppliedToThePack() throws Exception {
        openCoupons("CC_SIGNAL");

        // " welcome50 " ends up as "WELCOME50", so the typed code is trimmed and upper-cased
        // before it is applied.
        apply(" welcome50 ");
        TestSupport.idleUntil(() -> current() instanceof PackDetailFragment);

        assertEquals("WELCOME50", PackDetailFragment.selectedCoupon.couponCode);
        assertEquals("Coupon WELCOME50 applied: 50% off your first month", text(R.id.tvApplied));
    }

    @Test
    public void refusedCouponIsTriedAsActivationCodeThenItsMessageShown() throws Exception {
        openCoupons("CC_SIGNAL");

        apply("GOAL20");
        // The test waits for the first toast; its text is the refusal message, and no coupon is
        // selected.
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("This coupon is not valid for this pack", ShadowToast.getTextOfLatestToast());
        assertNull(PackDetailFragment.selectedCoupon);
        assertTrue(current() instanceof CouponFragment);
    }

    @Test
    public void validActivationCodeFinishesWithResultOk() throws Exception {
        // The code is registered before the activity starts so that it is known when it is
        // applied.
        standIn.server.addActivationCode("ACT-2024");
        openCoupons("CC_SIGNAL");

        apply("ACT-2024");
        TestSupport.idleUntil(() -> activity.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A successful activation also sets ACTIVATION_FLAG, keyed by its enum name, in the
        // "nexgtv_prefs" preferences.
        assertTrue(activity.getSharedPreferences("nexgtv_prefs", Context.MODE_PRIVATE)
                .getBoolean(AppSharedPrefrence.PREF_KEY.ACTIVATION_FLAG.name(), false));
    }

    @Test
    public void tappedCouponThenTappedVoucherReplacesIt() throws Exception {
        openCoupons("CC_SIGNAL");

        // Row 1 is the second coupon, FESTIVE30.
        tapRow(R.id.recyclerViewCoupon, 1);
        TestSupport.idleUntil(() -> current() instanceof PackDetailFragment);
        assertEquals("FESTIVE30", PackDetailFragment.selectedCoupon.couponCode);

        activity.findViewById(R.id.btnApplyCoupon).performClick();
        TestSupport.idleUntil(() -> visible(R.id.recyclerViewVoucher));
        tapRow(R.id.recyclerViewVoucher, 0);
        TestSupport.idleUntil(() -> current() instanceof PackDetailFragment);

        // Picking a voucher clears the coupon chosen earlier, so only one of them stays applied.
        assertNull(PackDetailFragment.selectedCoupon);
        assertEquals("Voucher NEXG100 applied: Rs 100 off any pack", text(R.id.tvApplied));
    }
}
