/*
 * Starts ApiStubServer on port 8765, the same port the tests use, and builds MainActivity through
 * its whole start-up. It then idles until the app settings reply has set MainActivity.filterType,
 * prints the search settings, and walks the window's view tree, printing visible texts and list
 * sizes. The finally block stops the server even when start-up or the wait throws.
 */
package com.lorrilix.nexgtv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrilix.nexgtv.activities.MainActivity;
import com.lorrilix.nexgtv.stubs.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its users run it here: the API and search stand-in up, then MainActivity in
 * Robolectric, its host. Prints what the first screen shows. Not part of the test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ApiStubServer server = ApiStubServer.start(8765);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.idleUntil(() -> MainActivity.filterType != null);
            System.out.println("App settings loaded: search in " + MainActivity.filterType.search_settings.getCollection()
                    + " at " + MainActivity.filterType.search_settings.getHost() + ":" + MainActivity.filterType.search_settings.getPort());
            System.out.println("MainActivity shows:");
            print(activity.getWindow().getDecorView(), "  ");
        } finally {
            server.stop();
        }
    }

    /**
     * Views that are not visible are skipped along with their whole subtree. A TextView with no
     * text prints its hint in parentheses, and a ListView prints only its row count, such as "list
     * of 1 row", without visiting its children. The indent never grows, so every line is flush.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ListView) {
            ListView list = (ListView) view;
            System.out.println(indent + "list of " + list.getCount() + (list.getCount() == 1 ? " row" : " rows"));
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
