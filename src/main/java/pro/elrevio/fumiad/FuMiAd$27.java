package pro.elrevio.fumiad;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;

import pro.elrevio.fumiad.view.FumiJumpView;
import pro.elrevio.fumiadrelease.DensityUtil;
import pro.elrevio.fumiadrelease.StatisticsReporter;

public final class FuMiAd$27 implements Runnable {
    public final ViewGroup val$parent;
    public final Activity val$activity;
    public final boolean val$isFirst;
    public final FuMiSplashListener val$listener;

    public  FuMiAd$27(ViewGroup val$parent, Activity val$activity, boolean val$isFirst, FuMiSplashListener val$listener){
        this.val$parent = val$parent;
        this.val$activity = val$activity;
        this.val$isFirst = val$isFirst;
        this.val$listener = val$listener;
    }

    @Override
    public void run() {
        try {
            FumiJumpView[] views = new FumiJumpView[1];
            int width = val$parent.getWidth();
            int height = val$parent.getHeight();
            int w = DensityUtil.pxToDp(width, FuMiAd.sBeforeDensity);
            int h = DensityUtil.pxToDp(height, FuMiAd.sBeforeDensity);
            String codeId = FuMiAd.sConfig.getCsj_kaiPing_yuanSheng();
            FuMiAd.setRuntimeValid(true);
            AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
                    .setAdCount(1).setExpressViewAcceptedSize(w, h)
                    .setImageAcceptedSize(w, h).build();
            FuMiAd.sTTAdManager.createAdNative(val$activity)
                    .loadNativeExpressAd(adSlot, new FuMiAd$27$1(this, views, width, height));
            FuMiAd.setRuntimeValid(false);
        } catch (Exception e) {
            val$parent.removeAllViews();
            if (val$isFirst && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_kaiPing_yuanSheng())) {
                FuMiAd.$fm$showGdtNativeSplash(val$activity, val$parent, false, val$listener);
            } else {
                StatisticsReporter.reportStatus(1,4);
                FuMiAd.notifySplashComplete(val$listener,false,"csjNativeAd未知异常"+ FuMiAd.exceptionToString(e));
            }
            FumiLoger.e("fumiad", "csjNativeAd未知异常");
            e.printStackTrace();
        }
    }
}
