/* STAND-IN for the OSET ad SDK's banner callbacks, which no registry serves. */
package com.kc.openset;

public interface OSETListener {
    void onShow();

    void onClick();

    void onClose();

    void onError(String code, String message);

    void onItemError(String code, String message);
}
