/*
 * Shows a rewarded video ad as soon as the screen opens, then sends the user on to
 * JoinSuccessActivity. A progress dialog covers loading until the ad SDK reports load, cache, show
 * or error. The onReward callback sets the rewarded flag and at once posts a signed request built
 * from the PinOrderID and time extras. Close or error runs edit_advert_is_watch11, which posts the
 * same request only when the flag is set, then forwards the order extras and finishes this screen.
 */
package com.wk.asshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.entity.PinChannel;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;

import java.util.HashMap;
import java.util.Map;

import pro.elrevio.fumiad.FuMiAd;
import pro.elrevio.fumiad.FumiRewardVideoListener;

public class RewardVideoActivity extends AppCompatActivity {


    /**
     * Supplies the base server URL that each HttpToPc path is appended to.
     */
    private MyApplication myApp = MyApplication.getInstance();
    private String userid;

    private ProgressDialog progressDialog;
    /**
     * Comes from the launching intent and is passed on unchanged to the success screen.
     */
    private PinChannel pinChannel;
    // 已获得奖励（看完视频）才通知服务器
    private boolean rewarded;

    /**
     * Name of the preference file that holds the logged-in user's fields; the settings and log
     * screens read the same file.
     */
    private static final String PREFS_NAME = "MyUserInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        SharedPreferences userInfo = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Empty string when no user id is stored.
        userid = userInfo.getString("userid", "");

        // Null if the caller attached no pinChannel; it is forwarded as it is.
        pinChannel = (PinChannel) getIntent().getSerializableExtra("pinChannel");
        // Shown before the ad call so the user sees feedback until the first load, cache, show or
        // error callback dismisses it.
        showProgressDialog("提示", "正在加载......");
        // Loads and auto-plays the video; the listener below decides every way out of this screen.
        FuMiAd.showRewardVideoAutoStart(this, new FumiRewardVideoListener() {
            @Override
            public void onError(String msg) {
                hideProgressDialog();
                // An error still leads to the success screen; no report is sent unless onReward
                // already set rewarded.
                edit_advert_is_watch11();
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose(boolean isFinished) {
                Log.e("tag","onClose:"+isFinished);
                // Every close leads to the success screen, whether or not the video ran to the
                // end; isFinished is only logged.
                edit_advert_is_watch11();
            }

            @Override
            public void onAdLoad(FuMiAd.RewardVideoHolder video) {
                hideProgressDialog();
            }

            @Override
            public void onVideoCached(FuMiAd.RewardVideoHolder rewardVideoHolder) {
                hideProgressDialog();
            }

            @Override
            public void onAdShow() {
                hideProgressDialog();
            }

            @Override
            public void onReward() {
                Log.e("tag","onReward");
                // Set before the report so the close handler that runs later knows the reward was
                // earned.
                rewarded = true;
                edit_advert_is_watch(); //向服务器传送数据
            }

            @Override
            public void onVideoComplete() {

            }
        });


    }


    // 观看广告成功，通知服务器
    private void edit_advert_is_watch(){
        // Collects PinOrderID and timestamp from the extras. A missing extra is stored as null,
        // because HashMap accepts null values.
        Map<String, String> params =new HashMap<String, String>();
        try {
            params.put("PinOrderID", getIntent().getStringExtra("PinOrderID"));
            params.put("timestamp", getIntent().getStringExtra("time"));
            // The signature input has its keys upper-cased by Utils.toUpperKey and is joined by
            // Utils.formatUrlMap. MD5 of that text plus the fixed suffix is then added as sign.
            String sign = Utils.formatUrlMap(Utils.toUpperKey(params), false, true);
            String md5_sign = MD5.md5(sign + "YOUR_SIGN_KEY");
            params.put("sign", md5_sign);
            final Map<String, String> finalParams = params;
            // The POST runs on a new thread because Android forbids network I/O on the main
            // thread; the reply is ignored, and failures are only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpUtils.sendPostMessage(finalParams,"utf-8",
                                myApp.getNewURL()+ HttpToPc.edit_advert_is_watch);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 广告关闭或出错时转入参团成功页，已获得奖励才通知服务器
    private void edit_advert_is_watch11(){
        // Builds the same signed parameters as edit_advert_is_watch, so the server gets an
        // identical request.
        Map<String, String> params =new HashMap<String, String>();
        try {
            params.put("PinOrderID", getIntent().getStringExtra("PinOrderID"));
            params.put("timestamp", getIntent().getStringExtra("time"));
            String sign = Utils.formatUrlMap(Utils.toUpperKey(params), false, true);
            String md5_sign = MD5.md5(sign + "YOUR_SIGN_KEY");
            params.put("sign", md5_sign);
            final Map<String, String> finalParams = params;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // rewarded is read when the worker runs, so only a reward earned before
                        // the close or error triggers the report.
                        if (rewarded) {
                            HttpUtils.sendPostMessage(finalParams,"utf-8",
                                    myApp.getNewURL()+ HttpToPc.edit_advert_is_watch);
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pinChannel", pinChannel);
                        intent.putExtras(bundle);
                        intent.putExtra("PinOrderID", getIntent().getStringExtra("PinOrderID"));
                        intent.putExtra("pincount", getIntent().getStringExtra("pincount"));
                        intent.putExtra("goodid", getIntent().getStringExtra("goodid"));
                        // The success screen gets a fresh Unix time in seconds, e.g. 1700000000123
                        // ms becomes "1700000000".
                        intent.putExtra("time",(System.currentTimeMillis()/1000) + "");
                        intent.setClass(RewardVideoActivity.this,JoinSuccessActivity.class);
                        // REORDER_TO_FRONT brings a JoinSuccessActivity already in the task to the
                        // front instead of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        // Removes the ad screen from the back stack, so Back from the success
                        // screen does not return to the video.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * The first call creates an indeterminate, non-cancelable dialog. Later calls change the title
     * and message only while the dialog is showing. A hidden dialog is shown again with its old
     * text.
     */
    public void showProgressDialog(String title,String msg) {
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(this, title, msg, true, false);
        else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
        }

        progressDialog.show();

    }


    /**
     * The load, cache and show callbacks can each call this; it dismisses only a dialog that is
     * showing, so repeated calls do nothing.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


}
