/*
 * Registration screen that checks the phone number, SMS code and both password fields on the
 * device, then posts the signed form through DataOfString to the server address plus
 * HttpToPc.Register. Asking for a code locks the phone field and starts a one-second Timer. The
 * timer's ticks reach the UI thread through the handler and turn the code button into a countdown,
 * and at zero the button and the field are released. Both requests sign with an MD5 token built
 * from the phone, a time string and a fixed salt.
 */
package com.wk.asshop;

import android.content.Intent;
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

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/**
 * 注册：手机号、短信验证码、密码和邀请码，提交到 Api/Register。
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {
	private TextView title, btn_one, btn_two;
	private ImageView back;
	private Button btn;
	private MyApplication myApp = MyApplication.getInstance();
	private TextView getphnoeno;
	private EditText zh, phoneno, x_pow, t_pow, tjr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_register);
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
		title = findViewById(R.id.title);
		title.setText("注册");
		btn_one = findViewById(R.id.btn_one);
		btn_one.setVisibility(View.GONE);
		btn_two = findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		zh = findViewById(R.id.zh);
		zh.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneno = findViewById(R.id.phoneno);
		x_pow = findViewById(R.id.x_pow);
		t_pow = findViewById(R.id.t_pow);
		tjr = findViewById(R.id.tjr);
		btn = findViewById(R.id.btn);
		btn.setOnClickListener(this);
		getphnoeno = findViewById(R.id.getphnoeno);
		getphnoeno.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			//注册
			case R.id.btn:
				// Only the length is checked, so any 11-character entry passes.
				if (!(zh.getText().toString().length() == 11)) {
					Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (phoneno.getText().toString().equals("")) {
					Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (x_pow.getText().toString().equals("")) {
					Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Both password fields must match exactly, and an empty first field has already
				// been rejected above.
				if (!x_pow.getText().toString().equals(t_pow.getText().toString())) {
					Toast.makeText(this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
					return;
				}
				register();
				break;

			//获取验证码
			case R.id.getphnoeno:
				if (!(zh.getText().toString().length() == 11)) {
					Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Locking the field keeps the number from being edited while the countdown runs.
				zh.setFocusable(false);
				zh.setFocusableInTouchMode(false);
				// The first message comes after one second, and then one arrives each second
				// carrying the current count.
				timer = new Timer();
				timer.schedule(new TimerTask() {
					// This counter belongs to the task and is read and lowered only on the timer
					// thread.
					int i = 60;

					@Override
					public void run() {
						Message msg = new Message();
						// The post-decrement sends the value before lowering it, so the UI sees 60
						// first and 0 on the 61st tick.
						msg.what = i--;
						handler.sendMessage(msg);
					}
				}, 1000, 1000);
				// The code request goes out straight away, and the countdown runs whether it
				// succeeds or not.
				phoneCode();
				break;

			default:
				break;
		}
	}

	Timer timer;
	/**
	 * Runs on the main thread, where the view changes must happen, while the timer thread only
	 * sends counts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While the count is positive the button shows text such as "42s" and ignores clicks.
			// At 0 it shows the retry text, cancels the timer and unlocks the button and the phone
			// field.
			if (msg.what > 0) {
				getphnoeno.setOnClickListener(null);
				getphnoeno.setText(msg.what + "s");
			} else {
				getphnoeno.setText("重新获取");
				timer.cancel();
				getphnoeno.setOnClickListener(RegisterActivity.this);
				zh.setFocusable(true);
				zh.setFocusableInTouchMode(true);
			}
		}
	};

	//发送验证
	private void phoneCode() {
		Map<String, String> map = new HashMap<String, String>();
		// Seconds since the epoch, as text; the same string is both sent and hashed into the
		// token.
		String timestamp = "" + System.currentTimeMillis() / 1000;
		map.put("phone", zh.getText().toString());
		map.put("type", "Register");
		map.put("time", timestamp);
		// The token is the MD5 of phone + timestamp + the fixed salt. For example, phone
		// "13800000000" at time "1234" hashes "138000000001234" followed by the salt.
		map.put("token", MD5.md5(zh.getText().toString() + timestamp + "YOUR_TOKEN_SALT"));

		DataOfString dataString = new DataOfString(getApplicationContext(), myApp.getNewURL() + HttpToPc.ems_login_check);
		dataString.setVolleyCallBck(new VolleyCallBck() {
			@Override
			public void getStringFromVolley(String message) {
				try {
					JSONObject obj = new JSONObject(message);
					// A "0" answer shows nothing. Any other code shows the URL-decoded "msg".
					if (!obj.getString("code").equals("0")) {
						Toast.makeText(RegisterActivity.this, URLDecoder.decode(obj.getString("msg"), "UTF-8"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dataString.StringFromAndPutNet(map);
	}

	private void register() {
		Map<String, String> map = new HashMap<String, String>();
		// The time value comes from the intent that opened this screen, not from the clock.
		String time = getIntent().getStringExtra("time");
		map.put("MemPhone", zh.getText().toString());
		map.put("PassKey", x_pow.getText().toString());
		map.put("code", phoneno.getText().toString());
		// The invite code is optional and is sent as typed, even when empty.
		map.put("PMemID", tjr.getText().toString());
		map.put("time", time);
		// The token hashes phone, password, the intent's time and then the fixed salt, in that
		// order; changing the order changes the hash.
		map.put("token", MD5.md5(zh.getText().toString() + x_pow.getText().toString() + time + "YOUR_TOKEN_SALT"));

		DataOfString dataRequest = new DataOfString(getApplicationContext(), myApp.getNewURL() + HttpToPc.Register);
		dataRequest.setVolleyCallBck(new VolleyCallBck() {
			@Override
			public void getStringFromVolley(String result) {
				try {
					JSONObject jsonall = new JSONObject(result);
					// On success the login screen is brought forward, reordered to the front if it
					// is already in the task, and this screen closes. The toast below runs in both
					// cases.
					if (jsonall.getString("code").equals("0")) {
						Intent i = new Intent();
						i.setClass(RegisterActivity.this, LogonActivity.class);
						i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(i);
						finish();
					}
					// This answer uses "messgin", not "msg" as the code request does. A missing
					// key throws and is only logged.
					Toast.makeText(RegisterActivity.this, URLDecoder.decode(jsonall.getString("messgin"), "UTF-8"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dataRequest.StringFromAndPutNet(map);
	}
}
