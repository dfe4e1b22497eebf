/*
 * Plays a full-screen video on a surface and runs the ad's one-second countdown. Each time the
 * surface is created, the shared static media player is attached and restarted. Only on the first
 * creation does it fire the listener's show callback, report the show and start a timer. The timer
 * posts each tick to the activity handler, so view changes run on that handler's thread.
 */
package pro.elrevio.fumiadrelease;

import android.view.SurfaceHolder;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import pro.elrevio.fumiad.zhike.FumiZhikeQuanPingActivity;

public class CountdownSurfaceCallback implements SurfaceHolder.Callback {

    public final FumiZhikeQuanPingActivity activity;

    public CountdownSurfaceCallback(FumiZhikeQuanPingActivity activity) {
        this.activity = activity;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The show callback fires before the player is touched, so it still fires even if
            // starting playback throws.
            if (activity.firstShow) {
                FumiZhikeQuanPingActivity.listener.onAdShow();
            }
            FumiZhikeQuanPingActivity.mediaPlayer.setDisplay(holder);
            FumiZhikeQuanPingActivity.mediaPlayer.start();
            // Reported only after start() returns, so a failed start reports code 4 instead.
            if (activity.firstShow) {
                StatisticsReporter.reportZhike(activity.zhikeBean.zhikeId, activity.zhikeBean.beiZhu, 2, 2);
            }

            // A recreated surface only reattaches and restarts the player; clearing the flag here
            // keeps a second timer from being scheduled.
            if (activity.firstShow) {
                activity.firstShow = false;
                activity.countdownTimer = new Timer();
                activity.countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        activity.handler.post(new Runnable() {

                            @Override
                            public void run() {
                                if (activity.closeView.getVisibility() == View.GONE) {
                                    // While the close view is hidden, each tick adds one until
                                    // this reaches 5, and the next tick reveals the close view;
                                    // the landing page loads on the tick that brings it to 3.
                                    if (activity.elapsedSeconds >= 5) {
                                        //大于5秒显示
                                        activity.closeView.setVisibility(View.VISIBLE);
                                    } else {
                                        activity.elapsedSeconds++;
                                    }
                                    //第3秒加载URL
                                    if (activity.elapsedSeconds == 3) {
                                        activity.webView.loadUrl(activity.landingUrl);
                                    }
                                }

                                // The count is shown and then decremented, so the text reads 3, 2,
                                // 1, 0. The tick that finds 0 cancels the timer and ends the video
                                // if it is still visible, then still shows 0 and leaves the count
                                // at -1.
                                if (FumiZhikeQuanPingActivity.remainingSeconds == 0) {
                                    if (activity.countdownTimer != null) {
                                        activity.countdownTimer.cancel();
                                        activity.countdownTimer = null;
                                    }
                                    //倒计时结束
                                    if (activity.videoView.getVisibility() == View.VISIBLE) {
                                        activity.skipButton.callOnClick();
                                        //通知视频播放完成
                                        FumiZhikeQuanPingActivity.listener.onVideoComplete();
                                    }
                                }
                                //视频播放倒计时
                                activity.countdownText.setText(FumiZhikeQuanPingActivity.remainingSeconds + "");
                                FumiZhikeQuanPingActivity.remainingSeconds--;
                            }
                        });
                    }
                }, 0, 1000);
            }
        } catch (Exception e) {
            // Any failure while starting playback or the timer reports code 4 for the same ad.
            StatisticsReporter.reportZhike(activity.zhikeBean.zhikeId, activity.zhikeBean.beiZhu, 2, 4);
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
