/*
 * Shows a product passed in the "good" extra. Its name, price, spec and group size appear as text,
 * its one image loops in a CycleViewPager, and a server HTML detail page loads by GoodInfoID into
 * a WebView. The ImageLoader singleton is configured before initialize builds the pager's image
 * views. The order button re-reads the stored user id on every tap: a non-empty id opens
 * WtSytActivity with the good and the PinChannelID extra, and an empty one opens LogonActivity.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.cycleviewpager.CycleViewPager;
import com.wk.asshop.cycleviewpager.CycleViewPager.ImageCycleViewListener;
import com.wk.asshop.cycleviewpager.ViewFactory;
import com.wk.asshop.entity.ADInfo;
import com.wk.asshop.entity.Good;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class WtGooddescActivity extends AppCompatActivity implements OnClickListener{

	private ImageView back1;
	private CycleViewPager cycleViewPager;
	/**
	 * Holds infos.size() + 2 views because of the wrap-around padding added in initialize.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();  
	/**
	 * Filled with exactly one entry, built from the good in onCreate.
	 */
	private List<ADInfo> infos = new ArrayList<ADInfo>();  
	private TextView title, btn_one, btn_two, gotoorder;
	private static final String PREFS_NAME = "MyUserInfo";
	private MyApplication myApp = MyApplication.getInstance();
	private Good good;
	private TextView goodname,price,guige,Group_number;
	private WebView new_web;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wtgooddesc);

		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));

		SharedPreferences settings3 = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		userid = settings3.getString("userid", "");


		title = findViewById(R.id.title);
		title.setText("商品详情");
		btn_one = findViewById(R.id.btn_one);
		btn_one.setText("新增");
		btn_one.setVisibility(View.GONE);
		btn_two = findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);

		back1 = this.findViewById(R.id.back1);
		back1.setOnClickListener(this);

		gotoorder = this.findViewById(R.id.gotoorder);
		gotoorder.setOnClickListener(this);

		goodname = this.findViewById(R.id.goodname);
		price = this.findViewById(R.id.price);
		guige = this.findViewById(R.id.guige);
		Group_number = this.findViewById(R.id.Group_number);

		// The getters below are called unconditionally, so the "good" extra must be present.
		good = (Good) getIntent().getSerializableExtra("good");

		goodname.setText(good.getName());
		price.setText("￥ " + good.getPrice());
		guige.setText(good.getGoodStandard());
		Group_number.setText(good.getGroup_number() + "人成团");


		// The good supplies the only slide: its id and image URL, with empty content.
		ADInfo adInfo = new ADInfo();
		adInfo.setId(good.getId());
		adInfo.setUrl(good.getUrl());
		adInfo.setContent("");
		infos.add(adInfo);


		// Sets the display defaults on the ImageLoader singleton before initialize creates the
		// pager images.
		configImageLoader();

		initialize();

		new_web = findViewById(R.id.new_web);
		new_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The id is concatenated unencoded as the GoodInfoID query parameter.
		String url = myApp.getNewURL() + HttpToPc.getGoodCount + "?GoodInfoID=" + good.getId();
		System.out.println(url);
		new_web.loadUrl(url);
		// Returning true after view.loadUrl keeps every followed link inside this WebView rather
		// than handing it to another app.
		new_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	private void initialize() {
		// The pager is a framework fragment declared in the layout, looked up by its id.
		cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);  

		// The last image is prepended and the first appended so the pager can wrap around
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));  
		for(int i = 0; i < infos.size(); i++){  
            views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));  
        } 
        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));  

        cycleViewPager.setCycle(true);  

        // Data is set after cycling is enabled and before the wheel, interval and indicator calls.
        cycleViewPager.setData(views, infos, mAdCycleViewListener);  

        cycleViewPager.setWheel(true);

        cycleViewPager.setTime(5000);

        cycleViewPager.setIndicatorCenter();
	} 
	
	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {  
            cycleViewPager.isCycle();
        }
    }; 
    
	private void configImageLoader() {
		// Shows a stub while loading and fallback images for an empty URI or a failure, caching in
		// memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.icon_stub)
				.showImageForEmptyUri(R.mipmap.icon_empty).showImageOnFail(R.mipmap.icon_error).cacheInMemory(true)
				.cacheOnDisc(true).build();  
		// Loader threads run at NORM_PRIORITY - 2 (3), keep one size per image in memory, name
		// disk files by MD5, and process the newest requests first (LIFO).
		ImageLoaderConfiguration config = 
				new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();  
        ImageLoader.getInstance().init(config);  
	}
	
	@Override  
	protected void onDestroy() {  
		super.onDestroy();  
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back1:WtGooddescActivity.this.finish();break;
			case R.id.gotoorder:
				// Re-read on each tap, so a login completed in LogonActivity is seen when the user
				// returns here.
				userid = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("userid", "");
				if (!userid.equals("")) {
					Intent intent = new Intent();

					Bundle bundle = new Bundle();
					intent.putExtra("PinChannelID", getIntent().getStringExtra("PinChannelID"));
					bundle.putSerializable("good",good);
					intent.putExtras(bundle);
					// "time" is the current Unix time in seconds, as a string.
					intent.putExtra("time", System.currentTimeMillis()/1000 + "");
					intent.setClass(WtGooddescActivity.this,WtSytActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				} else {
					// Not logged in: go to the login screen first
					Intent intent = new Intent();
					intent.setClass(WtGooddescActivity.this, LogonActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
				}
				break;
		}
	}
	
}
