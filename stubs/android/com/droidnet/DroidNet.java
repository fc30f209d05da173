// Stand-in for the unserved library com.droidnet (DroidNet): watches the default network through
// ConnectivityManager.registerDefaultNetworkCallback and tells its listeners, on the main thread,
// when the connection comes or goes. Own code written from the app's callers.
package com.droidnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class DroidNet {

    private static DroidNet sInstance;

    private final ConnectivityManager connectivityManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<DroidListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());
    private volatile boolean connected;

    private final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            changed(true);
        }

        @Override
        public void onLost(Network network) {
            changed(false);
        }
    };

    private DroidNet(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        connected = info != null && info.isConnected();
        connectivityManager.registerDefaultNetworkCallback(callback);
    }

    /** Starts watching the connection; a later call replaces the earlier instance and its listeners. */
    public static synchronized DroidNet init(Context context) {
        if (sInstance != null) {
            sInstance.connectivityManager.unregisterNetworkCallback(sInstance.callback);
        }
        sInstance = new DroidNet(context);
        return sInstance;
    }

    /** The instance made by {@link #init(Context)}. */
    public static synchronized DroidNet getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DroidNet.init(Context) was not called");
        }
        return sInstance;
    }

    /** Adds the listener (held weakly) and tells it the current state at once. */
    public void addInternetConnectivityListener(DroidListener listener) {
        listeners.add(listener);
        listener.onInternetConnectivityChanged(connected);
    }

    /** Removes the listener. */
    public void removeInternetConnectivityChangeListener(DroidListener listener) {
        listeners.remove(listener);
    }

    /** Records a change and passes it to the listeners on the main thread. */
    private void changed(boolean isConnected) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyListeners(isConnected);
        } else {
            mainHandler.post(() -> notifyListeners(isConnected));
        }
    }

    private void notifyListeners(boolean isConnected) {
        if (connected == isConnected) {
            return;
        }
        connected = isConnected;
        for (DroidListener listener : new ArrayList<>(listeners)) {
            listener.onInternetConnectivityChanged(isConnected);
        }
    }
}
