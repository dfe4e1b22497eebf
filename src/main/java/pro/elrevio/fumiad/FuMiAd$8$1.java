package pro.elrevio.fumiad;

import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.comm.util.AdError;

import java.util.List;

import pro.elrevio.fumiadrelease.StatisticsReporter;

public class FuMiAd$8$1 implements NativeExpressAD2.AdLoadListener {
    public final FuMiAd$8 this$0;

    public  FuMiAd$8$1(FuMiAd$8 this$0){
        this.this$0 = this$0;
    }

    @Override
    public void onLoadSuccess(List<NativeExpressADData2> list) {
        try {
                if (list.size() > 0) {
                    this$0.val$parent.removeAllViews();
                    final NativeExpressADData2 data = list.get(0);
                    data.setAdEventListener(new AdEventListener() {
                        @Override
                        public void onClick() {
                            StatisticsReporter.reportStatus(4,2);
                            this$0.val$listener.onAdClick();
                        }

                        @Override
                        public void onAdClosed() {
                            this$0.val$parent.removeAllViews();
                            data.destroy();
                            this$0.val$listener.onAdClose();
                        }

                        @Override
                        public void onExposed() {
                            StatisticsReporter.reportStatus(4,1);
                            this$0.val$listener.onAdShow();
                        }

                        @Override
                        public void onRenderFail() {
                            boolean nativeIdMissing =
                                    this$0.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())
                                            || !this$0.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu());
                            if (this$0.val$isFirst && !nativeIdMissing) {
                                FuMiAd.$fm$showCsjNative(this$0.val$activity, this$0.val$parent, this$0.val$isHorizontal, false, this$0.val$listener);
                            } else {
                                StatisticsReporter.reportStatus(4,3);
                                this$0.val$listener.onError("gdtNativeAd渲染失败");
                            }
                            FumiLoger.e("fumiad", "gdtNativeAd渲染失败");
                        }

                        @Override
                        public void onRenderSuccess() {
                            this$0.val$parent.removeAllViews();
                            if (data.getAdView() != null) {
                                this$0.val$parent.addView(data.getAdView());
                            }
                        }
                    });
                    data.render();
                }
        } catch (Exception e) {
            boolean nativeIdMissing =
                    this$0.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())
                            || !this$0.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu());
            if (this$0.val$isFirst && !nativeIdMissing) {
                FuMiAd.$fm$showCsjNative(this$0.val$activity, this$0.val$parent, this$0.val$isHorizontal, false, this$0.val$listener);
            } else {
                StatisticsReporter.reportStatus(4,4);
                this$0.val$listener.onError("gdtNativeAd未知错误"+ FuMiAd.exceptionToString(e));
            }
            FumiLoger.e("fumiad", "gdtNativeAd未知错误");
            e.printStackTrace();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        boolean nativeIdMissing =
                this$0.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())
                        || !this$0.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu());
        if (this$0.val$isFirst && !nativeIdMissing) {
            FuMiAd.$fm$showCsjNative(this$0.val$activity, this$0.val$parent, this$0.val$isHorizontal, false, this$0.val$listener);
        } else {
            StatisticsReporter.reportStatus(4,3);
            this$0.val$listener.onError("gdtNativeAd" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
        }
        FumiLoger.e("fumiad", "gdtNativeAd" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
    }
}
