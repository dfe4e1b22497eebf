/*
 * Sets up shared state for the whole process. onCreate stores the instance, builds the Volley
 * request queue and the image loader with memory and disk caching, then starts the ad layer. The
 * static getters and getNewURL hand these objects to activities and adapters. The static fields
 * stay null until onCreate has run, so code that reads them must run after the application has
 * started.
 */
package com.wk.asshop.Application;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wk.asshop.R;

import java.util.LinkedList;
import java.util.List;

import pro.elrevio.fumiad.FuMiAd;

/**
 * The application: holds the instance, the server address, the Volley queue, the image loader's
 * display options and the open activities; it starts the ad layer.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    public static RequestQueue mQueue;
    private static DisplayImageOptions options;
    private final ImageLoadingListener animateFirstListener = new SimpleImageLoadingListener();
    private final List<Activity> activities = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mQueue = Volley.newRequestQueue(this);
        // The same options serve as the loader's default and as what getOptions returns for
        // explicit displayImage calls.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // The shared ImageLoader instance has to be initialised here before it is asked to display
        // any image.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
        FuMiAd.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /** The shop server's address, ending in "/": the paths of HttpToPc are appended to it. */
    public String getNewURL() {
        return getString(R.string.server_url);
    }

    public static RequestQueue getmQueue() {
        return mQueue;
    }

    public static DisplayImageOptions getOptions() {
        return options;
    }

    public ImageLoadingListener getAnimateFirstListener() {
        return animateFirstListener;
    }

    /**
     * The list keeps strong references to every activity added to it.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }
}
