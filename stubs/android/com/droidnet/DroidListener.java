// Stand-in for the unserved library com.droidnet (DroidNet): the listener told when the device's
// internet connection comes or goes. Own code written from the app's callers.
package com.droidnet;

/** Receives connectivity changes from {@link DroidNet}, always on the main thread. */
public interface DroidListener {

    /** Called with true when a default network is available, false when it is lost. */
    void onInternetConnectivityChanged(boolean isConnected);
}
