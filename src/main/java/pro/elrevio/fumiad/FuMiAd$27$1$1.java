package pro.elrevio.fumiad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.Objects;

import pro.elrevio.fumiad.view.FumiJumpView;
import pro.elrevio.fumiadrelease.DensityUtil;
import pro.elrevio.fumiadrelease.StatisticsReporter;

public class FuMiAd$27$1$1 implements TTNativeExpressAd.ExpressAdInteractionListener{
    public final FuMiAd$27$1 this$1;

    public  FuMiAd$27$1$1(FuMiAd$27$1 this$1){
        this.this$1 = this$1;
    }

    @Override
    public void onAdClicked(View view, int i) {
        FumiJumpView jumpView;
        try {
            StatisticsReporter.reportStatus(1,2);
            this$1.this$0.val$listener.onAdClick();
            jumpView = this.this$1.val$fumiJumpView[0];
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsReporter.reportStatus(1,4);
            FuMiAd.notifySplashComplete(this.this$1.this$0.val$listener,false,"csjNativeAd未知异常"+ FuMiAd.exceptionToString(e));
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
            if (this.this$1.this$0.val$isFirst && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_kaiPing_yuanSheng())) {
                FuMiAd.$fm$showGdtNativeSplash(this.this$1.this$0.val$activity, this.this$1.this$0.val$parent, false, this.this$1.this$0.val$listener);
            } else {
                StatisticsReporter.reportStatus(1,3);
                FuMiAd.notifySplashComplete(this.this$1.this$0.val$listener,false,"csjNativeAd" + s + "  code:" + i);
            }
            FumiLoger.e("fumiad", "csjNativeAdRenderFail" + s + "  code:" + i);
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsReporter.reportStatus(1,4);
            FuMiAd.notifySplashComplete(this.this$1.this$0.val$listener,false,"csjNativeAd未知异常"+ FuMiAd.exceptionToString(e));
        }
    }

    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        try {
            double b = DensityUtil.divide(this.this$1.val$parentWidth, 1.778);
            double a = DensityUtil.divideWithScale(this.this$1.val$parentHeight, b, 10);
            view.setPivotY(0.0f);
            view.setScaleY((float) a);
            this.this$1.this$0.val$parent.removeAllViews();
            RelativeLayout splashLayout = (RelativeLayout) View.inflate(this.this$1.this$0.val$activity, R.layout.fumi_view_splash_native, null);
            FrameLayout adContainer = (FrameLayout) splashLayout.findViewById(R.id.adContainer);
            this.this$1.this$0.val$parent.addView(splashLayout);
            adContainer.addView(view);
            this.this$1.val$fumiJumpView[0] = (FumiJumpView) splashLayout.findViewById(R.id.fumiJumpView);
            this.this$1.val$fumiJumpView[0].start(FuMiAd.sConfig.getXin_daXiao_kaiPing_yuanSheng_kuan(), FuMiAd.sConfig.getXin_daXiao_kaiPing_yuanSheng_gao(), new FumiJumpView.OnJumpListener() {
                @Override
                public void onEnd() {
                    FuMiAd.notifySplashComplete(FuMiAd$27$1$1.this.this$1.this$0.val$listener, true, null);
                }

                @Override
                public void onSkip() {
                    FuMiAd.notifySplashComplete(FuMiAd$27$1$1.this.this$1.this$0.val$listener, true, null);
                }
            });
            this.this$1.val$fumiJumpView[0].setVisibility(View.VISIBLE);
            StatisticsReporter.reportStatus(1,1);
            this.this$1.this$0.val$listener.onAdShow();
        } catch (Exception e) {
            this.this$1.this$0.val$parent.removeAllViews();
            if (this.this$1.this$0.val$isFirst  && !FuMiAd.skipGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_kaiPing_yuanSheng())) {
                FuMiAd.$fm$showGdtNativeSplash(this.this$1.this$0.val$activity, this.this$1.this$0.val$parent, false, this.this$1.this$0.val$listener);
            } else {
                StatisticsReporter.reportStatus(1,4);
                FuMiAd.notifySplashComplete(this.this$1.this$0.val$listener,false,"csjNativeAd未知异常"+ FuMiAd.exceptionToString(e));
            }
            FumiLoger.e("fumiad", "csjNativeAd未知异常");
            e.printStackTrace();
        }
    }
}
