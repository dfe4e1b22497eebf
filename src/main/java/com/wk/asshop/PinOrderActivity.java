/*
 * Shows one entrusted group-buy record and the group orders placed under it. onCreate fills the
 * header from the PinTrust in the "Trust" extra, then setData posts the "TrustID" extra to the
 * getPinOrder endpoint. The response callback parses the JSON into PinOrder rows, each carrying
 * its own list of member PinOrders, and binds them to a PinorderAdapter. The refresh button calls
 * setData again, which clears and rebuilds the shared list field. Tapping a row toggles its
 * "是"/"否" IsShow flag, so at most one row is expanded at a time.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.PinorderAdapter;
import com.wk.asshop.entity.PinOrder;
import com.wk.asshop.entity.PinTrust;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/**
 * 拼单记录
 *
 */
public class PinOrderActivity extends AppCompatActivity implements OnClickListener{
	private ListView list_new;
	private PinorderAdapter adapter;
	private TextView title;
	private TextView trustid;
	private TextView btn_one,btn_two;
	private TextView HaveTustScore,goodname,HaveTustNum,SuccOrderNum;
	private TextView TrustDate;
	private ImageView back,goodimage;
	private PinTrust pinTrust;
	private static final String PREFS_NAME = "MyUserInfo";
	private String userid;
	/**
	 * Rows behind the adapter. Each success response clears and refills this list, and the
	 * item-click listener indexes it by position, so it must hold exactly what the adapter shows.
	 */
	private List<PinOrder> list=new ArrayList<>();
	/**
	 * Replaced with a fresh list for every group order, so each PinOrder keeps its own member list
	 * instead of sharing one.
	 */
	private List<PinOrder> listUser=new ArrayList<>();

	private MyApplication myApp = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_pinorder1);
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
		Context ctx = PinOrderActivity.this;
		SharedPreferences settings = ctx.getSharedPreferences(
				PREFS_NAME, MODE_PRIVATE);
		userid = settings.getString("userid", "");
		title=findViewById(R.id.title);
		title=findViewById(R.id.title);
		title.setText("我的拼团");

		btn_one=findViewById(R.id.btn_one);
		btn_one.setText("刷新");
		btn_one.setOnClickListener(this);
		btn_two=findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		back=findViewById(R.id.back);
		back.setOnClickListener(this);

		list_new = findViewById(R.id.list_new);
		// The header comes from the Serializable "Trust" extra, while setData sends the separate
		// "TrustID" string extra to the server.
		pinTrust= (PinTrust) getIntent().getSerializableExtra("Trust");
		HaveTustScore=findViewById(R.id.HaveTustScore);
		goodname=findViewById(R.id.goodname);
		HaveTustNum=findViewById(R.id.HaveTustNum);
		SuccOrderNum=findViewById(R.id.SuccOrderNum);
		TrustDate=findViewById(R.id.TrustDate);
		goodimage=findViewById(R.id.goodimage);

		trustid=findViewById(R.id.trustid);
		trustid.setText("委托单号:"+pinTrust.getId());
		goodname.setText(pinTrust.getGoogname());
		HaveTustScore.setText("委托积分:"+pinTrust.getHaveTustScore());
		HaveTustNum.setText("委托局数:"+pinTrust.getHaveTustNum());
		SuccOrderNum.setText("参与次数:"+pinTrust.getSuccOrderNum());
		TrustDate.setText(pinTrust.getTrustDate());

		BaseActivity.imageLoader.displayImage(pinTrust.getGoodurl(), goodimage, MyApplication.getOptions(), myApp.getAnimateFirstListener());
		// First load. The list stays empty until the asynchronous callback fills it.
		setData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	switch (v.getId()){

	case R.id.back:
		finish();
		break;
	case R.id.btn_one:
		// Refresh runs only when Utils.isFastClick returns true, which gates repeated taps.
		if(Utils.isFastClick())
		setData();
		break;

	}

	}

	/**
	 * Builds a one-field form with TrustID and registers a callback that rebuilds list and the
	 * adapter from the reply. The request goes out only at the end, after the callback is
	 * attached.
	 */
	private void setData() {

		Map<String, String> map = new HashMap<String, String>();
		String url = myApp.getNewURL() + HttpToPc.getPinOrder;
		try {
			map.put("TrustID", getIntent().getStringExtra("TrustID"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString strRequest = new DataOfString(
				getApplicationContext(), url);
		strRequest.setVolleyCallBck(new VolleyCallBck() {
			@Override
			public void getStringFromVolley(String res) {
				try {
					JSONObject object= new JSONObject(res);
					// A code of "0" means success. Any other code shows the URL-decoded "messgin"
					// text as a toast.
					if(object.getString("code").equals("0")){
						JSONArray array=object.getJSONArray("data");
						list.clear();
						for(int i=0;i<array.length();i++){
							JSONObject obj=array.getJSONObject(i);
							PinOrder pinorder=new PinOrder();
							pinorder.setId(obj.getString("pinorderid"));
							JSONArray array1=obj.getJSONArray("group");
							// Only the first entry of "group" is read. It supplies the group flag
							// and the member array "data1".
							JSONObject obj1=array1.getJSONObject(0);
							pinorder.setGroupFlag(obj1.getString("groupflag"));
							// RealEndTime keeps the second space-separated token when there is a
							// space: "d t" gives "t". Otherwise the whole value is kept.
							if(obj.getString("pindate").contains(" ")){
								pinorder.setRealEndTime(obj.getString("pindate").split(" ")[1]);		
							}else{
								pinorder.setRealEndTime(obj.getString("pindate"));
							}
												

							pinorder.setPingroupid(obj.getString("pingroupid"));
							pinorder.setTrustDate(obj.getString("pindate"));
							pinorder.setIsSucc(obj.getString("issucc"));
							// Every row starts collapsed. The click listener below is the only
							// place that changes this flag.
							pinorder.setIsShow("否");
							JSONArray arr=obj1.getJSONArray("data1");
							listUser=new ArrayList<PinOrder>();
							for(int j=0;j<arr.length();j++){
								JSONObject o=arr.getJSONObject(j);
								PinOrder model=new PinOrder();
								model.setRealEndTime(o.getString("pindate"));
								if(o.getString("pindate").length()>0){
									int a=o.getString("pindate").length();
								    // Drops the first five characters of a non-empty pindate. A
								    // value of length 19 keeps characters 5 to 18.
								    model.setTrustDate(o.getString("pindate").substring(5,a));
								}
								model.setId(o.getString("pinorderid"));
								// Masks the member name. The literal string "null" or an empty
								// name becomes "待*", and "张三" becomes "张*".
								if(o.getString("memname").equals("null")||o.getString("memname").equals("")){
									model.setMemname("待*");	
								}else{
									model.setMemname(o.getString("memname").substring(0, 1)+"*");	
								}
								model.setIsSucc(o.getString("issucc"));
								model.setMemphone(Utils.changPhoneNumber(o.getString("memphone")));
								model.setUserImage(o.getString("memlogourl"));
								model.setMemid(o.getString("memid"));
								listUser.add(model);
							}
							pinorder.setPinOrderList(listUser);
							list.add(pinorder);
						}
						// A new adapter is created on each response, so the click listener's
						// adapter reference always points at the current one.
						adapter = new PinorderAdapter(PinOrderActivity.this, list);
						list_new.setAdapter(adapter);
						
						list_new.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								// Tapping an expanded row collapses it. Tapping any other row
								// expands that row and collapses all the others.
								if(list.get(position).getIsShow().equals("是")){
									list.get(position).setIsShow("否");

								}else{
									for(int i=0;i<list.size();i++){
										if(i==position){
											list.get(i).setIsShow("是");	
										}else{
											list.get(i).setIsShow("否");	
										}
									}	
								}
								adapter.notifyDataSetChanged();

							}
							
						});
						// A success code with an empty data array still shows the server's
						// message.
						if(list.size()==0){
							//没获取到数据
							String title = URLDecoder.decode(object.getString("messgin"), "UTF-8");
							Toast.makeText(PinOrderActivity.this, title,Toast.LENGTH_SHORT).show();
						
						}
						}else{
						String title = URLDecoder.decode(object.getString("messgin"), "UTF-8");
						Toast.makeText(PinOrderActivity.this, title,Toast.LENGTH_SHORT).show();
						}
				} catch (Exception e) {
					e.printStackTrace();	
				}

			}
		});
			strRequest.StringFromAndPutNet(map);

	}
	

}
