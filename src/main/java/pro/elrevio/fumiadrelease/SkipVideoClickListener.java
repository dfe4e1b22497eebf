/*
 * Skip button handler for the full-screen activity's video. It swaps the video view for the end
 * view, frees the shared static media player, and tells the static listener that the video was
 * skipped.
 */
package pro.elrevio.fumiadrelease;

import android.view.View;

import pro.elrevio.fumiad.zhike.FumiZhikeQuanPingActivity;

public class SkipVideoClickListener implements View.OnClickListener {
    public final FumiZhikeQuanPingActivity activity;

    public SkipVideoClickListener(FumiZhikeQuanPingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.endView.setVisibility(View.VISIBLE);
        activity.videoView.setVisibility(View.GONE);
        // The player is released before the static reference is cleared, so its resources are
        // freed before the object is dropped.
        FumiZhikeQuanPingActivity.mediaPlayer.release();
        FumiZhikeQuanPingActivity.mediaPlayer = null;

        FumiZhikeQuanPingActivity.listener.onSkippedVideo();
    }
}
