package com.wk.asshop.unit;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;

/** The base of the screens that load images through the shared loader. */
public class BaseActivity extends Activity {
    public static ImageLoader imageLoader = ImageLoader.getInstance();
}
