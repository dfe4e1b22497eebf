/* STAND-IN for the Pangle (CSJ) ad SDK's ad manager, which no registry serves. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
