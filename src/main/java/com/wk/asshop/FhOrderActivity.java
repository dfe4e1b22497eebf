/*
 * Lists a merchant's orders filtered by the state named in the "ordertype" extra of the starting
 * intent. Two requests run in a chain: supplier_info sends the saved user id to get the supplier
 * id, and only on success calls setData. setData sends that id and the state, then fills the list.
 * Tapping a row opens FhOrderdescActivity with that row's FhOrder. FhOrderTabMenu hosts three
 * copies of this screen, each given a different "ordertype".
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.FhOrderAdapter;
import com.wk.asshop.entity.FhOrder;
import com.wk.asshop.http.HttpToPc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class FhOrderActivity extends AppCompatActivity {
	
	private MyApplication myApp=MyApplication.getInstance();
	private static final String PREFS_NAME = "MyUserInfo";
	private String userid;
	private FhOrderAdapter adapter;
	/**
	 * Shared by the list callback, which refills it, and the item click listener, which indexes it
	 * by row position.
	 */
	List<FhOrder>list=new ArrayList<FhOrder>();
    private LoadingView loadView;
    private LinearLayout nomessage;
	private ListView list_new;
	private EditText goods_name;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_fh_order);
		SharedPreferences settings = FhOrderActivity.this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		userid = settings.getString("userid", "");
		list_new=findViewById(R.id.list_new);
		goods_name=findViewById(R.id.goods_name);
		goods_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		nomessage=findViewById(R.id.nomessage);
		loadView=findViewById(R.id.loadView);
		loadView.setLoadingText("加载中...");
		// The loader is hidden only when a reply comes back.
		supplier_info();



	}
	public void onResume() {
		super.onResume();
		
	}
	/**
	 * 方法名称：supplier_info
	 * 方法功能：查询商家信息，取得商家ID后加载订单
	 */
	private void supplier_info() {

		Map<String, String> params =new HashMap<String, String>();
		String weburl =myApp.getNewURL()+ HttpToPc.supplier_info;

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
					// On any other code setData never runs and the loading view stays up; a reply
					// that fails to parse shows the no-record view.
					if (code.equals("0")) {
						// Here data is a single object, not the array that setData reads.
						JSONObject object=jsonObject.getJSONObject("data");
						setData(object.getString("supplierid"));

					}
				} catch (Exception e) {
					e.printStackTrace();
					loadView.setVisibility(View.GONE);
					nomessage.setVisibility(View.VISIBLE);
				}
			}
		});
		dataRequest.StringFromAndPutNet(params);

	}
	
	// 方法名称：setData 方法功能：设置商家订单数据 输入参数：supplierid
	private void  setData(String supplierid) {
		Map<String, String> params =new HashMap<String, String>();
		String weburl =myApp.getNewURL()+HttpToPc.order_list;
		
		try {			
			params.put("SupplierID", supplierid);
			// The tab host passes "", "待发货" or "已完成". If the extra is missing, getStringExtra
			// returns null, and HashMap still accepts that value.
			params.put("send_state", getIntent().getStringExtra("ordertype"));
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
						nomessage.setVisibility(View.GONE);
						JSONArray array=jsonObject.getJSONArray("data");
						// Cleared before the loop so a repeated reply replaces the rows instead of
						// adding to them.
						list.clear();
						for(int i=0;i<array.length();i++)
						{
							JSONObject object=array.getJSONObject(i);
							FhOrder odr=new FhOrder();
							odr.setBuyCount(object.getString("goodnum")+"");
						    odr.setGoodname(object.getString("goodname"));
						    odr.setId(object.getString("oderid"));
						    odr.setOrderno(object.getString("order_no"));
						    odr.setMoney(object.getString("ordermoney"));
						    odr.setPrice(object.getString("price"));
						    odr.setBuyTime(object.getString("ordertime")); 
						    odr.setType(object.getString("payflag"));
						    odr.setAdr(object.getString("getadr"));
						    odr.setLinkName(object.getString("getman"));
						    odr.setBuyPhone(object.getString("getphone"));
						    // buyerdesc fills both the message and, below, the buyer remark.
						    odr.setMessage(object.getString("buyerdesc"));
						    odr.setGoodimage(object.getString("goodimage"));
						    odr.setType(object.getString("send_state"));
						    odr.setExpress_name(object.getString("express_name"));
							odr.setExpress_no(object.getString("express_no"));
							odr.setBuySay(object.getString("buyerdesc"));		
							// A JSON null comes back as the text "null", so orders without a
							// standard are labelled "无属性".
							if (object.getString("goodstandard").equals("null")) {
								odr.setGoodstandard("无属性");
							} else {
								odr.setGoodstandard(object.getString("goodstandard"));
							}

						    
						 
						    list.add(odr);
						 
						}
						loadView.setVisibility(View.GONE);
						nomessage.setVisibility(View.GONE);
					    adapter=new FhOrderAdapter(FhOrderActivity.this, list);
					    list_new.setAdapter(adapter);
					    // The listener is set again on each successful reply. It reads the list at
					    // tap time, so it always uses the latest rows.
					    list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					        /**
					         * 方法名称：onItemClick
					         * 方法功能：点击订单进入订单详情
					         */
					        @Override
					        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					            Intent intent2=new Intent();
								Bundle bundle=new Bundle();
								// putSerializable only accepts a Serializable, so FhOrder must
								// stay Serializable for this to compile.
								bundle.putSerializable("order", list.get(position));
								intent2.putExtras(bundle);	
								intent2.setClass(FhOrderActivity.this, FhOrderdescActivity.class);
								// If a FhOrderdescActivity is already in the task, this flag
								// brings it to the front instead of starting another one.
								intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								FhOrderActivity.this.startActivity(intent2);
					        }
					    });
						
					} else {						
						// Any code other than "0" is shown as having no orders.
						loadView.setVisibility(View.GONE);	
						nomessage.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// A missing key in any row stops the whole list, shown as no records.
					e.printStackTrace();
					loadView.setVisibility(View.GONE);
					nomessage.setVisibility(View.VISIBLE);
				}
			}
		});
		dataRequest.StringFromAndPutNet(params);
	}

	}
