/*
 * Loads the logged-in member's group orders, grouped by product, into one list screen. onCreate
 * reads userid from the "MyUserInfo" preferences and calls setData, which posts it as MemID to the
 * getPinOrder_win endpoint. The reply nests goods, each good's orders, and each order's first
 * group's members. These are rebuilt as a Good → PinOrder → member PinOrder tree and handed to
 * onePinorderzhongAdapter. A loading view stays up until the reply is handled, and the nomessage
 * panel is shown on a failure code, a parse exception or an empty result.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.onePinorderzhongAdapter;
import com.wk.asshop.entity.Good;
import com.wk.asshop.entity.PinOrder;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/**
 * 按商品分组的拼单记录
 *
 */
public class PinOrderZhongActivity extends AppCompatActivity implements OnClickListener{
	private ListView list_new;
	private onePinorderzhongAdapter adapter;
	private TextView title;
	private TextView btn_one,btn_two;
	private ImageView back;
	private static final String PREFS_NAME = "MyUserInfo";
	private String userid;
	private LoadingView loadView;
	/**
	 * Empty-state panel, toggled by the callback in setData.
	 */
	private LinearLayout nomessage;
	/**
	 * Top-level rows. Each success response clears and refills this list.
	 */
	private List<Good> goodlist=new ArrayList<>();
	/**
	 * Reassigned for every good, so each Good owns its own order list.
	 */
	private List<PinOrder> list=new ArrayList<>();
	private List<PinOrder> listUser=new ArrayList<>();

	private MyApplication myApp = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_mywt);
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
		Context ctx = PinOrderZhongActivity.this;
		SharedPreferences settings = ctx.getSharedPreferences(
				PREFS_NAME, MODE_PRIVATE);
		// Falls back to "" when no user id is stored, and that value is still sent as MemID.
		userid = settings.getString("userid", "");
		title=findViewById(R.id.title);
		title=findViewById(R.id.title);
		title.setText("我的拼团");

		btn_one=findViewById(R.id.btn_one);
		btn_one.setText("新增");
		// This screen has no header actions, so onClick only handles back.
		btn_one.setVisibility(View.GONE);
		btn_two=findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		back=findViewById(R.id.back);
		back.setOnClickListener(this);

		list_new = findViewById(R.id.list_new);
		nomessage=findViewById(R.id.nomessage);
		loadView=findViewById(R.id.loadView);
		// The loading view stays visible until the callback hides it on every path.
		loadView.setLoadingText("加载中...");
		
	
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

	}

	}

	private void setData() {

		Map<String, String> map = new HashMap<String, String>();
		String url = myApp.getNewURL() + HttpToPc.getPinOrder_win;
		try {
			map.put("MemID", userid);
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
					if(object.getString("code").equals("0")){
						// The empty panel is hidden as soon as a success code arrives, and shown
						// again below only if no goods were parsed.
						nomessage.setVisibility(View.GONE);
						JSONArray array=object.getJSONArray("data");
						goodlist.clear();
						for(int i=0;i<array.length();i++){
							JSONObject o=array.getJSONObject(i);
							Good good=new Good();
							good.setId(o.getString("goodinfoid"));
							good.setName(o.getString("goodname"));
							good.setUrl(o.getString("goodimage"));
							good.setPrice(o.getString("saleprice"));		
							// Inner loop: each element of the good's "data" array becomes one
							// PinOrder.
							list=new ArrayList<PinOrder>();
							JSONArray array1=o.getJSONArray("data");
							for(int j=0;j<array1.length();j++){
								JSONObject obj=array1.getJSONObject(j);
								PinOrder pinorder=new PinOrder();
								pinorder.setId(obj.getString("pinorderid"));
								JSONArray arr=obj.getJSONArray("group");
								JSONObject obj1=arr.getJSONObject(0);
								pinorder.setGroupFlag(obj1.getString("groupflag"));
								// Unlike the members below, the order's RealEndTime keeps the full
								// pindate string.
								pinorder.setRealEndTime(obj.getString("pindate"));
								pinorder.setPinturnid(obj.getString("trustid"));
								pinorder.setTrustDate(obj.getString("pindate"));
								pinorder.setIsSucc(obj.getString("issucc"));
								pinorder.setPingroupid(obj.getString("pingroupid"));
								pinorder.setIsShow("否");
								// A literal "null" for ischange is stored as "否". Any other value
								// is kept as received.
								if(obj.getString("ischange").equals("null")){	
								pinorder.setIschange("否");	
								}else{
									pinorder.setIschange(obj.getString("ischange"));
								}	
								// Members come only from the first "group" entry's "data1" array.
								JSONArray arr1=obj1.getJSONArray("data1");
								listUser=new ArrayList<PinOrder>();
								for(int a=0;a<arr1.length();a++){
									JSONObject obj2=arr1.getJSONObject(a);
									PinOrder model=new PinOrder();
									model.setRealEndTime(obj2.getString("pindate"));
									if(obj2.getString("pindate").length()>0){
										int length=obj2.getString("pindate").length();
								        // Drops the first two characters of a non-empty member
								        // pindate. A value of length 19 keeps characters 2 to 18.
								        model.setTrustDate(obj2.getString("pindate").substring(2,length));
									}
									model.setId(obj2.getString("pinorderid"));
									// The literal string "null" or an empty name becomes "待*".
									// Otherwise the first character plus "*" is shown.
									if(obj2.getString("memname").equals("null")||obj2.getString("memname").equals("")){
										model.setMemname("待*");	
									}else{
										model.setMemname(obj2.getString("memname").substring(0, 1)+"*");	
									}
									model.setIsSucc(obj2.getString("issucc"));
									model.setMemphone(Utils.changPhoneNumber(obj2.getString("memphone")));
									model.setUserImage(obj2.getString("memlogourl"));
									model.setMemid(obj2.getString("memid"));
									listUser.add(model);
								}
								pinorder.setPinOrderList(listUser);
								list.add(pinorder);
							}
							good.setPinOrderList(list);
							goodlist.add(good);
						}
						// The adapter is rebuilt from goodlist, including when goodlist is empty.
						adapter = new onePinorderzhongAdapter(PinOrderZhongActivity.this, goodlist);
						list_new.setAdapter(adapter);
						// The loading view is hidden here, on the failure code and on a parse
						// exception, which shows no records.
						loadView.setVisibility(View.GONE);
						if(goodlist.size()==0){
							//没获取到数据
							nomessage.setVisibility(View.VISIBLE);
						}
						}else{
							// A non-zero code shows the empty panel without any message text.
							loadView.setVisibility(View.GONE);
							nomessage.setVisibility(View.VISIBLE);
						}
				} catch (Exception e) {
					e.printStackTrace();	
					loadView.setVisibility(View.GONE);
					nomessage.setVisibility(View.VISIBLE);
				}

			}
		});
			// Sends the request after the callback is registered. The response is handled later,
			// asynchronously.
			strRequest.StringFromAndPutNet(map);

	}
	

}
