/* STAND-IN for the OSET ad SDK's video callbacks, which no registry serves. */
package com.kc.openset;

public interface OSETVideoListener {
    void onLoad();

    void onShow();

    void onClick();

    void onVideoStart();

    void onVideoEnd(String key);

    void onReward(String key);

    void onClose(String key);

    void onError(String code, String message);

    void onItemError(String code, String message);
}
