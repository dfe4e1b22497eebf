/*
 * Runs the first step of password recovery: the user enters an 11-digit phone number, asks for a
 * verification code, then types the code and moves on. Tapping getphnoeno checks the number, locks
 * the phone field, starts a 60-second countdown and sends the code request through phoneCode. The
 * Timer ticks once per second on its own thread and posts the remaining seconds to the handler,
 * which updates the button text on the main thread and unlocks the field when the count reaches
 * zero. The next button only checks that the fields are filled and passes the phone and code to
 * EditPowActivity, without checking the code here.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class ForgetProActivity extends BaseActivity implements OnClickListener{
	private TextView title,btn_one,btn_two;
	private ImageView back;
	private Button btn;
    private static final String PREFS_NAME = "MyUserInfo";
	private MyApplication myApp = MyApplication.getInstance();
	private String userid;
	private TextView getphnoeno;
	private EditText zh,phoneno;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_forget);
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);  
        // Falls back to an empty string when no "userid" has been saved.
        userid = settings.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("忘记密码");
    	btn_one = findViewById(R.id.btn_one);
    	btn_one.setText("新增");
    	btn_one.setVisibility(View.GONE);
    	btn_one.setOnClickListener(this);
    	btn_two = findViewById(R.id.btn_two);
    	btn_two.setVisibility(View.GONE);
    	btn_two.setOnClickListener(this);
        back = findViewById(R.id.back);
    	back.setOnClickListener(this);
    	zh = findViewById(R.id.zh);
    	// Shows a phone-number keyboard for the account field, which holds the phone number.
    	zh.setInputType(InputType.TYPE_CLASS_PHONE);
    	btn = findViewById(R.id.btn);
    	btn.setOnClickListener(this);
    	phoneno=findViewById(R.id.phoneno);
    	
    	getphnoeno=findViewById(R.id.getphnoeno);
    	getphnoeno.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back: 
				Intent intent1 = new Intent();
				intent1.setClass(this, LogonActivity.class);
				// REORDER_TO_FRONT brings an existing LogonActivity instance in the task to the
				// front instead of stacking a new one, and finish() then removes this screen.
				intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent1);
				finish();
				break;
				
			//下一步
			case R.id.btn:
				if(zh.getText().toString().equals("")){
					Toast.makeText(this, "账号不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the length is checked, so any 11-character entry passes. An empty entry has
				// already been caught above.
				if(!(zh.getText().toString().length()==11)){
					Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(phoneno.getText().toString().equals("")){
					Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent intent = new Intent();
				intent.setClass(this, EditPowActivity.class);
				// The code goes to the next screen unverified, together with the phone number it
				// was requested for.
				intent.putExtra("phone", zh.getText().toString());
				intent.putExtra("code", phoneno.getText().toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			break;
			
			//获取验证码
			case R.id.getphnoeno:
				//判断手机号码
				if(!(zh.getText().toString().length()==11)){
					Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(zh.getText().toString().equals("")){
					Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 倒计时期间锁定手机号输入
				zh.setFocusable(false);
				zh.setFocusableInTouchMode(false);
				// Removing the listener stops repeat requests while the countdown runs. The
				// handler reattaches it when the countdown ends.
				getphnoeno.setOnClickListener(null);
				timer = new Timer();
				timer.schedule(new TimerTask() {
					// 设置倒数秒数为60s
					int i = 60;
			
					@Override
					public void run() {
						Message msg = new Message();
						// i-- posts the current value and then decrements it. The first tick, one
						// second in, sends 60, and the sequence runs 60, 59, ... 1, 0, where the 0
						// message ends the countdown.
						msg.what = i--;
						handler.sendMessage(msg);
					}
				}, 1000, 1000);
				phoneCode();
			break;

			default:
				break;
		}
	}
	
	/**
	 * Holds the running countdown so the handler can cancel it. Each new code request replaces it.
	 */
	Timer timer;
	// 处理一个对于Ui更新的Handler
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
		    // A positive value shows the remaining seconds, such as "42s". Zero or below restores
		    // the button text, stops the timer, and re-enables both the button and the phone
		    // field.
		    if (msg.what > 0) {
		    	// Clearing the listener again on each tick keeps the button inert for the whole
		    	// countdown.
		    	getphnoeno.setOnClickListener(null);
		    	getphnoeno.setText(msg.what + "s");
		    } else {
		    	getphnoeno.setText("重新获取");
		    	timer.cancel();
		    	getphnoeno.setOnClickListener(ForgetProActivity.this);
		    	zh.setFocusable(true);
		    	zh.setFocusableInTouchMode(true);
		    }
	    };
	};
	
	//发送验证
	private void phoneCode() {
		Map<String, String> map = new HashMap<String, String>();
		String url = myApp.getNewURL() + HttpToPc.ems_login_check;
		try {
			map.put("phone", zh.getText().toString());
			map.put("type", "find_pwd");
			// The time is sent in whole seconds, so 12345678 ms becomes "12345".
			String timestamp = "" + System.currentTimeMillis() / 1000;
			map.put("time", timestamp);
			// token is the MD5 of the phone, the same timestamp and a fixed salt, so it can be
			// recomputed from the phone and time fields that are sent with it.
			map.put("token", MD5.md5(zh.getText().toString()+timestamp+"YOUR_TOKEN_SALT"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		DataOfString dataString = new DataOfString(getApplicationContext(),  url);
		dataString.setVolleyCallBck(new VolleyCallBck() {
			
			@Override
			public void getStringFromVolley(String message) {
				try {
					JSONObject obj = new JSONObject(message);
					String code = obj.getString("code");
					// A code of "0" shows nothing. Any other code shows the server's msg after
					// URL-decoding it as UTF-8, and parse errors are only logged.
					if (!code.equals("0")) {
						String msg = obj.getString("msg");
						msg = URLDecoder.decode(msg, "UTF-8");
						Toast.makeText(ForgetProActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dataString.StringFromAndPutNet(map);
	}
	
	/*
	 * 验证手机格式
	 */
	public static boolean isMobile(String number) {
		// matches() must cover the whole string, so a number passes only if it starts with one of
		// the listed three-digit prefixes, such as "13" plus any digit or "166", and then has
		// exactly eight more digits, which is 11 digits in all.
		String num ="^(13[0-9]|15[012356789]|17[013678]|18[0-9]|14[57]|19[89]|166)[0-9]{8}";
		return Pattern.compile(num).matcher(number).matches();
    }
}
