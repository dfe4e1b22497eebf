/*
 * Shows a non-cancelable, centered dialog that loads one native express ad from one of two ad SDKs
 * into a frame. The frame's width is the configured ad width, capped at the screen width. onCreate
 * builds the layout, sizes the tap-to-close view, starts a once-a-second countdown on the main
 * handler, and picks the first SDK by a configured chance, loading it with next set to true. Each
 * loader may fall back to the other SDK exactly once by passing false, so any failure chain ends
 * after at most two networks. Shows, clicks and failures go to StatisticsReporter and the
 * listener, and every dismissal in this class goes through closeAd.
 */
package pro.elrevio.fumiadrelease;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;

import java.util.List;

import pro.elrevio.fumiad.FuMiAd;
import pro.elrevio.fumiad.FuMiUserBean;
import pro.elrevio.fumiad.FumiAdDialogListener;
import pro.elrevio.fumiad.FumiLoger;
import pro.elrevio.fumiad.R;

/**
 * A Dialog whose content view, size and lifetime it manages itself; it is dismissed only through
 * closeAd, because onCreate makes it non-cancelable.
 */
public class NativeAdDialog extends Dialog {
    /**
     * Receives onAdShow, onAdClick, onError and onAdClose from whichever SDK ends up serving.
     */
    public FumiAdDialogListener listener;
    /**
     * Holds the rendered ad view; it is cleared before each new view is added, so at most one ad
     * is shown. Its laid-out size is what both loaders request from the SDKs.
     */
    public FrameLayout container;
    public Activity activity;
    public FuMiUserBean userBean;
    /**
     * Used only by loadCsjAd to create the native loader.
     */
    public final TTAdManager adManager;
    public View rootView;
    /**
     * Set on the first closeAd call, so the listener's onAdClose and dismiss run at most once,
     * even if the countdown, the close view and an SDK callback all ask to close.
     */
    public boolean closed = false;
    /**
     * In dp; onCreate converts it to pixels and clamps it to the screen width.
     */
    public final int adWidth;


    /**
     * Never started as a thread; it is only posted to handler as a Runnable, so run executes on
     * the handler's looper and may touch countdownText. Trace from 5: runs one to five each repost
     * and leave the label at 4, 3, 2, 1, 0. The sixth run sees 0 and calls closeAd, about six
     * seconds after onCreate posts it.
     */
    public Thread countdownThread = new Thread() {
        @Override
        public void run() {
            super.run();
            if (countdown > 0) {
                // Reposts itself one second later while the count is positive, which forms the
                // tick loop; the else branch ends the loop because nothing reposts.
                handler.postDelayed(countdownThread, 1000);
            } else {
                closeAd();
            }
            // The decrement comes after the check, so the value tested is the one shown by the
            // previous tick.
            countdown--;
            countdownText.setText("关闭 " + countdown);
        }
    };
    public int countdown = 5;
    /**
     * Bound to the looper of the thread that constructs the dialog; countdown ticks and the label
     * update run there.
     */
    public Handler handler = new Handler();
    public View jumpView;
    public TextView countdownText;

    /**
     * Only stores references; no views or ad requests exist until the dialog is shown and onCreate
     * runs.
     */
    public NativeAdDialog(Activity activity, FuMiUserBean userBean, TTAdManager adManager, int adWidth, FumiAdDialogListener listener) {
        super(activity);
        this.activity = activity;
        this.userBean = userBean;
        this.adManager = adManager;
        this.listener = listener;
        this.adWidth = adWidth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Inflated without a parent and later set on the window directly, so its size comes from
        // the explicit params set below and the window's WRAP_CONTENT layout.
        rootView = View.inflate(getContext(), R.layout.fumi_dialog_ad, null);

        container = rootView.findViewById(R.id.fl);

        // 查找父容器参数并修改
        View parent1 = rootView.findViewById(R.id.parent1);
        View parent2 = rootView.findViewById(R.id.parent2);


        // Example: adWidth 300 at density 3 gives 900 px; on a 1080 px-wide screen pitchWidth is
        // 900, on a 720 px screen it is 720.
        int w = DensityUtil.dpToPx(getContext(), adWidth);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        int pitchWidth = (w > screenWidth) ? screenWidth : w;

        // Both wrappers get the same fixed width and a wrapping height, so the ad frame inside
        // follows the clamped width.
        parent1.setLayoutParams(new LinearLayout.LayoutParams(pitchWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent2.setLayoutParams(new LinearLayout.LayoutParams(pitchWidth, ViewGroup.LayoutParams.WRAP_CONTENT));


        countdownText = rootView.findViewById(R.id.jump_gdt);
        rootView.findViewById(R.id.jumpParent_gdt);

        jumpView = rootView.findViewById(R.id.v_jump);
        ViewGroup.LayoutParams layoutParams1 = jumpView.getLayoutParams();
        // The close-tap target's width and height come from two config values in dp. Both steps
        // edit the same params object returned by getLayoutParams, so the view picks up the new
        // size at its first layout.
        layoutParams1.width = DensityUtil.dpToPx(getContext(), FuMiAd.sConfig.getXin_daXiao_tanchaung_kuan());
        ViewGroup.LayoutParams layoutParams2 = jumpView.getLayoutParams();
        layoutParams2.height = DensityUtil.dpToPx(getContext(), FuMiAd.sConfig.getXin_daXiao_tanchaung_gao());
        // Closes at once; the countdown keeps being posted, but its later closeAd call does
        // nothing because closed is already true.
        jumpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });


        // First tick one second after creation; see countdownThread for the full sequence.
        handler.postDelayed(countdownThread, 1000);

        // Content goes straight onto the window with no background, so only the inflated layout is
        // visible. WRAP_CONTENT sizes the window to the clamped-width content, centered.
        Window win = getWindow();
        if (win != null) {
            win.setGravity(Gravity.CENTER);
            win.setContentView(rootView);
            win.setBackgroundDrawable(null);
            win.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The back key and outside touches do not dismiss, leaving the countdown, the close view
        // and the SDK callbacks as the only ways out.
        setCancelable(false);
        // rollChance is fed the user's configured probability; a hit tries GDT first, otherwise
        // CSJ first. Either way next is true, allowing one fallback.
        if (FuMiAd.rollChance(userBean.getGailv_yuanShengHeng())) {
            loadGdtAd(true);
        } else {
            loadCsjAd(true);
        }
    }

    /**
     * Idempotent shutdown: the listener hears onAdClose once and the dialog is dismissed once;
     * later calls return without effect.
     */
    public final void closeAd() {
        if (!closed) {
            closed = true;
            if (listener != null) {
                listener.onAdClose();
            }
            dismiss();
        }
    }

    /**
     * Loads a CSJ express ad into container. When next is true and FuMiAd.skipGdt is false, a
     * failure hands over to loadGdtAd(false); otherwise the failure is reported with status 3 (or
     * 4 for exceptions), sent to onError, and the dialog closes.
     */
    public final void loadCsjAd(boolean next) {
        // A missing CSJ id is treated as a failure before any request. The fallback here does not
        // check the GDT id, because loadGdtAd(false) checks it and reports if it is also missing.
        if (FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
            if (next && !FuMiAd.skipGdt) {
                loadGdtAd(false);
            } else {
                StatisticsReporter.reportStatus(5, 3);
                listener.onError("csjAdDialogId为空");
                closeAd();
            }
            return;
        }

        // Deferred to the container's message queue so the width and height are read later rather
        // than during onCreate, when an unlaid-out view reports zero.
        container.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int adW = container.getWidth();
                    int adH = container.getHeight();
                    // Set true only around the synchronous load call. The load callbacks run after
                    // it has been set back to false, here or, if createAdNative or
                    // loadNativeExpressAd throws, in the catch.
                    FuMiAd.setRuntimeValid(true);
                    // The SDK takes sizes in dp, so the container's pixel size is converted; one
                    // ad is requested, sized to the frame.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(userBean.getCsj_yuanShengHeng())
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setExpressViewAcceptedSize(DensityUtil.pxToDp(activity, adW), DensityUtil.pxToDp(activity, adH))
                            .setImageAcceptedSize(DensityUtil.pxToDp(activity, adW), DensityUtil.pxToDp(activity, adH))
                            .build();
                    adManager.createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int i, String s) {
                            // Clears any partial view before falling back or closing.
                            container.removeAllViews();
                            // Falls back only if this is the first network tried, GDT is not
                            // skipped, and a GDT id exists; passing false stops GDT from bouncing
                            // back to CSJ.
                            if (next && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_yuanShengHeng())) {
                                loadGdtAd(false);
                            } else {
                                StatisticsReporter.reportStatus(5, 3);
                                listener.onError("csjAdDialog" + s + "  code:" + i);
                                closeAd();
                            }
                            FumiLoger.e("fumiad", "csjAdDialog" + s + "  code:" + i);
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                            // An empty result fails as an error does.
                            if (list == null || list.size() == 0) {
                                onError(0, "no ad in the answer");
                                return;
                            }
                            // Only the first ad is used, matching the count of 1 requested in the
                            // slot.
                            TTNativeExpressAd mTTAd = list.get(0);
                            // The interaction listener is attached before render so that the
                            // render result and clicks reach this dialog.
                            mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    StatisticsReporter.reportStatus(5, 2);
                                    listener.onAdClick();
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    // A render failure takes the same fallback-or-close path as a
                                    // load error, but with a render-specific message.
                                    if (next && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_yuanShengHeng())) {
                                        loadGdtAd(false);
                                    } else {
                                        StatisticsReporter.reportStatus(5, 3);
                                        listener.onError("csjAdDialogRenderFail" + msg + "  code:" + code);
                                        closeAd();
                                    }
                                    FumiLoger.e("fumiad", "csjAdDialogRenderFail" + msg + "  code:" + code);
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    // The ad view is added only after rendering succeeds; the show
                                    // is reported here, with status 1, rather than at load time.
                                    container.removeAllViews();
                                    container.addView(view);
                                    StatisticsReporter.reportStatus(5, 1);
                                    listener.onAdShow();
                                }
                            });
                            // Choosing a dislike reason removes the ad and closes the dialog;
                            // cancelling or refusing the dislike dialog leaves the ad showing.
                            mTTAd.setDislikeCallback(activity, new DislikeCallback() {
                                @Override
                                public void onSelected(int i, String s, boolean b) {
                                    container.removeAllViews();
                                    closeAd();
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onRefuse() {

                                }
                            });
                            // Starts rendering; the outcome arrives through onRenderSuccess or
                            // onRenderFail above.
                            mTTAd.render();
                        }
                    });
                    FuMiAd.setRuntimeValid(false);

                } catch (Exception e) {
                    // Status 4 marks an exception, as opposed to status 3 for an SDK-reported
                    // failure.
                    FuMiAd.setRuntimeValid(false);
                    container.removeAllViews();
                    if (next && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_yuanShengHeng())) {
                        loadGdtAd(false);
                    } else {
                        StatisticsReporter.reportStatus(5, 4);
                        listener.onError("csjAdDialog未知错误" + FuMiAd.exceptionToString(e));
                        closeAd();
                    }
                    FumiLoger.e("fumiad", "csjAdDialog未知错误");
                    e.printStackTrace();
                }


            }
        });
    }


    /**
     * Loads a GDT express ad, using the newer NativeExpressAD2 API when the config's version value
     * is 2 and NativeExpressAD otherwise. Fallback to loadCsjAd(false) requires next and a CSJ id;
     * unlike loadCsjAd, no skip flag is consulted.
     */
    public final void loadGdtAd(boolean next) {
        if (FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_yuanShengHeng())) {
            // With next true this goes to CSJ without checking its id; loadCsjAd(false) checks it
            // and reports the failure if it is missing.
            if (next) {
                loadCsjAd(false);
            } else {
                StatisticsReporter.reportStatus(5, 3);
                listener.onError("gdtAdDialogId为空");
                closeAd();
            }
            return;
        }

        container.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any version value other than 2, including unset ones, takes the older
                    // NativeExpressAD branch.
                    if (FuMiAd.sConfig.getGdt_banBen_yuanSheng() == 2) {
                        String id = userBean.getGdt_yuanShengHeng();
                        NativeExpressAD2 nativeExpressAD2 = new NativeExpressAD2(activity, id, new NativeExpressAD2.AdLoadListener() {
                            @Override
                            public void onLoadSuccess(List<NativeExpressADData2> adList) {
                                try {
                                    // An empty list fails as no ad does.
                                    if (adList.size() > 0) {
                                        // Clears the frame before the new ad renders, so a failed
                                        // fallback leaves nothing stale behind.
                                        container.removeAllViews();
                                        final NativeExpressADData2 data = adList.get(0);
                                        // In this API, the show is reported on exposure, not on
                                        // render success. onAdClosed routes to closeAd so that the
                                        // ad's own close control ends the dialog.
                                        data.setAdEventListener(new AdEventListener() {
                                            @Override
                                            public void onClick() {
                                                StatisticsReporter.reportStatus(5, 2);
                                                listener.onAdClick();
                                            }

                                            @Override
                                            public void onExposed() {
                                                StatisticsReporter.reportStatus(5, 1);
                                                listener.onAdShow();
                                            }

                                            @Override
                                            public void onRenderFail() {
                                                // Same fallback rule as onNoAD: only from the first
                                                // attempt and only with a CSJ id configured.
                                                if (next && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
                                                    loadCsjAd(false);
                                                } else {
                                                    StatisticsReporter.reportStatus(5, 3);
                                                    listener.onError("gatAdDialog渲染失败");
                                                    closeAd();
                                                }
                                                FumiLoger.e("fumiad", "gatAdDialog渲染失败");
                                            }

                                            @Override
                                            public void onAdClosed() {
                                                closeAd();
                                            }

                                            @Override
                                            public void onRenderSuccess() {
                                                container.removeAllViews();
                                                // The view is added only if render produced one;
                                                // otherwise the frame stays empty until the
                                                // countdown closes the dialog.
                                                if (data.getAdView() != null)
                                                    container.addView(data.getAdView());
                                            }
                                        });
                                        data.render();
                                    } else {
                                        // Sends an empty result through onNoAD so that no-fill and
                                        // empty lists share one fallback path.
                                        onNoAD(new com.qq.e.comm.util.AdError(0, "no ad in the answer"));
                                    }
                                } catch (Exception e) {
                                    // Any exception while handling the loaded list or starting
                                    // render falls back or closes, reported with status 4.
                                    if (next && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
                                        loadCsjAd(false);
                                    } else {
                                        StatisticsReporter.reportStatus(5, 4);
                                        listener.onError("gatAdDialog未知错误" + FuMiAd.exceptionToString(e));
                                        closeAd();
                                    }
                                    FumiLoger.e("fumiad", "AdDialog未知错误");
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                                if (next && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
                                    loadCsjAd(false);
                                } else {
                                    StatisticsReporter.reportStatus(5, 3);
                                    listener.onError("gdtAdDialog" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                                    closeAd();
                                }
                                FumiLoger.e("fumiad", "gdtAdDialog" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                            }
                        });
                        // The SDK takes dp, so the container's pixel size is converted; it is read
                        // here inside the post, after layout.
                        nativeExpressAD2.setAdSize(
                                DensityUtil.pxToDp(activity, container.getWidth()),
                                DensityUtil.pxToDp(activity, container.getHeight()));
                        // Videos autoplay muted in the ad, with sound in the detail page; both
                        // duration limits are passed as 0.
                        VideoOption2.Builder b = new VideoOption2.Builder();
                        b.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS)
                                .setAutoPlayMuted(true)
                                .setDetailPageMuted(false)
                                .setMaxVideoDuration(0)
                                .setMinVideoDuration(0);
                        nativeExpressAD2.setVideoOption2(b.build());
                        // Requests one ad; results arrive in onLoadSuccess or onNoAD.
                        nativeExpressAD2.loadAd(1);
                    } else {
                        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(-1, -2), userBean.getGdt_yuanShengHeng(), new NativeExpressAD.NativeExpressADListener() {
                            @Override
                            public void onADLoaded(List<NativeExpressADView> list) {
                                // The first view is rendered and added immediately, replacing any
                                // existing child; exposure, not this step, reports the show.
                                final NativeExpressADView view = list.get(0);
                                view.render();
                                if (container.getChildCount() > 0) {
                                    container.removeAllViews();
                                }
                                container.addView(view);
                            }

                            @Override
                            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                if (next && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
                                    loadCsjAd(false);
                                } else {
                                    StatisticsReporter.reportStatus(5, 3);
                                    listener.onError("gatAdDialog渲染失败");
                                    closeAd();
                                }
                                FumiLoger.e("fumiad", "gatAdDialog渲染失败");
                            }

                            // Status 1 and onAdShow fire on exposure, which keeps the show count
                            // consistent with the NativeExpressAD2 branch.
                            @Override
                            public void onADExposure(NativeExpressADView nativeExpressADView) {
                                StatisticsReporter.reportStatus(5, 1);
                                listener.onAdShow();
                            }

                            @Override
                            public void onADClicked(NativeExpressADView nativeExpressADView) {
                                StatisticsReporter.reportStatus(5, 2);
                                listener.onAdClick();
                            }

                            // The ad's own close control ends the dialog through the guarded
                            // closeAd.
                            @Override
                            public void onADClosed(NativeExpressADView nativeExpressADView) {
                                closeAd();
                            }

                            @Override
                            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                                Log.e("tag", "");
                            }

                            @Override
                            public void onNoAD(com.qq.e.comm.util.AdError adError) {
                                if (next && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
                                    loadCsjAd(false);
                                } else {
                                    StatisticsReporter.reportStatus(5, 3);
                                    listener.onError("gdtAdDialog" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                                    closeAd();
                                }
                                FumiLoger.e("fumiad", "gdtAdDialog" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                            }
                        });

                        nativeExpressAD.setVideoPlayPolicy(1);
                        nativeExpressAD.loadAD(1);

                    }
                } catch (Exception e) {
                    // Catches failures thrown while building and starting either GDT request, and
                    // takes the same fallback-or-close path with status 4.
                    if (next && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
                        loadCsjAd(false);
                    } else {
                        StatisticsReporter.reportStatus(5, 4);
                        listener.onError("gatAdDialog未知错误" + FuMiAd.exceptionToString(e));
                        closeAd();
                    }
                    FumiLoger.e("fumiad", "AdDialog未知错误");
                    e.printStackTrace();
                }

            }
        });

    }

}
