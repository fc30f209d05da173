// Stand-in for the unserved library com.aspsine.multithreaddownload (MultiThreadDownload): what to
// download (URI) and where to put it (folder/name). Own code written from the app's callers.
package com.aspsine.multithreaddownload;

import java.io.File;

public class DownloadRequest {

    private String uri;
    private File folder;
    private CharSequence name;
    private CharSequence title;

    private DownloadRequest() {
    }

    public String getUri() {
        return uri;
    }

    public File getFolder() {
        return folder;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getTitle() {
        return title;
    }

    /** Fills in a {@link DownloadRequest}. */
    public static class Builder {
        private final DownloadRequest request = new DownloadRequest();

        public Builder setUri(String uri) {
            request.uri = uri;
            return this;
        }

        public Builder setFolder(File folder) {
            request.folder = folder;
            return this;
        }

        public Builder setName(CharSequence name) {
            request.name = name;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            request.title = title;
            return this;
        }

        public DownloadRequest build() {
            return request;
        }
    }
}
