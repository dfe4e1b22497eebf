/*
 * Shows a grid of goods for either a general area or one channel, chosen by the launching intent.
 * onCreate reads the saved user id, sets the title and wires the views, then getDatas builds
 * request parameters from the intent's PinChannelID and pinChannel extras and sends them. The
 * callback parses the JSON reply into datas, binds a new adapter and installs the click handler,
 * which opens GooddescActivity with the chosen good and channel and then closes this screen. A
 * non-empty PinChannelID must arrive together with a pinChannel extra, because both the title and
 * the parameters read its name.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.SupplierGoodAdapter;
import com.wk.asshop.entity.PinChannel;
import com.wk.asshop.entity.SupplierGood;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class SupplierGoodActivity extends AppCompatActivity {
	private MyApplication myApp = MyApplication.getInstance();
	private static final String PREFS_NAME = "MyUserInfo";
	private String userid;
	private TextView title;
	private TextView btn_one, btn_two;
	private ImageView back;
	private GridView list_new;
	/**
	 * Backing list shared by the adapter and the click handler; each successful reply refills it
	 * in reply order, so a grid position indexes it directly.
	 */
	private List<SupplierGood> datas = new ArrayList<SupplierGood>();
	private SupplierGoodAdapter adapter;
	private LoadingView loadView;
	private LinearLayout nomessage;
	private PinChannel pinChannel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_suppliergood);
		StatusBarUtil.setStatusBarColor(SupplierGoodActivity.this, ContextCompat.getColor(SupplierGoodActivity.this, R.color.ring_color));
		if (getSupportActionBar() != null)
			getSupportActionBar().hide();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Falls back to an empty string when no user was saved, and that value is sent unchanged
		// as MemID.
		userid = settings.getString("userid", "");

		title = findViewById(R.id.title);
		pinChannel = (PinChannel) getIntent()
				.getSerializableExtra("pinChannel");
		// An empty PinChannelID gives the general title; any other value prefixes the channel
		// name, which dereferences pinChannel.
		if (getIntent().getStringExtra("PinChannelID").equals("")) {
			title.setText("商品专区");
		} else {
			title.setText(pinChannel.getChannel_Name() + "商品专区");
		}
		btn_one = findViewById(R.id.btn_one);
		btn_one.setVisibility(View.GONE);
		btn_two = findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		back = findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list_new = findViewById(R.id.shopgood);
		nomessage = findViewById(R.id.nomessage);
		loadView = findViewById(R.id.loadView);
		loadView.setLoadingText("加载中...");
		// The request starts before the listener below is set, but that listener does nothing and
		// is replaced in the callback once data arrives.
		getDatas();

		list_new.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void getDatas() {
		Map<String, String> param = new HashMap<String, String>();
		String url = myApp.getNewURL() + HttpToPc.GoodInfo_list;
		try {
			param.put("MemID", userid);
			// Same empty-id test as onCreate, choosing between two request shapes: no channel id
			// with sale type "初次" and an empty TurnType, or the channel id with "商城" and a
			// TurnType taken from the channel name.
			if (getIntent().getStringExtra("PinChannelID").equals("")) {
				param.put("GoodSaleType", "初次");
				param.put("TurnType", "");
			} else {
				param.put("PinChannelID",
						getIntent().getStringExtra("PinChannelID"));
				param.put("GoodSaleType", "商城");
				// Substring checks run in order and the first match wins, so a name holding
				// neither "1499" nor "799" ends up with "99".
				if (pinChannel.getChannel_Name().contains("1499")) {
					param.put("TurnType", "1499");
				} else if (pinChannel.getChannel_Name().contains("799")) {
					param.put("TurnType", "799");
				} else {
					param.put("TurnType", "99");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
		dataOfString.setVolleyCallBck(new VolleyCallBck() {

			@Override
			public void getStringFromVolley(String resultString) {
				try {
					JSONObject jsobj = new JSONObject(resultString);
					// Only code "0" fills the grid; any other code hides the loader and shows the
					// empty-state layout.
					String code = jsobj.getString("code");
					if (code.equals("0")) {
						JSONArray array = jsobj.getJSONArray("data");
						// Clearing first keeps a repeated reply from appending duplicates.
						datas.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject myjsobj = array.getJSONObject(i);
							SupplierGood goodinfo = new SupplierGood();
							goodinfo.setId(myjsobj.getString("goodinfoid"));
							goodinfo.setGoodName(myjsobj.getString("goodname"));
							goodinfo.setImageurl(myjsobj.getString("goodimage"));
							goodinfo.setPass_money(myjsobj.getString("postpfice"));
							goodinfo.setPrice(myjsobj.getString("saleprice"));
							// Buy count is not in the reply, so every good starts at zero.
							goodinfo.setBuyCount(0);
							goodinfo.setGuige(myjsobj.getString("goodstandard"));
							goodinfo.setFirstprice(myjsobj.getString("firstprice"));
							datas.add(goodinfo);
						}
						loadView.setVisibility(View.GONE);
						nomessage.setVisibility(View.GONE);
						adapter = new SupplierGoodAdapter(
								SupplierGoodActivity.this, datas,
								SupplierGoodActivity.this);
						list_new.setAdapter(adapter);
						list_new.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// The chosen good comes straight from datas at the clicked
								// position, matching the adapter's order.
								bundle.putSerializable("good", datas.get(position));
								bundle.putSerializable(
										"pinChannel",
										(PinChannel) getIntent()
												.getSerializableExtra(
														"pinChannel"));
								intent.putExtras(bundle);
								intent.setClass(SupplierGoodActivity.this,
										GooddescActivity.class);
								// The reorder flag brings an existing detail screen forward
								// instead of stacking a new one, and finish below removes this
								// list from the back stack.
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								finish();
							}
						});
					} else {
						loadView.setVisibility(View.GONE);
						nomessage.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Sends the parameters to the URL built above; the reply is handled in the callback set
		// earlier.
		dataOfString.StringFromAndPutNet(param);
	}
}
