/*
 * Wraps one FirebaseAnalytics instance in a lazily created, synchronized singleton and gives each
 * app event a method that names its parameters. Every event method goes through log, which turns
 * alternating key and value strings into a Bundle.
 */
package com.lorrilix.nexgtv.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** The app's analytics events, handed to Firebase Analytics with their parameters. */
public class FirebaseAnalyticsLog {
    private static FirebaseAnalyticsLog instance;
    private final FirebaseAnalytics analytics;

    private FirebaseAnalyticsLog(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public static synchronized FirebaseAnalyticsLog getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the singleton holds on to no activity that
            // happened to call it first.
            instance = new FirebaseAnalyticsLog(context.getApplicationContext());
        }
        return instance;
    }

    /** Logged as screen_viewed: this version of the library refuses the reserved name screen_view. */
    public void screenView(String screenName) {
        log("screen_viewed", "screen_name", screenName);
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

    /** Logs the event with its key/value pairs as the event's parameters. */
    private void log(String event, String... keyValues) {
        Bundle params = new Bundle();
        // Arguments are read in pairs: contentViewed passes six strings, giving the three
        // parameters name, type and code. An odd count would read past the end of the array and
        // throw.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.putString(keyValues[i], keyValues[i + 1]);
        }
        analytics.logEvent(event, params);
    }
}
