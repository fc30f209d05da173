// Stand-in for the unserved library com.aspsine.multithreaddownload (MultiThreadDownload): the
// progress callback of a download. Own code written from the app's callers.
package com.aspsine.multithreaddownload;

/** Told about one download, on the thread that runs it (not the main thread). */
public interface CallBack {

    void onStarted();

    void onConnecting();

    void onConnected(long total, boolean isRangeSupport);

    /** finished and total are bytes (total -1 when unknown); progress is 0..100. */
    void onProgress(long finished, long total, int progress);

    void onCompleted();

    void onDownloadPaused();

    void onDownloadCanceled();

    void onFailed(DownloadException e);
}
