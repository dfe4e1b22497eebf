/*
 * Full-screen dialog that hosts a splash ad. onCreate inflates the layout and passes its container
 * to FuMiAd.showSplash, with a listener that forwards show, click and completion events to the
 * caller. On completion the dialog dismisses itself. The window is centered, uses the fumi_white
 * background and fills the screen. Because the dialog cannot be cancelled, completion is the only
 * path shown here that dismisses it.
 */
package pro.elrevio.fumiadrelease;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import pro.elrevio.fumiad.FuMiAd;
import pro.elrevio.fumiad.FuMiSplashListener;
import pro.elrevio.fumiad.R;

public class FuMiSplashDialog extends Dialog {

    public Activity activity;
    public FuMiSplashListener listener;
    public FrameLayout adContainer;
    public View dialogView;

    public FuMiSplashDialog(final Activity act, FuMiSplashListener listener) {
        super(act);
        activity = act;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dialogView = View.inflate(getContext(), R.layout.fumi_splash_dialog, null);
        adContainer = dialogView.findViewById(R.id.adContainer);
        // The splash load starts before the window content is set. The container already exists in
        // the inflated view, so it can be handed over right away.
        FuMiAd.showSplash(activity, adContainer, new FuMiSplashListener() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClick() {
                listener.onAdClick();
            }

            @Override
            public void onComplete(boolean completed, String errorMsg) {
                // The caller hears the completion first, then the dialog is dismissed, whether or
                // not the splash completed.
                listener.onComplete(completed, errorMsg);
                FuMiSplashDialog.this.dismiss();
            }
        });
        // 设置窗口
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);   //设置Dialog居中显示
            window.setContentView(dialogView);      //设置Dialog的布局
            window.setBackgroundDrawableResource(R.color.fumi_white);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);   //设置Dialog显示的大小
        }
        // Back presses and outside taps cannot close the splash; only onComplete does.
        setCancelable(false);
        setContentView(dialogView);
    }
}
