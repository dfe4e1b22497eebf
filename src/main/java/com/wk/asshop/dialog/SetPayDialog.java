/*
 * Lets the signed-in member set a new payment password after SMS verification. onCreate reads the
 * member id and the value saved under "name" from the MyUserInfo preferences; that value is shown
 * in zh and sent as the phone number. onCreate also wires the two password inputs, whose finish
 * callbacks fill str1 and str2, and the code button, which goes to onClick. onClick starts a
 * countdown on a Timer whose ticks reach the screen through handler, then calls phoneCode to
 * request the SMS. The submit button checks the code and both entries, then score posts them on a
 * background thread; when the server replies with code "0", score saves a hash of the password
 * locally and closes the dialog.
 */
package com.wk.asshop.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.view.PayPwdEditText;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/**
 *  设置支付密码
 */
public class SetPayDialog extends BaseDialog implements View.OnClickListener{
    /**
     * The first input supplies str1 and the second supplies the confirmation, str2.
     */
    private PayPwdEditText payPwdEditText,payPwdEditText1;
    private TextView btn_one;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * str1 and str2 keep the last completed entry of each input and stay empty until that input's
     * finish callback fires.
     */
    private String str1 = "",str2 = "",userid,name;
    private final static String PREFS_NAME = "MyUserInfo";
    private TextView zh,getphnoeno;
    /**
     * Created by onClick for each countdown and cancelled by handler once the count reaches zero.
     */
    Timer timer;
    private EditText phoneno;

    public SetPayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_dialog_lyaout);
        // Both values default to an empty string when absent, and they are then sent as they are.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userid = settings.getString("userid", "");
        name = settings.getString("name", "");
        phoneno = findViewById(R.id.phoneno);
        payPwdEditText = findViewById(R.id.ppet);
        payPwdEditText1 = findViewById(R.id.ppet1);
        btn_one = findViewById(R.id.btn_one);
        btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in a fixed order: code, first password, confirmation, then
                // equality. score runs only when all of them pass.
                if(phoneno.getText().toString().equals("")){
                    Toast.makeText(context,"输入验证码",Toast.LENGTH_SHORT).show();
                }else if(str1.equals("")){
                    Toast.makeText(context,"输入支付密码",Toast.LENGTH_SHORT).show();
                }else if(str2.equals("")){
                    Toast.makeText(context,"输入确认支付密码",Toast.LENGTH_SHORT).show();
                }else if(!str1.equals(str2)){
                    Toast.makeText(context,"两次密码不一致！",Toast.LENGTH_SHORT).show();
                }else{
                    score();
                }
            }
        });
        // The confirmation input below gets the same style arguments, so the two inputs look
        // alike.
        payPwdEditText.initStyle( R.drawable.edit_num_bg_red,6 , 0.33f, R.color.colorAccent, R.color.colorAccent, 20);
        payPwdEditText.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // This is set only when the input reports completion, so a partly filled box
                // leaves str1 at its previous value.
                str1 = str;
            }
        });

        payPwdEditText1.initStyle( R.drawable.edit_num_bg_red,6 , 0.33f, R.color.colorAccent, R.color.colorAccent, 20);
        payPwdEditText1.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                str2 = str;
            }
        });
        zh = findViewById(R.id.zh);
        zh.setText(name);
        getphnoeno = findViewById(R.id.getphnoeno);
        getphnoeno.setOnClickListener(this);
        // Gives focus to the first input 100 ms after onCreate, not during it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                payPwdEditText.setFocus();
            }
        },100);
    }
    /**
     * Raw text of the last password response, written by the worker thread in score.
     */
    String result;
    private void score() {
        final Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("MemID", userid);
            map.put("Pay_Password", str1);
            map.put("code", phoneno.getText().toString());//验证码
            map.put("MemPhone", name);
            // Unix time in seconds, for example 1700000123456 ms becomes "1700000123". The same
            // string goes both into the map and into the token.
            String time = System.currentTimeMillis() / 1000 + "";// 时间戳
            map.put("time", time);
            // The token is the MD5 of member id, password, timestamp and a fixed suffix, joined in
            // that order, so changing the order or the time value changes the token.
            String token = MD5.md5(userid + str1 + time + "YOUR_PAY_PWD_SALT");
            map.put("token", token);
            // sendPostMessage blocks, so it runs on a new thread. The toast is posted to the main
            // looper because showing a Toast needs a Looper thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {//Edit_Password
                        result = HttpUtils.sendPostMessage(map, "utf-8",myApp.getNewURL() + HttpToPc.Edit_Password);
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        String msg = object.getString("messgin");
                        // On "0" the password hash is saved and the dialog is closed; any other
                        // code only shows the message. A missing code or messgin key throws a
                        // JSONException, which the catch below swallows, so nothing is shown.
                        if(code.equals("0")){
                            SaveUserDate(str1);
                            dismiss();
                        }
                        Log.e("e",msg);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context.getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.getphnoeno){
            // The phone in zh comes from preferences and must be exactly 11 characters long before
            // a code is requested.
            if (zh.getText().toString().length() != 11) {
                Toast.makeText(context, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
            } else if(zh.getText().toString().equals("")){
                Toast.makeText(context, "手机号不能为空！", Toast.LENGTH_SHORT).show();
            }else {
                //倒计时开始
                zh.setFocusable(false);
                zh.setFocusableInTouchMode(false);
                // Removing the listener stops a second request while the countdown runs; handler
                // restores it at zero.
                getphnoeno.setOnClickListener(null);
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    // Each task owns its own counter. The first tick, after 1 s, sends 60, then 59
                    // and so on; the 61st tick sends 0, which ends the countdown.
                    int i = 60;
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = i--;
                        handler.sendMessage(message);
                    }
                }, 1000, 1000);
                //获取验证码
                phoneCode();
            }
        }
    }
    /**
     * Runs on the thread that created the dialog. While what is above 0 it shows the count, for
     * example "42s"; at 0 it cancels the timer, sets the retry label, restores the listener and
     * makes zh focusable again.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what > 0){
                getphnoeno.setOnClickListener(null);
                getphnoeno.setText(msg.what+"s");
            }else{
                //重新获取
                getphnoeno.setText("重新获取");
                timer.cancel();//倒计时结束
                getphnoeno.setOnClickListener(SetPayDialog.this);
                zh.setFocusable(true);
                zh.setFocusableInTouchMode(true);
            }
        }
    };
    /**
     * 获取验证码
     */
    private void phoneCode(){
        Map<String,String> codemap = new HashMap<String,String>();
        // The request is built from the phone in zh and a purpose type, plus a token: the MD5 of
        // phone, timestamp and a fixed suffix.
        String url = myApp.getNewURL() + HttpToPc.ems_login_check;
        try {
            codemap.put("phone", zh.getText().toString());
            codemap.put("type", "find_paypwd");
            String time = System.currentTimeMillis() / 1000 + "";// 时间戳
            codemap.put("time", time);
            String token = MD5.md5(zh.getText().toString() + time + "YOUR_SMS_SALT");
            codemap.put("token", token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataRequest = new DataOfString(context.getApplicationContext(), url);
        dataRequest.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String jsonstring) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonstring);
                    String code = jsonObject.getString("code");
                    // Only failures are shown. Their msg field arrives URL-encoded and is decoded
                    // as UTF-8 first; a success shows nothing because the countdown is already
                    // running.
                    if(!code.equals("0")){
                        String msg = URLDecoder.decode(jsonObject.getString("msg"),"UTF-8");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sends codemap. The callback set above receives the response string.
        dataRequest.StringFromAndPutNet(codemap);
    }
    /**
     * 保存支付密码
     * */
    public void SaveUserDate (String code){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stores PayDialog.hash of the password, not the text itself. commit writes synchronously,
        // so the value is saved before score goes on to dismiss.
        editor.putString("Pay_Password",PayDialog.hash(code));
        editor.commit();
    }
}
