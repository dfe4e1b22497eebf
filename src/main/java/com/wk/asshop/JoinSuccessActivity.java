/*
 * Shows the payment-success screen after joining a group-buy channel, plays ads, and lets the user
 * join the same channel again with points. onCreate reads the PinChannel, order id, "time" and
 * "pincount" intent extras, then enables the continue button only after a 5-second countdown. The
 * pincount parity picks the ad set: a banner plus a full-screen video, or a FuMiAd full-screen
 * video plus a native ad. A continue tap runs a chain on background threads: getData fetches the
 * user's join count, score places a signed points-paid order, and gotoShowGuangao opens one of two
 * reward screens and finishes. Each onResume also posts a signed ad-watched report for the
 * incoming order.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kc.openset.OSETBanner;
import com.kc.openset.OSETFullVideo;
import com.kc.openset.OSETListener;
import com.kc.openset.OSETVideoListener;
import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.Application.SzAdID;
import com.wk.asshop.entity.PinChannel;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.Common;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pro.elrevio.fumiad.FuMiAd;
import pro.elrevio.fumiad.FumiFullScreenVideoAdListener;
import pro.elrevio.fumiad.FumiNativeAdListener;

public class JoinSuccessActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title, btn_one, btn_two,ptid,price,pintuanname,jixucantuan;
    private ImageView back,back1,goodurl,gotoewm;
    private MyApplication myApp = MyApplication.getInstance();
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    /**
     * Deserialized from the "pinChannel" extra in onCreate and dereferenced there straight away,
     * so the starting intent must carry it.
     */
    private PinChannel pinChannel;
    /**
     * Filled by score() from the server's "pinorderid" and forwarded to the next screen. It is not
     * the order id shown on this screen, which comes from the intent.
     */
    private String PinOrderID="";
    /**
     * Written by the background threads of score() and edit_advert_is_watch(), so it holds
     * whichever response arrived last.
     */
    String result;//接口请求的返回值
    private boolean isshow = true;
    /**
     * Device ANDROID_ID followed by the incoming "time" extra. If that extra is absent, string
     * concatenation appends the text "null".
     */
    private String uuid;
    /**
     * Join count from the pingroup_join_num response. Its parity decides which reward screen
     * gotoShowGuangao opens.
     */
    private int pincount=0;
    private FrameLayout adContainer;
    /**
     * Only assigned by loadFull(), which runs only on the banner path. On the other path it stays
     * null, hence the null check in onDestroy.
     */
    private OSETFullVideo fullVideo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        setContentView(R.layout.activity_join_success);
        StatusBarUtil.setStatusBarColor(JoinSuccessActivity.this, ContextCompat.getColor(this, R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to an empty string when no user id has been stored. The value is sent as
        // MemID in later requests.
        userid=settings.getString("userid","");
        pinChannel = (PinChannel) getIntent().getSerializableExtra("pinChannel");
        title=findViewById(R.id.title);
        title.setText("支付成功");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setVisibility(View.GONE);
        back1=findViewById(R.id.back1);
        back1.setOnClickListener(this);
        gotoewm=findViewById(R.id.gotoewm);
        gotoewm.setOnClickListener(this);
        uuid=getAndroidId()+getIntent().getStringExtra("time");
        ptid=findViewById(R.id.ptid);
        ptid.setText(getIntent().getStringExtra("PinOrderID"));
        price=findViewById(R.id.price);
        pintuanname=findViewById(R.id.pintuanname);
        pintuanname.setText(pinChannel.getChannel_Name());
        goodurl=findViewById(R.id.goodurl);
        // The first matching branch wins, and a name containing neither number falls to the 99
        // tier. Example: a name containing "799" shows price 799 and the qjjpttx image.
        if(pinChannel.getChannel_Name().contains("1499")){
            price.setText("1499");
            goodurl.setImageResource(R.mipmap.ysjjpttx);
        }else if(pinChannel.getChannel_Name().contains("799")){
            price.setText("799");
            goodurl.setImageResource(R.mipmap.qjjpttx);
        }else {
            price.setText("99");
            goodurl.setImageResource(R.mipmap.jjpttx);
        }

        //信息流
        adContainer = findViewById(R.id.list_adContainer);
        jixucantuan=findViewById(R.id.jixucantuan);
        // Runs for 5000 ms with a tick every 1000 ms. The continue button stays unusable until
        // onFinish.
        new CountDownTimer(5000, 1000){    //第一个参数总时间，第二个参数是时间间隔

            @Override
            public void onTick( long millisUntilFinished ){ // millisUntilFinished 表示剩余的时间 每隔一秒回调一次

                jixucantuan.setEnabled(false);
                // Integer division truncates the remaining time. For example, 4980 ms left gives
                // 4980/1000 = 4 and shows "4s".
                jixucantuan.setText(String.format("%ds后继续参与",millisUntilFinished/1000));
            }


            @Override
            public void onFinish(){//计时结束，回调的方法
                // The button is enabled again only here, so a tap on jixucantuan cannot start
                // getData before the 5 seconds pass.
                jixucantuan.setEnabled(true);
                jixucantuan.setText("["+pinChannel.getChannel_Name()+"]继续参与");



            }
        }.start();

        jixucantuan.setOnClickListener(this);
        //获取页面显示的开关变量   --------判断显示banner 还是 插屏
        int showa=Utils.convertToInt(getIntent().getStringExtra("pincount"), 0);

        System.out.println("showa = "+showa+"----"+getIntent().getStringExtra("pincount"));
        if(showa%2==0){
            showBanner();
        }else {
            showtc();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the ad-watched report is posted again each
        // time the screen returns to the foreground.
        edit_advert_is_watch();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back1:
                finish();
                break;
            case R.id.gotoewm:
                Intent intent = new Intent();

                intent.setClass(JoinSuccessActivity.this, EwmActivity.class);
                // REORDER_TO_FRONT brings an existing EwmActivity instance forward instead of
                // stacking a new one. finish() then removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                break;
            case R.id.jixucantuan:
                isshow=false;
                // Starts the getData → score → gotoShowGuangao chain. Each step runs only if the
                // previous server call returned code "0".
                getData();
                break;
        }
    }

    //查询用户拼团次数
    public void getData() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("TurnType", pinChannel.getPinChannelID());
            params.put("MemID", userid);
            params.put("vercode", ""+Common.getVerCode(getApplicationContext()));
            // The POST runs on a new thread because Android forbids network calls on the main
            // thread. If the code is not "0", or any exception occurs (including a malformed JSON
            // reply), nothing happens beyond a stack trace.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String result = HttpUtils.sendPostMessage(params,
                                "utf-8", myApp.getNewURL()+ HttpToPc. pingroup_join_num);
                        JSONObject obj = new JSONObject(result);
                        String code = obj.getString("code");
                        String messgin = obj.getString("messgin");
                        if (code.equals("0")) {
                            if (code.equals("0")) {
                                // Stored in the field because gotoShowGuangao reads it later to
                                // pick the next activity.
                                pincount = obj.getInt("pin_count");
                                // score() is called on this same worker thread. It then starts its
                                // own thread for the order request.
                                score();

                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 积分兑换功能获取订单及支付
     */
    private void score() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            // Reuses the "time" extra from the intent as the timestamp, the same value that was
            // folded into uuid.
            params.put("timestamp", getIntent().getStringExtra("time"));
            params.put("MemID", userid);
            params.put("GoodID", getIntent().getStringExtra("goodid"));
            params.put("TurnType", pinChannel.getPinChannelID());
            params.put("UUID", uuid);
            params.put("PayType", "积分支付");

            // The signature covers every parameter put above, with keys upper-cased and formatted
            // by Utils.formatUrlMap, plus a fixed suffix, all hashed with MD5. "sign" is added
            // only after hashing, so it is not part of its own input. Any parameter added after
            // this line would not be covered by the signature.
            String key = Utils.formatUrlMap(Utils.toUpperKey(params), false, true) + "YOUR_SIGN_KEY";
            params.put("sign", MD5.md5(key));

            new Thread(new Runnable() {
                public void run() {
                    try {
                        result=HttpUtils.sendPostMessage(params, "utf-8", myApp.getNewURL()+HttpToPc.add_pin_order);
                        JSONObject obj = new JSONObject(result);
                        String code = obj.getString("code");
                        String messgin = obj.getString("messgin");
                        if (code.equals("0")) {
                            //封装数据
                            PinOrderID = obj.getString("pinorderid");
                            gotoShowGuangao();
                        }else {
                            // A Toast has to be shown from the UI thread, so the server's failure
                            // message is posted through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),""+messgin,Toast.LENGTH_LONG).show();
                                }
                            });
                        }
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
     * 跳转到广告页面
     */
    public void gotoShowGuangao() {
        Intent intent = new Intent();
        Bundle bundle0 = new Bundle();
        bundle0.putSerializable("pinChannel",pinChannel);
        intent.putExtras(bundle0);
        intent.putExtra("PinOrderID",PinOrderID);
        // pincount is passed as a string. This activity reads its own "pincount" extra the same
        // way, so the count can flow round the screens.
        intent.putExtra("pincount",""+pincount);
        intent.putExtra("goodid", getIntent().getStringExtra("goodid"));
        // Current Unix time in seconds through integer division. For example, 12345678 ms becomes
        // "12345". This is the next screen's "time" extra and signing timestamp.
        intent.putExtra("time",""+System.currentTimeMillis() / 1000);

        // Odd counts go to RewardVideoActivity and even counts to AdRewardActivity. For example,
        // pin_count 3 gives 3 % 2 = 1, so RewardVideoActivity opens.
        if(pincount%2==1) {
            intent.setClass(JoinSuccessActivity.this, RewardVideoActivity.class);
        }else {
            intent.setClass(JoinSuccessActivity.this, AdRewardActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Removes this screen so that back navigation does not return to a finished order.
        finish();

    }



    private String getAndroidId() {
        // The per-device ANDROID_ID string from the secure settings provider.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void edit_advert_is_watch() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            // Uses the incoming order id and time, not the PinOrderID field set by score(). It is
            // signed the same way as score(), and failures are only printed.
            params.put("PinOrderID", getIntent().getStringExtra("PinOrderID"));
            params.put("timestamp", getIntent().getStringExtra("time"));

            String key = Utils.formatUrlMap(Utils.toUpperKey(params), false, true) + "YOUR_SIGN_KEY";
            params.put("sign", MD5.md5(key));

            new Thread(new Runnable() {
                public void run() {
                    try {
                        result=HttpUtils.sendPostMessage(params, "utf-8", myApp.getNewURL()+HttpToPc.edit_advert_is_watch);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //全屏视频加原生广告
    private void showtc(){


        // Starts the auto-playing full-screen video first, then fills the rl_native_horizontal
        // view with a native ad whose callbacks only log.
        qpgg();
        FuMiAd.addNativeAd(this, findViewById(R.id.rl_native_horizontal), true, new FumiNativeAdListener() {
            @Override
            public void onAdShow() {
                Log.e("fumiad","onAdShow");
            }

            @Override
            public void onError(String s) {
                Log.e("fumiad","onError:"+s);
            }

            @Override
            public void onAdClose() {
                Log.e("fumiad","onAdClose");
            }

            @Override
            public void onAdClick() {
                Log.e("fumiad","onAdClick");
            }
        });

    }

    //banner
    private void showBanner(){
        // Starts loading the full-screen video before the banner is shown. Its onLoad callback
        // displays the video as soon as it is ready.
        loadFull();//加载全屏
        // The ratio is set on the shared OSETBanner singleton before show(), so it applies to this
        // banner.
        OSETBanner.getInstance().setWHScale(0.15625); //设定比例
        // Places the banner in list_adContainer using the SzAdID.xxid slot. Each listener event
        // shows a short Toast.
        OSETBanner.getInstance().show(JoinSuccessActivity.this,  SzAdID.xxid, adContainer, new OSETListener() {
            @Override
            public void onShow() {
                Toast.makeText(JoinSuccessActivity.this, "onShow", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String code, String message) {

                Toast.makeText(JoinSuccessActivity.this, "onError", Toast.LENGTH_SHORT).show();
                Log.e("openseterror","code:"+code+"----message:"+message);
            }

            @Override
            public void onClick() {
                Toast.makeText(JoinSuccessActivity.this, "onClick", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onClose() {
                Toast.makeText(JoinSuccessActivity.this, "onClose", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onItemError(String id, String message) {

            }
        });
    }
    @Override
    protected void onDestroy() {
        // fullVideo is non-null only on the banner path, and it is released before
        // super.onDestroy().
        if (fullVideo != null) {
            fullVideo.destory();
        }
        super.onDestroy();
        // The banner singleton is released here whichever ad path onCreate took.
        if(null != OSETBanner.getInstance()){
            OSETBanner.getInstance().destory();   //回收对象
        }
    }

    //全屏视频
    private void qpgg(){
        // Every callback is empty, so this screen does not react to the video's result.
        FuMiAd.showFullScreenVideoAutoPlay(this, new FumiFullScreenVideoAdListener() {

            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onFullScreenVideoCached(FuMiAd.FumiFullScreenVideoHolder cacheHolder) {

            }

            @Override
            public void onError(String s) {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onFullScreenVideoAdLoad(FuMiAd.FumiFullScreenVideoHolder loadHolder) {

            }
        });


    }

    //加载全屏视频
    private void loadFull() {
        // Each call replaces fullVideo with a new instance, and onDestroy releases only the newest
        // one.
        fullVideo = new OSETFullVideo();
        fullVideo.load(this, SzAdID.qpid, new OSETVideoListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onError(String code, String msg) {
                Log.e("openseterror","code:"+code+"----message:"+msg);
            }

            @Override
            public void onClick() {
                Log.e("FullVideo", "onClick---");
            }

            @Override
            public void onClose(String type) {
                Log.e("FullVideo", "onClose---key:" + type);
            }

            @Override
            public void onVideoStart() {
                Log.e("FullVideo", "onVideoStart---");
            }

            @Override
            public void onVideoEnd(String type) {
                Log.e("FullVideo", "onVideoEnd---key:" + type);
            }

            @Override
            public void onReward(String type) {
                Log.e("FullVideo", "onReward---key:" + type);
            }

            @Override
            public void onLoad() {
                // Showing inside onLoad guarantees the ad is already loaded when showAd is called.
                showFull();
            }

            @Override
            public void onItemError(String code, String msg) {

            }
        });
    }

    //显示全屏视频

    private void showFull(){
        // Depends on fullVideo having been assigned by loadFull(); it is called only from that
        // load callback.
        fullVideo.showAd(this);
    }
}
