/*
 * Shows the merchant orders screen as three tabs, each running FhOrderActivity with its own
 * "ordertype" extra. A RadioGroup acts as the visible tab bar. Picking a button makes its label
 * bold and its underline white, then switches the TabHost by tag. init must run before clickevent,
 * because the listener uses the buttons, underline views and mth that init assigns. On Android M
 * and later, the screen also asks for write access to external storage if it has not been granted.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.view.StatusBarUtil;

@SuppressWarnings("deprecation")
public class FhOrderTabMenu extends TabActivity {

	/**
	 * Each constant is both the tab tag and its label, and the radio listener switches tabs by
	 * these same tags.
	 */
	public static final String TAB_1 = "全部";
	public static final String TAB_4 = "待消费";
	public static final String TAB_5 = "已完成";

	private MyApplication myApp=MyApplication.getInstance();
	private ImageView back;// 返回按钮
	private TextView title; // 标题
	private TextView btn_one;
	private TextView btn_two; // 副标题

	RadioButton tab1, tab4, tab5;
	TextView line1, line4, line5;
	public TabHost mth;
	public RadioGroup radioGroup;

	@SuppressWarnings({ "static-access" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_fhorder_tab);

		StatusBarUtil.setStatusBarColor(FhOrderTabMenu.this, ContextCompat.getColor(FhOrderTabMenu.this, R.color.ring_color));

		init();
		clickevent();
		// Runtime permission checks exist only from API 23 on. The loop stops at the first
		// permission not granted and requests the whole array with request code 101.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
			for (int i = 0; i < permissions.length; i++) {
				int checkPermission = this.checkSelfPermission(permissions[i]);
				if (checkPermission != PackageManager.PERMISSION_GRANTED) {
					this.requestPermissions(permissions, 101);
					break;
				}
			}
		}

		// The title bar is set up after the tabs and listener are in place. Its back arrow closes
		// the whole tab screen.
		title=findViewById(R.id.title); //标题文字定义的地方
		title.setText("商家订单");
		btn_one=findViewById(R.id.btn_one); 
	
		btn_one.setVisibility(View.GONE);
		btn_two=findViewById(R.id.btn_two); 
		btn_two.setVisibility(View.GONE);
		back=findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FhOrderTabMenu.this.finish();
			}
		});

	}

	/**
	 * Returning true lets the inflated tab_menu appear as the options menu.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tab_menu, menu);
		return true;
	}

	private void clickevent() {
		// 监听RadioGroup事件
		radioGroup = this.findViewById(R.id.main_radio);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each case sets all three labels and underlines, so adding a tab means
						// adding a case and updating the existing ones.
						switch (checkedId) {
						case R.id.tab1:
							tab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
							tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							line1.setBackgroundColor(getResources().getColor(R.color.white));
							line4.setBackgroundColor(getResources().getColor(R.color.ring_color));
							line5.setBackgroundColor(getResources().getColor(R.color.ring_color));
							mth.setCurrentTabByTag(TAB_1); 
							break;
						
						case R.id.tab4:
							tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							tab4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
							tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							line1.setBackgroundColor(getResources().getColor(R.color.ring_color));
							line4.setBackgroundColor(getResources().getColor(R.color.white));
							line5.setBackgroundColor(getResources().getColor(R.color.ring_color));
							mth.setCurrentTabByTag(TAB_4); 
							break;
							
						case R.id.tab5:
							tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
							tab5.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
							line1.setBackgroundColor(getResources().getColor(R.color.ring_color));
							line4.setBackgroundColor(getResources().getColor(R.color.ring_color));
							line5.setBackgroundColor(getResources().getColor(R.color.white));
							mth.setCurrentTabByTag(TAB_5); 
							break;
                        
						}
					}
				});
	}

	private void init() {

		tab1 = findViewById(R.id.tab1);
		tab4 = findViewById(R.id.tab4);
		tab5 = findViewById(R.id.tab5);
		line1 = findViewById(R.id.line1);
		line4 = findViewById(R.id.line4);
		line5 = findViewById(R.id.line5);
		
		// One spec and one intent variable are reused for each tab in turn.
		TabHost.TabSpec p = null;
		Intent i = null;
		mth = this.getTabHost(); // 获得TabHost对象

		p = mth.newTabSpec(TAB_1).setIndicator(TAB_1); // 设置第一tab
		i = new Intent();
		i.setClass(this, FhOrderActivity.class); // 所要跳转的activity
		// The "全部" tab sends an empty send_state; the other tabs send a named state.
		i.putExtra("ordertype", "");
		i.putExtra("PayFlag", "已支付");
		p.setContent(i);
		mth.addTab(p); // 添加进TabHost中

		p = mth.newTabSpec(TAB_4).setIndicator(TAB_4); // 设置第二tab
		i = new Intent();
		i.setClass(this, FhOrderActivity.class); // 所要跳转的activity
		i.putExtra("ordertype", "待发货");
		i.putExtra("PayFlag", "已支付");
		p.setContent(i);
		mth.addTab(p); // 添加进TabHost中

		p = mth.newTabSpec(TAB_5).setIndicator(TAB_5); // 设置第三tab
		i = new Intent();
		i.setClass(this, FhOrderActivity.class); // 所要跳转的activity
		i.putExtra("ordertype", "已完成");
		i.putExtra("PayFlag", "已支付");
		p.setContent(i);
		mth.addTab(p); // 添加进TabHost中

		// This selects the first tab directly without firing the RadioGroup listener, so no label
		// or underline styling changes here.
		mth.setCurrentTab(0);
	}

}
