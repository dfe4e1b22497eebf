/*
 * Shows a read-only detail screen for one shipment order. onCreate takes the FhOrder passed as the
 * "order" serializable extra and copies its fields into the layout's views, loading the product
 * image through the shared image loader. What the shipping area shows depends on the order's type:
 * for "已发货" (shipped) or "已收货" (received) it shows the express number, its label and the carrier
 * name, and otherwise it hides them and shows a not-yet-shipped text. Only the back view reacts to
 * clicks, by closing the screen. The static convertToDouble helper turns text into a number, with
 * a fallback.
 */
package com.wk.asshop;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.entity.FhOrder;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.view.StatusBarUtil;

public class FhOrderdescActivity extends AppCompatActivity implements OnClickListener{
	private TextView title,btn_one,btn_two;
	private ImageView back;
	private static final String PREFS_NAME = "MyUserInfo";
	private MyApplication myApp = MyApplication.getInstance();
	private String userid;
	private FhOrder good;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_orderdesc);
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);  
        // Falls back to an empty string when no user id has been saved under "userid" in this
        // preferences file.
        userid = settings.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("订单详情");
    	btn_one = findViewById(R.id.btn_one);
    	btn_one.setText("新增");
    	// The header's two action buttons have no role on this screen, so both are hidden.
    	btn_one.setVisibility(View.GONE);
    	btn_two = findViewById(R.id.btn_two);
    	btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
    	back.setOnClickListener(this);
    	shdz=findViewById(R.id.shdz);
    	shdz.setOnClickListener(this);
    	
		// The launching intent must carry an FhOrder under "order", because the rest of onCreate
		// reads every displayed value from it.
		good = (FhOrder) getIntent().getSerializableExtra("order");
		goodname = findViewById(R.id.goodname);
		this.goodname.setText(good.getGoodname());
		price = findViewById(R.id.price);
		price.setText(good.getPrice());
		count = findViewById(R.id.count);
		// The quantity gets an "x" prefix, so a buy count of 3 displays as "x3".
		count.setText("x" + good.getBuyCount());
		goodurl = findViewById(R.id.goodurl);
		BaseActivity.imageLoader.displayImage(good.getGoodimage(), this.goodurl, MyApplication.getOptions(),
				myApp.getAnimateFirstListener());
		
		postpfice=findViewById(R.id.postpfice);
		allmoney=findViewById(R.id.allmoney);
		postpfice.setText("免费配送");
		express_name = findViewById(R.id.express_name);
		isfh = findViewById(R.id.isfh);
		express_no=findViewById(R.id.express_no);
		express_no.setText(good.getExpress_no());
		
		// equals is called on getType(), so the type must not be null. Any type other than these
		// two exact strings counts as not shipped.
		if(good.getType().equals("已发货")||good.getType().equals("已收货")){
			isfh.setVisibility(View.VISIBLE);
			express_no.setVisibility(View.VISIBLE);
			express_name.setText(good.getExpress_name());
		}else{
			isfh.setVisibility(View.GONE);
			express_no.setVisibility(View.GONE);
			express_name.setText("暂未发货");
		}
		
		userName = findViewById(R.id.userName);
		this.userName.setText(good.getLinkName());
		userPhoto = findViewById(R.id.userPhoto);
		this.userPhoto.setText(good.getBuyPhone());
		userAdr=findViewById(R.id.userAdr);
		userAdr.setText(good.getAdr());
		
		guige = findViewById(R.id.guige);
		this.guige.setText(good.getGoodstandard());
		ly = findViewById(R.id.ly);
		this.ly.setText(good.getBuySay());
		layout_ly = findViewById(R.id.layout_ly);
		
		poss_message = findViewById(R.id.poss_message);
		poss_message.setOnClickListener(this);
		youfei=findViewById(R.id.youfei);
		// The total is shown exactly as getMoney returns it, with no number formatting.
		allmoney.setText(good.getMoney());
	}
	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override 
	public void onClick(View v) {
		// Only the back view is handled here. Clicks from the other views given this listener,
		// shdz and poss_message, reach the default branch.
		switch (v.getId()) {
			case R.id.back: 
				finish();
				break;
			
			default:
				break;
		}
	}
	
	
	private ImageView goodurl;
	private TextView goodname, guige, ly, count, price,userName,userPhoto,
	userAdr,express_name,express_no;
	private LinearLayout layout_ly, poss_message,shdz;
	private TextView youfei,allmoney,postpfice,isfh;
	/**
	 * Returns defaultvalue for null or empty text and for text that Double.parseDouble rejects.
	 * For example, "12.5" gives 12.5, while "" or "abc" with a default of 0 give 0.
	 */
	public static double convertToDouble(String number, double defaultvalue) {
		if (TextUtils.isEmpty(number)) {
			return defaultvalue;
		}
		// d starts at the default, so the catch branch returns it unchanged when parsing throws.
		double d = defaultvalue;
		try {
			d = Double.parseDouble(number);
			return d;
		} catch (Exception e) {

			return d;
		}
	}
}
