/*
 * Asks the server for today's view count on each resume and shows the raw reply in yk, unparsed.
 * The continue button reads that text and starts RewardVideo1Activity with a seconds timestamp
 * unless the count is 50 or more. back1 closes the screen. The request sends only MemID, with no
 * version code, through DataOfString.
 */
package com.wk.asshop;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import request.DataOfString;
import request.VolleyCallBck;

/**
 * Shown after a completed view. It displays today's count in yk and can start RewardVideo1Activity
 * again.
 */
public class ShowSuccessActivity extends AppCompatActivity implements View.OnClickListener {
    private MyApplication myApp =MyApplication.getInstance();
    private TextView title,btn_one,btn_two,back1,jixucantuan,yk;
    private ImageView back;
    private String userid;
    private static final String PREFS_NAME="MyUserInfo";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        setContentView(R.layout.activity_show_success);
        // 设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // Empty string when no user id is stored.
        userid=settings.getString("userid", "");
        title=findViewById(R.id.title);
        title.setText("观看成功");
        btn_one=findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two=findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back=findViewById(R.id.back);
        // The standard back icon is hidden; back1 is the only on-screen way out.
        back.setVisibility(View.GONE);
        back1=findViewById(R.id.back1);
        back1.setOnClickListener(this);
        yk=findViewById(R.id.yk);
        jixucantuan=findViewById(R.id.jixucantuan);
        jixucantuan.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so the count updates after returning from another video.
        meminfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back1:
                finish();
                break;
            case R.id.jixucantuan:
                // Blocks at 50 views or more, e.g. "50" or "51".
                if(Utils.convertToInt(yk.getText().toString(),0)>=50){
                    Toast.makeText(this,"今日已观看50次,请明日继续观看！",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent();
                // Unix time in seconds, the same format ShowGgActivity sends.
                intent.putExtra("time",""+System.currentTimeMillis()/1000);
                intent.setClass(this,RewardVideo1Activity.class);
                // An existing RewardVideo1Activity in the task is reused and brought to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
        }
    }

    private void meminfo() {
        Map<String, String> params = new HashMap<String, String>();
        // Same endpoint ShowGgActivity uses, but with only MemID sent.
        String url = myApp.getNewURL() + HttpToPc.Video_FreeNum;
        try {
            params.put("MemID",userid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataOfString dataRequest = new DataOfString(getApplicationContext(), url);
        dataRequest.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) {
                try {
                    // The reply is shown exactly as received, so whatever text the server returns
                    // is what the 50 check in onClick converts.
                    yk.setText(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sends the request; yk is filled later, when the callback runs.
        dataRequest.StringFromAndPutNet(params);
    }


}
