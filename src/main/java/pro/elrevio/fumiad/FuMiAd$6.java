package pro.elrevio.fumiad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import pro.elrevio.fumiadrelease.DensityUtil;
import pro.elrevio.fumiadrelease.DislikeCallback;
import pro.elrevio.fumiadrelease.StatisticsReporter;

public final class FuMiAd$6 implements Runnable {
    public final ViewGroup val$parent;
    public final Activity val$activity;
    public final boolean val$isFirst;
    public final FumiBannerListener val$listener;

    public  FuMiAd$6(ViewGroup val$parent, Activity val$activity, boolean val$isFirst, FumiBannerListener val$listener){
        this.val$parent = val$parent;
        this.val$activity = val$activity;
        this.val$isFirst = val$isFirst;
        this.val$listener = val$listener;
    }

    @Override
    public void run() {
        try {
            int width = val$parent.getWidth();
            int height = val$parent.getHeight();
            int w = DensityUtil.pxToDp(width, FuMiAd.sBeforeDensity);
            int h = DensityUtil.pxToDp(height, FuMiAd.sBeforeDensity);
            FuMiAd.setRuntimeValid(true);
            AdSlot adSlot = new AdSlot.Builder().setCodeId(FuMiAd.sConfig.getCsj_banner()).setSupportDeepLink(true)
                    .setAdCount(1).setExpressViewAcceptedSize(w, h)
                    .setImageAcceptedSize(w, h).build();
            FuMiAd.sTTAdManager.createAdNative(val$activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int i, String s) {
                    if (val$isFirst && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_banner())) {
                        FuMiAd.$fm$showGdtBanner(val$activity, val$parent, false, val$listener);
                    } else {
                        StatisticsReporter.reportStatus(3,3);
                        val$listener.onError("csjBanner" + s + "  code:" + i);
                    }
                    FumiLoger.e("fumiad", "csjBanner" + s + "  code:" + i);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                    if (list != null && list.size() != 0) {
                        TTNativeExpressAd ad = list.get(0);
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                                StatisticsReporter.reportStatus(3,2);
                                val$listener.onAdClick();
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                            }

                            @Override
                            public void onRenderFail(View view, String s, int i) {
                                if (val$isFirst && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_banner())) {
                                    FuMiAd.$fm$showGdtBanner(val$activity, val$parent, false, val$listener);
                                } else {
                                    StatisticsReporter.reportStatus(3,3);
                                    val$listener.onError("csjBanner" + s + "  code:" + i);
                                }
                                FumiLoger.e("fumiad", "csjBannerRenderFail" + s + "  code:" + i);
                            }

                            @Override
                            public void onRenderSuccess(View view, float v, float v1) {
                                val$parent.removeAllViews();
                                val$parent.addView(view);
                                StatisticsReporter.reportStatus(3,1);
                                val$listener.onAdShow();
                            }
                        });
                        ad.setDislikeCallback(val$activity, new DislikeCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onSelected(int i, String s, boolean b) {
                                val$parent.removeAllViews();
                                val$listener.onAdClose();
                            }
                        });
                        ad.render();
                    }
                }
            });
            FuMiAd.setRuntimeValid(false);
        } catch (Exception e) {
            if (val$isFirst && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_banner())) {
                FuMiAd.$fm$showGdtBanner(val$activity, val$parent, false, val$listener);
            } else {
                StatisticsReporter.reportStatus(3,4);
                val$listener.onError("csjBanner广告未知异常"+ FuMiAd.exceptionToString(e));
            }
            FumiLoger.e("fumiad", "csjBanner广告未知异常");
            e.printStackTrace();
        }
    }
}
