/*
 * Checks under Robolectric that SeasonOptAdapter highlights the season whose index is stored under
 * SEASON_SELECTED_VALUE: that row is bold and larger, and the other row keeps the normal style.
 */
package com.lorrilix.nexgtv.adapters;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrilix.nexgtv.R;
import com.lorrilix.nexgtv.utils.AppSharedPrefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SeasonOptAdapterTest {

    @Test
    public void highlightsTheStoredSeason() {
        Context context = RuntimeEnvironment.getApplication();
        // The index is zero-based, so 1 points at the second label, "Season 2", which the
        // assertions then expect to be the highlighted row.
        AppSharedPrefrence.putCount(context, "SEASON_SELECTED_VALUE", 1);
        SeasonOptAdapter adapter = new SeasonOptAdapter(context, Arrays.asList("Season 1", "Season 2"));
        FrameLayout parent = new FrameLayout(context);

        TextView stored = adapter.getView(1, null, parent).findViewById(R.id.tvName);
        TextView other = adapter.getView(0, null, parent).findViewById(R.id.tvName);

        assertEquals("Season 2", stored.getText().toString());
        assertEquals(Typeface.BOLD, stored.getTypeface().getStyle());
        // A TextView with no typeface set returns null, so null is counted as the normal style.
        assertEquals(Typeface.NORMAL, other.getTypeface() == null ? Typeface.NORMAL : other.getTypeface().getStyle());
        // getTextSize reports pixels, so the 24sp size is scaled by scaledDensity; at a density of
        // 1.5 the expected size is 36 px.
        assertEquals(24f * context.getResources().getDisplayMetrics().scaledDensity, stored.getTextSize(), 0.01f);
    }
}
