/*
 * Shows the user's score and 张 balance, and posts a request to the score_to_buycoin endpoint for a
 * chosen count of 10, 20, 50 or 100. onResume calls meminfo to refresh both labels. Tapping a
 * count tile sets changeMoney and highlights only that tile. Tapping gotochange asks for
 * confirmation, shows a non-cancelable progress dialog, queues a delayed timeout message on
 * mHandler and calls score. score posts on a worker thread; once the reply arrives it dismisses
 * the dialog, and if the reply parses it toasts the server message and closes the screen on code
 * "0". If the dialog is still showing when the timeout fires, mHandler swaps it for a retry
 * prompt.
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
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.dialog.CommonDialog_http;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class ChangePGQActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Preferences file read in onCreate for the stored "userid", which is sent as MemID in every
	 * request.
	 */
	private static final String PREFS_NAME = "MyUserInfo";
	private ImageView back;
	private TextView score,qgm;
	private String userid;
	/**
	 * Static handle to the activity, set to the newest instance in onCreate.
	 */
	public static ChangePGQActivity instance = null;
	private LinearLayout change10,change20,change50,change100;
	private TextView gotochange;
	/**
	 * Count sent as BuyCoin; it starts at "10", so submitting without tapping a tile requests 10.
	 */
	private String changeMoney = "10";
	private MyApplication myApp= MyApplication.getInstance();
	/**
	 * Volatile because the worker thread in score reads and nulls it while the UI thread reads it
	 * in mHandler; non-null means a submission may still be waiting.
	 */
	private volatile Dialog progressDialog;
	/**
	 * what-code of the delayed timeout message posted when a submission starts.
	 */
	private static int MSG_DISMISS_DIALOG = 0000;
	/**
	 * Raw response body, written by the worker thread in score.
	 */
	String result;
	/**
	 * Built on the UI thread, so handleMessage runs there and may touch views and dialogs.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(MSG_DISMISS_DIALOG == msg.what){
					// The dialog is only still showing if score's worker has not yet taken and
					// dismissed it, meaning no reply arrived within the delay.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						new CommonDialog_http(ChangePGQActivity.this, R.style.dialogno,new CommonDialog_http.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								// Retry re-shows the same dialog only if no reply has cleared
								// progressDialog in the meantime.
								if (confirm && progressDialog != null){
									progressDialog.show();
									// A retry waits 8000 ms, against 15000 ms for the first
									// attempt.
									mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000L);
									score();
								}
								dialog.dismiss();
							}
						}).setTitle("链接超时，请重试！").show();
					}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
		setContentView(R.layout.activity_change_pgq);
		instance = this;
		StatusBarUtil.setStatusBarColor(ChangePGQActivity.this, ContextCompat.getColor(ChangePGQActivity.this,
				R.color.topbar));
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// An empty string when no user id is stored; it is still sent as MemID.
		userid = settings.getString("userid", "");
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		score = findViewById(R.id.score);
		qgm = findViewById(R.id.qgm);

		gotochange = findViewById(R.id.gotochange);
		gotochange.setOnClickListener(this);
		change10 = findViewById(R.id.change10);
		change10.setOnClickListener(this);
		change20 = findViewById(R.id.change20);
		change20.setOnClickListener(this);

		change50 = findViewById(R.id.change50);
		change50.setOnClickListener(this);
		change100 = findViewById(R.id.change100);
		change100.setOnClickListener(this);

	}

	@Override
	public void onDestroy() {
		// Dismisses a still-open progress dialog so its window is not left attached to a destroyed
		// activity.
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		// Refreshes the balances each time the screen comes to the foreground, including right
		// after onCreate.
		super.onResume();
		meminfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.gotochange:
				if(changeMoney.equals("")){
					Toast.makeText(ChangePGQActivity.this,"请选择换购张数！",Toast.LENGTH_SHORT).show();
				}else {
					new CommonDialog_del(ChangePGQActivity.this, R.style.dialogno,new CommonDialog_del.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {
							if (confirm) {
								// A new dialog for each confirmed submission; setCancelable(false)
								// means only a reply or the timeout handler can close it.
								progressDialog=new Dialog(ChangePGQActivity.this,R.style.progress_dialog);
								progressDialog.setContentView(R.layout.dialog_show);
								progressDialog.setCancelable(false);
								progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
								TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
								msg.setText("正在提交");
								progressDialog.show();
								// First timeout: if no reply has dismissed the dialog within 15 s,
								// mHandler offers a retry.
								mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG,15000L);
								score();
							}
							dialog.dismiss();
						}
					}).setTitle("确定兑换吗？").show();
				}

				break;

			// Each tile case sets changeMoney and gives dhjfon to its own tile and dhjfoff to the
			// other three, so exactly one tile looks selected.
			case R.id.change10:
				changeMoney = "10";
				change10.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfon));
				change20.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfoff));
				change50.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfoff));
				change100.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfoff));
				break;

			case R.id.change20:
				changeMoney = "20";
				change10.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfoff));
				change20.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfon));
				change50.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfoff));
				change100.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfoff));
				break;

			case R.id.change50:
				changeMoney = "50";
				change10.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfoff));
				change20.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfoff));
				change50.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfon));
				change100.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfoff));
				break;

			case R.id.change100:
				changeMoney = "100";
				change10.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfoff));
				change20.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfoff));
				change50.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfoff));
				change100.setBackgroundDrawable(getResources().getDrawable(R.mipmap.dhjfon));
				break;

		}
	}

	/**
	 * Builds MemID, BuyCoin, time and token, then posts them on a new thread because
	 * HttpUtils.sendPostMessage returns the body synchronously. time is epoch seconds, so a call
	 * at 1,000,500 ms sends "1000". token is the MD5 of userid, changeMoney and time concatenated
	 * with a fixed suffix. For userid "7" and count "20", the hashed text starts "7201000".
	 */
	private void score() {
		final Map<String, String> map = new HashMap<>();
		try {
			map.put("MemID", userid);
			map.put("BuyCoin", changeMoney);
			String time = "" + System.currentTimeMillis() / 1000;
			map.put("time",time);
			map.put("token", MD5.md5(userid+changeMoney+time+"YOUR_TOKEN_SALT"));
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						result = HttpUtils.sendPostMessage(map, "utf-8", myApp.getNewURL()+ HttpToPc.score_to_buycoin);
						// Takes the dialog and nulls the field first, so a later timeout sees no
						// pending submission and shows no retry prompt.
						Dialog shown = progressDialog;
						progressDialog = null;
						if (shown != null) {
							shown.dismiss();
						}
						JSONObject rootObject = null;
						// If the body is not JSON or lacks code or messgin, the exception is
						// caught below. The dialog is already gone, but no toast is shown.
						rootObject = new JSONObject(result);
						final String code = rootObject.getString("code");
						final String error = rootObject.getString("messgin");
						// View and toast work is posted back to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (code.equals("0")) {
									finish();
								}
								// Uses the application context so the toast still shows after
								// finish() on success.
								Toast.makeText(ChangePGQActivity.this.getApplicationContext(),error,Toast.LENGTH_LONG).show();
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

	/**
	 * Posts MemID through DataOfString and fills score and qgm from the first element of "data".
	 * org.json returns "null" for a JSON null, and that text is shown as 0. An empty array or a
	 * missing key throws, is caught, and leaves the labels unchanged.
	 */
	private void meminfo() {
		Map<String, String> map = new HashMap<String, String>();
		String url = myApp.getNewURL() + HttpToPc.meminfo;
		try {
			map.put("MemID", userid);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		DataOfString getString = new DataOfString(ChangePGQActivity.this.getApplicationContext(), url);
		getString.setVolleyCallBck(new VolleyCallBck() {
			@Override
			public void getStringFromVolley(String data) {
				try {
					JSONObject root_object = new JSONObject(data);
					String code = root_object.getString("code");
					if (code.equals("0")) {
						JSONArray data_jsonarray = root_object.getJSONArray("data");
						JSONObject ct = data_jsonarray.getJSONObject(0);
						if(ct.getString("score").equals("null")){
							score.setText("0");
						}else{
							score.setText(ct.getString("score"));
						}
						if(ct.getString("buycoin").equals("null")){
							qgm.setText("0张");
						}else{
							qgm.setText(ct.getString("buycoin")+"张");
						}


					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
		getString.StringFromAndPutNet(map);

	}

	/**
	 * Returns defaultValue for null, empty or unparseable text. Double.parseDouble trims
	 * whitespace, so " 2.5" gives 2.5, while "abc" gives the default.
	 */
	public static double convertToDouble(String doubleStr, double defaultValue) {
		if (TextUtils.isEmpty(doubleStr))
		{
			return defaultValue;
		}
		try {
			return Double.parseDouble(doubleStr);
		}
		catch (Exception e) {
		}
		return defaultValue;
	}

	/**
	 * Same as convertToDouble but uses Integer.valueOf, which does not trim or accept decimals, so
	 * "12.0" or " 12" return defaultValue.
	 */
	public static int convertToInt(String intStr, int defaultValue) {
		if (TextUtils.isEmpty(intStr))
		{
			return defaultValue;
		}
		try {
			return Integer.valueOf(intStr);
		}
		catch (Exception e) {
		}
		return defaultValue;
	}



	/**
	 * Returns the device's Settings.Secure.ANDROID_ID string.
	 */
	private String getAndroidId() {
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

}
