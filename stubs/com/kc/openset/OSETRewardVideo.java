/* STAND-IN for the OSET ad SDK's reward video, which no registry serves (see OSETVideo). */
package com.kc.openset;

import android.app.Activity;

public class OSETRewardVideo extends OSETVideo {
    public OSETRewardVideo() {
        super(true);
    }

    public void showRewardAd(Activity activity) {
        play();
    }
}
