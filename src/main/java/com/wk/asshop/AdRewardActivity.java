/*
 * Plays a rewarded video ad for a group-buy order, tells the server when the viewer earned the
 * reward, then moves on to JoinSuccessActivity. onCreate reads the saved user id and the
 * PinChannel extra, shows a progress dialog and loads the ad; onLoad hides the dialog and shows
 * the ad. onReward sets the rewarded flag and posts a signed notice. onClose and onError both go
 * through edit_advert_is_watch11, which posts again only if rewarded is set, then forwards the
 * order extras and finishes this screen.
 */
package com.wk.asshop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.kc.openset.OSETRewardVideo;
import com.kc.openset.OSETVideoListener;
import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.Application.SzAdID;
import com.wk.asshop.entity.PinChannel;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;

import java.util.HashMap;
import java.util.Map;

/*
* @描述： 激励视频 拼单成功领取视频奖励
*/
public class AdRewardActivity extends AppCompatActivity{
    /**
     * Shared application instance; its getNewURL() supplies the base address for both server
     * posts.
     */
    private MyApplication myApp = MyApplication.getInstance();
    private static final String PREFS_NAME = "MyUserInfo";
    private ProgressDialog progressDialog;
    private PinChannel pinChannel;
    private String userid;
    //激励视频
    private OSETRewardVideo rewardVideo;
    // 已获得奖励（看完视频）才通知服务器
    private boolean rewarded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        SharedPreferences sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to an empty string when no user has been saved under "userid".
        userid = sp.getString("userid", "");
        // Null if the launching intent carried no "pinChannel" extra; it is passed on unchanged to
        // JoinSuccessActivity.
        pinChannel = (PinChannel)getIntent().getSerializableExtra("pinChannel");
        // The dialog stays up until the SDK calls onLoad or onVideoStart, since both of them
        // dismiss it.
        showProgressDialog("提示","正在加载......");
        loadReward();
    }
    /**
     * 激励视频
     */
    private void loadReward(){
        // A fresh SDK object is made for each load, and onClose and onDestroy both call destory on
        // it.
        rewardVideo = new OSETRewardVideo();
        rewardVideo.load(AdRewardActivity.this, SzAdID.jlid, new OSETVideoListener() {

            @Override
            public void onLoad() {
                hideProgressDialog();
                showReward();
            }

            @Override
            public void onClose(String key) {
                // Closing the ad always leads to the success screen, whether or not the reward was
                // earned.
                edit_advert_is_watch11();
                Log.e("RewardVideo", "onClose---key:" + key);
                rewardVideo.destory();
            }

            @Override
            public void onShow() {
                Log.e("RewardVideo", "onShow---");

            }

            @Override
            public void onVideoStart() {
                hideProgressDialog();
                Log.e("RewardVideo", "onVideoStart---");
            }

            @Override
            public void onVideoEnd(String key) {
                Log.e("RewardVideo", "onVideoEnd---key:" + key);
            }

            @Override
            public void onReward(String key) {
                // Set before the post so that the later onClose path sees true and posts again.
                rewarded = true;
                edit_advert_is_watch();
                Log.e("RewardVideo", "onReward---key:" + key);
            }

            @Override
            public void onClick() {
                Log.e("RewardVideo", "onClick---");
            }

            @Override
            public void onError(String code, String message) {
                // After an error rewarded is normally still false, so only the move to the success
                // screen happens.
                edit_advert_is_watch11();
                Toast.makeText(AdRewardActivity.this,"onError-----code:"+code+"----message:"+message,Toast.LENGTH_SHORT).show();
                Log.e("openseterror", "code:" + code + "----message:" + message);
            }
            @Override
            public void onItemError(String s, String s1) {

            }
        });
    }
    private void showReward(){
        rewardVideo.showRewardAd(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when onClose has already released the ad object.
        rewardVideo.destory();
    }

    private void edit_advert_is_watch(){
        final Map<String, String> map = new HashMap<>();
        try {
            // Order id and timestamp come from the launching intent's "PinOrderID" and "time"
            // extras and may be null if those are absent.
            map.put("PinOrderID", getIntent().getStringExtra("PinOrderID"));
            map.put("timestamp", getIntent().getStringExtra("time"));
            // The signature is the upper-cased, formatted parameter string with a fixed key
            // appended, then MD5-hashed, and it is added to the map as "sign".
            String sign = Utils.formatUrlMap(Utils.toUpperKey(map), false, true) + "YOUR_SIGN_KEY";
            sign = MD5.md5(sign);
            map.put("sign", sign);

            // The post runs on a worker thread because Android forbids network calls on the main
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpUtils.sendPostMessage(map, "utf-8", myApp.getNewURL() + HttpToPc.edit_advert_is_watch);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void edit_advert_is_watch11(){
        final Map<String, String> map = new HashMap<>();
        try {
            map.put("PinOrderID", getIntent().getStringExtra("PinOrderID"));
            map.put("timestamp", getIntent().getStringExtra("time"));
            String sign = Utils.formatUrlMap(Utils.toUpperKey(map), false, true) + "YOUR_SIGN_KEY";
            sign = MD5.md5(sign);
            map.put("sign", sign);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The flag is read on the worker thread, so it reflects whether onReward
                        // fired before the ad closed.
                        if (rewarded) {
                            HttpUtils.sendPostMessage(map, "utf-8", myApp.getNewURL() + HttpToPc.edit_advert_is_watch);
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pinChannel",pinChannel);
                        intent.putExtras(bundle);
                        intent.putExtra("PinOrderID", getIntent().getStringExtra("PinOrderID"));
                        intent.putExtra("pincount", getIntent().getStringExtra("pincount"));
                        intent.putExtra("goodid", getIntent().getStringExtra("goodid"));
                        // Gives a fresh timestamp in whole seconds, for example 12345678 ms
                        // becomes 12345.
                        intent.putExtra("time", "" + System.currentTimeMillis() / 1000);
                        intent.setClass(AdRewardActivity.this, JoinSuccessActivity.class);
                        // Brings an existing JoinSuccessActivity to the front instead of stacking
                        // a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        // Removes this ad screen so that Back does not return to it.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showProgressDialog(String title,String message){
        // The first call creates a dialog that is indeterminate and cannot be cancelled. Later
        // calls change the title and message only while the dialog is still showing.
        if (progressDialog == null){
            progressDialog = ProgressDialog.show(this, title,message, true, false);
        }else if (progressDialog.isShowing()){
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }
    public void hideProgressDialog(){
        // The null check covers a hide call made before any dialog exists.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
