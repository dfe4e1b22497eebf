/*
 * Lists the member's score log under a row of filter tabs, each of which sets the operation type
 * sent to the server. A tab click resets page to 1, stores its filter in oper_type and calls
 * show_button. onResume reloads the first page with the current filter, and scrolling to the end
 * goes through loadMore to fetch the next page. Each reply is checked against the filter it was
 * sent with, then its rows replace logList (page 1) or are appended to it. The adapter shares
 * logList. Rows here label the operation with turntype and show signed amounts.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ZrAlllogNewActivity extends AppCompatActivity implements View.OnClickListener {

	private LoadMoreListView list;
	private LinearLayout nomessage;
	private LoadingView loadView;
	private AllLogAdapter adapter;
	/**
	 * The same list object the adapter draws from; clearing or adding here changes what it shows
	 * after notifyDataSetChanged.
	 */
	private List<Log> logList = new ArrayList<Log>();
	private static final String PREFS_NAME = "MyUserInfo";
	private String userid;
	private MyApplication myApp = MyApplication.getInstance();
/**
 * Filter tabs; each is bound to onClick, which maps its id to an oper_type value.
 */
private TextView wzfh;
	private TextView cantuan;
	private TextView lingdao;
	private TextView zhitui;
	private TextView all;
	private TextView ggsy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// 强制为竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_zrrz_new);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		StatusBarUtil.setStatusBarColor(ZrAlllogNewActivity.this, ContextCompat.getColor(this, R.color.ring_color));
		SharedPreferences usersettings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		userid = usersettings.getString("userid", "");


		wzfh = findViewById(R.id.wzfh);
		wzfh.setOnClickListener(this);
		cantuan = findViewById(R.id.cantuan);
		cantuan.setOnClickListener(this);
		lingdao = findViewById(R.id.lingdao);
		lingdao.setOnClickListener(this);
		zhitui = findViewById(R.id.zhitui);
		zhitui.setOnClickListener(this);
		all = findViewById(R.id.all);
		all.setOnClickListener(this);
		ggsy = findViewById(R.id.ggsy);
		ggsy.setOnClickListener(this);
		list = findViewById(R.id.loglist);
		nomessage = findViewById(R.id.nomessage);
		loadView = findViewById(R.id.loadView);
		loadView.setLoadingText("加载中...");
		adapter = new AllLogAdapter(this, logList);
		list.setAdapter(adapter);

		// Scrolling to the end of the list starts loadMore, which fetches the next page for the
		// current filter.
		list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onloadMore() {
				loadMore();

			}
		});

	}
	/**
	 * Waits 1000 ms, then advances page and requests it with whatever filter is current at that
	 * moment. Example: page 1 shown, the scroll sends page=2.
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
		// Reset so that returning to the screen reloads the first page of the current filter and
		// clears the old rows.
		page = 1;
		show_button();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.back:
				finish();
				break;
			case R.id.wzfh:
				// Each tab restarts at page 1, so its first reply clears the rows left from the
				// previous filter.
				page = 1;
				oper_type = "未中返还";
				show_button();
				break;
			case R.id.cantuan:
				page = 1;
				oper_type = "参与拼团";
				show_button();
				break;
			case R.id.lingdao:
				page = 1;
				oper_type = "领导奖";
				show_button();
				break;
			case R.id.zhitui:
				page = 1;
				oper_type = "直推奖励";
				show_button();
				break;
			case R.id.all:
				page = 1;
				// The all tab sends an empty filter.
				oper_type = "";
				show_button();
				break;
			case R.id.ggsy:
				page = 1;
				oper_type = "广告收益";
				show_button();
				break;
			case R.id.gototx:

				Intent intent = new Intent();
				intent.putExtra("time",""+System.currentTimeMillis()/1000);
				intent.setClass(ZrAlllogNewActivity.this,BenJinTxActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			default:
				break;

		}
	}

	int page = 1;
	int limit = 20;
	int total = 0;
	/**
	 * The current filter; each reply is compared with the value captured when its request was
	 * sent.
	 */
	private String oper_type = "";
	private void show_button() {
		Map<String, String> map = new HashMap<String, String>();
		String URL = myApp.getNewURL() + HttpToPc.SocreLog;
		try {
			map.put("MemID", userid);
			map.put("time", "");
			map.put("Oper_type", oper_type);
			map.put("page", page + "");
			map.put("limit", limit + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Captured per request: the callback compares these with the live fields to decide whether
		// to clear, roll back or discard the reply.
		final int sentPage = page;
		final String sentOperType = oper_type;
		DataOfString DataOfString = new DataOfString(getApplicationContext(),
				URL);
		DataOfString.setVolleyCallBck(new VolleyCallBck() {

			@Override
			public void getStringFromVolley(String str) {
				// An answer for a tab left since is dropped.
				if (!sentOperType.equals(oper_type)) {
					return;
				}
				try {

					JSONObject jsonArrayfirst = new JSONObject(str);
					String code = jsonArrayfirst.getString("code");
					if (jsonArrayfirst.has("total")) {
						total = jsonArrayfirst.getInt("total");
					}

					if (code.equals("0")) {
						nomessage.setVisibility(View.GONE);

						if (sentPage==1) {
							logList.clear();
						}

						JSONArray jsonarray = jsonArrayfirst
								.getJSONArray("data");
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonC = jsonarray.getJSONObject(i);
							Log log = new Log();
							log.setAfter_Score(jsonC.getString("after_score"));
							// getString returns the text "null" for JSON null. A key that is
							// absent throws, and the catch ends the load as a failure code does.
							if (jsonC.getString("before_score").equals("null")) {
								log.setBefore_Score("0");
							} else {
								log.setBefore_Score(jsonC
										.getString("before_score"));
							}

							log.setId(jsonC.getString("logid"));
							log.setToUser(jsonC.getString("to_memid"));
							log.setFromUser(jsonC.getString("memid"));
							// A null turntype keeps the plain operation type. Otherwise turntype
							// is prefixed, and for the one listed type memphone is appended in
							// brackets. Example: turntype "A", oper_type "B", memphone "123" gives
							// "AB[123]".
							if(jsonC.getString("turntype").equals("null")){
								log.setOper_type(jsonC.getString("oper_type"));
							}else{
								if(jsonC.getString("oper_type").equals("直推奖励")){

									log.setOper_type(jsonC.getString("turntype")+jsonC.getString("oper_type")+"["+jsonC.getString("memphone")+"]");
								}else{
									log.setOper_type(jsonC.getString("turntype")+jsonC.getString("oper_type"));
								}

							}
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

							if(jsonC.getString("money_stare").equals("加")){
								log.setScore("+"+jsonC.getString("leftscore"));
							}else{
								log.setScore("-"+jsonC.getString("leftscore"));
							}

							if (jsonC.getString("agin_socre_share").equals("null")) {
								// Unlike the other optional fields, a null share shows as "0"
								// rather than empty.
								log.setFg("0");
							} else {
								log.setFg(jsonC.getString("agin_socre_share"));
							}

							// Yd gets the same sign rule as Score, taken from money_stare.
							// Example: score 8 with the listed text becomes "+8", otherwise "-8".
							if (jsonC.getString("money_stare").equals("加")) {
								log.setYd("+"+jsonC.getString("score"));
							} else {
								log.setYd("-"+jsonC.getString("score"));
							}
							log.setIsShow("否");
							logList.add(log);
						}
						adapter.notifyDataSetChanged();
						list.setLoadCompleted();
						loadView.setVisibility(View.GONE);
					} else {
						// The server message is shown first. If "messgin" is absent, getString
						// throws and the catch takes the load-complete and empty-view steps below.
						Toast.makeText(ZrAlllogNewActivity.this,jsonArrayfirst.getString("messgin"),Toast.LENGTH_SHORT).show();
						// A refused first page also empties the list and redraws, so a tab with no
						// data shows none of the previous tab's rows.
						if (sentPage == 1) {
							logList.clear();
							adapter.notifyDataSetChanged();
						}
						// Undoes the page advance only while no newer request has changed page, so
						// the next scroll retries the same page.
						if (sentPage > 1 && page == sentPage) {
							page--;
						}
						list.setLoadCompleted();
						loadView.setVisibility(View.GONE);
						// A refused first page leaves no rows; on a later page the earlier pages stay
						// visible. The empty view appears only when the list holds nothing.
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
					// The list widget resets the adapter, spinner and empty view after a failed
					// load.
					list.setLoadFailed(adapter, loadView, nomessage);
				}
			}

		});
		DataOfString.StringFromAndPutNet(map);
	}
	/**
	 * Returns defaultValue for null, empty or unparsable text. Example: "2" gives 2.0, while "x"
	 * gives defaultValue.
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
