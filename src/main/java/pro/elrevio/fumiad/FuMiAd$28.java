package pro.elrevio.fumiad;

import android.app.Activity;

import org.json.JSONObject;

import pro.elrevio.fumiad.zhike.FumiZhikeQuanPingActivity;
import pro.elrevio.fumiadrelease.FumiZhikeKaiPingBean;
import pro.elrevio.fumiadrelease.StatisticsReporter;

public final class FuMiAd$28 implements StatisticsReporter.ResultCallback {
    public final FuMiAd.FumiFullScreenVideoHolder val$holder;
    public final FumiFullScreenVideoAdListener val$listener;
    public final Activity val$activity;

    public  FuMiAd$28(FuMiAd.FumiFullScreenVideoHolder val$holder, FumiFullScreenVideoAdListener val$listener, Activity val$activity){
        this.val$holder = val$holder;
        this.val$listener = val$listener;
        this.val$activity = val$activity;
    }

    @Override
    public void onSuccess(String s) {
        FumiZhikeKaiPingBean bean;
        try {
            JSONObject object = new JSONObject(s);
            String zhikeId = object.getString("zhikeId");
            String beiZhu = object.getString("beiZhu");
            String shiPin = object.getString("shiPin");
            String h5 = object.getString("h5");
            bean = new FumiZhikeKaiPingBean(zhikeId,beiZhu,shiPin,h5);
        } catch (Exception e1) {
            e1.printStackTrace();
            bean = null;
        }
        try {
            val$holder.setFumiZhikeKaiPingBean(bean);
            final FumiZhikeKaiPingBean finalBean = bean;
            FumiZhikeQuanPingActivity.preload(bean, new FumiZhikeQuanPingActivity.PrepareListener() {
                @Override
                public void onCached() {
                    FuMiAd$28.this.val$listener.onFullScreenVideoCached(FuMiAd$28.this.val$holder);
                }

                @Override
                public void onPrepare() {
                    FuMiAd$28.this.val$listener.onFullScreenVideoAdLoad(FuMiAd$28.this.val$holder);
                    if (FuMiAd$28.this.val$activity != null) {
                        FumiZhikeQuanPingActivity.start(FuMiAd$28.this.val$activity, finalBean, FuMiAd$28.this.val$listener);
                    }
                }
            });
        } catch (Exception e3) {
            e3.printStackTrace();
            val$listener.onError(FuMiAd.exceptionToString(e3));
            val$holder.onError(FuMiAd.exceptionToString(e3));
        }
    }

    @Override
    public void onFailed(String e1) {
        val$listener.onError(e1);
        val$holder.onError(e1);
    }
}
