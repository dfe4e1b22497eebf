/*
 * Shows one order the user is picking up and lets them submit the pickup with a delivery address.
 * onCreate fills the order views from the Order extra "order", asks for phone-state and storage
 * permissions on API 23 to 28, and calls Defaut_Address to fetch the member's default address. A
 * different address can be chosen in AdrListActivity and comes back through onActivityResult, and
 * both paths set adrId, address and the region ids in adr. The pickup button needs a non-empty
 * adrId and a confirmed dialog before score posts a signed request, and the screen closes when the
 * server answers code "0".
 */
package com.wk.asshop;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.entity.Address;
import com.wk.asshop.entity.Order;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.MD5;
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

public class GetGoodActivity extends AppCompatActivity implements OnClickListener{
	private TextView title,btn_one,btn_two;
	private ImageView back;
	private static final String PREFS_NAME = "MyUserInfo";
	private MyApplication myApp = MyApplication.getInstance();
	private String userid;
	/**
	 * A static reference to the most recently created instance, assigned in onCreate.
	 */
	public static GetGoodActivity instance;
	private TextView orderno,goodname,price,count, pass_money,ordertype,time;
	private ImageView goodimage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_getgood);
		instance = this;
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);  
        userid = settings.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("提货");
    	btn_one = findViewById(R.id.btn_one);
    	btn_one.setText("新增");
    	btn_one.setVisibility(View.GONE);
    	btn_two = findViewById(R.id.btn_two);
    	btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
    	back.setOnClickListener(this);
    	score_buy = findViewById(R.id.score_buy);
    	score_buy.setOnClickListener(this);
    	
    	// Runtime permission requests only exist from API 23 (M), and the upper bound skips the
    	// request from API 29 (Q) onward.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			checkAndRequestPermission();
		}
    	
    	userName = findViewById(R.id.userName);
    	userPhoto = findViewById(R.id.userPhoto);
    	userAdr = findViewById(R.id.userAdr);
    	shdz=findViewById(R.id.shdz);
    	shdz.setOnClickListener(this);
    	
    	orderno = findViewById(R.id.orderno);
    	goodname = findViewById(R.id.goodname);
		price = findViewById(R.id.price);
		count = findViewById(R.id.count);
		pass_money = findViewById(R.id.pass_money);
		time = findViewById(R.id.time);
		goodimage = findViewById(R.id.goodimage);
		ordertype=findViewById(R.id.ordertype);
		
		// The launching intent must carry an Order under "order". It stays in the field data and
		// supplies the id and lcid that score sends.
		data = (Order) getIntent().getSerializableExtra("order");
		orderno.setText("订单号:"+data.getOrderno());
		goodname.setText(data.getGoodname());
		price.setText("金额: ￥"+data.getPrice());
		count.setText("数量:"+data.getCount());
		ordertype.setText(data.getType());
		
		time.setText(data.getTime());
		BaseActivity.imageLoader.displayImage(data.getGoodimage(), goodimage, MyApplication.getOptions(),
				myApp.getAnimateFirstListener());
		
		// The address request is asynchronous, and adrId stays "" until it answers, so a pickup
		// tap before then is rejected by the check in onClick.
		Defaut_Address();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override 
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back: 
				finish();
				break;
				
				
			case R.id.score_buy:
				// adrId is "" until an address is loaded or picked, so a pickup can't be sent
				// without a delivery address.
				if(adrId.equals("")){
					Toast.makeText(this, "请选择收货地址!", Toast.LENGTH_SHORT).show();
					return;
				}
				new CommonDialog_del(GetGoodActivity.this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							// score runs only when the dialog reports confirm, and the dialog is
							// dismissed on either choice.
							score();
						}
						dialog.dismiss();
						
					}
				}).setTitle("确定提货吗？").show();
				break;
				
			case R.id.shdz:
				Intent intent2 = new Intent();
				intent2.setClass(this, AdrListActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Request code 1001 is matched in onActivityResult to read back the chosen
				// address.
				startActivityForResult(intent2, 1001);
				
				break;
			
			default:
				break;
		}
	}
	@Override
    protected void onActivityResult( int requestCode,
            int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In this method data is the returned Intent, which shadows the Order field of the same
        // name. It is expected to carry the "man" extra.
        if (requestCode == 1001) {//判断请求码
        	String man=data.getStringExtra("man");
        	// An empty "man" extra leads to fetching the default address again. Otherwise the
        	// returned contact, phone and address replace what is shown.
        	if(man.equals("")){
        		Defaut_Address();
        	}else{
        		userName.setText(data.getStringExtra("man"));
        		userPhoto.setText(data.getStringExtra("phone"));
        		// The shown address joins the province, city and district names and the street
        		// with no separators, so "P", "C", "D" and "S" display as "PCDS".
        		userAdr.setText(data.getStringExtra("storeidinprovincename")+
        				data.getStringExtra("storeidincityname")+
        				data.getStringExtra("storeidindistrictname")+ 
        				data.getStringExtra("address"));
        		
        		address=data.getStringExtra("address");
        		// adrId becomes the MemAdrID that score sends.
        		adrId = data.getStringExtra("id");
        		adr.setStoreIDInProvinceID(data.getStringExtra("storeidinprovinceid"));
        		adr.setStoreIDInCityID(data.getStringExtra("storeidincityid"));
        		adr.setStoreIDInDistrictID(data.getStringExtra("storeidindistrictid"));
        	}
        }
    }
	
	Order data;
	private TextView score_buy;
	private TextView userName,userPhoto,userAdr;
	String result;
	
	private LinearLayout shdz;
	private Address adr=new Address();
	private String adrId="";
	private String address="";
	private int pincount = 0;
	private void score() {
		Map<String, String> map = new HashMap<String, String>();
		String url = myApp.getNewURL() + HttpToPc.polling_oper;
		try {
			// timestamp comes from the launching intent's "time" extra, not from the clock.
			map.put("timestamp", getIntent().getStringExtra("time"));
			map.put("MemID", userid);
			// arr wraps the single order id in brackets, so id 57 gives "[57]".
			map.put("arr", "["+data.getId()+"]");
			map.put("MemTurnID", data.getLcid());
			map.put("type", "1");
			map.put("MemAdrID", adrId);
			// sign is added last so it covers the other six entries. The map is passed through
			// Utils.toUpperKey and Utils.formatUrlMap, a fixed key is appended, and the result is
			// hashed with MD5.
			map.put("sign", MD5.md5(Utils.formatUrlMap(Utils.toUpperKey(map), false, true) + "YOUR_SIGN_KEY"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		DataOfString dataString = new DataOfString(getApplicationContext(), url);
		dataString.setVolleyCallBck(new VolleyCallBck() {

			@Override
			public void getStringFromVolley(String message) {
				try {
					JSONObject obj = new JSONObject(message);
					String code = obj.getString("code");
					// On success the screen closes. Otherwise the server's "messgin" text is
					// shown, and parse errors are only logged.
					if (code.equals("0")) {
						finish();
					}else{
						Toast.makeText(getApplicationContext(), obj.getString("messgin"),
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dataString.StringFromAndPutNet(map);
	}
	
	
	/**
	 * Collects whichever of the two permissions are not yet granted and requests only those, in
	 * one call with request code 1024. Nothing is requested when both are already granted.
	 */
	private void checkAndRequestPermission() {
		  List<String> lackPermissions = new ArrayList<String>();
		  if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
		    PackageManager.PERMISSION_GRANTED) {
		   lackPermissions.add(Manifest.permission.READ_PHONE_STATE);
		  }
		  if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
		    PackageManager.PERMISSION_GRANTED) {
		   lackPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		  }
		  if (lackPermissions.size() > 0) {
		   String[] permissions = new String[lackPermissions.size()];
		   lackPermissions.toArray(permissions);
		   requestPermissions(permissions, 1024);
		  }
		 }
	
	private void Defaut_Address() {//获取默认收货地址
		Map<String, String> map = new HashMap<String, String>();
		String url = myApp.getNewURL()+HttpToPc.Defaut_Address;
		try {
			// Only the member id is sent. The first entry of the response's "data" array is used
			// as the default address.
			map.put("MemID", userid);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		DataOfString dataString = new DataOfString(getApplicationContext(), url);
		dataString.setVolleyCallBck(new VolleyCallBck() {

			@Override
			public void getStringFromVolley(String message) {
				try {
					JSONObject obj = new JSONObject(message);
					String code = obj.getString("code");
					if (code.equals("0")) {
						JSONArray array = obj.getJSONArray("data");
						// getJSONObject(0) throws on an empty array, and the catch only logs it,
						// so the views stay unchanged.
						JSONObject obj1 = array.getJSONObject(0);
						userName.setText(obj1.getString("getman"));
						userPhoto.setText(obj1.getString("getphone"));
						userAdr.setText(obj1.getString("province")
								+ obj1.getString("city")
								+ obj1.getString("district")
								+ obj1.getString("adr"));
						address=obj1.getString("adr");
						// memadrid becomes adrId, which lets the pickup button's address check
						// pass.
						adrId = obj1.getString("memadrid");
						adr.setStoreIDInProvinceID(obj1.getString("provinceid"));
						adr.setStoreIDInCityID(obj1.getString("cityid"));
						adr.setStoreIDInDistrictID(obj1.getString("districtid"));
					}else{
						// With a non-zero code the name view becomes a prompt to pick an address,
						// and adrId keeps its previous value.
						userName.setText("选择收货地址");
						userAdr.setText("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		dataString.StringFromAndPutNet(map);
	}
}
