/*
 * Resets a password using the phone number and code passed in by the launching intent. The click
 * handler checks that both password fields are filled in and match, and only then calls updatePow.
 * updatePow posts the new password, phone, code and a seconds timestamp, plus an MD5 token over
 * those values. The callback returns to LogonActivity when the code is "0" and toasts the decoded
 * server message.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.view.StatusBarUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class EditPowActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Name of the preferences file the user id is read from in onCreate.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private TextView title;
    private ImageView back;
    private TextView btn_one;
    private TextView btn_two;
    private EditText x_pow,t_pow;
    private Button login_btn_login;
    private String userid;
    private MyApplication myApp = MyApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_editpow);

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));

        SharedPreferences userInfo = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = userInfo.getString("userid", "");

        title = findViewById(R.id.title);
        title.setText("修改密码");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        // Both header buttons are hidden here, and their click cases contain no action.
        btn_one.setVisibility(View.GONE);
        btn_one.setOnClickListener(this);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        btn_two.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        login_btn_login = findViewById(R.id.login_btn_login);
        login_btn_login.setOnClickListener(this);
        x_pow = findViewById(R.id.x_pow);
        t_pow = findViewById(R.id.t_pow);

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_one:

                break;
            case R.id.btn_two:

                break;
            case R.id.back:
                // Brings LogonActivity forward, reusing an existing instance, and then finishes so
                // this screen leaves the back stack.
                Intent i = new Intent();
                i.setClass(this, LogonActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                finish();
                break;
            case R.id.login_btn_login:

                // The checks run in order (new password empty, confirmation empty, mismatch). Only
                // the first failing one shows a toast, and the request is sent only when all three
                // pass.
                if(x_pow.getText().toString().equals("")){
                    Toast.makeText(this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
                }else if(t_pow.getText().toString().equals("")){
                    Toast.makeText(this, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
                }else if(!x_pow.getText().toString().equals(t_pow.getText().toString())){
                    Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
                }else{
                    updatePow();
                }

                break;
            default:
                break;
        }
    }

    private void updatePow(){

        Map<String, String> map = new HashMap<>();
        String url = myApp.getNewURL() + HttpToPc.edit_pwd;
        try {
            map.put("PassKey", x_pow.getText().toString());
            // Phone and code come from the extras of the intent that opened this screen. A missing
            // extra gives null here.
            map.put("MemPhone",getIntent().getStringExtra("phone"));
            map.put("code",getIntent().getStringExtra("code"));
            // Unix time in whole seconds. The same string is also part of the token, so the two
            // values always agree.
            String time = System.currentTimeMillis()/1000 +"";
            map.put("time", time);
            // Token input is phone, then new password, then time, then a fixed suffix, joined in
            // that order. Changing the order or any part changes the MD5 result.
            String token = getIntent().getStringExtra("phone")+ x_pow.getText().toString() +time+"YOUR_TOKEN_SALT" ;
            map.put("token", MD5.md5(token));

        } catch (Exception e) {
            e.printStackTrace();
        }

        DataOfString dataRequest = new DataOfString(getApplicationContext(), url);
        dataRequest.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {

                    JSONObject jsonall = new JSONObject(result);
                    String Code = jsonall.getString("code");

                    // On success it returns to login. The message toast below still shows, whether
                    // the code is "0" or not.
                    if(Code.equals("0")){

                        Intent i = new Intent();
                        i.setClass(EditPowActivity.this, LogonActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(i);
                        finish();
                    }

                    // messgin is URL-decoded as UTF-8 before display. A missing field or a decode
                    // error goes to the catch, and then no toast appears.
                    String message =  URLDecoder.decode(jsonall.getString("messgin"), "UTF-8");

                    Toast.makeText(EditPowActivity.this, message, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    // Errors are only logged, so the user gets no feedback when the reply cannot
                    // be parsed.
                    e.printStackTrace();
                }
            }
        });
        dataRequest.StringFromAndPutNet(map);
    }


}
