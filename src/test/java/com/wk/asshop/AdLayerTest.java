/*
 * Exercises each format of the FuMiAd layer under Robolectric: splash, banner, native, the two
 * dialog ads and the full-screen video. A test may rewrite a slot in FuMiAd.sConfig.json before
 * showing the ad on a plain host activity, and events records the listener calls. Each test then
 * checks which network's ad filled the container, the order of events, and the adstat rows
 * reported to the server. Countdowns are driven by idling the main looper.
 */
package com.wk.asshop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pro.elrevio.fumiad.FuMiAd;
import pro.elrevio.fumiad.FuMiSplashListener;
import pro.elrevio.fumiad.FumiAdDialogListener;
import pro.elrevio.fumiad.FumiAdDialogNoTimeListener;
import pro.elrevio.fumiad.FumiBannerListener;
import pro.elrevio.fumiad.FumiFullScreenVideoAdListener;
import pro.elrevio.fumiad.FumiNativeAdListener;
import pro.elrevio.fumiad.view.FumiJumpView;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The ad layer's formats, through the stand-in networks, against the ad server (the shop server). */
@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {
    private Store store;
    private Activity activity;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        store = TestServer.start();
        // Any video source reports 1000 ms and prepares at once, as in AdEarningsTest.logIn.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopScreens() {
        TestServer.stop();
    }

    /** What the ad told the app, in order. */
    static class Events implements FuMiSplashListener, FumiBannerListener, FumiNativeAdListener, FumiAdDialogListener,
            FumiAdDialogNoTimeListener, FumiFullScreenVideoAdListener {
        /**
         * Callbacks that add nothing, such as onSkippedVideo and the two load callbacks, never
         * appear here, so the exact lists asserted below leave them out.
         */
        final List<String> told = new ArrayList<>();

        public void onAdShow() { told.add("show"); }
        public void onAdClick() { told.add("click"); }
        public void onAdClose() { told.add("close"); }
        public void onError(String message) { told.add("error"); }
        public void onComplete(boolean completed, String errorMsg) { told.add("complete " + completed); }
        public void onVideoComplete() { told.add("video complete"); }
        public void onSkippedVideo() { }
        public void onFullScreenVideoAdLoad(FuMiAd.FumiFullScreenVideoHolder holder) { }
        public void onFullScreenVideoCached(FuMiAd.FumiFullScreenVideoHolder holder) { }
    }

    private void awaitTold(String event) {
        TestServer.await(() -> events.told.contains(event));
    }

    /** Waits for the ad server to hold the layer's report of the type and status. */
    private void awaitReport(String type, String status) {
        TestServer.await(() -> {
            // Iterates a copy, so rows the server inserts meanwhile cannot disturb the loop.
            for (JSONObject report : new ArrayList<>(store.table("adstat"))) {
                if (report.optString("type").equals(type) && report.optString("status").equals(status)
                        && report.optString("fumiId").equals("asshop")) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The text of the stand-in network's ad shown in the view ("AD " and its slot id). */
    private static String adIn(View view) {
        // A TextView, buttons included, returns its own text whatever it says; the "AD " filter
        // applies only to children found inside a group.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String ad = adIn(((ViewGroup) view).getChildAt(i));
                // Depth first: the first child whose text, or whose subtree's ad, starts with "AD
                // " wins, and empty results from other children are skipped.
                if (ad.startsWith("AD ")) {
                    return ad;
                }
            }
        }
        return "";
    }

    /**
     * A fresh FrameLayout set as the host's content, so the views the ad adds sit in the
     * activity's window.
     */
    private FrameLayout parent() {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        return parent;
    }

    @Test
    public void splashShowsInItsDialogUntilItsCountdownEnds() {
        FuMiAd.showSplashDialog(activity, events);
        awaitTold("show");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the default config, the csj splash slot is the one that fills the dialog.
        assertEquals("AD csj-splash", adIn(dialog.findViewById(R.id.adContainer)));
        awaitReport("1", "1");
        // Six seconds passes FumiJumpView's countdown, which tells its end five seconds after
        // starting. The last event must be "complete true" and the dialog dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("complete true", events.told.get(events.told.size() - 1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void splashFallsBackToGdtWhenCsjHasNoAd() throws Exception {
        // A csj slot id of noad-splash gets no ad, so the splash must come from gdt.
        FuMiAd.sConfig.json.put("csj_kaiPing_yuanSheng", "noad-splash");
        FuMiAd.showSplashDialog(activity, events);
        awaitTold("show");
        assertEquals("AD gdt-splash", adIn(ShadowDialog.getLatestDialog().findViewById(R.id.adContainer)));
        awaitReport("1", "1");
    }

    @Test
    public void splashFallsBackToGdtWhenCsjAnswersWithNoAd() {
        // The load callback is called directly, with no FumiJumpView and a 0 by 0 size, so only
        // the fallback to gdt is under test.
        FrameLayout parent = parent();
        // The CSJ network may answer a load with an empty list instead of an error.
        new FuMiAd.CsjNativeSplashLoad(new FuMiAd.CsjNativeSplash(parent, activity, true, events), new FumiJumpView[1], 0, 0).onNativeExpressAdLoad(new ArrayList<>());
        // The fallback still tells show, just as a normal load does.
        awaitTold("show");
        assertEquals("AD gdt-splash", adIn(parent));
    }

    @Test
    public void bannerFallsBackToGdtAndReportsItsClick() throws Exception {
        FuMiAd.sConfig.json.put("csj_banner", "noad-banner");
        FrameLayout parent = parent();
        FuMiAd.showBanner(activity, parent, events);
        awaitTold("show");
        assertEquals("AD gdt-banner", adIn(parent));
        // The banner is the parent's first child; its click must be the second event, after show,
        // and lead to a type 3, status 2 report.
        parent.getChildAt(0).performClick();
        assertEquals("click", events.told.get(1));
        awaitReport("3", "2");
    }

    @Test
    public void nativeAdFallsBackToCsjWhenGdtHasNoAd() throws Exception {
        // With gdt_yuanShengHeng set to a noad id, the native ad must come from csj.
        FuMiAd.sConfig.json.put("gdt_yuanShengHeng", "noad-native");
        FrameLayout parent = parent();
        FuMiAd.addNativeAd(activity, parent, true, events);
        awaitTold("show");
        assertEquals("AD csj-native-h", adIn(parent));
        awaitReport("4", "1");
    }

    @Test
    public void dialogAdClosesItselfAfterItsCountdown() throws Exception {
        // gailv_yuanShengHeng at 100 sends this dialog to gdt's native ad, as the assert below
        // checks.
        FuMiAd.sConfig.json.put("gailv_yuanShengHeng", "100");
        FuMiAd.showAdDialog(activity, 300, events);
        awaitTold("show");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("AD gdt-native-h", adIn(dialog.findViewById(R.id.fl)));
        awaitReport("5", "1");
        // Seven seconds of idle time let the dialog's own countdown run out, after which it closes
        // itself and tells close last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("close", events.told.get(events.told.size() - 1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogAdWithoutAnyAdReportsAndCloses() throws Exception {
        // Both networks get noad ids, so neither can fill the dialog.
        FuMiAd.sConfig.json.put("csj_yuanShengHeng", "noad-1").put("gdt_yuanShengHeng", "noad-2");
        FuMiAd.showAdDialogNoTime(activity, 300, events);
        awaitTold("close");
        // Exactly error then close: no show is told when nothing loads.
        assertEquals("[error, close]", events.told.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        awaitReport("6", "3");
    }

    @Test
    public void dialogAdWithoutCountdownLoadsCsjFirstWhenItHasACsjId() throws Exception {
        // An empty gailv_yuanShengHeng, with the default csj id present, sends the first load to
        // csj.
        FuMiAd.sConfig.json.put("gailv_yuanShengHeng", "");
        FuMiAd.showAdDialogNoTime(activity, 300, events);
        awaitTold("show");
        assertEquals("AD csj-native-h", adIn(ShadowDialog.getLatestDialog().findViewById(R.id.fl)));
    }

    @Test
    public void fullScreenVideoPlaysTheServersAdAndReportsIt() {
        FuMiAd.showFullScreenVideoAutoPlay(activity, events);
        // The plain host activity is what starts the ad screen here, and closing from the end view
        // must end the sequence.
        AdEarningsTest.watchVideo(activity).findViewById(R.id.fumi_end_close).performClick();
        // A full watch tells exactly show, video complete and close, in that order.
        assertEquals("[show, video complete, close]", events.told.toString());
        // The zhikestat row of state 2 carries the beizhu of the server's video ad, shop-video.
        TestServer.await(() -> store.find("zhikestat", "state", "2") != null);
        assertEquals("shop-video", store.find("zhikestat", "state", "2").optString("beizhu"));
    }
}
