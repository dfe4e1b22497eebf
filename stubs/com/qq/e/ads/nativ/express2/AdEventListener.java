/* STAND-IN for the GDT (Tencent) ad SDK's ad events (express 2.0), which no registry serves. */
package com.qq.e.ads.nativ.express2;

public interface AdEventListener {
    void onClick();

    void onExposed();

    void onRenderSuccess();

    void onRenderFail();

    void onAdClosed();
}
