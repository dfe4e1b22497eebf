package pro.elrevio.fumiadrelease;

import android.view.View;

import pro.elrevio.fumiad.web.FumiWebActivity;
import pro.elrevio.fumiad.zhike.FumiZhikeQuanPingActivity;

/**
 * Reports the zhike click with type 2 and status 3, then opens the landing page in FumiWebActivity.
 */
public class WebOpenClickListener implements View.OnClickListener {
    public final FumiZhikeQuanPingActivity activity;

    public WebOpenClickListener(FumiZhikeQuanPingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatisticsReporter.reportZhike(activity.zhikeBean.zhikeId, activity.zhikeBean.beiZhu, 2, 3);
        FumiWebActivity.start(activity, activity.landingUrl);
    }
}
