package com.lorrilix.nexgtv;

import android.app.Application;

import com.aspsine.multithreaddownload.DownloadManager;
import com.droidnet.DroidNet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;

/**
 * Starts what the libraries need before any screen: the image loaders, the connectivity watcher
 * and the download manager.
 */
public class NexGtvApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // Picasso keeps one instance per process: an app started again in the same process, as
            // its host Robolectric does, keeps the first.
        }
        DroidNet.init(this);
        DownloadManager.getInstance().init(this);
    }
}
