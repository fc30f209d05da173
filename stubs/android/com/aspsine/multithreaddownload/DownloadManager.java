// Stand-in for the unserved library com.aspsine.multithreaddownload (MultiThreadDownload): downloads
// a URL over HttpURLConnection into a file on a background thread, with progress, pause (resumed
// later with an HTTP Range request), cancel and delete by tag. Own code written from the app's callers.
package com.aspsine.multithreaddownload;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

    private static final int RUN = 0, PAUSE = 1, CANCEL = 2;
    private static final int TIMEOUT_MS = 15000;
    private static DownloadManager sInstance;

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "download");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private Context context;

    /** The single manager. */
    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadManager();
        }
        return sInstance;
    }

    /** Remembers the application context; needed before download and delete. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Starts downloading the request under tag, unless that tag is already running. */
    public void download(DownloadRequest request, String tag, CallBack callBack) {
        if (isRunning(tag)) {
            return;
        }
        File file = new File(request.getFolder(), request.getName().toString());
        files().edit().putString(tag, file.getPath()).apply();
        Task task = new Task(request, file, tag, callBack);
        tasks.put(tag, task);
        executor.execute(task);
    }

    /** Stops the transfer and keeps the partial file; the callback gets onDownloadPaused. */
    public void pause(String tag) {
        stop(tag, PAUSE);
    }

    /** Stops the transfer and deletes the partial file; the callback gets onDownloadCanceled. */
    public void cancel(String tag) {
        stop(tag, CANCEL);
    }

    /** Cancels the tag and deletes its file if one was downloaded under it. */
    public void delete(String tag) {
        cancel(tag);
        SharedPreferences files = files();
        String path = files.getString(tag, null);
        if (path != null) {
            new File(path).delete();
            files.edit().remove(tag).apply();
        }
    }

    /** True while a download with this tag is transferring. */
    public boolean isRunning(String tag) {
        Task task = tasks.get(tag);
        return task != null && task.state == RUN;
    }

    private void stop(String tag, int state) {
        Task task = tasks.get(tag);
        if (task != null && task.state == RUN) {
            task.state = state;
        }
    }

    /** Tag to file path of every download, kept across restarts. */
    private SharedPreferences files() {
        if (context == null) {
            throw new IllegalStateException("DownloadManager.init(Context) was not called");
        }
        return context.getSharedPreferences("multithreaddownload", Context.MODE_PRIVATE);
    }

    /** One download, run on the executor; all callbacks come on its thread. */
    private class Task implements Runnable {
        private final DownloadRequest request;
        private final File file;
        private final String tag;
        private final CallBack callBack;
        private volatile int state = RUN;

        Task(DownloadRequest request, File file, String tag, CallBack callBack) {
            this.request = request;
            this.file = file;
            this.tag = tag;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            DownloadException error = null;
            try {
                callBack.onStarted();
                callBack.onConnecting();
                transfer();
            } catch (IOException e) {
                error = new DownloadException(e.toString(), e);
            } finally {
                tasks.remove(tag, this);
            }
            if (state == CANCEL) {
                file.delete();
                callBack.onDownloadCanceled();
            } else if (state == PAUSE) {
                callBack.onDownloadPaused();
            } else if (error != null) {
                callBack.onFailed(error);
            } else {
                callBack.onCompleted();
            }
        }

        /** Copies the response into the file, continuing a partial file with a Range request. */
        private void transfer() throws IOException {
            long have = file.exists() ? file.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri()).openConnection();
            try {
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = conn.getResponseCode();
                if (code == 416 && have > 0) {
                    return; // the partial file is already whole
                }
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code + " for " + request.getUri());
                }
                boolean resumed = code == HttpURLConnection.HTTP_PARTIAL;
                long finished = resumed ? have : 0;
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : finished + length;
                callBack.onConnected(total, resumed || "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges")));
                request.getFolder().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, resumed)) {
                    byte[] buf = new byte[8192];
                    int last = -1;
                    int n;
                    while (state == RUN && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        finished += n;
                        int progress = total > 0 ? (int) (finished * 100 / total) : 0;
                        if (progress != last || total <= 0) {
                            last = progress;
                            callBack.onProgress(finished, total, progress);
                        }
                    }
                }
            } finally {
                conn.disconnect();
            }
        }
    }
}
