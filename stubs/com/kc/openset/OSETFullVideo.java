/* STAND-IN for the OSET ad SDK's full-screen video, which no registry serves (see OSETVideo). */
package com.kc.openset;

import android.app.Activity;

public class OSETFullVideo extends OSETVideo {
    public OSETFullVideo() {
        super(false);
    }

    public void showAd(Activity activity) {
        play();
    }
}
