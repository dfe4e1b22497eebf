/*
 * STAND-IN for the GDT (Tencent) ad SDK's express 2.0 loader, which no registry serves. loadAd
 * answers after it returns, on the main looper: a slot id that is empty or starts with "noad" has
 * no ad (onNoAD); any other slot gets one ad.
 */
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

public class NativeExpressAD2 {
    private final Context context;
    private final String posId;
    private final AdLoadListener listener;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> ads);

        void onNoAD(AdError error);
    }

    public void setAdSize(int widthDp, int heightDp) {
    }

    public void setVideoOption2(VideoOption2 option) {
    }

    public void loadAd(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty() || posId.startsWith("noad")) {
                    listener.onNoAD(new AdError(5004, "no ad for slot " + posId));
                } else {
                    listener.onLoadSuccess(Collections.singletonList(new NativeExpressADData2(context, posId)));
                }
            }
        });
    }
}
