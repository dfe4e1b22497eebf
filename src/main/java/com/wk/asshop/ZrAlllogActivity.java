/*
 * Shows the signed-in member's balance and a paged list of score log rows fetched from the server.
 * onCreate reads the member id from the MyUserInfo preferences and binds the list to an adapter
 * that shares logList. onResume resets page to 1 and requests both the balance (meminfo) and the
 * first log page (show_button). Scrolling to the end calls loadMore, which waits a second,
 * advances page and requests the next page. Each reply either replaces the rows (page 1) or
 * appends to them, and a failed later page rolls page back so the next scroll retries it.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.AllLogAdapter;
import com.wk.asshop.entity.Log;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.LoadMoreListView;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class ZrAlllogActivity extends AppCompatActivity implements View.OnClickListener {
	private TextView title;
	private TextView btn_one;
	private TextView	btn_two;
	private ImageView back;
	private LoadMoreListView list;
	private LinearLayout nomessage;
	private LoadingView loadView;
	private AllLogAdapter adapter;
	/**
	 * Shared with the adapter by reference, so rows added or cleared here show up once
	 * notifyDataSetChanged is called.
	 */
	private List<Log> logList = new ArrayList<Log>();
	private static final String PREFS_NAME = "MyUserInfo";
	/**
	 * Read once in onCreate; if the preferences hold no userid it is empty text, and it is sent to
	 * the server as is.
	 */
	private String userid;
	private MyApplication myApp = MyApplication.getInstance();
	private TextView dqjf;
	private LinearLayout gototx;
	/**
	 * Never reassigned in this class, so every log request sends an empty Oper_type filter.
	 */
	private String Oper_type = "";
	private String isshow = "否";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// 强制为竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_zrrz);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		StatusBarUtil.setStatusBarColor(ZrAlllogActivity.this, ContextCompat.getColor(this, R.color.ring_color));
		SharedPreferences usersettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		userid = usersettings.getString("userid", "");

		title = findViewById(R.id.title);
		title.setText("余额");
		btn_one = findViewById(R.id.btn_one);
		btn_one.setText("提现");
		btn_one.setVisibility(View.GONE);
		btn_two = findViewById(R.id.btn_two);

		btn_two.setVisibility(View.GONE);
		gototx = findViewById(R.id.gototx);
		gototx.setOnClickListener(this);
		back = findViewById(R.id.back);
		// Only the exact extra value "0" hides the back arrow; any other text shows it.
		if(getIntent().getStringExtra("havback").equals("0")){
			back.setVisibility(View.GONE);
		}else{
			back.setVisibility(View.VISIBLE);
		}
		back.setOnClickListener(this);
		list = findViewById(R.id.loglist);
		dqjf = findViewById(R.id.dqjf);
		nomessage = findViewById(R.id.nomessage);
		loadView = findViewById(R.id.loadView);
		loadView.setLoadingText("加载中...");
		adapter = new AllLogAdapter(this, logList);
		list.setAdapter(adapter);

		// The list reports when it is scrolled to its end; the actual paging is done by loadMore
		// and show_button.
		list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onloadMore() {
				loadMore();

			}
		});

	}
	/**
	 * Posts to a Handler after 1000 ms, then advances the shared page and requests it. Example:
	 * with page 1 loaded, a scroll to the end sends page=2 with limit=20.
	 */
	private void loadMore() {

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				page++;

				show_button();

			}
		}, 1000);

	}
	@Override
	public void onResume() {
		super.onResume();
		// Reset before requesting so that returning to the screen reloads from the first page,
		// whose reply clears the old rows.
		page = 1;
		// Balance and log are separate requests; their replies can arrive in either order and
		// touch different views.
		meminfo();
		show_button();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.back:
				finish();
				break;
			case R.id.gototx:

				Intent intent = new Intent();
				// Passes the current time in Unix seconds. REORDER_TO_FRONT brings an existing
				// BenJinTxActivity instance forward rather than stacking a new one.
				intent.putExtra("time",""+System.currentTimeMillis()/1000);
				intent.setClass(ZrAlllogActivity.this,BenJinTxActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			// The gototx case runs into default, which only breaks.
			default:
				break;

		}
	}

	/**
	 * Paging state shared by onResume, loadMore and the reply callbacks; page counts from 1.
	 */
	int page = 1;
	int limit = 20;
	int total = 0;

	/**
	 * Builds the form map for the score log endpoint and posts it through DataOfString, whose
	 * callback turns the JSON reply into Log rows. The request always carries an empty time value
	 * plus the current page and limit.
	 */
	private void show_button() {
		Map<String, String> map = new HashMap<String, String>();
		String URL = myApp.getNewURL() + HttpToPc.SocreLog;
		try {
			map.put("MemID", userid);
			map.put("time", "");
			map.put("Oper_type", Oper_type);
			map.put("page", page + "");
			map.put("limit", limit + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The page this request asks for, captured because onResume or loadMore can change page
		// before the reply arrives; clearing and rollback are decided by this value.
		final int sentPage = page;
		DataOfString DataOfString = new DataOfString(getApplicationContext(),
				URL);
		DataOfString.setVolleyCallBck(new VolleyCallBck() {

			@Override
			public void getStringFromVolley(String str) {
				try {

					JSONObject jsonArrayfirst = new JSONObject(str);
					String code = jsonArrayfirst.getString("code");
					if (jsonArrayfirst.has("total")) {
						total = jsonArrayfirst.getInt("total");
					}

					// Code "0" is success; any other code leaves the list as it is and only
					// updates the loading and empty views.
					if (code.equals("0")) {
						nomessage.setVisibility(View.GONE);

						// Only a first-page reply replaces the list; later pages append to it.
						if (sentPage==1) {
							logList.clear();
						}

						JSONArray jsonarray = jsonArrayfirst
								.getJSONArray("data");
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonC = jsonarray.getJSONObject(i);
							Log log = new Log();
							log.setAfter_Score(jsonC.getString("after_score"));
							// org.json's getString turns a JSON null into the text "null", so each
							// nullable field is compared against that string. Any key that is
							// absent throws instead. The catch then ends the load as a failure
							// code does, rows added so far shown.
							if (jsonC.getString("before_score").equals("null")) {
								log.setBefore_Score("0");
							} else {
								log.setBefore_Score(jsonC
										.getString("before_score"));
							}

							log.setId(jsonC.getString("logid"));
							log.setToUser(jsonC.getString("to_memid"));
							log.setFromUser(jsonC.getString("memid"));
							log.setOper_type(jsonC.getString("oper_type"));
							log.setOutDesc(jsonC.getString("outdesc"));

							log.setOper_date(jsonC.getString("oper_date"));
							if (jsonC.getString("comefrom").equals("null")) {
								log.setComefrom("");
							} else {
								log.setComefrom(jsonC.getString("comefrom"));
							}
							if (jsonC.getString("comefromdesc").equals("null")) {
								log.setComefromdesc("");
							} else {
								log.setComefromdesc(jsonC.getString("comefromdesc"));
							}
							if(jsonC.getString("sxfu").equals("null")){
								log.setSXFU("0");
							}else{
								log.setSXFU(jsonC.getString("sxfu"));
							}

							// The sign comes from money_stare: the one listed text gives a plus
							// prefix, any other value gives minus. Example: leftscore 12.5 becomes
							// "+12.5" or "-12.5".
							if(jsonC.getString("money_stare").equals("加")){
								log.setScore("+"+jsonC.getString("leftscore"));
							}else{
								log.setScore("-"+jsonC.getString("leftscore"));
							}

							if (jsonC.getString("agin_socre_share").equals("null")) {
								log.setFg("");
							} else {
								log.setFg(jsonC.getString("agin_socre_share"));
							}
							if (jsonC.getString("devote_score").equals("null")) {
								log.setGx("");
							} else {
								log.setGx(jsonC.getString("devote_score"));
							}
							if (jsonC.getString("score").equals("null")) {
								log.setYd("");
							} else {
								log.setYd(jsonC.getString("score"));
							}
							// Every row gets the same IsShow value that the isshow field also
							// holds.
							log.setIsShow("否");
							logList.add(log);
						}
						// Called once after the whole batch, so the list redraws once per reply.
						adapter.notifyDataSetChanged();
                        list.setLoadCompleted();
						loadView.setVisibility(View.GONE);
					} else {

						// Rolls back only if no newer request has moved page. Example: page 3
						// refused while page is still 3 sets it to 2, so the next scroll asks for
						// 3 again.
						if (sentPage > 1 && page == sentPage) {
							page--;
						}
                        list.setLoadCompleted();
						loadView.setVisibility(View.GONE);
						if(logList.size()==0){
							nomessage.setVisibility(View.VISIBLE);
						}else{
							nomessage.setVisibility(View.GONE);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
					if (sentPage > 1 && page == sentPage) {
						page--;
					}
					// The list widget gets the adapter, spinner and empty view so it can reset
					// them itself after a failed load.
					list.setLoadFailed(adapter, loadView, nomessage);
				}
			}

		});
		DataOfString.StringFromAndPutNet(map);
	}

	/**
	 * Fetches member info and puts the first data entry's score into dqjf. A JSON null score or a
	 * non-zero code shows " 0", while a reply that fails to parse leaves the previous text.
	 */
	private void meminfo() {
		Map<String, String> map = new HashMap<String, String>();
		String URL = myApp.getNewURL() + HttpToPc.meminfo;
		try {

			map.put("MemID", userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString DataOfString = new DataOfString(getApplicationContext(),
				URL);
		DataOfString.setVolleyCallBck(new VolleyCallBck() {

			@Override
			public void getStringFromVolley(String str) {
				try {
					JSONObject alljson = new JSONObject(str);
					String code = alljson.getString("code");

					if (code.equals("0")) {
						JSONArray jsonArray = alljson.getJSONArray("data");
						// Only the first element of data is read; an empty array throws and ends
						// in the catch.
						JSONObject member = jsonArray.getJSONObject(0);
						if(member.getString("score").equals("null")){
							dqjf.setText(" 0");
						}else{
							dqjf.setText(member.getString("score"));
						}
					} else {
						dqjf.setText(" 0");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		DataOfString.StringFromAndPutNet(map);

	}
	/**
	 * Returns defaultValue for null, empty or unparsable text. Example: "3.5" gives 3.5, while
	 * "abc" or "" gives defaultValue.
	 */
	public static double convertToDouble(String content, double defaultValue) {
		try {
			if (TextUtils.isEmpty(content)) {
				return defaultValue;
			}
			return Double.parseDouble(content);
		} catch (Exception e) {
			return defaultValue;
		}
	}
}
