/*
 * Shows a paged list of orders for the member whose id is stored in the "MyUserInfo" preferences,
 * filtered by this activity's "lcid" and "ordertype" intent extras. onResume sets page to 1 and
 * calls setData. Reaching the end of the list calls loadMore, which waits two seconds, increments
 * page and calls setData again. setData posts the filters, page and limit to the polling_orderlist
 * endpoint. Its callback turns each "data" element into an Order in the list that the adapter
 * shows, reading the page field as it is when the response arrives.
 */
package com.wk.asshop;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.BankUnallOrderAdapter;
import com.wk.asshop.entity.Order;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.LoadMoreListView;
import com.wk.asshop.view.StatusBarUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class BankOrderActivity extends AppCompatActivity{
	
	private TextView title,btn_one,btn_two;
	private ImageView back;
	private String userid;
	private static final String PREFS_NAME = "MyUserInfo";
	
	private LoadMoreListView list_new;
	private BankUnallOrderAdapter adapter;
	/**
	 * Filled only by setData's callback, which then calls notifyDataSetChanged on the adapter
	 * built over this list.
	 */
	List<Order> list = new ArrayList<Order>();
	private MyApplication myApp = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_bank_order);
		//沉浸式状态栏
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		// Read once per creation and defaults to "" when nothing is stored under "userid".
		userid= settings.getString("userid", "");
		title = findViewById(R.id.title);
		title.setText("订单管理");
		btn_one = findViewById(R.id.btn_one);
		btn_one.setText("新增");
		btn_one.setVisibility(View.GONE);
		btn_two = findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list_new=findViewById(R.id.list_new);
		adapter = new BankUnallOrderAdapter(BankOrderActivity.this, list);
		list_new.setAdapter(adapter);
		// Item clicks are accepted but have no effect.
		list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		list_new.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onloadMore() {
				loadMore();
			}
		});

	}



	private void loadMore() {
		// The Handler is bound to the calling thread's looper. page is raised before setData runs,
		// so after a first page of 10 the next request asks for page 2.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				setData();
			}
		}, 2000);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Each return to the screen reloads from page 1, so the callback clears the list and drops
		// rows loaded by earlier scrolling.
		page = 1;
		setData();
	}
	
	/**
	 * One-based page number shared by onResume, loadMore and the response callback; limit is the
	 * fixed page size sent with each request.
	 */
	int page = 1;
	int limit = 10;
	int total = 0;
	//加载订单列表

	private void setData(){
		Map<String, String> map = new HashMap<String, String>();
		String url = myApp.getNewURL() +HttpToPc.polling_orderlist;
		try {
			map.put("MemID", userid);	
			// The member id comes from shared preferences, the turn id from the "lcid" extra and the
			// state from backOrderTabMenu's "ordertype". A missing extra is sent empty (Volley refuses null).
			map.put("MemTurnID", Objects.toString(getIntent().getStringExtra("lcid"), ""));
			map.put("State", Objects.toString(getIntent().getStringExtra("ordertype"), ""));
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
					// A parse failure or any missing key ("code", "data" or an order field) jumps
					// to the catch below, which only logs, leaving list and page as they were.
					json_obj = new JSONObject(json);				
					String vCode = json_obj.getString("code");
					// Only code "0" counts as success; any other value is reported through a
					// toast.
					if(vCode.equals("0")){																
						JSONArray json_array = json_obj.getJSONArray("data");
						// The first page replaces the whole list; a later page is appended to it.
						if (page == 1) list.clear();
						for(int i=0;i<json_array.length();i++){
							JSONObject object = json_array.getJSONObject(i);
							Order order = new Order();
							order.setId(object.getString("pinorderid"));
							order.setGoodimage(object.getString("goodimage"));
							order.setGoodname(object.getString("goodname"));
							// Every order gets a count of "1"; the response carries no quantity.
							order.setCount("1");
							order.setPrice(object.getString("order_money"));
							order.setOrderno(object.getString("pinorder_no"));
							order.setType(object.getString("state"));
							// lcid and flag come from this activity's intent, so every row gets
							// the same values rather than values from the response.
							order.setLcid(getIntent().getStringExtra("lcid"));
							order.setLcflag(getIntent().getStringExtra("flag"));
							list.add(order);
						}
						adapter.notifyDataSetChanged();
						list_new.setLoadCompleted();
					}else{
						//操作不成功
						String message = json_obj.getString("messgin");
						// The error text is URL-encoded in the response and is decoded as UTF-8
						// before it is shown.
						message = URLDecoder.decode(message,"UTF-8");
						Toast.makeText(BankOrderActivity.this, message, Toast.LENGTH_SHORT).show();
						list_new.setLoadCompleted();
						// Rolling back means the next scroll asks for the same page again: if page
						// 3 fails, page becomes 2 and the next loadMore requests 3.
						if (page > 1) page--;
					}				
				} catch (Exception e) {
					e.printStackTrace();
				}    				
			}
		 });
		// Sends the parameters to the URL built above, and the response text is handed to
		// getStringFromVolley.
		dos.StringFromAndPutNet(map);
	}
}
