// Stand-in for the unserved library com.aspsine.multithreaddownload (MultiThreadDownload): the error
// a failed download reports. Own code written from the app's callers.
package com.aspsine.multithreaddownload;

public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }

    /** What went wrong. */
    public String getErrorMessage() {
        return getMessage();
    }
}
