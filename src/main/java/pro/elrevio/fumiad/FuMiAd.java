/*
 * Static entry points for showing ads, all sharing the state that init fills in: the parsed
 * config, the CSJ manager, the screen density, the app's id and the ad server URL. Every other
 * call depends on init having run first. Splash and banner start with a CSJ Runnable, and a native
 * ad starts with a GDT Runnable, posted onto the parent view. The first attempt carries a Runnable
 * for the other network, while the fallback attempt gets isFirst false and no further Runnable. As
 * a result, each format tries at most one network and then the other before the app's listener
 * hears an error. The GDT path and the CSJ native ad deliver results through Placement. Videos
 * instead fetch the ad server's answer, which ZhikeVideoLoad parses, preloads and plays; a reward
 * video also sends a GET to the server's reward address when it is watched to its end.
 */
package pro.elrevio.fumiad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Scanner;

import pro.elrevio.fumiad.view.FumiJumpView;
import pro.elrevio.fumiad.zhike.FumiZhikeQuanPingActivity;
import pro.elrevio.fumiadrelease.DensityUtil;
import pro.elrevio.fumiadrelease.DislikeCallback;
import pro.elrevio.fumiadrelease.FuMiAdNoTimeDialog;
import pro.elrevio.fumiadrelease.FuMiSplashDialog;
import pro.elrevio.fumiadrelease.FumiZhikeKaiPingBean;
import pro.elrevio.fumiadrelease.NativeAdDialog;
import pro.elrevio.fumiadrelease.StatisticsReporter;

/**
 * The ad layer: its config, the two ad networks (CSJ and GDT) and the formats the app shows: splash,
 * banner, native ad, the two dialog ads, and the full-screen and reward videos, which are the ad
 * server's own direct-sold ("zhike") videos. A format tries one network first and, when that has
 * no ad, the other once. Shows, clicks and failures are reported to the ad server.
 */
public class FuMiAd {
    /**
     * Null until init runs; every show method reads ids from it.
     */
    public static FuMiUserBean sConfig;
    /**
     * When set, the CSJ-to-GDT fallbacks are skipped and addNativeAd goes straight to CSJ. Calling
     * showGdtNativeSplash or showGdtBanner directly still uses GDT.
     */
    public static boolean skipGdt;
    /**
     * The density captured at init and used to convert the parent's pixel size to the dp size
     * requested from CSJ. It is read only once, so later density changes are not reflected.
     */
    public static float sBeforeDensity;
    /**
     * One manager is shared by all CSJ loads; each load asks it for a new native loader through
     * createAdNative.
     */
    public static TTAdManager sTTAdManager;
    /**
     * Sent as the fumiId query parameter when fetching a video and inside the reward JSON.
     */
    public static String sFumiId;
    /** The ad server (statistics, direct-sold videos, reward relay), ending in "/". */
    public static String sServerUrl;
    /** True only while a network's load call runs. */
    public static boolean sRuntimeValid;

    /** Reads the settings and the config and readies the networks; the application calls it at its start. */
    public static void init(Context context) {
        // The "\A" delimiter makes the whole stream a single token. An empty file throws
        // NoSuchElementException here, outside the try below.
        String config = new Scanner(context.getResources().openRawResource(R.raw.fumi_config), "UTF-8").useDelimiter("\\A").next();
        try {
            // A parse failure becomes an IllegalStateException that names the resource, so startup
            // stops instead of leaving sConfig null for later calls.
            sConfig = new FuMiUserBean(new JSONObject(config));
        } catch (Exception e) {
            throw new IllegalStateException("res/raw/fumi_config.json", e);
        }
        sFumiId = context.getString(R.string.fumi_id);
        sServerUrl = context.getString(R.string.fumi_server_url);
        sBeforeDensity = context.getResources().getDisplayMetrics().density;
        sTTAdManager = new TTAdManager();
        StatisticsReporter.getInstance();
    }

    /**
     * Every splash outcome passes through here. Completed is true with a null message when the
     * splash ends, is skipped or is closed; it is false with a message when the splash fails.
     */
    public static void notifySplashComplete(FuMiSplashListener listener, boolean completed, String errorMsg) {
        listener.onComplete(completed, errorMsg);
    }

    public static String exceptionToString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    /**
     * Null, empty and whitespace-only ids all count as missing; for example, "  " is missing.
     */
    public static boolean isGdtIdMissing(String id) {
        return id == null || id.trim().isEmpty();
    }

    /**
     * CSJ ids are checked by the same rule as GDT ids.
     */
    public static boolean isCsjIdMissing(String id) {
        return isGdtIdMissing(id);
    }

    /**
     * Set to true just before a network load call and back to false after that call returns.
     */
    public static void setRuntimeValid(boolean valid) {
        sRuntimeValid = valid;
    }

    /** Whether GDT goes first, with the chance in percent given ("30": three times in ten). */
    public static boolean rollChance(String gailv) {
        // Uses a new Random on each call, and nextInt(100) returns 0 to 99. So "0" never wins,
        // "100" or more always wins, and "30" wins when the roll is 0 to 29.
        try {
            return new Random().nextInt(100) < Integer.parseInt(gailv.trim());
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void showSplashDialog(Activity activity, FuMiSplashListener listener) {
        new FuMiSplashDialog(activity, listener).show();
    }

    /** A splash ad in the parent: CSJ first, then GDT. */
    public static void showSplash(Activity activity, ViewGroup parent, FuMiSplashListener listener) {
        // The Runnable is posted rather than run directly, so it runs later on the UI thread, once
        // the parent has usually been laid out and has the size the slot is built from.
        parent.post(new CsjNativeSplash(parent, activity, true, listener));
    }

    public static void showGdtNativeSplash(Activity activity, ViewGroup parent, boolean isFirst, FuMiSplashListener listener) {
        // A CSJ fallback exists only on a first attempt with a CSJ id present. When CSJ has
        // already failed, it calls this method with isFirst false, so csj is null and the two
        // networks cannot loop.
        Runnable csj = isFirst && !isCsjIdMissing(sConfig.getCsj_kaiPing_yuanSheng()) ? new CsjNativeSplash(parent, activity, false, listener) : null;
        // On failure, the Splash placement posts the CSJ Runnable if one exists; otherwise it
        // reports type 1 with the failure status and completes the splash as failed.
        loadGdt(activity, sConfig.getGdt_kaiPing_yuanSheng(), new Splash(parent, listener, csj));
    }

    /** A banner in the parent: CSJ first, then GDT. */
    public static void showBanner(Activity activity, ViewGroup parent, FumiBannerListener listener) {
        parent.post(new CsjBanner(parent, activity, true, listener));
    }

    public static void showGdtBanner(Activity activity, ViewGroup parent, boolean isFirst, FumiBannerListener listener) {
        // Same rule as the splash: when called from CsjBanner's failure, isFirst is false, so the
        // GDT banner gets no fallback.
        Runnable csj = isFirst && !isCsjIdMissing(sConfig.getCsj_banner()) ? new CsjBanner(parent, activity, false, listener) : null;
        // Type 3 is the banner's reporting type, used for its show, click and failure statuses.
        loadGdt(activity, sConfig.getGdt_banner(), new InParent(3, parent, listener, csj));
    }

    /** A native ad in the parent: GDT first (unless skipped), then CSJ. */
    public static void addNativeAd(Activity activity, ViewGroup parent, boolean isHorizontal, FumiNativeAdListener listener) {
        if (skipGdt) {
            showCsjNative(activity, parent, isHorizontal, true, listener);
        } else {
            parent.post(new GdtNativeAd(isHorizontal, activity, parent, listener, true));
        }
    }

    public static void showCsjNative(Activity activity, ViewGroup parent, boolean isHorizontal, boolean isFirst, FumiNativeAdListener listener) {
        String gdtId = isHorizontal ? sConfig.getGdt_yuanShengHeng() : sConfig.getGdt_yuanShengShu();
        // The GDT fallback exists only on a first attempt, when GDT is not skipped and the
        // orientation's GDT id is present.
        Runnable gdt = isFirst && !skipGdt && !isGdtIdMissing(gdtId) ? new GdtNativeAd(isHorizontal, activity, parent, listener, false) : null;
        // The orientation picks between the Heng and Shu CSJ ids, in the same way gdtId is picked
        // just above.
        String codeId = isHorizontal ? sConfig.getCsj_yuanShengHeng() : sConfig.getCsj_yuanShengShu();
        try {
            // Requests a single ad; unlike the splash and banner slots, no accepted size is set
            // here.
            AdSlot slot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1).build();
            setRuntimeValid(true);
            // CsjLoad reports render, click and dislike events to an InParent of type 4, which
            // posts gdt on failure when it is present.
            sTTAdManager.createAdNative(activity).loadNativeExpressAd(slot, new CsjLoad(activity, new InParent(4, parent, listener, gdt)));
            setRuntimeValid(false);
        } catch (Exception e) {
            // If building the slot or the load call throws, a new InParent with the same fallback
            // fails with status 4. So the GDT attempt still runs, or the listener hears the error.
            new InParent(4, parent, listener, gdt).fail(4, "csjNativeAd未知错误" + exceptionToString(e));
        }
    }

    /** The dialog ad that closes itself after a countdown, as wide as given (at most the screen). */
    public static void showAdDialog(Activity activity, int widthDp, FumiAdDialogListener listener) {
        // The dialog receives the config and the shared CSJ manager and runs its own load from
        // there.
        new NativeAdDialog(activity, sConfig, sTTAdManager, widthDp, listener).show();
    }

    /** The dialog ad that stays until it is closed. */
    public static void showAdDialogNoTime(Activity activity, int maxWidthDp, FumiAdDialogNoTimeListener listener) {
        new FuMiAdNoTimeDialog(activity, sConfig, sTTAdManager, maxWidthDp, listener).show();
    }

    /** Loads the ad server's full-screen video and plays it as soon as it is ready. */
    public static void showFullScreenVideoAutoPlay(Activity activity, FumiFullScreenVideoAdListener listener) {
        // A new holder is filled by ZhikeVideoLoad, and this listener hears the load, cache, play
        // and error events.
        StatisticsReporter.getInstance().httpGet(zhikeUrl(), new ZhikeVideoLoad(new FumiFullScreenVideoHolder(), listener, activity));
    }

    /** A reward video: the full-screen video, rewarded (and relayed to the ad server) when watched to its end. */
    public static void showRewardVideoAutoStart(Activity activity, FumiRewardVideoListener listener) {
        // The reward holder wraps the app's listener and owns the video holder that the load fills
        // in.
        RewardVideoHolder reward = new RewardVideoHolder(listener);
        // The reward holder is passed as the video listener, so every video event reaches the app
        // through RewardVideoHolder.
        StatisticsReporter.getInstance().httpGet(zhikeUrl(), new ZhikeVideoLoad(reward.video, reward, activity));
    }

    private static String zhikeUrl() {
        // The id is appended without URL encoding.
        return sServerUrl + "zhike?fumiId=" + sFumiId;
    }

    /** A full-screen video: the direct-sold ad it plays, or why it failed. */
    public static class FumiFullScreenVideoHolder {
        /**
         * Null when the server's answer could not be parsed, because ZhikeVideoLoad stores null in
         * that case.
         */
        public FumiZhikeKaiPingBean bean;
        /**
         * The last error reported for this video; null if there has been none.
         */
        public String error;

        public void setFumiZhikeKaiPingBean(FumiZhikeKaiPingBean bean) {
            this.bean = bean;
        }

        public void onError(String error) {
            this.error = error;
        }
    }

    /** A reward video, told the full-screen video's events and telling the app's listener. */
    public static class RewardVideoHolder implements FumiFullScreenVideoAdListener {
        /**
         * Filled in by ZhikeVideoLoad; onVideoComplete reads its bean to build the reward JSON.
         */
        public final FumiFullScreenVideoHolder video = new FumiFullScreenVideoHolder();
        private final FumiRewardVideoListener listener;
        /**
         * False until the video completes. onAdClose passes this flag on, so closing the video
         * early reports false.
         */
        private boolean rewarded;

        RewardVideoHolder(FumiRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void onFullScreenVideoAdLoad(FumiFullScreenVideoHolder holder) {
            // Passes this reward holder, not the video holder, so the app always sees the
            // RewardVideoHolder.
            listener.onAdLoad(this);
        }

        @Override
        public void onFullScreenVideoCached(FumiFullScreenVideoHolder holder) {
            listener.onVideoCached(this);
        }

        @Override
        public void onAdShow() {
            listener.onAdShow();
        }

        @Override
        public void onAdClick() {
            listener.onAdClick();
        }

        /** Watched to its end: the reward, which the ad server also hears of. */
        @Override
        public void onVideoComplete() {
            // Set first so that a close arriving after completion reports rewarded as true. The
            // order is: the listener hears completion, the relay starts, then onReward is called.
            rewarded = true;
            listener.onVideoComplete();
            // The JSON carries the app id and the ad's zhikeId, for example
            // {"fumiId":"abc","zhikeId":"7"}; the video URL is sent as a separate parameter.
            String json = "{\"fumiId\":\"" + sFumiId + "\",\"zhikeId\":\"" + video.bean.zhikeId + "\"}";
            // Runs on a new thread because RewardRelay makes a blocking HTTP call. Nothing waits
            // for it, so onReward fires before the server has answered.
            new Thread(new RewardRelay(json, video.bean.shiPin)).start();
            listener.onReward();
        }

        @Override
        public void onSkippedVideo() {
        }

        @Override
        public void onAdClose() {
            // Tells the app whether the video reached its end before it was closed.
            listener.onAdClose(rewarded);
        }

        @Override
        public void onError(String message) {
            listener.onError(message);
        }
    }

    /** Where an ad goes once rendered, and what its click, close and failure (status 3 no ad, 4 error) do. */
    interface Placement {
        /**
         * Receives the rendered ad view; the implementing class decides where it goes.
         */
        void show(View ad);

        void click();

        void close();

        void fail(int status, String message);
    }

    /** A banner (type 3) or native ad (type 4): the ad fills the parent; a failure goes to the other network if given. */
    static class InParent implements Placement {
        /**
         * Sent with each status report. In the shown calls, 1 is a splash, 3 a banner and 4 a
         * native ad.
         */
        private final int type;
        final ViewGroup parent;
        final FumiAdListener listener;
        /**
         * Runs the other network's attempt on failure; it is null on a fallback attempt, so the
         * failure then reaches the listener.
         */
        private final Runnable other;

        InParent(int type, ViewGroup parent, FumiAdListener listener, Runnable other) {
            this.type = type;
            this.parent = parent;
            this.listener = listener;
            this.other = other;
        }

        @Override
        public void show(View ad) {
            // The parent is emptied first so it only ever holds one ad. The show is then reported
            // as status 1, and a click is reported as status 2 below.
            parent.removeAllViews();
            parent.addView(ad);
            StatisticsReporter.reportStatus(type, 1);
            listener.onAdShow();
        }

        @Override
        public void click() {
            StatisticsReporter.reportStatus(type, 2);
            listener.onAdClick();
        }

        @Override
        public void close() {
            // Closing removes the ad from the parent; it does not report a status.
            parent.removeAllViews();
            listener.onAdClose();
        }

        @Override
        public void fail(int status, String message) {
            // When a fallback exists, the failure is neither reported nor passed to the listener;
            // only the last failure is. The fallback is posted so it runs after the current
            // callback returns.
            if (other != null) {
                parent.post(other);
            } else {
                StatisticsReporter.reportStatus(type, status);
                listener.onError(message);
            }
            // Every failure is logged, including failures that lead to a fallback.
            FumiLoger.e("fumiad", message);
        }
    }

    /** A splash ad (type 1): the ad, with its skip control, fills the parent until it ends or is skipped. */
    static final class Splash extends InParent {
        Splash(ViewGroup parent, FuMiSplashListener listener, Runnable other) {
            // SplashEvents turns InParent's close and error calls into splash completion. The cast
            // in show relies on this wrapper always being the one passed to InParent.
            super(1, parent, new SplashEvents(listener), other);
        }

        @Override
        public void show(View ad) {
            // The inflated layout places the ad inside adContainer, next to the skip control.
            View splash = View.inflate(parent.getContext(), R.layout.fumi_view_splash_native, null);
            ((FrameLayout) splash.findViewById(R.id.adContainer)).addView(ad);
            FumiJumpView jump = splash.findViewById(R.id.fumiJumpView);
            // The parent gets the whole layout before the countdown starts. super.show also
            // reports type 1 status 1 and calls onAdShow.
            super.show(splash);
            // The countdown reports its end or a skip to SplashEvents, which completes the splash
            // as successful.
            jump.start(sConfig.getXin_daXiao_kaiPing_yuanSheng_kuan(), sConfig.getXin_daXiao_kaiPing_yuanSheng_gao(), (SplashEvents) listener);
            jump.setVisibility(View.VISIBLE);
        }
    }

    /** A splash's events as the splash listener hears them: its close (end or skip) or failure completes it. */
    static final class SplashEvents implements FumiAdListener, FumiJumpView.OnJumpListener {
        private final FuMiSplashListener listener;

        SplashEvents(FuMiSplashListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdShow() {
            listener.onAdShow();
        }

        @Override
        public void onAdClick() {
            listener.onAdClick();
        }

        @Override
        public void onAdClose() {
            // Closing counts as a successful completion with no message, the same as an ended or
            // skipped splash.
            notifySplashComplete(listener, true, null);
        }

        @Override
        public void onError(String message) {
            notifySplashComplete(listener, false, message);
        }

        @Override
        public void onEnd() {
            onAdClose();
        }

        @Override
        public void onSkip() {
            onAdClose();
        }
    }

    /** Loads one GDT express 2.0 ad for the placement. */
    static void loadGdt(Activity activity, String posId, Placement placement) {
        try {
            // Requests exactly one ad. If the constructor or loadAd throws, the placement fails
            // with status 4, so the fallback still takes place.
            new NativeExpressAD2(activity, posId, new GdtLoad(placement)).loadAd(1);
        } catch (Exception e) {
            placement.fail(4, "gdt未知错误" + exceptionToString(e));
        }
    }

    static final class GdtLoad implements NativeExpressAD2.AdLoadListener, AdEventListener {
        private final Placement placement;
        /**
         * Set when the load succeeds; later used for render results and destroyed when the ad
         * closes.
         */
        private NativeExpressADData2 data;

        GdtLoad(Placement placement) {
            this.placement = placement;
        }

        @Override
        public void onLoadSuccess(List<NativeExpressADData2> list) {
            // Only the first ad is used, since only one ad was requested.
            data = list.get(0);
            data.setAdEventListener(this);
            // The result of the render arrives through onRenderSuccess or onRenderFail.
            data.render();
        }

        @Override
        public void onNoAD(AdError error) {
            // No ad counts as status 3, and the network's message and code go into the text.
            placement.fail(3, "gdt" + error.getErrorMsg() + "  code:" + error.getErrorCode());
        }

        @Override
        public void onRenderSuccess() {
            placement.show(data.getAdView());
        }

        @Override
        public void onRenderFail() {
            // A render failure is also treated as status 3, the same as no ad.
            placement.fail(3, "gdt渲染失败");
        }

        @Override
        public void onExposed() {
        }

        @Override
        public void onClick() {
            placement.click();
        }

        @Override
        public void onAdClosed() {
            // The GDT ad is destroyed before the placement removes its view from the parent.
            data.destroy();
            placement.close();
        }
    }

    /** One CSJ express ad for the placement; the user's "not interested" closes it. */
    static final class CsjLoad extends DislikeCallback implements TTAdNative.NativeExpressAdListener, TTNativeExpressAd.ExpressAdInteractionListener {
        private final Activity activity;
        private final Placement placement;

        CsjLoad(Activity activity, Placement placement) {
            this.activity = activity;
            this.placement = placement;
        }

        @Override
        public void onError(int code, String message) {
            // A CSJ load error counts as status 3, the same as GDT's no-ad case.
            placement.fail(3, "csj" + message + "  code:" + code);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // A null or empty list leads to neither show nor fail, so neither the placement nor
            // the listener hears anything.
            if (ads != null && !ads.isEmpty()) {
                ads.get(0).setExpressInteractionListener(this);
                // This object is also the dislike callback, so any choice in the menu closes the
                // ad through onSelected.
                ads.get(0).setDislikeCallback(activity, this);
                ads.get(0).render();
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            placement.show(view);
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            placement.fail(3, "csj渲染失败" + message + "  code:" + code);
        }

        @Override
        public void onAdShow(View view, int type) {
        }

        @Override
        public void onAdClicked(View view, int type) {
            placement.click();
        }

        @Override
        public void onSelected(int position, String value, boolean enforce) {
            // Every dislike choice closes the ad, whatever the position, value or enforce flag.
            placement.close();
        }

        @Override
        public void onCancel() {
        }
    }

    /** A CSJ native splash in the parent, sized to it; a failure on the first try goes to GDT. */
    public static final class CsjNativeSplash implements Runnable {
        public final ViewGroup parent;
        public final Activity activity;
        public final boolean isFirst;
        public final FuMiSplashListener listener;

        public CsjNativeSplash(ViewGroup parent, Activity activity, boolean isFirst, FuMiSplashListener listener){
            this.parent = parent;
            this.activity = activity;
            this.isFirst = isFirst;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // A one-element array lets the render callback store the skip control where the
                // later click callback can read it; the array is shared through
                // CsjNativeSplashLoad.
                FumiJumpView[] views = new FumiJumpView[1];
                // The size is read when the posted run executes, in pixels. The pixel values are
                // kept for scaling, and the dp values computed with the init density are sent to
                // CSJ.
                int width = parent.getWidth();
                int height = parent.getHeight();
                int w = DensityUtil.pxToDp(width, FuMiAd.sBeforeDensity);
                int h = DensityUtil.pxToDp(height, FuMiAd.sBeforeDensity);
                String codeId = FuMiAd.sConfig.getCsj_kaiPing_yuanSheng();
                FuMiAd.setRuntimeValid(true);
                // Both the express view size and the image size are set to the parent's dp size.
                AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
                        .setAdCount(1).setExpressViewAcceptedSize(w, h)
                        .setImageAcceptedSize(w, h).build();
                FuMiAd.sTTAdManager.createAdNative(activity)
                        .loadNativeExpressAd(adSlot, new CsjNativeSplashLoad(this, views, width, height));
                FuMiAd.setRuntimeValid(false);
            } catch (Exception e) {
                // On a throw, the parent is cleared first. Then GDT is tried if this is the first
                // attempt, GDT is not skipped and its id is present; otherwise status 4 is
                // reported and the splash completes as failed.
                parent.removeAllViews();
                if (isFirst && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_kaiPing_yuanSheng())) {
                    FuMiAd.showGdtNativeSplash(activity, parent, false, listener);
                } else {
                    StatisticsReporter.reportStatus(1,4);
                    FuMiAd.notifySplashComplete(listener,false,"csjNativeAd未知异常"+ FuMiAd.exceptionToString(e));
                }
                FumiLoger.e("fumiad", "csjNativeAd未知异常");
                e.printStackTrace();
            }
        }
    }

    /** The CSJ splash's load: the ad it answers with is rendered; an answer with no ad fails as an error does. */
    public static class CsjNativeSplashLoad implements TTAdNative.NativeExpressAdListener {
        public final CsjNativeSplash splash;
        /**
         * Empty until the ad renders, and then holds the layout's skip control.
         */
        public final FumiJumpView[] fumiJumpView;
        public final int parentWidth;
        public final int parentHeight;

        public CsjNativeSplashLoad(CsjNativeSplash splash, FumiJumpView[] fumiJumpView, int parentWidth, int parentHeight){
            this.splash = splash;
            this.fumiJumpView = fumiJumpView;
            this.parentWidth = parentWidth;
            this.parentHeight = parentHeight;
        }

        @Override
        public void onError(int i, String s) {
            try {
                    // The parent is cleared so that any leftover view does not stay under a GDT
                    // fallback.
                    splash.parent.removeAllViews();
                    if (splash.isFirst && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_kaiPing_yuanSheng())) {
                        FuMiAd.showGdtNativeSplash(splash.activity, splash.parent, false, splash.listener);
                    } else {
                        // A load error on a fallback attempt, or with no usable GDT id, is
                        // reported as status 3.
                        StatisticsReporter.reportStatus(1,3);
                        FuMiAd.notifySplashComplete(splash.listener,false,"csjNativeAd" + s + "  code:" + i);
                    }
                FumiLoger.e("fumiad", "csjNativeAd" + s + "  code:" + i);
            } catch (Exception e) {
                e.printStackTrace();
                StatisticsReporter.reportStatus(1,4);
                FuMiAd.notifySplashComplete(splash.listener,false,"csjNativeAd未知异常"+ FuMiAd.exceptionToString(e));
            }
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            try {
                    // An empty answer is passed to onError, so it follows the same fallback path
                    // as a network error.
                    if (list != null && list.size() != 0) {
                        TTNativeExpressAd ad = list.get(0);
                        // The interaction listener receives the render result and the clicks for
                        // this ad.
                        ad.setExpressInteractionListener(new CsjNativeSplashInteraction(this));
                        ad.render();
                    } else {
                        onError(0, "no ad in the answer");
                    }
            } catch (Exception e) {
                e.printStackTrace();
                StatisticsReporter.reportStatus(1,4);
                FuMiAd.notifySplashComplete(splash.listener,false,"csjNativeAd未知异常"+ FuMiAd.exceptionToString(e));
            }
        }
    }

    /** The CSJ splash ad's render and clicks: rendered, it fills the parent, scaled to it, under the skip control. */
    public static class CsjNativeSplashInteraction implements TTNativeExpressAd.ExpressAdInteractionListener{
        public final CsjNativeSplashLoad load;

        public CsjNativeSplashInteraction(CsjNativeSplashLoad load){
            this.load = load;
        }

        @Override
        public void onAdClicked(View view, int i) {
            FumiJumpView jumpView;
            try {
                // A click is reported as status 2 and then passed to the listener; the splash
                // stays on screen.
                StatisticsReporter.reportStatus(1,2);
                load.splash.listener.onAdClick();
                // This is still null if a click arrives before onRenderSuccess has stored the skip
                // control.
                jumpView = load.fumiJumpView[0];
            } catch (Exception e) {
                e.printStackTrace();
                StatisticsReporter.reportStatus(1,4);
                FuMiAd.notifySplashComplete(load.splash.listener,false,"csjNativeAd未知异常"+ FuMiAd.exceptionToString(e));
                return;
            }
            Objects.requireNonNull(jumpView);
        }

        @Override
        public void onAdShow(View view, int i) {
        }

        @Override
        public void onRenderFail(View view, String s, int i) {
            try {
                // A render failure takes the same fallback route as a load error.
                if (load.splash.isFirst && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_kaiPing_yuanSheng())) {
                    FuMiAd.showGdtNativeSplash(load.splash.activity, load.splash.parent, false, load.splash.listener);
                } else {
                    StatisticsReporter.reportStatus(1,3);
                    FuMiAd.notifySplashComplete(load.splash.listener,false,"csjNativeAd" + s + "  code:" + i);
                }
                FumiLoger.e("fumiad", "csjNativeAdRenderFail" + s + "  code:" + i);
            } catch (Exception e) {
                e.printStackTrace();
                StatisticsReporter.reportStatus(1,4);
                FuMiAd.notifySplashComplete(load.splash.listener,false,"csjNativeAd未知异常"+ FuMiAd.exceptionToString(e));
            }
        }

        @Override
        public void onRenderSuccess(View view, float v, float v1) {
            try {
                // The ad's height is taken as the parent width divided by 1.778, and the vertical
                // scale is the parent height over that. For example, a 1080×2340 px parent gives
                // 1080 / 1.778 ≈ 607.4, and 2340 / 607.4 ≈ 3.85.
                double adHeight = DensityUtil.divide(load.parentWidth, 1.778);
                double scale = DensityUtil.divideWithScale(load.parentHeight, adHeight, 10);
                // With the pivot at the top edge, the vertical stretch grows downward from the top
                // instead of from the middle.
                view.setPivotY(0.0f);
                view.setScaleY((float) scale);
                // Removes anything shown earlier so the parent only holds this splash.
                load.splash.parent.removeAllViews();
                RelativeLayout splashLayout = (RelativeLayout) View.inflate(load.splash.activity, R.layout.fumi_view_splash_native, null);
                FrameLayout adContainer = splashLayout.findViewById(R.id.adContainer);
                load.splash.parent.addView(splashLayout);
                adContainer.addView(view);
                // Stored in the shared array so that onAdClicked can reach the same control.
                load.fumiJumpView[0] = splashLayout.findViewById(R.id.fumiJumpView);
                // Both the end of the countdown and a skip complete the splash successfully, with
                // no message.
                load.fumiJumpView[0].start(FuMiAd.sConfig.getXin_daXiao_kaiPing_yuanSheng_kuan(), FuMiAd.sConfig.getXin_daXiao_kaiPing_yuanSheng_gao(), new FumiJumpView.OnJumpListener() {
                    @Override
                    public void onEnd() {
                        FuMiAd.notifySplashComplete(load.splash.listener, true, null);
                    }

                    @Override
                    public void onSkip() {
                        FuMiAd.notifySplashComplete(load.splash.listener, true, null);
                    }
                });
                load.fumiJumpView[0].setVisibility(View.VISIBLE);
                // The show is reported, and the listener told, only after the ad and its countdown
                // are in place.
                StatisticsReporter.reportStatus(1,1);
                load.splash.listener.onAdShow();
            } catch (Exception e) {
                // Any throw during setup clears the parent, then either falls back to GDT or
                // reports status 4 and completes the splash as failed.
                load.splash.parent.removeAllViews();
                if (load.splash.isFirst  && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_kaiPing_yuanSheng())) {
                    FuMiAd.showGdtNativeSplash(load.splash.activity, load.splash.parent, false, load.splash.listener);
                } else {
                    StatisticsReporter.reportStatus(1,4);
                    FuMiAd.notifySplashComplete(load.splash.listener,false,"csjNativeAd未知异常"+ FuMiAd.exceptionToString(e));
                }
                FumiLoger.e("fumiad", "csjNativeAd未知异常");
                e.printStackTrace();
            }
        }
    }

    /** A CSJ banner in the parent, sized to it; a failure on the first try goes to GDT. */
    public static final class CsjBanner implements Runnable {
        public final ViewGroup parent;
        public final Activity activity;
        public final boolean isFirst;
        public final FumiBannerListener listener;

        public CsjBanner(ViewGroup parent, Activity activity, boolean isFirst, FumiBannerListener listener){
            this.parent = parent;
            this.activity = activity;
            this.isFirst = isFirst;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                int width = parent.getWidth();
                int height = parent.getHeight();
                int w = DensityUtil.pxToDp(width, FuMiAd.sBeforeDensity);
                int h = DensityUtil.pxToDp(height, FuMiAd.sBeforeDensity);
                FuMiAd.setRuntimeValid(true);
                AdSlot adSlot = new AdSlot.Builder().setCodeId(FuMiAd.sConfig.getCsj_banner()).setSupportDeepLink(true)
                        .setAdCount(1).setExpressViewAcceptedSize(w, h)
                        .setImageAcceptedSize(w, h).build();
                // The banner uses loadBannerExpressAd rather than the native loader, with the same
                // slot fields as the splash except for the code id.
                FuMiAd.sTTAdManager.createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // Falls back to GDT on the same three conditions as the splash, but checks
                        // the banner's GDT id.
                        if (isFirst && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_banner())) {
                            FuMiAd.showGdtBanner(activity, parent, false, listener);
                        } else {
                            StatisticsReporter.reportStatus(3,3);
                            listener.onError("csjBanner" + s + "  code:" + i);
                        }
                        FumiLoger.e("fumiad", "csjBanner" + s + "  code:" + i);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // A null or empty list leads to no show and no error, so the listener
                        // hears nothing.
                        if (list != null && list.size() != 0) {
                            TTNativeExpressAd ad = list.get(0);
                            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int i) {
                                    StatisticsReporter.reportStatus(3,2);
                                    listener.onAdClick();
                                }

                                @Override
                                public void onAdShow(View view, int i) {
                                }

                                @Override
                                public void onRenderFail(View view, String s, int i) {
                                    if (isFirst && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_banner())) {
                                        FuMiAd.showGdtBanner(activity, parent, false, listener);
                                    } else {
                                        StatisticsReporter.reportStatus(3,3);
                                        listener.onError("csjBanner" + s + "  code:" + i);
                                    }
                                    FumiLoger.e("fumiad", "csjBannerRenderFail" + s + "  code:" + i);
                                }

                                @Override
                                public void onRenderSuccess(View view, float v, float v1) {
                                    // The parent is emptied so the banner replaces any earlier ad;
                                    // the show is then reported as type 3 status 1.
                                    parent.removeAllViews();
                                    parent.addView(view);
                                    StatisticsReporter.reportStatus(3,1);
                                    listener.onAdShow();
                                }
                            });
                            ad.setDislikeCallback(activity, new DislikeCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onSelected(int i, String s, boolean b) {
                                    // Any dislike choice removes the banner and is passed to the
                                    // listener as a close, without a status report.
                                    parent.removeAllViews();
                                    listener.onAdClose();
                                }
                            });
                            ad.render();
                        }
                    }
                });
                FuMiAd.setRuntimeValid(false);
            } catch (Exception e) {
                // A throw before or during the load call falls back or reports status 4, following
                // the same rule as the callbacks.
                if (isFirst && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_banner())) {
                    FuMiAd.showGdtBanner(activity, parent, false, listener);
                } else {
                    StatisticsReporter.reportStatus(3,4);
                    listener.onError("csjBanner广告未知异常"+ FuMiAd.exceptionToString(e));
                }
                FumiLoger.e("fumiad", "csjBanner广告未知异常");
                e.printStackTrace();
            }
        }
    }

    /** The ad server's answer of a direct-sold video: the video is prepared, then played in FumiZhikeQuanPingActivity. */
    public static final class ZhikeVideoLoad implements StatisticsReporter.ResultCallback {
        public final FuMiAd.FumiFullScreenVideoHolder holder;
        public final FumiFullScreenVideoAdListener listener;
        public final Activity activity;

        public ZhikeVideoLoad(FuMiAd.FumiFullScreenVideoHolder holder, FumiFullScreenVideoAdListener listener, Activity activity){
            this.holder = holder;
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        public void onSuccess(String s) {
            // If the answer is not valid JSON, or any of the four keys is missing (getString
            // throws), bean stays null; that null is still stored in the holder and passed to
            // preload.
            FumiZhikeKaiPingBean bean;
            try {
                JSONObject object = new JSONObject(s);
                String zhikeId = object.getString("zhikeId");
                String beiZhu = object.getString("beiZhu");
                String shiPin = object.getString("shiPin");
                String h5 = object.getString("h5");
                bean = new FumiZhikeKaiPingBean(zhikeId,beiZhu,shiPin,h5);
            } catch (Exception e) {
                e.printStackTrace();
                bean = null;
            }
            try {
                holder.setFumiZhikeKaiPingBean(bean);
                final FumiZhikeKaiPingBean finalBean = bean;
                // Preload reports when the video is cached and when it is prepared. On prepare,
                // the listener hears that the ad has loaded and then the player activity is
                // started.
                FumiZhikeQuanPingActivity.preload(bean, new FumiZhikeQuanPingActivity.PrepareListener() {
                    @Override
                    public void onCached() {
                        listener.onFullScreenVideoCached(holder);
                    }

                    @Override
                    public void onPrepare() {
                        listener.onFullScreenVideoAdLoad(holder);
                        // Playback starts only when an activity was given.
                        if (activity != null) {
                            FumiZhikeQuanPingActivity.start(activity, finalBean, listener);
                        }
                    }
                });
            } catch (Exception e) {
                // If preload throws, both the listener and the holder receive the stack trace.
                e.printStackTrace();
                listener.onError(FuMiAd.exceptionToString(e));
                holder.onError(FuMiAd.exceptionToString(e));
            }
        }

        @Override
        public void onFailed(String error) {
            // A failed request is passed to the listener first and then stored in the holder.
            listener.onError(error);
            holder.onError(error);
        }
    }

    /** Tells the ad server's reward address of a video watched to its end. */
    public static final class RewardRelay implements Runnable {
        public final String jsonBefore;
        public final String videoUrl;

        public RewardRelay(String jsonBefore, String videoUrl){
            this.jsonBefore = jsonBefore;
            this.videoUrl = videoUrl;
        }

        @Override
        public void run() {
            try {
                // Both values are URL-encoded so that the JSON's quotes and braces, and the video
                // URL's own ? and &, stay inside their query parameters.
                String json = URLEncoder.encode(jsonBefore, "utf-8");
                String target = URLEncoder.encode(videoUrl, "utf-8");
                // No request method is set, so HttpURLConnection sends a GET to the server's
                // reward address.
                URL url = new URL(FuMiAd.sServerUrl + "reward?url=" + target + "&json=" + json);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Only a 200 answer has its body read; any other status is ignored.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Request success
                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    result.toString();
                }

            } catch (Exception e) {
                // A failure is only printed; there is no retry, and the app's listener is not
                // told.
                e.printStackTrace();
            }

        }
    }
}
