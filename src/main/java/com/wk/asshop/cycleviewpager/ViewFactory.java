/*
 * Builds one carousel picture: a new ImageView cropped to fill its bounds, whose image the shared
 * ImageLoader loads from the url.
 */
package com.wk.asshop.cycleviewpager;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Makes the carousel's pictures. */
public class ViewFactory {
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }
}
