/*
 * Drives the member's ad-watching screens under Robolectric against TestServer's store. Before
 * each test the server starts and member 1001 is logged in. The other test classes reuse the
 * helpers: awaitStart catches the intent a screen launches, and watchVideo builds
 * FumiZhikeQuanPingActivity from it and plays it through by firing the surface callbacks. The
 * tests then check the counts the server holds.
 */
package com.wk.asshop;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import pro.elrevio.fumiad.zhike.FumiZhikeQuanPingActivity;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdEarningsTest {
    private Store store;

    @Before
    public void startServer() throws Exception {
        store = TestServer.start();
        logIn("1001");
    }

    @After
    public void stopScreens() {
        TestServer.stop();
    }

    /** Logs the member in as LogonActivity does, on a device that plays any video: a second long. */
    static void logIn(String memid) {
        // MediaInfo(1000, 0) gives every source a 1000 ms duration and no preparing delay, so
        // FumiZhikeQuanPingActivity.start computes one remaining second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // commit writes synchronously, so the id is stored before the next screen reads it.
        TestServer.user().edit().putString("userid", memid).commit();
    }

    /** The device shows the surface: its video starts. */
    static void showSurface(SurfaceView surface) {
        // Robolectric's fake holder never calls its callbacks by itself, so each registered one is
        // called here, such as the CountdownSurfaceCallback added in onCreate.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** Waits for the screen to start the given one, and returns its intent. */
    static Intent awaitStart(Activity screen, Class<?> started) {
        // A one-slot array, since the lambda can only capture effectively final locals but must
        // hand the intent out.
        Intent[] intent = new Intent[1];
        TestServer.await(() -> {
            // getNextStartedActivity removes the intent it returns, so starts of other classes
            // seen while waiting are dropped.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(started.getName())) {
                intent[0] = TestServer.declared(next);
            }
            return intent[0] != null;
        });
        return intent[0];
    }

    /** Plays the ad layer's video that the screen has started, to its end. */
    static FumiZhikeQuanPingActivity watchVideo(Activity screen) {
        // setup runs create, start and resume, so the views and the surface callback are in place
        // before showSurface.
        FumiZhikeQuanPingActivity ad = Robolectric.buildActivity(FumiZhikeQuanPingActivity.class,
                awaitStart(screen, FumiZhikeQuanPingActivity.class)).setup().get();
        showSurface(ad.findViewById(R.id.fumi_video));
        TestServer.await(() -> ad.endView.getVisibility() == View.VISIBLE);
        return ad;
    }

    @Test
    public void watchingAnAdCountsTodaysView() {
        ShowGgActivity screen = Robolectric.buildActivity(ShowGgActivity.class, new Intent().putExtra("time", "1")).setup().get();
        TextView count = screen.findViewById(R.id.show_count);
        // Waiting for "0" ensures the screen has loaded today's count before the button is
        // pressed.
        TestServer.await(() -> "0".equals(count.getText().toString()));
        screen.findViewById(R.id.btn).performClick();

        RewardVideo1Activity reward = Robolectric.buildActivity(RewardVideo1Activity.class,
                awaitStart(screen, RewardVideo1Activity.class)).setup().get();
        watchVideo(reward);
        // Once the reward screen is finishing, the member's video_num must read 1.
        TestServer.await(reward::isFinishing);
        assertEquals("1", store.find("member", "memid", "1001").optString("video_num"));
        // The adreward row may be written after the screen finishes, hence its own wait.
        TestServer.await(() -> store.find("adreward", "fumiId", "asshop") != null);
        assertEquals("1", store.find("adreward", "fumiId", "asshop").optString("zhikeId"));
    }

    @Test
    public void watchedScreenShowsTodaysCountAndWatchesAgain() throws Exception {
        // A video_date of today makes the stored 7 count as today's views.
        store.find("member", "memid", "1001").put("video_num", "7").put("video_date", LocalDate.now().toString());
        ShowSuccessActivity screen = Robolectric.setupActivity(ShowSuccessActivity.class);
        TextView count = screen.findViewById(R.id.yk);
        TestServer.await(() -> "7".equals(count.getText().toString()));
        screen.findViewById(R.id.jixucantuan).performClick();
        // The continue button must start RewardVideo1Activity directly.
        assertEquals(RewardVideo1Activity.class.getName(), TestServer.next(screen).getComponent().getClassName());
    }

    @Test
    public void todaysFiftyViewsStopTheButton() throws Exception {
        store.find("member", "memid", "1001").put("video_num", "50").put("video_date", LocalDate.now().toString());
        ShowGgActivity screen = Robolectric.setupActivity(ShowGgActivity.class);
        TextView count = screen.findViewById(R.id.show_count);
        TestServer.await(() -> "50".equals(count.getText().toString()));
        screen.findViewById(R.id.btn).performClick();
        // At 50 views today the button only shows this toast and starts nothing.
        assertEquals("今日已观看50次,请明日继续观看！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anOutdatedAppIsAskedToUpdate() throws Exception {
        // Raising minvercode to 107 makes this build outdated: the screen toasts and its button
        // starts nothing.
        store.table("adsetting").get(0).put("minvercode", 107);
        ShowGgActivity screen = Robolectric.setupActivity(ShowGgActivity.class);
        TestServer.await(() -> "请更新最新程序!".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.btn).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
