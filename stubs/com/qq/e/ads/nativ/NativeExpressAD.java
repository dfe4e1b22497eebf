/*
 * STAND-IN for the GDT (Tencent) ad SDK's express ad loader (older API), which no registry serves.
 * loadAD answers as the express 2.0 loader does, with one ad view.
 */
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    public void setVideoPlayPolicy(int policy) {
    }

    /** Loads as the express 2.0 loader does, into a view of the older kind. */
    public void loadAD(int count) {
        new NativeExpressAD2(context, posId, new NativeExpressAD2.AdLoadListener() {
            @Override
            public void onLoadSuccess(List<NativeExpressADData2> ads) {
                listener.onADLoaded(Collections.singletonList(new NativeExpressADView(context, posId, listener)));
            }

            @Override
            public void onNoAD(AdError error) {
                listener.onNoAD(error);
            }
        }).loadAd(count);
    }
}
