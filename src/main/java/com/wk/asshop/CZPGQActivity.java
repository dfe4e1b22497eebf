/*
 * Lets a logged-in user buy an amount, capped at 50, and pay for it through the WeChat Open SDK.
 * onResume refreshes the user's current balance from the server, and the quick-pick images and the
 * numeric field both write the chosen amount into czje. Confirming posts an order on a background
 * thread. A success reply carries an order id into getAppId, whose reply feeds toWXPay to build
 * and send the payment request. progressDialog is shared between that worker thread and the
 * main-thread timeout handler, which either finds it already taken or dismisses it and offers a
 * retry.
 */
package com.wk.asshop;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.dialog.CommonDialog_http;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.Constants;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class CZPGQActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static CZPGQActivity instance;
	private ImageView back, cz10, cz50;
	private EditText money;
	private IWXAPI iwxapi;
	private MyApplication myApp = MyApplication.getInstance();
	private static final String PREFS_NAME = "MyUserInfo";
	private String userid, CZID;
	String result;
	private TextView score, tuichu;
	/**
	 * volatile because the worker thread in score() reads and nulls it while the main thread
	 * shows, dismisses and checks it.
	 */
	private volatile Dialog progressDialog;
	/**
	 * Chosen amount as text; empty means nothing is chosen. It is sent as Score and hashed into
	 * the order token.
	 */
	private String czje = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_czpgq);
		instance = this;
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.topbar));
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		userid = settings.getString("userid", "");
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		score = findViewById(R.id.score);
		tuichu = findViewById(R.id.tuichu);
		tuichu.setOnClickListener(this);
		money = findViewById(R.id.money);
		money.setInputType(InputType.TYPE_CLASS_NUMBER);
		money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {


			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field clears the amount but leaves the quick-pick images as they
				// were.
				if (money.getText().toString().equals("")) {
					czje="";
				} else {
					// Text of exactly "10" or "50" lights the matching image; any other text, such
					// as "20", turns both off and still becomes the amount.
					if (money.getText().toString().equals("10")) {
						cz10.setImageDrawable(getResources().getDrawable(R.mipmap.on10));
						cz50.setImageDrawable(getResources().getDrawable(R.mipmap.off50));
					} else if (money.getText().toString().equals("50")) {
						cz10.setImageDrawable(getResources().getDrawable(R.mipmap.off10));
						cz50.setImageDrawable(getResources().getDrawable(R.mipmap.on50));
					} else {
						cz10.setImageDrawable(getResources().getDrawable(R.mipmap.off10));
						cz50.setImageDrawable(getResources().getDrawable(R.mipmap.off50));
					}
					czje=money.getText().toString();
				}
			}
		});
		// The watcher above uses cz10 and cz50, which are assigned here; it runs only on later
		// text changes, after these lines.
		cz10 = findViewById(R.id.cz10);
		cz10.setOnClickListener(this);
		cz50 = findViewById(R.id.cz50);
		cz50.setOnClickListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing progress dialog from outliving the activity's
		// window.
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume rather than once, so the balance is read again whenever the screen
		// comes back to the front.
		meminfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.cz10:
				// Setting the field also fires the text watcher, which sets the same images and
				// amount again.
				czje = "10";
				cz10.setImageDrawable(getResources().getDrawable(R.mipmap.on10));
				cz50.setImageDrawable(getResources().getDrawable(R.mipmap.off50));
				money.setText("10");
				break;
			case R.id.cz50:
				czje = "50";
				cz10.setImageDrawable(getResources().getDrawable(R.mipmap.off10));
				cz50.setImageDrawable(getResources().getDrawable(R.mipmap.on50));
				money.setText("50");
				break;
			case R.id.tuichu:
				// "0" is rejected as well as empty, since the numeric input type lets the user
				// type it.
				if (czje.equals("") || czje.equals("0")) {
					Toast.makeText(CZPGQActivity.this, "请选择购买张数！", Toast.LENGTH_SHORT).show();
				} else {
					// Parses czje leniently: "60" gives 60.0 and is refused, "50" passes, and
					// unparseable text falls back to 0.00 and passes this check.
					if (Utils.convertToDouble(czje,0.00)>50.00) {
						Toast.makeText(CZPGQActivity.this, "购买张数不能超过50张！", Toast.LENGTH_SHORT).show();
					} else {
						new CommonDialog_del(CZPGQActivity.this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								if (confirm) {
									progressDialog = new Dialog(CZPGQActivity.this, R.style.progress_dialog);
									progressDialog.setContentView(R.layout.dialog_show);
									progressDialog.setCancelable(false);
									progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
									TextView textView = progressDialog.findViewById(R.id.id_tv_loadingmsg);
									textView.setText("正在提交");
									progressDialog.show();
									// Arms the 15 s timeout before the request starts; if the
									// worker has not nulled progressDialog by then, the handler
									// treats the request as timed out.
									mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 15000);
									score();
								}
								// The confirm dialog closes on both choices; cancelling leaves the
								// screen as it was.
								dialog.dismiss();
							}
						}).setTitle("确定购买吗？").show();
					}
				}
				break;
		}
	}

	/**
	 * The one message code this handler acts on, sent delayed as the request timeout.
	 */
	private static int MSG_DISMISS_DIALOG = 0;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (MSG_DISMISS_DIALOG == msg.what) {
				// The dialog is still set and showing only if score()'s worker has not yet taken
				// and nulled it, so a reply that arrived in time turns this delayed message into a
				// no-op.
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
					new CommonDialog_http(CZPGQActivity.this, R.style.dialogno, new CommonDialog_http.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							// Retry reuses the same dialog object with a shorter 8 s timeout, and
							// score() builds a fresh order with a new time and token.
							if (confirm && progressDialog != null) {
								progressDialog.show();
								mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
								score();
							}
							dialog.dismiss();
						}
					}).setTitle("链接超时，请重试！").show();
				}
			}
		}
	};

	//得到结果
	private void score() {
		// Posts the order with MemID, Score and a token that is the MD5 of userid, czje, the time
		// in seconds and a fixed suffix concatenated; for example userid "7", czje "10" and time
		// "1234" hash "7101234" followed by the suffix.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("MemID", userid);
			params.put("Score", czje);
			// Whole seconds: 1234567 ms becomes "1234".
			String curTime = System.currentTimeMillis() / 1000 + "";
			params.put("time", curTime);
			String token = MD5.md5(userid + czje + curTime + "YOUR_TOKEN_SALT");
			params.put("token", token);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// A blocking post, run off the main thread; if it throws, the code below
						// never runs and the dialog stays up until the timeout message handles it.
						result = HttpUtils.sendPostMessage(params, "utf-8", myApp.getNewURL() + HttpToPc.Wx_buycoin);
						// Taking the dialog and nulling the field before dismissing it tells the
						// pending timeout message that the reply arrived.
						Dialog shown = progressDialog;
						progressDialog = null;
						if (shown != null) {
							shown.dismiss();
						}
						JSONObject jsonObject1 = new JSONObject(result);
						String retcode = jsonObject1.getString("code");
						String message = jsonObject1.getString("messgin");
						// Toasts and the next request must run on the main thread, so the parsed
						// result is handed over here.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (retcode.equals("0")) {
									// Kept in a field because getAppId reads it for both its
									// params and its token.
									CZID= jsonObject1.optString("id");
									getAppId();
								} else {
									Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
											.show();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the member record and shows its buycoin in score; the server's literal text "null"
	 * is shown as "0". An empty data array throws at getJSONObject(0), and the display is left
	 * unchanged.
	 */
	private void meminfo() {
		Map<String, String> params = new HashMap<String, String>();
		String url = myApp.getNewURL() + HttpToPc.meminfo;
		try {
			params.put("MemID", userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString data = new DataOfString(getApplicationContext(), url);
		data.setVolleyCallBck(new VolleyCallBck() {

			@Override
			public void getStringFromVolley(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String retcode = jsonObject.getString("code");
					if (retcode.equals("0")) {
						JSONArray js = jsonObject.getJSONArray("data");
						JSONObject object = js.getJSONObject(0);
						if (object.getString("buycoin").equals("null")) {
							score.setText("0");
						} else {
							score.setText(object.getString("buycoin"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		data.StringFromAndPutNet(params);
	}

	/**
	 * Second step of the purchase: sends CZID with a token of MD5(CZID + seconds + fixed suffix).
	 * This reply reports status under errorCode rather than code, and a non-"0" result produces no
	 * message.
	 */
	private void getAppId() {
		Map<String, String> params = new HashMap<String, String>();
		String url = myApp.getNewURL() + HttpToPc.wxpayandroid_buycoin;
		try {
			params.put("id", CZID);
			String curTime = System.currentTimeMillis() / 1000 + "";
			params.put("time", curTime);
			String token = MD5.md5(CZID + curTime + "YOUR_TOKEN_SALT");
			params.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString data = new DataOfString(getApplicationContext(), url);
		data.setVolleyCallBck(new VolleyCallBck() {

			@Override
			public void getStringFromVolley(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String retcode = jsonObject.getString("errorCode");
					if (retcode.equals("0")) {
						JSONObject jsonObject1 = jsonObject.getJSONObject("responseData");
						toWXPay(jsonObject1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		data.StringFromAndPutNet(params);
	}

	private void toWXPay(JSONObject jsonObject){

		try {
			// Every payment field comes from responseData.app_response; any missing key throws
			// here, before anything is sent.
			JSONObject object = jsonObject.getJSONObject("app_response");
			final String appid = object.getString("appid");
			// Publishes the app id and this screen's name in static Constants fields before the
			// request is sent.
			Constants.APP_ID = appid;
			Constants.Name = "CZPGQActivity";
			final String partnerId = object.getString("partnerid");
			final String prepayId = object.getString("prepayid");
			final String nonceStr = object.getString("noncestr");
			final String timeStamp = object.getString("timestamp");
			final String sign = object.getString("sign");

			// Registering with the server-supplied app id comes before sendReq uses the same api
			// object.
			iwxapi = WXAPIFactory.createWXAPI(this, null);
			iwxapi.registerApp(appid);

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayReq request = new PayReq();
					request.appId = appid;
					request.partnerId = partnerId;
					request.prepayId = prepayId;
					// A fixed literal, not taken from the server response.
					request.packageValue = "Sign=WXPay";
					request.nonceStr = nonceStr;
					request.timeStamp = timeStamp;
					request.sign = sign;
					iwxapi.sendReq(request);
				}
			};

			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Returns the parsed value, or defaultValue for null, empty or unparseable text; for example
	 * "12.5" gives 12.5 and "abc" gives the default.
	 */
	public static double convertToDouble(String number, double defaultValue) {
		if (TextUtils.isEmpty(number)) {
			return defaultValue;
		}

		try {
			return Double.parseDouble(number);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Same rule for whole numbers: "7" gives 7, while "7.5" fails Integer.valueOf and returns the
	 * default.
	 */
	public static int convertToInt(String number, int defaultValue) {
		if (TextUtils.isEmpty(number)) {
			return defaultValue;
		}
		try {
			return Integer.valueOf(number);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Reads the device's ANDROID_ID from secure settings.
	 */
	private String getAndroidId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
