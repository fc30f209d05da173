/*
 * Opens MyVouchersActivity for a chosen device id, with or without ApiStubServer running on port
 * 8765, and checks which panel shows. The possible panels are the saved list, the empty state, or
 * the empty state after a server error, whose link opens RewardsFragment. Each test that starts
 * the server keeps it in a field, so stopServer shuts it down afterwards.
 */
package com.lorrilix.nexgtv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.TestSupport;
import com.lorrilix.nexgtv.fragments.RewardsFragment;
import com.lorrilix.nexgtv.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyVouchersActivityTest {
    private ApiStubServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private MyVouchersActivity openFor(String deviceId) throws Exception {
        // The device id is written to secure settings before the activity starts, so the activity
        // reads this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        MyVouchersActivity activity = Robolectric.buildActivity(MyVouchersActivity.class).setup().get();
        // All three tests wait for the progress bar to hide before checking which panel was
        // chosen.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.bar).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void listsTheSavedVouchersOfTheDevice() throws Exception {
        server = ApiStubServer.start(8765);
        MyVouchersActivity activity = openFor("a1b2c3d4e5f60708");

        ListView list = activity.findViewById(R.id.lv_voucher);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_saved).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        // Only checks that the row has some code and validity text, not their values.
        assertTrue(((TextView) row.findViewById(R.id.tv_code)).getText().length() > 0);
        assertTrue(((TextView) row.findViewById(R.id.tv_validity)).getText().length() > 0);
    }

    @Test
    public void aDeviceWithoutVouchersShowsTheEmptyState() throws Exception {
        server = ApiStubServer.start(8765);
        // A device with no saved vouchers gets the empty panel.
        assertEquals(View.VISIBLE, openFor("unknown-device").findViewById(R.id.rel_empty).getVisibility());
    }

    @Test
    public void aServerErrorShowsTheEmptyStateWhoseLinkOpensTheRewardsPage() throws Exception {
        // No server is started here, so the request fails and the empty state shows.
        MyVouchersActivity activity = openFor("a1b2c3d4e5f60708");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_empty).getVisibility());
        activity.findViewById(R.id.tv_add_voucher).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.voucher_container) instanceof RewardsFragment);

        // A second activity is opened to check that the back button finishes it.
        activity = openFor("a1b2c3d4e5f60708");
        activity.findViewById(R.id.bt_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
