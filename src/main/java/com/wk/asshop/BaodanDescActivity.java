/*
 * Shows the details of one Baodan record that arrives as the "baodan" Serializable extra, which
 * BaodanlogActivity supplies when a row is tapped. The fields and the proof image are filled once
 * in onCreate. The record's operation type then decides which of the reason block, verification
 * time and confirmed amount are visible. Only the back button closes the screen.
 */
package com.wk.asshop;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.entity.Baodan;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.view.StatusBarUtil;

public class BaodanDescActivity extends AppCompatActivity implements View.OnClickListener{
	
	private TextView title,btn_one,btn_two;
	private ImageView back,zhengju;
	private TextView time,bdmoney,vtype,vtime,sjmoney,desc;
	private LinearLayout bohuidesc;
	private Baodan baodan;
	private String userid;
	private static final String PREFS_NAME = "MyUserInfo";
	private MyApplication myApp = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_baodan);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		//沉浸式状态栏
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
		userid= settings.getString("userid", "");
		title = findViewById(R.id.title);
		title.setText("报单详情");
		btn_one = findViewById(R.id.btn_one);
		btn_one.setText("记录");
		btn_one.setVisibility(View.GONE);
		btn_two = findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		btn_two.setOnClickListener(this);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);		
		zhengju = findViewById(R.id.zhengju);
		time = findViewById(R.id.time);
		bdmoney = findViewById(R.id.bdmoney);
		vtype = findViewById(R.id.vtype);
		vtime = findViewById(R.id.vtime);
		sjmoney = findViewById(R.id.sjmoney);
		desc = findViewById(R.id.desc);
		bohuidesc = findViewById(R.id.bohuidesc);
		// The extra must be a Baodan; the getters below are called on it directly.
		baodan = (Baodan)getIntent().getSerializableExtra("baodan");
		time.setText(baodan.getTime());
		bdmoney.setText(baodan.getHkMoney());
		vtype.setText(baodan.getOpertype());
		vtime.setText(baodan.getVtime());
		sjmoney.setText(baodan.getSjMoney());
		desc.setText(baodan.getDesc());
		
		// Loads the payimage URL into zhengju with the static loader from BaseActivity, the
		// application-wide display options and the application's first-display listener.
		BaseActivity.imageLoader.displayImage(baodan.getPayimage(), zhengju, MyApplication.getOptions(), myApp.getAnimateFirstListener());
		
		// "已驳回" shows bohuidesc and vtime and hides sjmoney. "已审核" shows sjmoney and vtime and
		// hides bohuidesc. Any other value hides all three, which leaves only the time, amount,
		// type, description and image.
		if(baodan.getOpertype().equals("已驳回"))
		{
			bohuidesc.setVisibility(View.VISIBLE);
			vtime.setVisibility(View.VISIBLE);
			sjmoney.setVisibility(View.GONE);
		}else if(baodan.getOpertype().equals("已审核")){
			bohuidesc.setVisibility(View.GONE);
			sjmoney.setVisibility(View.VISIBLE);
			vtime.setVisibility(View.VISIBLE);
		}else {
			sjmoney.setVisibility(View.GONE);
			vtime.setVisibility(View.GONE);
			bohuidesc.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Only the back view is matched; btn_two also routes here but is hidden and has no branch.
		if(v.getId() == R.id.back)
		{
			finish();
		}
	}
}
