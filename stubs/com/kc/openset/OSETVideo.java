/*
 * STAND-IN for the OSET ad SDK's video ads, which no registry serves. load answers on the main
 * looper: a slot id that is empty or starts with "noad" has no ad (onError), any other loads
 * (onLoad). Showing plays no picture: onShow and onVideoStart come at once, and when the video's
 * length has passed onVideoEnd, onReward (reward videos only) and onClose. destory() stops the
 * callbacks and may be called any number of times.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

class OSETVideo {
    static final long LENGTH_MS = 5000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final boolean rewarded;
    private OSETVideoListener listener;

    OSETVideo(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void load(Activity activity, final String posId, OSETVideoListener videoListener) {
        listener = videoListener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (posId == null || posId.isEmpty() || posId.startsWith("noad")) {
                    listener.onError("60001", "no ad for slot " + posId);
                } else {
                    listener.onLoad();
                }
            }
        });
    }

    void play() {
        final String key = UUID.randomUUID().toString();
        listener.onShow();
        listener.onVideoStart();
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                OSETVideoListener l = listener;
                if (l == null) {
                    return;
                }
                l.onVideoEnd(key);
                if (rewarded) {
                    l.onReward(key);
                }
                l.onClose(key);
            }
        }, LENGTH_MS);
    }

    public void destory() {
        listener = null;
    }
}
