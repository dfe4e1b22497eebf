/*
 * Requests one GDT native express ad and puts its view into parent, passing show, click and close
 * to the listener and reporting each step through StatisticsReporter. run() picks the API by the
 * config's GDT version: 2 uses NativeExpressAD2 with Express2Load as its load listener, and any
 * other value uses NativeExpressAD with an inline listener. All six failure points share one rule:
 * no ad, render failure, and exceptions, on both APIs. On the first attempt, with the CSJ ID for
 * the same orientation present, they call FuMiAd.showCsjNative with isFirst false; otherwise they
 * report and call onError. FuMiAd.sConfig is read on every path, including the catch blocks.
 */
package pro.elrevio.fumiad;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;

import java.util.List;

import pro.elrevio.fumiadrelease.DensityUtil;
import pro.elrevio.fumiadrelease.StatisticsReporter;

/**
 * Loads one native express ad into parent, choosing the horizontal or vertical ID by isHorizontal.
 * On the first attempt only, a failure hands off to showCsjNative if its ID for the same
 * orientation is present. Otherwise the failure goes to the listener.
 */
public final class GdtNativeAd implements Runnable {
    /**
     * Chooses getGdt_yuanShengHeng when true and getGdt_yuanShengShu when false, and likewise
     * which CSJ ID decides the fallback.
     */
    public final boolean isHorizontal;
    public final Activity activity;
    /**
     * Receives the ad view; its children are removed before an ad is added, and its laid-out size
     * sets the 2.0 ad's size.
     */
    public final ViewGroup parent;
    /**
     * Passed unchanged to showCsjNative on a hand-off; otherwise it is the one that gets onError.
     */
    public final FumiNativeAdListener listener;
    /**
     * True only when a fallback to CSJ is still allowed; every hand-off from this class passes
     * false, so a request started here with isFirst false ends in onError instead.
     */
    public final boolean isFirst;

    /**
     * Only stores the arguments; nothing is requested until run() is called.
     */
    public GdtNativeAd(boolean isHorizontal, Activity activity, ViewGroup parent, FumiNativeAdListener listener, boolean isFirst) {
        this.isHorizontal = isHorizontal;
        this.activity = activity;
        this.parent = parent;
        this.listener = listener;
        this.isFirst = isFirst;
    }

    @Override
    public void run() {
        // Anything thrown while reading the config, sizing from parent or starting the load lands
        // in the catch below.
        try {
                //获取广点通广告版本
                if (FuMiAd.sConfig.getGdt_banBen_yuanSheng() == 2) {

                    String id = isHorizontal?FuMiAd.sConfig.getGdt_yuanShengHeng():FuMiAd.sConfig.getGdt_yuanShengShu();

                    // Express2Load gets this object so its callbacks can reach parent, listener
                    // and the fallback fields.
                    final NativeExpressAD2 nativeExpressAD2 = new NativeExpressAD2(activity,
                            id,
                            new Express2Load(this));
                    // The size comes from the parent's current pixel size, so parent must already
                    // be laid out. Before layout getWidth() and getHeight() return 0.
                    nativeExpressAD2.setAdSize(DensityUtil.pxToDp(activity, parent.getWidth()), DensityUtil.pxToDp(activity, parent.getHeight()));
                    VideoOption2.Builder builder = new VideoOption2.Builder();
                    // ALWAYS lets video ads start by themselves, muted in place while the detail
                    // page plays with sound.
                    builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS)
                            .setAutoPlayMuted(true)// 自动播放时为静音
                            .setDetailPageMuted(false)// 详情页静音状态
                            .setMaxVideoDuration(0)
                            .setMinVideoDuration(0);
                    nativeExpressAD2.setVideoOption2(builder.build());
                    // Asks for one ad; Express2Load uses only the first entry of the list it
                    // receives.
                    nativeExpressAD2.loadAd(1);
                } else {
                    String id = isHorizontal?FuMiAd.sConfig.getGdt_yuanShengHeng():FuMiAd.sConfig.getGdt_yuanShengShu();
                    // -1 and -2 are ADSize's full-width and auto-height values.
                    NativeExpressAD gdtExpress = new NativeExpressAD(activity, new ADSize(-1, -2), id, new NativeExpressAD.NativeExpressADListener(){
                        @Override
                        public void onNoAD(AdError adError) {
                            // Worked case: isHorizontal true, isFirst true and a CSJ horizontal ID
                            // present leave nativeIdMissing false, so showCsjNative takes over and
                            // the listener hears nothing from here. With isFirst false, the same
                            // error goes to reportStatus(4, 3) and to onError as "gdtNativeAd"
                            // plus message and code.
                            boolean nativeIdMissing = false;
                            if (isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng()))
                                nativeIdMissing = true;//横幅，穿山甲ID缺失
                            else if (!isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu()))
                                nativeIdMissing = true;
                            //第一次进来，走穿山甲
                            if (isFirst && !nativeIdMissing) {
                                FuMiAd.showCsjNative(activity, parent, isHorizontal, false, listener);
                            } else {
                                StatisticsReporter.reportStatus(4, 3);
                                listener.onError("gdtNativeAd"+adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                            }
                            // The log is written on both branches, so a hand-off still leaves a
                            // record of the GDT failure.
                            FumiLoger.e("fumiad", "gdtNativeAd"+adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                        }

                        @Override
                        public void onADLoaded(List<NativeExpressADView> list) {
                            // Here the view is attached right after render() is requested, not on
                            // render success, so onRenderSuccess below is left empty.
                            NativeExpressADView nativeExpressADView = list.get(0);
                            nativeExpressADView.render();
                            // Replaces whatever parent showed, such as an earlier ad, so this view
                            // is its only child.
                            if (parent.getChildCount() > 0) parent.removeAllViews();
                            parent.addView(nativeExpressADView);
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView nativeExpressADView) {
                            // A render failure follows the no-ad rule, but its error text carries
                            // no GDT code because this callback receives only the view.
                            boolean nativeIdMissing = false;
                            if (isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng()))
                                nativeIdMissing = true;//横幅，穿山甲ID缺失
                            else if (!isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu()))
                                nativeIdMissing = true;
                            if (isFirst && !nativeIdMissing) {
                                FuMiAd.showCsjNative(activity, parent, isHorizontal, false, listener);
                            } else {
                                StatisticsReporter.reportStatus(4, 3);
                                listener.onError("gdtNativeAd渲染失败");
                            }
                            FumiLoger.e("fumiad", "gdtNativeAd渲染失败");
                        }
                        @Override
                        public void onRenderSuccess(NativeExpressADView view) {

                        }
                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {
                            // Exposure and click are reported with different second codes, 1 and
                            // 2, from the failure code 3.
                            StatisticsReporter.reportStatus(4, 1);
                            listener.onAdShow();
                        }

                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {
                            StatisticsReporter.reportStatus(4, 2);
                            listener.onAdClick();
                        }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {
                            // Closing only notifies here; the view stays in parent, unlike the 2.0
                            // path, which removes it and destroys the ad data first.
                            listener.onAdClose();
                        }

                        // Leaving the app and the overlay events are not passed to the listener.
                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                        }
                    });
                    gdtExpress.setVideoPlayPolicy(1);

                    // Requests one ad; the answer arrives in onADLoaded or onNoAD above.
                    gdtExpress.loadAD(1);
                }
        } catch (Exception e) {
            // An exception means the load callbacks may never run, so the hand-off decision is
            // made here with the same check.
            boolean nativeIdMissing = false;
            if (isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng()))
                nativeIdMissing = true;//横幅，穿山甲ID缺失
            else if (!isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu()))
                nativeIdMissing = true;
            //第一次进来，走穿山甲
            if (isFirst && !nativeIdMissing) {
                FuMiAd.showCsjNative(activity, parent, isHorizontal, false, listener);
            } else {
                // Code 4 here separates an exception from the no-ad and render-failure paths,
                // which report 3.
                StatisticsReporter.reportStatus(4, 4);
                listener.onError("gdtNativeAd未知错误" + FuMiAd.exceptionToString(e));
            }
            FumiLoger.e("fumiad", "gdtNativeAd未知错误");
            // The log line omits the exception text, so the stack trace is the only local record
            // of the cause.
            e.printStackTrace();
        }
    }

    /** The express 2.0 load: the ad it answers with is rendered into the parent. */
    public static class Express2Load implements NativeExpressAD2.AdLoadListener {
        /**
         * Back-reference to the request; each callback below reads parent, listener, isHorizontal
         * and isFirst through it.
         */
        public final GdtNativeAd nativeAd;

        public Express2Load(GdtNativeAd nativeAd){
            this.nativeAd = nativeAd;
        }

        @Override
        public void onLoadSuccess(List<NativeExpressADData2> list) {
            try {
                    // An empty list does nothing: no view is added and the listener is not called.
                    if (list.size() > 0) {
                        // Clears parent before rendering, so an earlier ad disappears even when
                        // this one then fails to render.
                        nativeAd.parent.removeAllViews();
                        final NativeExpressADData2 data = list.get(0);
                        // Set before render() below so the render callbacks reach this listener.
                        data.setAdEventListener(new AdEventListener() {
                            @Override
                            public void onClick() {
                                StatisticsReporter.reportStatus(4,2);
                                nativeAd.listener.onAdClick();
                            }

                            @Override
                            public void onAdClosed() {
                                // The view is removed and the ad data released before the app
                                // hears of the close, so parent is already empty when onAdClose
                                // runs.
                                nativeAd.parent.removeAllViews();
                                data.destroy();
                                nativeAd.listener.onAdClose();
                            }

                            @Override
                            public void onExposed() {
                                StatisticsReporter.reportStatus(4,1);
                                nativeAd.listener.onAdShow();
                            }

                            @Override
                            public void onRenderFail() {
                                // The same fallback rule as one expression: the CSJ ID counts as
                                // missing when the one for this ad's orientation is.
                                boolean nativeIdMissing =
                                        nativeAd.isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())
                                                || !nativeAd.isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu());
                                if (nativeAd.isFirst && !nativeIdMissing) {
                                    FuMiAd.showCsjNative(nativeAd.activity, nativeAd.parent, nativeAd.isHorizontal, false, nativeAd.listener);
                                } else {
                                    StatisticsReporter.reportStatus(4,3);
                                    nativeAd.listener.onError("gdtNativeAd渲染失败");
                                }
                                FumiLoger.e("fumiad", "gdtNativeAd渲染失败");
                            }

                            @Override
                            public void onRenderSuccess() {
                                // Clears again in case anything was added after load; a null ad
                                // view leaves parent empty, with no error sent to the listener.
                                nativeAd.parent.removeAllViews();
                                if (data.getAdView() != null) {
                                    nativeAd.parent.addView(data.getAdView());
                                }
                            }
                        });
                        // Rendering ends in onRenderSuccess or onRenderFail above; exposure and
                        // click arrive later through the same listener.
                        data.render();
                    }
            } catch (Exception e) {
                // Errors from setting the listener or from render() take the same hand-off rule
                // and report code 4, as in run().
                boolean nativeIdMissing =
                        nativeAd.isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())
                                || !nativeAd.isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu());
                if (nativeAd.isFirst && !nativeIdMissing) {
                    FuMiAd.showCsjNative(nativeAd.activity, nativeAd.parent, nativeAd.isHorizontal, false, nativeAd.listener);
                } else {
                    StatisticsReporter.reportStatus(4,4);
                    nativeAd.listener.onError("gdtNativeAd未知错误"+ FuMiAd.exceptionToString(e));
                }
                FumiLoger.e("fumiad", "gdtNativeAd未知错误");
                e.printStackTrace();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // A 2.0 request with no ad gets the same hand-off and message format as onNoAD of the
            // express API.
            boolean nativeIdMissing =
                    nativeAd.isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())
                            || !nativeAd.isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu());
            if (nativeAd.isFirst && !nativeIdMissing) {
                FuMiAd.showCsjNative(nativeAd.activity, nativeAd.parent, nativeAd.isHorizontal, false, nativeAd.listener);
            } else {
                StatisticsReporter.reportStatus(4,3);
                nativeAd.listener.onError("gdtNativeAd" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
            }
            FumiLoger.e("fumiad", "gdtNativeAd" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
        }
    }
}
