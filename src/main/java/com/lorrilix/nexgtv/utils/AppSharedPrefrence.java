package com.lorrilix.nexgtv.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the session, the activation flag, the profile and small counters.
 */
public class AppSharedPrefrence {
    private static final String PREFS_NAME = "nexgtv_prefs";

    public enum PREF_KEY {
        OTP_SESSION_ID, ACTIVATION_FLAG, USER_PROFILE_INFO
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when none was stored. */
    public static String getString(Context context, PREF_KEY key) {
        return prefs(context).getString(key.name(), "");
    }

    public static void putString(Context context, PREF_KEY key, String value) {
        prefs(context).edit().putString(key.name(), value).apply();
    }

    public static void putBoolean(Context context, PREF_KEY key, boolean value) {
        prefs(context).edit().putBoolean(key.name(), value).apply();
    }

    public static void putCount(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** The stored number, or 0 when none was stored. */
    public static int getCount(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }
}
