package com.lorrilix.nexgtv;

import android.app.Application;

import com.aspsine.multithreaddownload.DownloadManager;
import com.droidnet.DroidNet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts what the libraries need before any screen: the image loader, the connectivity watcher
 * and the download manager.
 */
public class NexGtvApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DroidNet.init(this);
        DownloadManager.getInstance().init(this);
    }
}
