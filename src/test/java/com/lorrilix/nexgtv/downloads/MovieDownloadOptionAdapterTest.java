/*
 * Checks that a MovieDownloadOptionAdapter row is a TextView showing its label, and that clicking
 * it passes that label to the callback given to the constructor.
 */
package com.lorrilix.nexgtv.downloads;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovieDownloadOptionAdapterTest {

    @Test
    public void aTappedDownloadOptionHandsItsLabelOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        // The callback is clicked::add, so every label it receives is collected in order.
        MovieDownloadOptionAdapter adapter = new MovieDownloadOptionAdapter(activity,
                Arrays.asList("PAUSE Download", "CANCEL Download"), clicked::add);
        ListView list = new ListView(activity);

        View row = adapter.getView(1, null, list);
        assertEquals("CANCEL Download", ((TextView) row).getText().toString());
        // One click must produce exactly one callback, carrying the label of the tapped row and
        // not of another position.
        row.performClick();
        assertEquals(List.of("CANCEL Download"), clicked);
    }
}
