/*
 * Thin static wrappers: the connection check defers to AppUtils.isInternetOn, toasts are short,
 * and showMessage writes debug logs.
 */
package com.lorrilix.nexgtv.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Connection check, toasts and debug logging.
 */
public class Utils {
    /**
     * The log tag used by the one-argument showMessage.
     */
    private static final String TAG = "NexGTV";

    public static boolean isInternetAvailable(Context context) {
        return AppUtils.isInternetOn(context);
    }

    public static void showCustomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(String message) {
        Log.d(TAG, message);
    }

    public static void showMessage(String tag, String message) {
        Log.d(tag, message);
    }
}
