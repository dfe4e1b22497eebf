package pro.elrevio.fumiadrelease;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.qq.e.comm.util.AdError;

import java.util.List;

import pro.elrevio.fumiad.FuMiAd;
import pro.elrevio.fumiad.FuMiUserBean;
import pro.elrevio.fumiad.FumiAdDialogNoTimeListener;
import pro.elrevio.fumiad.FumiLoger;
import pro.elrevio.fumiad.R;

/**
 * Dialog that shows one native express ad, from either the CSJ SDK (com.bytedance) or the GDT SDK
 * (com.qq.e), inside a container whose width is capped at the screen width. onCreate builds the
 * layout and picks the first network from the user bean's CSJ id. loadCsjAd and loadGdtAd can each
 * hand over once to the other network when an id is missing, loading fails, rendering fails or an
 * exception is thrown. Every outcome is reported through StatisticsReporter.reportStatus with type
 * 6: status 1 on show, 2 on click, 3 on load or render failure, and 4 on a caught exception. Every
 * close path goes through closeAd.
 */
public class FuMiAdNoTimeDialog extends Dialog {

    public Activity activity;
    public FumiAdDialogNoTimeListener listener;
    public FuMiUserBean userBean;
    public final TTAdManager adManager;
    public FrameLayout ad_container;
    public View v_dialog;
    public View v_close;
    /**
     * Set by the first closeAd call. It makes onAdClose and dismiss happen at most once, even when
     * several SDK callbacks (dislike, ad closed, error) each try to close the dialog.
     */
    public boolean closed = false;
    /**
     * Requested width in dp for both parent rows. onCreate converts it to pixels and caps it at
     * the screen width.
     */
    public final int maxWidthDp;

    public FuMiAdNoTimeDialog(final Activity act, FuMiUserBean userBean, TTAdManager adManager, int maxWidthDp, FumiAdDialogNoTimeListener listener) {
        super(act);
        activity = act;
        this.userBean = userBean;
        this.adManager = adManager;
        this.listener = listener;
        this.maxWidthDp = maxWidthDp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the first load gets true. Every fallback call passes false, so a request chain
        // switches networks at most once before it reports an error and closes.
        final boolean allowFallback = true;
        v_dialog = View.inflate(getContext(), R.layout.fumi_dialog_ad_no_time, null);
        final View parent1 = v_dialog.findViewById(R.id.parent1);
        final View parent2 = v_dialog.findViewById(R.id.parent2);
        int maxWidthPx = DensityUtil.dpToPx(getContext(), maxWidthDp);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Example: if maxWidthDp converts to 1100px on a screen 1080px wide, both parent1 and
        // parent2 are given 1080px.
        if (maxWidthPx > dm.widthPixels) {
            //最大不能大于屏幕
            maxWidthPx = dm.widthPixels;
        }
        parent1.setLayoutParams(new LinearLayout.LayoutParams(maxWidthPx, LinearLayout.LayoutParams.WRAP_CONTENT));
        parent2.setLayoutParams(new LinearLayout.LayoutParams(maxWidthPx, LinearLayout.LayoutParams.WRAP_CONTENT));
        ad_container = v_dialog.findViewById(R.id.fl);

        ViewGroup exit_parent = v_dialog.findViewById(R.id.exit_parent);
        ImageView iv_exit = v_dialog.findViewById(R.id.iv_exit);
        v_close = v_dialog.findViewById(R.id.v_close);
        //设置关闭按钮尺寸
        v_close.getLayoutParams().width = DensityUtil.dpToPx(getContext(), FuMiAd.sConfig.getXin_daXiao_tanChuang_x());
        v_close.getLayoutParams().height = DensityUtil.dpToPx(getContext(), FuMiAd.sConfig.getXin_daXiao_tanChuang_x());
        v_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        // 设置窗口
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);   //设置Dialog居中显示
            window.setContentView(v_dialog);      //设置Dialog的布局
            window.setBackgroundDrawable(null);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);   //设置Dialog显示的大小
        }
        // Back presses and outside taps cannot dismiss the dialog; it closes only through closeAd.
        setCancelable(false);
        // A missing CSJ id in the user bean makes GDT the first network tried; otherwise CSJ is
        // tried first.
        if (FuMiAd.isCsjIdMissing(userBean.getCsj_yuanShengHeng())) {
            loadGdtAd(allowFallback);
        } else {
            loadCsjAd(allowFallback);
        }
    }

    /**
     * Notifies the listener, if one is set, before dismissing. Later calls do nothing because of
     * the closed flag.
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
     * The presence check reads the CSJ id from FuMiAd.sConfig, while the ad slot below uses the id
     * from userBean.
     */
    public final void loadCsjAd(final boolean allowFallback) {
        if (FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
            // The switch to GDT happens only when allowed and skipGdt is not set. Otherwise a
            // status-3 failure is reported, the listener gets onError, and the dialog closes.
            if (allowFallback && !FuMiAd.skipGdt) {
                loadGdtAd(false);
            } else {
                StatisticsReporter.reportStatus(6, 3);
                listener.onError("csjAdNoTimeDialogId为空");
                closeAd();
            }
            return;
        }
        // Posting to the container runs the load on the UI thread after pending layout, so
        // getWidth and getHeight return the container's laid-out size.
        ad_container.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int width = ad_container.getWidth();
                    int height = ad_container.getHeight();
                    // The runtime flag is true only while the slot is built and the load starts.
                    // It is reset both after the call and in the catch, so an exception cannot
                    // leave it set.
                    FuMiAd.setRuntimeValid(true);
                    // The container's pixel size is converted to dp and used as both the accepted
                    // express size and the accepted image size.
                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(userBean.getCsj_yuanShengHeng())
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setExpressViewAcceptedSize(DensityUtil.pxToDp(activity, width), DensityUtil.pxToDp(activity, height))
                            .setImageAcceptedSize(DensityUtil.pxToDp(activity, width), DensityUtil.pxToDp(activity, height))
                            .build();
                    adManager.createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int errorCode, String message) {
                            // Clears any partial view before either trying GDT or closing.
                            ad_container.removeAllViews();
                            // Falls back only when allowed, skipGdt is off, and the config has a
                            // GDT id. Otherwise the error is reported and the dialog closes.
                            if (allowFallback && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_yuanShengHeng())) {
                                loadGdtAd(false);
                            } else {
                                StatisticsReporter.reportStatus(6, 3);
                                listener.onError("csjAdNoTimeDialog" + message + "  code:" + errorCode);
                                closeAd();
                            }
                            FumiLoger.e("fumiad", "csjAdNoTimeDialog" + message + "  code:" + errorCode);
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            // A null or empty result goes through onError with code 0, so it gets
                            // the same fallback-or-close handling as a real load error.
                            if (ads == null || ads.size() == 0) {
                                onError(0, "no ad in the answer");
                                return;
                            }
                            // Only the first ad is used, matching setAdCount(1).
                            TTNativeExpressAd mTTAd = ads.get(0);
                            mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    StatisticsReporter.reportStatus(6, 2);
                                    listener.onAdClick();
                                }

                                // Nothing happens here because the show is reported in
                                // onRenderSuccess, after the view has been added to the container.
                                @Override
                                public void onAdShow(View view, int type) {
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    if (allowFallback && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_yuanShengHeng())) {
                                        // Uses the static helper because this code runs inside the
                                        // SDK's listener. The call passes false, so GDT cannot
                                        // hand back to CSJ.
                                        fallbackToGdt(FuMiAdNoTimeDialog.this, false);
                                    } else {
                                        StatisticsReporter.reportStatus(6, 3);
                                        listener.onError("csjAdNoTimeDialogRenderFail" + msg + "  code:" + code);
                                        closeAd();
                                    }
                                    FumiLoger.e("fumiad", "csjAdNoTimeDialogRenderFail" + msg + "  code:" + code);
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    // Replaces anything already in the container with the rendered
                                    // view, then reports status 1 and onAdShow.
                                    ad_container.removeAllViews();
                                    ad_container.addView(view);
                                    StatisticsReporter.reportStatus(6, 1);
                                    listener.onAdShow();
                                }
                            });
                            // Choosing a dislike reason removes the ad and closes the dialog.
                            // Cancel and refuse leave it open.
                            mTTAd.setDislikeCallback(activity, new DislikeCallback() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onSelected(int position, String value, boolean enforce) {
                                    ad_container.removeAllViews();
                                    closeAd();
                                }

                                @Override
                                public void onRefuse() {

                                }
                            });
                            // Rendering is asynchronous; the result arrives in onRenderSuccess or
                            // onRenderFail above.
                            mTTAd.render();
                        }
                    });
                    FuMiAd.setRuntimeValid(false);
                } catch (Exception e) {
                    FuMiAd.setRuntimeValid(false);
                    ad_container.removeAllViews();
                    if (allowFallback && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_yuanShengHeng())) {
                        loadGdtAd(false);
                    } else {
                        StatisticsReporter.reportStatus(6, 4);
                        listener.onError("csjAdNoTimeDialog未知错误" + FuMiAd.exceptionToString(e));
                        closeAd();
                    }
                    FumiLoger.e("fumiad", "csjAdNoTimeDialog未知错误");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * If GDT has no id, the request goes to CSJ with fallback disabled. Unlike the CSJ path, this
     * does not check skipGdt or the CSJ id here, because loadCsjAd(false) does its own id check
     * and reports the error itself.
     */
    public final void loadGdtAd(final boolean allowFallback) {
        if (FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_yuanShengHeng())) {
            if (allowFallback) {
                loadCsjAd(false);
            } else {
                StatisticsReporter.reportStatus(6, 3);
                listener.onError("gdtAdNoTimeDialogId为空");
                closeAd();
            }
            return;
        }
        ad_container.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Version 2 uses the express2 API, whose data objects are rendered and
                    // attached by hand. Any other value uses the older NativeExpressAD API.
                    if (FuMiAd.sConfig.getGdt_banBen_yuanSheng() == 2) {
                        //广告id
                        String adId = userBean.getGdt_yuanShengHeng();
                        VideoOption2.Builder builder = new VideoOption2.Builder();
                        builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS)
                                .setAutoPlayMuted(true) // 自动播放时为静音
                                .setDetailPageMuted(false) // 详情页静音状态
                                .setMaxVideoDuration(0)
                                .setMinVideoDuration(0);
                        NativeExpressAD2 nativeExpressAD2 = new NativeExpressAD2(activity, adId, new NativeExpressAD2.AdLoadListener() {
                            @Override
                            public void onLoadSuccess(List<NativeExpressADData2> list) {
                                // 获取数据成功，需要调用render渲染数据
                                NativeExpressADData2 data;
                                try {
                                    // A non-empty list clears the container and renders only the
                                    // first item. An empty list goes to onNoAD and shares its
                                    // fallback handling.
                                    if (list.size() > 0) {
                                        ad_container.removeAllViews();
                                        data = list.get(0);
                                        data.setAdEventListener(new AdEventListener() {
                                            @Override
                                            public void onClick() {
                                                StatisticsReporter.reportStatus(6, 2);
                                                listener.onAdClick();
                                            }

                                            @Override
                                            public void onExposed() {
                                                StatisticsReporter.reportStatus(6, 1);
                                                listener.onAdShow();
                                            }

                                            @Override
                                            public void onRenderFail() {
                                                // Switches to CSJ only when allowed and the config
                                                // has a CSJ id. Unlike the CSJ path, skipGdt is not
                                                // consulted here.
                                                if (allowFallback && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
                                                    fallbackToCsj(FuMiAdNoTimeDialog.this, false);
                                                } else {
                                                    StatisticsReporter.reportStatus(6, 3);
                                                    listener.onError("gdtAdNoTimeDialog渲染失败");
                                                    closeAd();
                                                }
                                                FumiLoger.e("fumiad", "gdtAdNoTimeDialog渲染失败");
                                            }

                                            @Override
                                            public void onRenderSuccess() {
                                                // The view is added only after a successful render,
                                                // and only if getAdView returned one.
                                                ad_container.removeAllViews();
                                                if (data.getAdView() != null) {
                                                    ad_container.addView(data.getAdView());
                                                }
                                            }

                                            @Override
                                            public void onAdClosed() {
                                                // The SDK's own close event closes the dialog
                                                // through the same once-only closeAd.
                                                closeDialog(FuMiAdNoTimeDialog.this);
                                            }
                                        });
                                        data.render();
                                    } else {
                                        onNoAD(new AdError(0, "no ad in the answer"));
                                    }
                                } catch (Exception e) {
                                    if (allowFallback && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
                                        fallbackToCsj(FuMiAdNoTimeDialog.this, false);
                                    } else {
                                        StatisticsReporter.reportStatus(6, 4);
                                        listener.onError("gdtAdNoTimeDialog未知错误" + FuMiAd.exceptionToString(e));
                                        closeAd();
                                    }
                                    FumiLoger.e("fumiad", "gdtAdNoTimeDialog未知错误");
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                if (allowFallback && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
                                    fallbackToCsj(FuMiAdNoTimeDialog.this, false);
                                } else {
                                    StatisticsReporter.reportStatus(6, 3);
                                    listener.onError("gdtAdNoTimeDialog" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                                    closeAd();
                                }
                                FumiLoger.e("fumiad", "gdtAdNoTimeDialog" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                            }
                        });
                        //设置广告的宽和高,单位为dp
                        nativeExpressAD2.setAdSize(DensityUtil.pxToDp(activity, ad_container.getWidth()), DensityUtil.pxToDp(activity, ad_container.getHeight()));
                        nativeExpressAD2.setVideoOption2(builder.build());
                        //广告数量为1
                        nativeExpressAD2.loadAd(1);
                    } else {
                        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(-1,
                                -2), userBean.getGdt_yuanShengHeng(), new NativeExpressAD.NativeExpressADListener() {
                            @Override
                            public void onADLoaded(List<NativeExpressADView> list) {
                                // Only the first view is used, matching loadAD(1).
                                NativeExpressADView nativeExpressADView = list.get(0);
                                nativeExpressADView.render();
                                // Any earlier ad view is removed before the new one is added, so
                                // the container holds one ad at a time.
                                if (ad_container.getChildCount() > 0) {
                                    ad_container.removeAllViews();
                                }
                                ad_container.addView(nativeExpressADView);
                            }

                            @Override
                            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                if (allowFallback && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
                                    fallbackToCsj(FuMiAdNoTimeDialog.this, false);
                                } else {
                                    StatisticsReporter.reportStatus(6, 3);
                                    listener.onError("gdtAdNoTimeDialog渲染失败");
                                    closeAd();
                                }
                                FumiLoger.e("fumiad", "gdtAdNoTimeDialog渲染失败");
                            }

                            // Nothing happens here because the view was added in onADLoaded, and
                            // the show is reported in onADExposure.
                            @Override
                            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                            }

                            @Override
                            public void onADExposure(NativeExpressADView nativeExpressADView) {
                                StatisticsReporter.reportStatus(6, 1);
                                listener.onAdShow();
                            }

                            @Override
                            public void onADClicked(NativeExpressADView nativeExpressADView) {
                                StatisticsReporter.reportStatus(6, 2);
                                listener.onAdClick();
                            }

                            @Override
                            public void onADClosed(NativeExpressADView nativeExpressADView) {
                                closeDialog(FuMiAdNoTimeDialog.this);
                            }

                            @Override
                            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                if (allowFallback && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
                                    fallbackToCsj(FuMiAdNoTimeDialog.this, false);
                                } else {
                                    StatisticsReporter.reportStatus(6, 3);
                                    listener.onError("gdtAdNoTimeDialog" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                                    closeAd();
                                }
                                FumiLoger.e("fumiad", "gdtAdNoTimeDialog" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                            }

                            @Override
                            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                            }

                            @Override
                            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                            }
                        });
                        nativeExpressAD.setVideoPlayPolicy(1);// 本次拉取的视频广告，从用户的角度看是否为自动播放的

                        nativeExpressAD.loadAD(1);// 加载广告，数量为1条
                    }
                } catch (Exception e) {
                    // Exceptions thrown while building or starting the GDT request go straight to
                    // loadCsjAd(false), the same effect as fallbackToCsj.
                    if (allowFallback && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) {
                        loadCsjAd(false);
                    } else {
                        StatisticsReporter.reportStatus(6, 4);
                        listener.onError("gdtAdNoTimeDialog未知错误" + FuMiAd.exceptionToString(e));
                        closeAd();
                    }
                    FumiLoger.e("fumiad", "gdtAdNoTimeDialog未知错误");
                    e.printStackTrace();
                }
            }
        });
    }

    //回退到广点通
    public static void fallbackToGdt(final FuMiAdNoTimeDialog dialog, final boolean allowFallback) {
        // Lets the anonymous SDK listeners start the other network on the enclosing dialog.
        dialog.loadGdtAd(allowFallback);
    }

    //回退到穿山甲
    public static void fallbackToCsj(final FuMiAdNoTimeDialog dialog, final boolean allowFallback) {
        dialog.loadCsjAd(allowFallback);
    }

    /**
     * Routes SDK close events through closeAd, so the close notification is sent at most once.
     */
    public static void closeDialog(FuMiAdNoTimeDialog dialog) {
        dialog.closeAd();
    }
}
