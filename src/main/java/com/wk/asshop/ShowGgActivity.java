/*
 * Shows how many ad videos were watched today, with the earnings, and starts RewardVideo1Activity.
 * Each onResume posts the member id and app version code on a background thread. The worker stores
 * the raw reply in result and signals the main-thread handler. A JSON reply with code "1" is shown
 * as a notice and keeps isnew at "否". A reply that fails to parse is taken as today's count,
 * priced at 0.03 each, and sets isnew to "是". The button starts the video only when isnew is "是"
 * and the count is below 50.
 */
package com.wk.asshop;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.Common;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShowGgActivity extends AppCompatActivity implements View.OnClickListener {
    private MyApplication myApp = MyApplication.getInstance();
    private RequestQueue mQueue = null;
    private StringRequest request;
    private TextView btn_one,btn_two;
    private ImageView back;
    private TextView title,show_count,show_money;
    private Button btn;
    private String userid;
    private static final String PREFS_NAME="MyUserInfo";
    /**
     * Starts as "否", so the button is blocked until a reply has been accepted as a count.
     */
    private String isnew="否";
    private boolean isshow=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_gg);
        // 设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        title=findViewById(R.id.title);
        title.setText("广告赚钱");
        btn_one=findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two=findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        mQueue = MyApplication.mQueue;
        myApp.addActivity(this);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        userid=settings.getString("userid", "");
        initView();
    }

    private void initView(){
        // back is looked up again here; calling setOnClickListener again only replaces the
        // listener set in onCreate.
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        show_count=findViewById(R.id.show_count);
        show_money=findViewById(R.id.show_money);
        btn=findViewById(R.id.btn);
        btn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the count refreshes when the user returns from the video
        // screen.
        meminfo();
        isshow=true;
        showtc();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn:
                isshow=false;
                // Still "否" when no count reply has been handled, or when the server answered with
                // a code "1" notice.
                if(isnew.equals("否")){
                    Toast.makeText(this,"请更新最新程序!",Toast.LENGTH_SHORT).show();
                    return;
                }
            // Blocks at 50 or more; text exactly "50" is caught by the first test whatever the
            // conversion returns.
            if(show_count.getText().toString().equals("50") || Utils.convertToInt(show_count.getText().toString(),0)>=50){
                Toast.makeText(this,"今日已观看50次,请明日继续观看！",Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent=new Intent();
            // Current Unix time in whole seconds, as a string.
            intent.putExtra("time",""+System.currentTimeMillis()/1000);
            intent.setClass(this,RewardVideo1Activity.class);
            // Brings an existing RewardVideo1Activity in the task to the front instead of stacking
            // a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);

            break;
        }
    }

    private void meminfo() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("MemID", userid);
            // The version code lets the server answer with a notice rather than a count.
            params.put("vercode", "" + Common.getVerCode(getApplicationContext()));
            // The blocking POST runs off the main thread; the result goes back through handler,
            // because views may only be touched on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Writes the shared result field before the message is sent; if the call
                        // throws, no message is sent and the screen keeps its old values.
                        result = HttpUtils.sendPostMessage(params, "utf-8",myApp.getNewURL()+ HttpToPc.Video_FreeNum);
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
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
     * Written by the worker thread and read in handleMessage after the what=1 message arrives.
     */
    String result="";
    /**
     * Created during field setup on the main thread, so it uses the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    JSONObject object=new JSONObject(result);
                    // Only code "1" is handled as a notice, with its text under "messgin"; valid
                    // JSON with any other code, or with "code" present but not "1", changes
                    // nothing.
                    if(object.getString("code").equals("1")){
                        isnew="否";
                        Toast.makeText(ShowGgActivity.this,object.getString("messgin"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // 非 JSON 的返回值即为今日观看次数
                    e.printStackTrace();
                    // For example, a reply of "10" shows count 10 and earnings of 10 × 0.03 = 0.3
                    // before formatting.
                    show_count.setText(result);
                    String money=Utils.doubleToString(Utils.convertToDouble(result,0.0)*0.03);
                    show_money.setText("今日收益: "+money+"元");
                    isnew="是";
                }

            }
        }
    };

    private  void showtc(){
    }


}
