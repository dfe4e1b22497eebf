/*
 * Shows an order-management screen in which a radio group drives an embedded TabHost holding five
 * order lists. init builds the tabs. Each tab launches OrderActivity or UnallOrderActivity with
 * filter extras, and every tab forwards this activity's huangou extra as PayType. clickevent then
 * wires the radio group so that a checked button bolds its label, whitens its underline and
 * switches the TabHost by tag. onCreate reads the type extra to decide whether a back arrow is
 * shown, and on Android M or later asks for external-storage write permission when it is not yet
 * granted.
 */
package com.wk.asshop;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.view.StatusBarUtil;

public class OrderTabMenu extends TabActivity {

	/**
	 * Each tag also serves as its tab's indicator label. The listener switches tabs by these tags,
	 * so the order in which init adds the tabs does not have to follow this numbering.
	 */
	public static final String TAB_1 = "全部";
	public static final String TAB_2 = "已发货";
	public static final String TAB_3 = "待支付";
	public static final String TAB_4 = "待发货";
	public static final String TAB_5 = "已完成";

	private TextView title, btn_one,btn_two;
	private ImageView back;

	/**
	 * Assigned in init from getTabHost; the radio listener calls it, so it must be set before any
	 * button is checked.
	 */
	public TabHost mth;
	public RadioGroup radioGroup;
	/**
	 * Each tabN radio button pairs with the underline view lineN and with the tag TAB_N in the
	 * checked-change listener.
	 */
	RadioButton tab1, tab2, tab3, tab4, tab5;
	TextView line1, line2, line3, line4, line5;
	private MyApplication myApp = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_order_tab);
		 	 
	    StatusBarUtil.setStatusBarColor(this,
				ContextCompat.getColor(this, R.color.ring_color));
		
		title = findViewById(R.id.title);
		title.setText("订单管理");
		btn_one = findViewById(R.id.btn_one);
		btn_one.setText("新增");
		btn_one.setVisibility(View.GONE);
		btn_two=findViewById(R.id.btn_two);
	    btn_two.setVisibility(View.GONE);
		back= findViewById(R.id.back);
		// The type extra is compared with equals directly, so callers have to pass it. A value of
		// "0" shows a back arrow that finishes this activity, and any other value hides the arrow.
		String huangou=getIntent().getStringExtra("type");
		if(huangou.equals("0")){
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					OrderTabMenu.this.finish();
				}
			});
		}else{
			back.setVisibility(View.GONE);
		}
		
		

		// init runs before clickevent so the tab, line and TabHost fields are already assigned
		// when the listener first fires.
		init();
		clickevent();

		// Runtime permission checks only exist from API 23; on older versions the manifest grant
		// applies.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] mPermissionList = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			for (int i = 0; i < mPermissionList.length; i++) {
				int permission = checkSelfPermission(mPermissionList[i]);

				// The first permission found missing triggers one request for the whole list with
				// request code 101, and return ends onCreate there. With a single entry this makes
				// at most one request.
				if (permission != PackageManager.PERMISSION_GRANTED) {
					requestPermissions(mPermissionList, 101);
					return;
				}
			}
		}

	}

	/**
	 * Inflates tab_menu; returning true lets the menu be displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.tab_menu, menu);
		return true;
	}

	private void clickevent() {
		this.radioGroup = findViewById(R.id.main_radio);
		this.radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup radioGroup,
							int location) {
						// location is the id of the newly checked button. Each case bolds that
						// button, sets the other four to normal, paints its line white and the
						// other lines ring_color, then selects the tab with the matching tag.
						// Example: checking tab3 bolds tab3, whitens line3 and shows tag TAB_3,
						// which init added second, at index 1. Ids outside the five fall to
						// default and change nothing.
						switch (location) {
						case R.id.tab1:
							tab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
							tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); 
							tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); 
							tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							
							line1.setBackgroundColor(getResources()
									.getColor(R.color.white));
							line2.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line3.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line4.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line5.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							
							mth.setCurrentTabByTag(TAB_1);
							break;
						case R.id.tab2:
							tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); 
							tab2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
							tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); 
							tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							line1.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line2.setBackgroundColor(getResources()
									.getColor(R.color.white));
							line3.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line4.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line5.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							mth.setCurrentTabByTag(TAB_2);
							break;
						case R.id.tab3:
							tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); 
							tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); 
							tab3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
							tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							line1.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line2.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line4.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line5.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line3.setBackgroundColor(getResources()
									.getColor(R.color.white));
							mth.setCurrentTabByTag(TAB_3);
							break;
						case R.id.tab4:
							tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); 
							tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); 
							tab4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
							tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							line1.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line2.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line3.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line5.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line4.setBackgroundColor(getResources()
									.getColor(R.color.white));
							mth.setCurrentTabByTag(TAB_4);
							break;
						case R.id.tab5:
							tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); 
							tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL)); 
							tab5.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); 
							tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							line1.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line2.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line3.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line4.setBackgroundColor(getResources()
									.getColor(R.color.ring_color));
							line5.setBackgroundColor(getResources()
									.getColor(R.color.white));
							mth.setCurrentTabByTag(TAB_5);
							break;
						default:
							break;
						}
					}
				});

	}

	/**
	 * Looks up the tab and line views, then adds five tabs whose content is an activity started
	 * from an Intent. The four UnallOrderActivity tabs also pass ordertype and PayFlag, which
	 * together choose the orders listed.
	 */
	private void init() {
		tab1 = findViewById(R.id.tab1);
		tab3 = findViewById(R.id.tab3);
		tab4 = findViewById(R.id.tab4);
		tab5 = findViewById(R.id.tab5);
		tab2=findViewById(R.id.tab2);
		
		line1 = findViewById(R.id.line1);
		line3 = findViewById(R.id.line3);
		line4 = findViewById(R.id.line4);
		line5 = findViewById(R.id.line5);
		line2 = findViewById(R.id.line2);

		mth = getTabHost();
		// The first tab, TAB_1, lists orders through OrderActivity and receives only PayType;
		// setCurrentTab(0) below makes it the starting tab.
		TabSpec tab1_spec = mth.newTabSpec(TAB_1).setIndicator(TAB_1);
		Intent _01_intent = new Intent();
		_01_intent.setClass(this, OrderActivity.class);
		_01_intent.putExtra("PayType", getIntent().getStringExtra("huangou"));
		tab1_spec.setContent(_01_intent);
		mth.addTab(tab1_spec);

		// Although the variable is named tab2_spec, this spec carries TAB_3: ordertype 待发货 with
		// PayFlag 未支付. Index order ends up TAB_1, TAB_3, TAB_4, TAB_5, TAB_2.
		TabSpec tab2_spec = mth.newTabSpec(TAB_3).setIndicator(TAB_3);
		Intent _02_intent = new Intent();
		_02_intent.setClass(this, UnallOrderActivity.class);
		_02_intent.putExtra("ordertype", "待发货");
		_02_intent.putExtra("PayFlag","未支付");
		_02_intent.putExtra("PayType", getIntent().getStringExtra("huangou"));
		tab2_spec.setContent(_02_intent);
		mth.addTab(tab2_spec);
		
		// TAB_4 uses the same ordertype as TAB_3 and differs only in PayFlag, 已支付 instead of 未支付.
		TabSpec tab4_spec = mth.newTabSpec(TAB_4).setIndicator(TAB_4);
		Intent _04_intent = new Intent();
		_04_intent.setClass(this, UnallOrderActivity.class);
		_04_intent.putExtra("ordertype", "待发货");
		_04_intent.putExtra("PayFlag","已支付");
		_04_intent.putExtra("PayType", getIntent().getStringExtra("huangou"));
		tab4_spec.setContent(_04_intent);
		mth.addTab(tab4_spec);

	
		TabSpec tab5_spec = mth.newTabSpec(TAB_5).setIndicator(TAB_5);
		Intent _05_intent = new Intent();
		_05_intent.setClass(this, UnallOrderActivity.class);
		_05_intent.putExtra("ordertype", "已完成");
		_05_intent.putExtra("PayFlag","已支付");
		_05_intent.putExtra("PayType", getIntent().getStringExtra("huangou"));
		tab5_spec.setContent(_05_intent);
		mth.addTab(tab5_spec);
		
		// TAB_2 is added last, so it sits at index 4 even though its tag is the second constant;
		// switching by tag keeps this harmless.
		TabSpec tab3_spec = mth.newTabSpec(TAB_2).setIndicator(TAB_2);
		Intent _03_intent = new Intent();
		_03_intent.setClass(this, UnallOrderActivity.class);
		_03_intent.putExtra("ordertype", "已发货");
		_03_intent.putExtra("PayFlag","已支付");
		_03_intent.putExtra("PayType", getIntent().getStringExtra("huangou"));
		tab3_spec.setContent(_03_intent);
		mth.addTab(tab3_spec);

		// 设置默认启动那个界面
		mth.setCurrentTab(0);
	}

}
