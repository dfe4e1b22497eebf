/*
 * Lists the member's submission records from the mempayrec endpoint, 20 per request, and opens
 * BaodanDescActivity for a tapped row. onResume sets page to 1 and calls show_button. Reaching the
 * end of the list calls loadMore, which waits one second, increments page and calls show_button
 * again. The callback turns each "data" item into a Baodan in logList, which backs the adapter and
 * supplies the record passed on a tap. It also hides the loading view and switches the empty-state
 * layout. convertToDouble is a standalone static parser with a fallback value.
 */
package com.wk.asshop;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.BaodanLogAdapter;
import com.wk.asshop.entity.Baodan;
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

public class BaodanlogActivity extends AppCompatActivity implements View.OnClickListener{
	
	private TextView title,btn_one,btn_two;
	private ImageView back;
	private String userid;
	private static final String PREFS_NAME = "MyUserInfo";
	
	private LoadMoreListView list;
	private LoadingView loadView;
	private LinearLayout nomessage;
	private BaodanLogAdapter adapter;
	/**
	 * Serves both as the adapter's data and as the source for taps, so a clicked position indexes
	 * it directly.
	 */
	private List<Baodan> logList = new ArrayList<Baodan>();
	private MyApplication myApp = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_baodan_log);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		//沉浸式状态栏
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		userid= settings.getString("userid", "");
		
		list = findViewById(R.id.loglist);
		nomessage = findViewById(R.id.nomessage);
		loadView = findViewById(R.id.loadView);		
		// The loading view stays visible until a response is handled, and the callback then hides
		// it.
		loadView.setLoadingText("加载中...");
		adapter = new BaodanLogAdapter(BaodanlogActivity.this, logList);
		list.setAdapter(adapter);
		list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onloadMore() {
				loadMore();
			}
		});
		
		title = findViewById(R.id.title);
		title.setText("报单记录");
		btn_one = findViewById(R.id.btn_one);
		btn_one.setText("记录");
		btn_one.setVisibility(View.GONE);
		btn_two = findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		btn_two.setOnClickListener(this);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();    
				// The whole record is passed under "baodan", the key BaodanDescActivity reads.
				bundle.putSerializable("baodan", logList.get(position));
				intent.putExtras(bundle);
				intent.setClass(BaodanlogActivity.this, BaodanDescActivity.class);
				startActivity(intent);
			}
		});

	}
	
	private void loadMore() {
		// The Handler runs on the calling thread's looper. page is raised before the request, so
		// after page 1 the next call asks for page 2 with limit 20.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				show_button();
			}
		}, 1000);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Returning to the screen reloads from the first page, and the callback then clears
		// logList.
		page = 1;
		show_button();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back)
		{
			finish();
		}
	}
	

	/**
	 * One-based page number shared by onResume, loadMore and the callback; limit is the page size
	 * sent with each request.
	 */
	int page = 1;
	int limit = 20;
	int total = 0;
	//加载报单数据
	private void show_button(){
		Map<String, String> map = new HashMap<String, String>();
		String url = myApp.getNewURL() +HttpToPc.mempayrec;
		try {
			map.put("MemID", userid);
			map.put("page", page + "");
			map.put("limit", limit + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString dos = new DataOfString(getApplicationContext(), url);
		dos.setVolleyCallBck(new VolleyCallBck() {					
			@Override
			public void getStringFromVolley(String json) {
				JSONObject json_obj;
				try {
					json_obj = new JSONObject(json);
					String vCode = json_obj.getString("code");
					// total is updated whenever the response carries it, even when code is not
					// "0".
					if(json_obj.has("total")){
						total = json_obj.getInt("total");
					}
					if(vCode.equals("0")){
						nomessage.setVisibility(View.GONE);
						// Only the first page replaces the list; later pages append, so two full
						// pages give 40 rows.
						if(page == 1){
							logList.clear();
						}
						JSONArray json_array = json_obj.getJSONArray("data");
						for(int i=0;i<json_array.length();i++){
							JSONObject object = json_array.getJSONObject(i);
							Baodan baodan = new Baodan();
							baodan.setId(object.getString("payrecid"));
							baodan.setDesc(object.getString("desc"));
							baodan.setHkMoney(object.getString("paymoney"));
							baodan.setOpertype(object.getString("vtype"));
							baodan.setPayimage(object.getString("payimage"));
							baodan.setSjMoney(object.getString("confirmmoney"));
							baodan.setTime(object.getString("submitdate"));
							baodan.setVtime(object.getString("vtime"));
							logList.add(baodan);
						}
						adapter.notifyDataSetChanged();
						list.setLoadCompleted();
						loadView.setVisibility(View.GONE);
					}else{
						//操作不成功
						Toast.makeText(BaodanlogActivity.this, json_obj.getString("messgin"), Toast.LENGTH_SHORT).show();
						// A failed later page is asked for again at the next scroll.
						if(page > 1)
							page--;
						// The spinner is stopped on failure too, so the list can trigger another
						// load.
						list.setLoadCompleted();
						loadView.setVisibility(View.GONE);
						// The empty-state layout appears only when nothing has been loaded; a
						// failed later page keeps the rows already shown.
						if(logList.size() == 0)
							nomessage.setVisibility(View.VISIBLE);
						else
							nomessage.setVisibility(View.GONE);
					}				
				} catch (Exception e) {
					e.printStackTrace();
					// A parse error also rolls the page back, then passes the adapter, loading
					// view and empty-state layout to the list's setLoadFailed.
					if(page > 1)
						page--;
					list.setLoadFailed(adapter, loadView, nomessage);
				}    				
			}
		 });
		dos.StringFromAndPutNet(map);
	}
	
	/**
	 * Returns defaultValue for null or empty text and for text Double.parseDouble rejects. For
	 * example, ("12.5", 0) gives 12.5, ("abc", 0) gives 0.0 and (null, -1) gives -1.0.
	 */
	public static double convertToDouble(String number, double defaultValue){
		if(TextUtils.isEmpty(number)){
			return defaultValue;
		}else{
			try{
				return Double.parseDouble(number);
			}catch(Exception e){
				return defaultValue;
			}
		}
	}
}
