/*
 * Plays a rewarded video ad as soon as the screen opens, with a progress dialog shown until the ad
 * loads, caches, shows or fails. When the ad reports a reward, and also when it reports an error,
 * edit_advert_is_watch posts the stored user id to the server, and a reply with code "0" closes
 * the screen. The other callbacks only log, toast or do nothing.
 */
package com.wk.asshop;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.http.HttpToPc;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pro.elrevio.fumiad.FuMiAd;
import pro.elrevio.fumiad.FumiRewardVideoListener;

import request.DataOfString;
import request.VolleyCallBck;

public class RewardVideo1Activity extends AppCompatActivity {
    private MyApplication myApp = MyApplication.getInstance();
    private ProgressDialog progressDialog;
    private String userid;
    private final static String PREFS_NAME = "MyUserInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);
        // The action bar is hidden only when the theme provides one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        SharedPreferences setting = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = setting.getString("userid", "");
        // ProgressDialog.show is called with cancelable false, so the user cannot dismiss it; only
        // hideProgressDialog closes it.
        showProgressDialog("提示","正在加载......");
        //加载视频广告
        FuMiAd.showRewardVideoAutoStart(this, new FumiRewardVideoListener() {

            @Override
            public void onAdLoad(FuMiAd.RewardVideoHolder fumiRewardVideoHolder) {
                hideProgressDialog();
            }

            @Override
            public void onVideoCached(FuMiAd.RewardVideoHolder fumiRewardVideoHolder) {
                hideProgressDialog();
            }

            @Override
            public void onAdShow() {
                hideProgressDialog();
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onReward() {
                Log.e("tag", "onReward");
                edit_advert_is_watch();
                Toast.makeText(RewardVideo1Activity.this,"onReward",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                hideProgressDialog();
                Log.e("tag", "onError:" + message);
                // The error path reports the ad to the server the same way as onReward does.
                edit_advert_is_watch();
                Toast.makeText(RewardVideo1Activity.this,"onError:" + message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdClose(boolean reward) {
                Log.e("tag", "onClose:" + reward);
                Toast.makeText(RewardVideo1Activity.this,"onClose:" + reward,Toast.LENGTH_SHORT).show();
            }
        });

    }

    //看完广告
    private void edit_advert_is_watch() {
        Map<String, String> parms = new HashMap<>();
        String url = myApp.getNewURL() + HttpToPc.editvideo_freenum;
        try {
            // MemID is an empty string when no user id was stored.
            parms.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.DataOfString revieData = new request.DataOfString(getApplicationContext(), url);
        revieData.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String volleystr) {
                try {
                    JSONObject jsonObject = new JSONObject(volleystr);
                    // Only code "0" closes the screen; any other reply leaves it open with no
                    // message.
                    if (jsonObject.getString("code").equals("0")){
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        revieData.StringFromAndPutNet(parms);
    }

    //显示加载中
    public void showProgressDialog(String title, String message) {
        // The first call creates and shows the dialog. A later call updates the title and message
        // only while the dialog is showing; a hidden dialog is shown again with its old text.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    //取消显示加载中
    public void hideProgressDialog() {
        // Several callbacks call this; the isShowing check makes the extra calls do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
