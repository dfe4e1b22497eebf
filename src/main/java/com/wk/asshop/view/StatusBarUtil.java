/*
 * Sets the activity window's status-bar colour. It first adds the flag that makes the window draw
 * the system-bar backgrounds, because setStatusBarColor has no visible effect without that flag.
 */
package com.wk.asshop.view;

import android.app.Activity;
import android.view.WindowManager;

/** Colours the status bar. */
public class StatusBarUtil {
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
