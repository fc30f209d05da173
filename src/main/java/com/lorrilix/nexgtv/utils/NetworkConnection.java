/*
 * Wraps AppUtils.isInternetOn in an eagerly created singleton, reporting online exactly when an
 * active network is connected.
 */
package com.lorrilix.nexgtv.utils;

import android.content.Context;

/**
 * Tells whether the device is online.
 */
public class NetworkConnection {
    private static final NetworkConnection instance = new NetworkConnection();

    public static NetworkConnection getInstance() {
        return instance;
    }

    public boolean isConnected(Context context) {
        return AppUtils.isInternetOn(context);
    }
}
