/*
 * STAND-IN for the OSET ad SDK's banner, which no registry serves: a plain view showing the slot id,
 * as high as the container's width times the scale (or its text, before layout), put into the
 * container on the main looper. A slot id that is empty or starts with "noad" has no ad (onError).
 * A tap on the banner is a click.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class OSETBanner {
    private static final OSETBanner INSTANCE = new OSETBanner();
    private double scale = 0.15625;
    private TextView banner;

    public static OSETBanner getInstance() {
        return INSTANCE;
    }

    public void setWHScale(double scale) {
        this.scale = scale;
    }

    public void show(final Activity activity, final String posId, final ViewGroup container, final OSETListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty() || posId.startsWith("noad")) {
                    listener.onError("60001", "no ad for slot " + posId);
                    return;
                }
                banner = new TextView(activity);
                banner.setText("AD " + posId);
                banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick();
                    }
                });
                container.removeAllViews();
                int height = (int) (container.getWidth() * scale);
                container.addView(banner, ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
                listener.onShow();
            }
        });
    }

    public void destory() {
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}
