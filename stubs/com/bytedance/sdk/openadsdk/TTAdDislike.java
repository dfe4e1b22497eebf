/* STAND-IN for the Pangle (CSJ) ad SDK's "not interested" callback, which no registry serves. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onShow();

        void onCancel();
    }
}
