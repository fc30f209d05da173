/*
 * Checks that RewardsFragment, added to a plain host activity, shows the under-development message
 * as the first child of its root view.
 */
package com.lorrilix.nexgtv.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorrilix.nexgtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardsFragmentTest {

    @Test
    public void showsTheUnderDevelopmentScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RewardsFragment fragment = new RewardsFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The root view is cast to ViewGroup, and its first child is expected to be the message
        // TextView.
        TextView text = (TextView) ((android.view.ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals(activity.getString(R.string.under_development), text.getText().toString());
    }
}
