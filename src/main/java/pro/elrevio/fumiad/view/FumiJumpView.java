/*
 * Counts down on the view's own message queue. start sizes the view, takes clicks and runs the
 * first tick at once. Each tick shows the seconds left and reposts itself a second later, so the
 * labels appear at 0 to 4 s and onEnd fires at 5 s. end() returns the listener and clears it, so
 * whichever comes first, tick or tap, is the only one told.
 */
package pro.elrevio.fumiad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pro.elrevio.fumiadrelease.DensityUtil;

/**
 * The splash ad's skip control: counts down five seconds ("跳过 5" ... "跳过 1"), then tells onEnd;
 * a tap before that tells onSkip instead. Exactly one of the two is told.
 */
public class FumiJumpView extends TextView implements Runnable, View.OnClickListener {
    public interface OnJumpListener {
        void onEnd();

        void onSkip();
    }

    private OnJumpListener listener;
    private int seconds = 5;

    public FumiJumpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs layout params already set, for example from inflation into a parent. The sizes are
     * given in dp.
     */
    public void start(int widthDp, int heightDp, OnJumpListener listener) {
        this.listener = listener;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = DensityUtil.dpToPx(getContext(), widthDp);
        params.height = DensityUtil.dpToPx(getContext(), heightDp);
        setLayoutParams(params);
        setOnClickListener(this);
        run();
    }

    @Override
    public void run() {
        if (listener == null) {
            return;
        }
        if (seconds == 0) {
            end().onEnd();
        } else {
            setText("跳过 " + seconds--);
            postDelayed(this, 1000);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            removeCallbacks(this);
            end().onSkip();
        }
    }

    private OnJumpListener end() {
        OnJumpListener told = listener;
        listener = null;
        return told;
    }
}
