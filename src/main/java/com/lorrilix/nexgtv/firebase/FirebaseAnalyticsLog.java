// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which isn't served
// here: each event is written to the log with its parameters instead of being sent.
package com.lorrilix.nexgtv.firebase;

import android.content.Context;
import android.util.Log;

/** The app's analytics events, logged under the tag FirebaseAnalyticsLog. */
public class FirebaseAnalyticsLog {
    private static final String TAG = "FirebaseAnalyticsLog";
    private static FirebaseAnalyticsLog instance;

    public static synchronized FirebaseAnalyticsLog getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalyticsLog();
        }
        return instance;
    }

    public void screenView(String screenName) {
        log("screen_view", "screen_name", screenName);
    }

    public void contentViewed(String name, String type, String code) {
        log("content_viewed", "name", name, "type", type, "code", code);
    }

    public void shareEvent(String method, String code, String name) {
        log("share", "method", method, "code", code, "name", name);
    }

    public void trailerEvent(String title, String code) {
        log("trailer", "title", title, "code", code);
    }

    public void watchListEvent(String code, String name) {
        log("watch_list", "code", code, "name", name);
    }

    public void videoDownloadEvent(String quality, String code, String name) {
        log("video_download", "quality", quality, "code", code, "name", name);
    }

    /** Logs the event name followed by its key=value pairs. */
    private void log(String event, String... keyValues) {
        StringBuilder line = new StringBuilder(event);
        for (int i = 0; i < keyValues.length; i += 2) {
            line.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Log.i(TAG, line.toString());
    }
}
