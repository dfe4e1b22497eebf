/*
 * Shows a member's consumption-points history with the current balance above it. onCreate reads
 * the user id saved in the "MyUserInfo" preferences, sets up the title bar, then starts two
 * separate requests: meminfo fills the balance line and show_button fills the list. Both send the
 * id as MemID to the base URL from MyApplication plus an endpoint path, and each handles its reply
 * in its own callback. Nothing orders the two replies against each other, and the loading view
 * stays up until the list reply arrives.
 */
package com.wk.asshop;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.FgLogAdapter;
import com.wk.asshop.entity.FjScore;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class FglogActivity extends AppCompatActivity implements View.OnClickListener{
	
	/**
	 * Supplies the base address through getNewURL; each request here appends an HttpToPc path to
	 * it.
	 */
	private MyApplication myApp=MyApplication.getInstance();
	private TextView title;   //标题
	private TextView btn_one;  
	private TextView btn_two; //副标题
	private ImageView back;//返回按钮
	/**
	 * FhOrderActivity reads the same preferences file, so the user id written under "userid" is
	 * shared by both screens.
	 */
	private static final String PREFS_NAME = "MyUserInfo";
	private String userid;
	private ListView list;
	/**
	 * Filled only by the list callback, which clears it first, so a repeated reply replaces the
	 * rows instead of adding to them.
	 */
	private List<FjScore> logList=new ArrayList<FjScore>();
	private TextView dqjf;
	private LoadingView loadView;
	private FgLogAdapter adapter;
	private LinearLayout nomessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		setContentView(R.layout.activity_zcrz);
		StatusBarUtil.setStatusBarColor(FglogActivity.this, ContextCompat.getColor(FglogActivity.this, R.color.ring_color));

		SharedPreferences settings = FglogActivity.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// With no saved id this is the empty default, and that value is still sent as MemID by
		// both requests.
		userid = settings.getString("userid", "");
		
		title=findViewById(R.id.title); //标题文字定义的地方
		title.setText("消费积分明细");
		btn_one=findViewById(R.id.btn_one); 
		btn_one.setText("新增");
		btn_one.setVisibility(View.GONE);
		btn_two=findViewById(R.id.btn_two); 
		btn_two.setVisibility(View.GONE);
		back=findViewById(R.id.back);
		back.setOnClickListener(FglogActivity.this);

		list=findViewById(R.id.loglist);
		dqjf=findViewById(R.id.dqjf);
		nomessage=findViewById(R.id.nomessage);
		loadView=findViewById(R.id.loadView);
		loadView.setLoadingText("加载中...");
		
		// Both calls read userid and the views found above, so they must stay after those
		// assignments.
		meminfo();
		show_button();

	}

	public void onResume() {
		super.onResume();
		
	}
	
	
	
	/**
	 * 
	 * 方法名称：onClick 方法功能：监听点击
	 */
	@Override
	public void onClick(View v) {
		// The back arrow is the only view given this listener, so every other click is ignored.
		if (v.getId() == R.id.back) {
			FglogActivity.this.finish();
		} 
	
	}
	
	// 方法名称：show_button 方法功能：加载消费积分明细
	private void show_button() {
		
		Map<String, String> params =new HashMap<String, String>();
		String weburl =myApp.getNewURL()+HttpToPc.mem_agin_socre_log;
			
		try {
			params.put("MemID", userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString dataRequest = new DataOfString(getApplicationContext(),weburl);
		dataRequest.setVolleyCallBck(new VolleyCallBck() {
			
			@Override
			public void getStringFromVolley(String result) {
				try {
					
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					// A code of "0" counts as success; any other code shows the no-record view and
					// hides the loader.
					if (code.equals("0")) {
						nomessage.setVisibility(View.GONE);
						logList.clear();
						JSONArray array=jsonObject.getJSONArray("data");
						for(int i=0;i<array.length();i++)
						{
							JSONObject object=array.getJSONObject(i);
							
							FjScore logs=new FjScore();
							logs.setAfter_Score(object.getString("after_score"));
							logs.setBefore_Score(object.getString("before_score"));
							logs.setId(object.getString("againlogid"));
							
							logs.setLogType(object.getString("logtype"));
							logs.setOper_date(object.getString("oper_date"));
							
							
							// Android's JSON getString turns a JSON null into the text "null", so
							// these checks show an empty string in place of a missing value.
							if (object.getString("oderid").equals("null")) {
								logs.setOrderid("");
							}else {
								logs.setOrderid(object.getString("oderid")); 
							}
							
							// The sign comes from money_stare: "加" gives a plus, and any other
							// value, including null, gives a minus. For example, leftagainscore
							// "20" with "加" becomes "+20".
							if (object.getString("money_stare").equals("加")) {
								logs.setLeftAgainScore("+"+object.getString("leftagainscore") ); 
							}else {
								logs.setLeftAgainScore("-"+object.getString("leftagainscore") ); 
							}
							
							if (object.getString("comefrom").equals("null")) {
								logs.setComefrom("");
							}else {
								logs.setComefrom(object.getString("comefrom")); 
							}
							
							if (object.getString("comefromdesc").equals("null")) {
								logs.setComefromdesc("");
							}else {
								logs.setComefromdesc(object.getString("comefromdesc"));  
							}
							if (object.getString("socre_share").equals("null")) {
								logs.setFg("");
							}else {
								logs.setFg(object.getString("socre_share"));  
							}
							if (object.getString("devote_score").equals("null")) {
								logs.setGx("");
							}else {
								logs.setGx(object.getString("devote_score"));  
							} 
							if (object.getString("againscore").equals("null")) {
								logs.setYd("");
							}else {
								logs.setYd(object.getString("againscore"));  
							}
							
							// Every row starts with this flag set to "否", whatever the server
							// sent.
							logs.setIsShow("否");
							logList.add(logs);
						 
						}						
						// A new adapter is built on each successful reply and bound to the list in
						// place of the old one.
						adapter=new FgLogAdapter(FglogActivity.this, logList);
				    	list.setAdapter(adapter);		    	
				    	loadView.setVisibility(View.GONE);

					} else {						
						loadView.setVisibility(View.GONE);
						nomessage.setVisibility(View.VISIBLE);

					}
				} catch (Exception e) {
					// A missing key in any row or a malformed reply ends up here, and is shown as
					// having no records.
					e.printStackTrace();
					loadView.setVisibility(View.GONE);
					nomessage.setVisibility(View.VISIBLE);
				}
			}
		});
		dataRequest.StringFromAndPutNet(params);

	}
	
	// 方法名称：meminfo 方法功能：查询当前消费积分
	private void meminfo() {
		
		Map<String, String> params =new HashMap<String, String>();
		String weburl =myApp.getNewURL()+HttpToPc.meminfo;
			
		try {
			params.put("MemID", userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString dataRequest = new DataOfString(getApplicationContext(),weburl);
		dataRequest.setVolleyCallBck(new VolleyCallBck() {
			
			@Override
			public void getStringFromVolley(String result) {
				try {
					
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getString("code");
					if (code.equals("0")) {
						JSONArray array=jsonObject.getJSONArray("data");
						// Only the first entry of data is read, so an empty array throws; the
						// error is only printed and dqjf keeps its text from the layout.
						JSONObject object=array.getJSONObject(0);
						
						if (object.getString("againscore").equals("null")) {
							// A JSON null balance is shown as zero, the same as a failed reply
							// below.
							dqjf.setText("当前消费积分: 0  张");
						}else {
							dqjf.setText("当前消费积分:"+object.getString("againscore")+"  张");
						}
						
					} else {						
						dqjf.setText("当前消费积分: 0  张");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dataRequest.StringFromAndPutNet(params);

	}

}
