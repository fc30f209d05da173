package com.lorrilix.nexgtv.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads an image into a view as soon as it is created, through Universal Image Loader, which the
 * application sets up once.
 */
public class MyImageLoader {

    public MyImageLoader(String url, ImageView imageView, int placeholder, ImageLoadingListener listener) {
        ImageLoader loader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory(true).build();
        loader.displayImage(url, imageView, options, listener);
    }
}
