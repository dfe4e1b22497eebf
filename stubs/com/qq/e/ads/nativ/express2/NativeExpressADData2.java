/*
 * STAND-IN for the GDT (Tencent) ad SDK's express 2.0 ad, which no registry serves: a plain view
 * showing the slot id. render() answers on the main looper; a tap on the view is a click.
 */
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class NativeExpressADData2 {
    private TextView view;
    private AdEventListener listener;

    NativeExpressADData2(Context context, String posId) {
        view = new TextView(context);
        view.setText("AD " + posId);
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess();
                listener.onExposed();
            }
        });
    }

    public View getAdView() {
        return view;
    }

    public void destroy() {
        view = null;
    }
}
