/*
 * Shows a user's group-buy orders as item_wt rows. Each row's badge, message, image and title
 * depend on the winning state and on the price tier found in HaveTustScore. getView reuses
 * recycled rows through a tagged ViewHolder, and initViews sets every varying text, image and
 * visibility so each rebind is complete. The gopay button opens WtdescActivity with the whole
 * PinTrust. Two private helpers form a WeChat payment path: wtgetAppId posts a signed request and,
 * on errorCode "0", hands responseData to toWXPay, which builds a PayReq and sends it from a new
 * thread.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.WtdescActivity;
import com.wk.asshop.entity.PinTrust;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.Constants;
import com.wk.asshop.unit.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class wtAdapter extends BaseAdapter {
	private Context context;
	private List<PinTrust> datas = new ArrayList<PinTrust>();
	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();
	/**
	 * Created and registered in toWXPay, and null until that runs.
	 */
	private IWXAPI iwxapi;

	public wtAdapter(Context context, List<PinTrust> wxorder) {
		this.datas = wxorder;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public PinTrust getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_wt, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final PinTrust data = getItem(position);
		initViews(data, holder);
		return convertView;
	}

	protected class ViewHolder {
		private TextView HaveTustScore;
		private TextView goodname;
		private TextView type;
		private ImageView goodimage;
		private TextView trustid;
		private TextView gopay;
		private TextView msg;
		private TextView iswinner;
		private TextView ischenggong;


		public ViewHolder(View view) {
			HaveTustScore = view.findViewById(R.id.HaveTustScore);
			goodname = view.findViewById(R.id.goodname);
			type = view.findViewById(R.id.type);
			goodimage = view.findViewById(R.id.goodimage);
			trustid = view.findViewById(R.id.trustid);
			gopay = view.findViewById(R.id.gopay);
			msg = view.findViewById(R.id.msg);
			iswinner = view.findViewById(R.id.iswinner);
			ischenggong = view.findViewById(R.id.ischenggong);
		}

	}

	/**
	 * getIsWinning must be non-null. "是" and "否" both show the badge and the details button, and
	 * any other value is treated as in progress.
	 */
	private void initViews(final PinTrust data, ViewHolder holder) {
		holder.trustid.setText("订单号: "+data.getTrust_no());
		if(data.getIsWinning().equals("是")){
			holder.ischenggong.setVisibility(View.VISIBLE);
			holder.gopay.setVisibility(View.VISIBLE);
			holder.msg.setText("点击选择您心仪的商品");
			holder.iswinner.setText("恭喜拼团成功");
			// The tier is matched by substring, checking "1499" first, then "799", and otherwise
			// falling back to the lowest tier. "799" maps to bazhang, and a value such as "1799"
			// also lands there because it contains "799" but not "1499".
			if(data.getHaveTustScore().contains("1499")){
				holder.goodimage.setImageResource(R.mipmap.shiwuzhang);
				holder.goodname.setText("【消费积分15张】 "+data.getHaveTustScore()+"元30人拼团");
			}else if(data.getHaveTustScore().contains("799")) {
				holder.goodimage.setImageResource(R.mipmap.bazhang);
				holder.goodname.setText("【消费积分8张】 "+data.getHaveTustScore()+"元30人拼团");
			}else{
				holder.goodimage.setImageResource(R.mipmap.yizhang);
				holder.goodname.setText("【消费积分1张】 "+data.getHaveTustScore()+"元30人拼团");
			}
		}else if(data.getIsWinning().equals("否")){
			holder.gopay.setVisibility(View.VISIBLE);
			holder.ischenggong.setVisibility(View.VISIBLE);
			holder.msg.setText("拼团奖励： ￥0.5积分 0消费金");
			holder.iswinner.setText("未拼中，预付款已退回");
			if(data.getHaveTustScore().contains("1499")) {
				holder.goodimage.setImageResource(R.mipmap.shiwuzhang);
				holder.goodname.setText(data.getHaveTustScore()+"元30人拼团");
			}else if(data.getHaveTustScore().contains("799")){
				holder.goodimage.setImageResource(R.mipmap.bazhang);
				holder.goodname.setText(data.getHaveTustScore()+"元30人拼团");
			} else{
				holder.goodimage.setImageResource(R.mipmap.yizhang);
				holder.goodname.setText(data.getHaveTustScore()+"元30人拼团");
			}
		}else{
			// In-progress rows hide the success badge and the details button, and show an expected reward by tier.
			holder.ischenggong.setVisibility(View.GONE);
			holder.gopay.setVisibility(View.GONE);
			holder.iswinner.setText("拼团中");
			if(data.getHaveTustScore().contains("1499")){
				holder.msg.setText("成功后预计获得奖金￥5");
				holder.goodimage.setImageResource(R.mipmap.shiwuzhang);
				holder.goodname.setText(data.getHaveTustScore()+"元30人拼团");
			}else if(data.getHaveTustScore().contains("799")) {
				holder.msg.setText("成功后预计获得奖金￥3");
				holder.goodimage.setImageResource(R.mipmap.bazhang);
				holder.goodname.setText(data.getHaveTustScore()+"元30人拼团");
			}else{
				holder.msg.setText("成功后预计获得奖金￥0.5");
				holder.goodimage.setImageResource(R.mipmap.yizhang);
				holder.goodname.setText(data.getHaveTustScore()+"元30人拼团");
			}
		}
		// These two lines are the same in every state and print the raw HaveTustScore string; for
		// example, "799" gives "￥ 799/件".
		holder.HaveTustScore.setText("￥ " + data.getHaveTustScore()+"/件");
		holder.type.setText("实付款: ￥"+data.getHaveTustScore());
		holder.gopay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, WtdescActivity.class);
				Bundle bundle = new Bundle();
				// The whole PinTrust is passed under the key "pinTrust", so it must be
				// Serializable.
				bundle.putSerializable("pinTrust", data);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Builds the form map with TrustID, the time in whole seconds, and token, which is the MD5 of
	 * trustID, time and a fixed suffix joined in that order. For example, id "A1" at time 100
	 * hashes "A1100" followed by the suffix. If MD5 throws, the exception is printed and the
	 * request still goes out with whatever entries were already added.
	 */
	private void wtgetAppId(String trustID) {
		Map<String, String> map = new HashMap<String, String>();
		String urlString = myApp.getNewURL() + HttpToPc.getWeiXinAppid;
		try {
			map.put("TrustID", trustID);
			String time = System.currentTimeMillis()/1000+"";
			map.put("time", time);
			map.put("token", MD5.md5(trustID+time+"YOUR_TOKEN_SALT"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataOfString dataOfString = new DataOfString(
				this.context.getApplicationContext(),
				urlString);
		dataOfString
				.setVolleyCallBck(new VolleyCallBck() {

					@Override
					public void getStringFromVolley(
							String str) {
						try {
							JSONObject json = new JSONObject(str);
							// A reply with a code key is treated as an error, and its messgin text
							// is shown in a toast. Otherwise only errorCode "0" moves on to
							// payment, and other codes are dropped without feedback. Parse
							// failures are only printed.
							if(json.has("code")){
								Toast.makeText(context,json.getString("messgin"),Toast.LENGTH_SHORT).show();
							}else{
								if(json.getString("errorCode").equals("0")){
									toWXPay(json.getJSONObject("responseData"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		dataOfString.StringFromAndPutNet(map);
	}

	private void toWXPay(JSONObject data) {
		try {
			JSONObject appdata = data.getJSONObject("app_response");
			final String appid = appdata.getString("appid");
			// Stores the server's appid in the static Constants.APP_ID before registering, so any
			// later reader of that static field sees this value.
			Constants.APP_ID = appid;
			final String partnerId = appdata.getString("partnerid");
			final String prepayId = appdata.getString("prepayid");
			final String nonceStr = appdata.getString("noncestr");
			final String timeStamp = appdata.getString("timestamp");
			final String sign = appdata.getString("sign");
			iwxapi = WXAPIFactory.createWXAPI(context, null);
			iwxapi.registerApp(appid);
			// sendReq runs on a new thread, so this method returns before the request is handed to
			// WeChat. packageValue is the fixed "Sign=WXPay", and the other fields come unchanged
			// from app_response.
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayReq req = new PayReq();
					req.appId = appid;
					req.partnerId = partnerId;
					req.prepayId = prepayId;
					req.packageValue = "Sign=WXPay";
					req.nonceStr = nonceStr;
					req.timeStamp = timeStamp;
					req.sign = sign;
					iwxapi.sendReq(req);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
