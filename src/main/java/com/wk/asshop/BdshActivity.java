/*
 * Shows a paged list of nearby shops, grouped by shop category. Creation reads the stored user id,
 * wires up the list and asks the server for the categories. That answer fills the horizontal
 * navigation bar and starts the first shop request for the first category. Choosing a tab resets
 * the page to 1 and requests again, while the list's load-more callback moves on to the next page
 * after a one-second delay. Each shop request sends the current category, the last known longitude
 * and latitude, the page and the page size. Its answer either replaces shopList (page 1) or
 * appends to it, and shopList is shared with the adapter.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.AdrGridViewAdapter;
import com.wk.asshop.entity.NewType;
import com.wk.asshop.entity.Shop;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.LocationUtils1;
import com.wk.asshop.view.HorizontalNavigationBar;
import com.wk.asshop.view.LoadMoreListView;
import com.wk.asshop.view.MyHorizontalNavigationBar;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class BdshActivity extends AppCompatActivity implements View.OnClickListener, HorizontalNavigationBar.OnHorizontalNavigationSelectListener{
	private static final String PREFS_NAME = "MyUserInfo";
	private String userid;
	private TextView title;
	private TextView btn_one;
	private TextView btn_two;
	private ImageView back;
	private LoadMoreListView list;
	private LoadingView loadView;
	private AdrGridViewAdapter adapter;
	private MyApplication myApp=MyApplication.getInstance();
	private LinearLayout nomessage;
	private MyHorizontalNavigationBar mHorizontalNavigationBar;
	/**
	 * Shared with the adapter by reference, so changes show only after notifyDataSetChanged. Item
	 * clicks index it by list position.
	 */
	private List<Shop> shopList;
	/**
	 * Category currently shown. It is sent as ShopTypeID and stamped on every parsed shop.
	 */
	private String shoptypeid,shoptype;
	/**
	 * 1-based page number. It is reset to 1 for a new category and raised only by loadMore.
	 */
	int page=1;
	int limit=20;
	/**
	 * Last total count reported by the shop service, overwritten whenever an answer carries it.
	 */
	int total=0;
	/**
	 * Longitude and latitude as text, empty until a location fix arrives. A request made without a
	 * fix keeps the previous values.
	 */
	private String JD_Adr ="";
	private String WD_Adr ="";
	/**
	 * Kept in the same order as the navigation bar items, so a tab position picks its category
	 * here.
	 */
	private ArrayList<NewType> newTypes=new ArrayList<NewType>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_bdsh);
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(BdshActivity.this, R.color.ring_color));
		// A missing user id becomes the empty string and is still sent as MemID.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		userid = settings.getString("userid", "");
		list = BdshActivity.this.findViewById(R.id.loglist);
		title = BdshActivity.this.findViewById(R.id.title);
		title.setText("本地生活");
		btn_one = BdshActivity.this.findViewById(R.id.btn_one);
		btn_one.setVisibility(View.GONE);
		btn_two = BdshActivity.this.findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		back = BdshActivity.this.findViewById(R.id.back);
		back.setVisibility(View.GONE);
		nomessage=BdshActivity.this.findViewById(R.id.nomessage);
		loadView = BdshActivity.this.findViewById(R.id.loadView);
		loadView.setLoadingText("加载中...");
		mHorizontalNavigationBar = findViewById(R.id.horizontal_navigation);
		mHorizontalNavigationBar.setChannelSplit(true);
		shopList = new ArrayList<Shop>();
		adapter = new AdrGridViewAdapter(BdshActivity.this, shopList);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				Bundle bundle = new Bundle();
				// Position indexes shopList directly.
				bundle.putSerializable("shop",shopList.get(position));
				i.putExtras(bundle);
				i.setClass(BdshActivity.this, AdrShopGoodActivity.class);
				startActivity(i);
			}
		});
		list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onloadMore() {
				loadMore();
			}
		});
		// Starts from the first page before the category request, whose answer triggers the first
		// shop load.
		page=1;
		getGoodType();
	}

	/**
	 * 加载更多数据
	 */
	private void loadMore() {
		// Waits one second before asking for the next page. page is raised only when the delayed
		// task runs, so with limit 20 the second request covers items 21 to 40.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				getshop();
			}
		}, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View view) {
		// Only the back view id is handled; any other click does nothing.
		switch (view.getId()) {
			case R.id.back:
				finish();
		}
	}
	/**
	 * Fills the bar from newTypes, so newTypes must already be loaded. It then registers this
	 * activity for selections and marks the first tab current.
	 */
	public void setmove(){
		mHorizontalNavigationBar.setItems(newTypes);
		mHorizontalNavigationBar.addOnHorizontalNavigationSelectListener(this);
		mHorizontalNavigationBar.setCurrentChannelItem(0);
	}

	@Override
	public void select(int position) {
		// page goes back to 1 so that the answer replaces the list instead of appending to it.
		shoptypeid=newTypes.get(position).getId();
		shoptype=newTypes.get(position).getName();
		page=1;
		getshop();
	}
	private void getGoodType() {
		Map<String, String> map = new HashMap<String, String>();
		String URL = myApp.getNewURL() + HttpToPc.shoptype;
		try {
			map.put("MemID", userid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString request = new DataOfString(getApplicationContext(), URL);
		request.setVolleyCallBck(new VolleyCallBck() {

			@Override
			public void getStringFromVolley(String erg) {
				try {
					JSONObject jsonObject = new JSONObject(erg);
					String Code = jsonObject.getString("code");
					// Any code other than "0" shows the empty-state view and leaves the bar
					// unfilled.
					if (Code.equals("0")) {
						JSONArray Shuzu = jsonObject.getJSONArray("data");
						loadView.setVisibility(View.GONE);
						// Cleared before refilling so that a repeated answer does not duplicate
						// tabs.
						newTypes.clear();
						for (int i = 0; i < Shuzu.length(); i++) {
							JSONObject jsonObject2 = Shuzu.getJSONObject(i);
							NewType newType=new NewType();
							newType.setId(jsonObject2.getString("shoptypeid"));
							newType.setName(jsonObject2.getString("shoptype"));
							newTypes.add(newType);
						}
						setmove();
						// The first category is loaded directly once the bar is filled.
						shoptypeid=newTypes.get(0).getId();
						shoptype=newTypes.get(0).getName();
						getshop();
					}
					else{
						nomessage.setVisibility(View.VISIBLE);
						loadView.setVisibility(View.GONE);
					}

				} catch (Exception ee) {
					// Parsing errors are only printed, and the screen is left as it stands.
					ee.printStackTrace();
				}

			}
		});
		request.StringFromAndPutNet(map);
	}
	private void getshop() {
		// Without a fix the request reuses the last stored coordinates, or empty strings if none
		// was ever found.
		Location mLocation = LocationUtils1.getInstance(this).showLocation();
		if(mLocation!=null){
			String adr = "纬度："+mLocation.getLatitude()+"经度："+mLocation.getLongitude();
			JD_Adr =mLocation.getLongitude()+"";
			WD_Adr =mLocation.getLatitude()+"";
			Log.d("FLY.LocationUtils", adr);
		}
		Map<String, String> map = new HashMap<String, String>();
		String URL = myApp.getNewURL() + HttpToPc.getshop;
		try {
			map.put("ShopTypeID", shoptypeid);
			map.put("JD_Adr", JD_Adr);
			map.put("WD_Adr", WD_Adr);
			map.put("page", page+"");
			map.put("limit", limit+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The answer is read against the page and category that the request was sent with: a page
		// asked for before the category changed is dropped.
		final int sentPage = page;
		final String sentTypeId = shoptypeid;
		DataOfString request = new DataOfString(getApplicationContext(), URL);
		request.setVolleyCallBck(new VolleyCallBck() {

			@Override
			public void getStringFromVolley(String erg) {
				try {
					// An answer for a category other than the current one is ignored before it
					// touches shopList or total.
					if (!sentTypeId.equals(shoptypeid)) {
						return;
					}
					JSONObject jsonObject = new JSONObject(erg);
					String Code = jsonObject.getString("code");
					if (jsonObject.has("total")){
						total=jsonObject.getInt("total");
					}
					// A first-page answer clears the list even when the code is not "0", so an
					// empty category ends with the empty-state view.
					if (sentPage==1){
						shopList.clear();
					}
					if (Code.equals("0")) {
						JSONArray Shuzu = jsonObject.getJSONArray("data1");
						nomessage.setVisibility(View.GONE);
						for (int i = 0; i < Shuzu.length(); i++) {
							JSONObject jsonObject2 = Shuzu.getJSONObject(i);
							Shop shop=new Shop();
							shop.setId(jsonObject2.getString("supplierid"));
							shop.setName(jsonObject2.getString("supplier"));
							shop.setDistance(jsonObject2.getString("distance"));
							// The literal text "null", an empty string and an empty list all mean
							// the shop has no picture; both image fields are then set to "".
							if(jsonObject2.getString("supplierimage").equals("null")||jsonObject2.getString("supplierimage").equals("")
									||jsonObject2.getString("supplierimage").equals("[]")){
								shop.setImageurl("");
								shop.setAllImage("");
							}else{
								// Strips the outer brackets and keeps the rest as the full image
								// list. For example, ["a.jpg","b.jpg"] becomes "a.jpg","b.jpg";
								// the split then takes "a.jpg" and removing its quotes gives a.jpg
								// as the main image.
								String image=jsonObject2.getString("supplierimage").substring(1,jsonObject2.getString("supplierimage").length()-1);
								shop.setAllImage(image);
								if(image.contains(",")){
									String[] image1=image.split(",");
									shop.setImageurl(image1[0].substring(1,image1[0].length()-1));
								}else{
									// A single entry such as ["a.jpg"] becomes "a.jpg", and
									// dropping the first and last characters leaves a.jpg.
									shop.setImageurl(image.substring(1,image.length()-1));
								}
							}
							System.out.println(shop.getImageurl());
							shop.setSuppliertype(jsonObject2.getString("suppliertype"));
							shop.setShop_adr(jsonObject2.getString("shopadr"));
							shop.setLinkPhone(jsonObject2.getString("linkephone"));
							// These fields match the sent category, because a mismatched answer
							// has already returned.
							shop.setShoptype(shoptype);
							shop.setShoptypeid(shoptypeid);
							// Only the first two goods are copied. Names for goods that are
							// missing are set to empty strings first.
							JSONArray Shuzu1 = jsonObject2.getJSONArray("data");
							if(Shuzu1.length()==0){
								shop.setGood1_name("");
								shop.setGood2_name("");
							}else if(Shuzu1.length()==1){
								shop.setGood2_name("");
							}
							for (int j = 0; j < Shuzu1.length(); j++) {
								if(j==0){
									shop.setGood1_name(Shuzu1.getJSONObject(j).getString("goodname"));
									shop.setGood1_price(Shuzu1.getJSONObject(j).getString("saleprice"));
								}else if(j==1){
									shop.setGood2_name(Shuzu1.getJSONObject(j).getString("goodname"));
									shop.setGood2_price(Shuzu1.getJSONObject(j).getString("saleprice"));
								}
							}
							shop.setJd(jsonObject2.getString("jd_adr"));
							shop.setWd(jsonObject2.getString("wd_adr"));
							shopList.add(shop);
						}
						// Redraws once, after the whole page has been appended, then ends the
						// list's loading state.
						adapter.notifyDataSetChanged();
						list.setLoadCompleted();
						loadView.setVisibility(View.GONE);
					} else {
						// A non-zero code on a later page keeps the shops already loaded and hides
						// the empty-state view.
						if (shopList.size() == 0) {
							nomessage.setVisibility(View.VISIBLE);
						} else {
							nomessage.setVisibility(View.GONE);
						}
						loadView.setVisibility(View.GONE);
						list.setLoadCompleted();
					}
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		});
		request.StringFromAndPutNet(map);
	}
}
