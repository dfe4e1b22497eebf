package pro.elrevio.fumiad;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import pro.elrevio.fumiad.view.FumiJumpView;
import pro.elrevio.fumiadrelease.StatisticsReporter;

public class FuMiAd$27$1 implements TTAdNative.NativeExpressAdListener {
    public final FuMiAd$27 this$0;
    public final FumiJumpView[] val$fumiJumpView;
    public final int val$parentWidth;
    public final int val$parentHeight;

    public  FuMiAd$27$1(FuMiAd$27 this$0, FumiJumpView[] val$fumiJumpView, int val$parentWidth, int val$parentHeight){
        this.this$0 = this$0;
        this.val$fumiJumpView = val$fumiJumpView;
        this.val$parentWidth = val$parentWidth;
        this.val$parentHeight = val$parentHeight;
    }

    @Override
    public void onError(int i, String s) {
        try {
                this$0.val$parent.removeAllViews();
                if (this$0.val$isFirst && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_kaiPing_yuanSheng())) {
                    FuMiAd.$fm$showGdtNativeSplash(this$0.val$activity, this$0.val$parent, false, this$0.val$listener);
                } else {
                    StatisticsReporter.reportStatus(1,3);
                    FuMiAd.notifySplashComplete(this$0.val$listener,false,"csjNativeAd" + s + "  code:" + i);
                }
            FumiLoger.e("fumiad", "csjNativeAd" + s + "  code:" + i);
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsReporter.reportStatus(1,4);
            FuMiAd.notifySplashComplete(this$0.val$listener,false,"csjNativeAd未知异常"+ FuMiAd.exceptionToString(e));
        }
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        try {
                if (list != null && list.size() != 0) {
                    TTNativeExpressAd ad = list.get(0);
                    ad.setExpressInteractionListener(new FuMiAd$27$1$1(this));
                    ad.render();
                } else {
                    onError(0, "no ad in the answer");
                }
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsReporter.reportStatus(1,4);
            FuMiAd.notifySplashComplete(this$0.val$listener,false,"csjNativeAd未知异常"+ FuMiAd.exceptionToString(e));
        }
    }
}
