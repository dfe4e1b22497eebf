package com.wk.asshop;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import pro.elrevio.fumiad.zhike.FumiZhikeQuanPingActivity;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdEarningsTest {
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = TestServer.start();
        // The device plays any video: a second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        RuntimeEnvironment.getApplication().getSharedPreferences("MyUserInfo", 0).edit().putString("userid", "1001").commit();
    }

    /** Waits for the screen to start the given one, and returns its intent. */
    static Intent awaitStart(Activity screen, Class<?> started) {
        Intent[] intent = new Intent[1];
        TestServer.await(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(started.getName())) {
                intent[0] = next;
            }
            return intent[0] != null;
        });
        return intent[0];
    }

    /** Plays the ad layer's video that the screen has started, to its end. */
    static FumiZhikeQuanPingActivity watchVideo(Activity screen) {
        FumiZhikeQuanPingActivity ad = Robolectric.buildActivity(FumiZhikeQuanPingActivity.class,
                awaitStart(screen, FumiZhikeQuanPingActivity.class)).setup().get();
        SurfaceView video = ad.findViewById(R.id.fumi_video);
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
        TestServer.await(() -> ad.endView.getVisibility() == View.VISIBLE);
        return ad;
    }

    @Test
    public void watchingAnAdCountsTodaysView() {
        ShowGgActivity screen = Robolectric.buildActivity(ShowGgActivity.class, new Intent().putExtra("time", "1")).setup().get();
        TextView count = screen.findViewById(R.id.show_count);
        TestServer.await(() -> "0".equals(count.getText().toString()));
        screen.findViewById(R.id.btn).performClick();

        RewardVideo1Activity reward = Robolectric.buildActivity(RewardVideo1Activity.class,
                awaitStart(screen, RewardVideo1Activity.class)).setup().get();
        watchVideo(reward);
        TestServer.await(reward::isFinishing);
        assertEquals("1", store.find("member", "memid", "1001").optString("video_num"));
    }
}
