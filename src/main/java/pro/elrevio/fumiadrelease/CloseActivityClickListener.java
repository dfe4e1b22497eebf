/*
 * Click handler for the full-screen activity's close view. It finishes the given activity and then
 * tells the activity class's static listener that the ad was closed.
 */
package pro.elrevio.fumiadrelease;

import android.view.View;

import pro.elrevio.fumiad.zhike.FumiZhikeQuanPingActivity;

public class CloseActivityClickListener implements View.OnClickListener {
    public final FumiZhikeQuanPingActivity activity;

    public CloseActivityClickListener(FumiZhikeQuanPingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity is finished before onAdClose is sent, so the listener hears about the close
        // after the screen has been asked to go away.
        activity.finish();
        FumiZhikeQuanPingActivity.listener.onAdClose();
    }
}
