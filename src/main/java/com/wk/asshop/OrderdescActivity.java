/*
 * Shows the details of one Order received in the serializable order extra: product name, unit
 * price, quantity, image, totals, consignee and buyer note. The shipping fields depend on the
 * order's send state. Tapping the logistics row opens PossMagActivity with the order id once the
 * order is shipped, and otherwise shows a toast. A lenient string-to-double helper and an Android
 * ID lookup sit alongside.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.entity.Order;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.view.StatusBarUtil;

public class OrderdescActivity extends AppCompatActivity implements View.OnClickListener {


	 
  	/**
  	 * Name of the SharedPreferences file read in onCreate for the stored user id.
  	 */
  	private static final String PREFS_NAME = "MyUserInfo";
  

	private TextView title, btn_one,btn_two,goodname,price,count,allmoney,userName,userPhoto,
		userAdr,guige,postpfice,express_name,isfh,ly,youfei,express_no;
	private ImageView back,goodurl;
	private LinearLayout shdz,layout_ly,poss_message;
	private String userid;
	private Order good;
	private MyApplication myApp = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 方向竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_orderdesc);
		
	    StatusBarUtil.setStatusBarColor(this,
				ContextCompat.getColor(this, R.color.ring_color));
		
		// userid becomes an empty string when no value has been stored.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		userid = settings.getString("userid", "");
		
		title = findViewById(R.id.title);
		title.setText("订单详情");
		btn_one = findViewById(R.id.btn_one);
		btn_one.setText("新增");
		btn_one.setVisibility(View.GONE);
		btn_two=findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		back= findViewById(R.id.back);
		back.setOnClickListener(this);
		
		shdz=findViewById(R.id.shdz);
		shdz.setOnClickListener(this);
		
		// The order extra has to be present, since its getters are called right below without a
		// check.
		good=(Order) getIntent().getSerializableExtra("order");
		
		goodname=findViewById(R.id.goodname);
		goodname.setText(good.getGoodname());
		
		price= findViewById(R.id.price);
		price.setText(good.getDanjia());
		count= findViewById(R.id.count);
		// Quantity is shown with an x prefix, so a count of 3 displays as x3.
		count.setText("x"+good.getCount());
		
		goodurl= findViewById(R.id.goodurl);
		// Loads the product image with the shared loader from BaseActivity, using the display
		// options and first-load listener supplied by MyApplication.
		BaseActivity.imageLoader.displayImage(good.getGoodimage(), goodurl,
				MyApplication.getOptions(), myApp.getAnimateFirstListener());
		
		postpfice= findViewById(R.id.postpfice);
		allmoney= findViewById(R.id.allmoney);
		allmoney.setText(good.getPrice());
		postpfice.setText(good.getPassmoney());
		
		express_name=findViewById(R.id.express_name);
		isfh= findViewById(R.id.isfh);
		express_no= findViewById(R.id.express_no);
		express_no.setText(good.getExpress_no());
		// Only 已发货 and 已收货 count as shipped. In that case the shipped label and tracking number
		// are shown together with the courier name. Any other state hides them and puts 暂未发货 in
		// the courier field.
		if(good.getSend_state().equals("已发货")||good.getSend_state().equals("已收货")){
			isfh.setVisibility(View.VISIBLE);
			express_no.setVisibility(View.VISIBLE);
			express_name.setText(good.getExpress_name());
		}else{
			isfh.setVisibility(View.GONE);
			express_no.setVisibility(View.GONE);
			express_name.setText("暂未发货");
		}
		
		
		userName=findViewById(R.id.userName);
		userName.setText(good.getGetMan());
		
		userPhoto=findViewById(R.id.userPhoto);
		userPhoto.setText(good.getGetPhone());
		
		userAdr=findViewById(R.id.userAdr);
		userAdr.setText(good.getGetAdr());
		
		guige= findViewById(R.id.guige);
		guige.setText(good.getGuige());
		
		ly= findViewById(R.id.ly);
		ly.setText(good.getBuyerDesc());
		
		layout_ly= findViewById(R.id.layout_ly);
		
		poss_message=findViewById(R.id.poss_message);
		poss_message.setOnClickListener(this);
		
		youfei=findViewById(R.id.youfei);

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
		case R.id.poss_message:
			// Uses the same shipped test as onCreate. FLAG_ACTIVITY_REORDER_TO_FRONT brings an
			// existing PossMagActivity forward instead of stacking a new one.
			if(good.getSend_state().equals("已发货")||good.getSend_state().equals("已收货")){
				Intent intent=new Intent();
				intent.setClass(this, PossMagActivity.class);
				intent.putExtra("orderid", good.getId());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}else{
				Toast.makeText(this, "还未发货!", Toast.LENGTH_SHORT).show();
			}
			
			break;
			
			
			
		default:
			break;
		}
	}
	
	
	
	
	

	/**
	 * Returns defaultValue for null or empty input and for any text that Double.parseDouble
	 * rejects. For example, "12.5" gives 12.5, while "abc" and "" both give the default.
	 */
	public static double convertToDouble(String doubleStr, double defaultValue) {
		if (TextUtils.isEmpty(doubleStr))
			return defaultValue;
		try {
			return Double.parseDouble(doubleStr);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	
	/**
	 * Reads the device's ANDROID_ID string from Settings.Secure through this activity's content
	 * resolver.
	 */
	private String getAndroidId() {
    	return  Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID); 
    }

}
