/*
 * Binds a list of Address entries to adr_item rows and sends each row's three actions either back
 * to the hosting AdrListActivity or on to AddAdrActivity. getView reuses recycled rows through a
 * Holder kept as the view tag, fills in name, phone, joined address and default marker, then sets
 * the row's click listeners again so they use the row's current position. Editing starts
 * AddAdrActivity with the row's fields as extras. Setting the default and a confirmed delete pass
 * only the address id to the activity's UpaddressDefault and del. The list is held by reference,
 * so the next bind shows any change to the caller's list.
 */
package com.wk.asshop.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.asshop.AddAdrActivity;
import com.wk.asshop.AdrListActivity;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.Address;

import java.util.List;

public class AdrAdapter extends BaseAdapter{
	private List<Address> list ;
	private Context context;
	private String userid;
	private String kehuid;
	AdrListActivity mContext;
	private static final String PREFS_NAME = "MyUserInfo";
	private MyApplication myApp = MyApplication.getInstance();
    int salemanIDA = 0 ;
	
	/**
	 * Keeps the caller's list and activity by reference; userid is read once here from the
	 * MyUserInfo preferences and is an empty string when none is stored.
	 */
	public AdrAdapter(Context context, List<Address> list, String kehuid, AdrListActivity adrListActivity) {
		this.list=list;
		this.kehuid=kehuid;
		this.context =context;
		this.mContext = adrListActivity;

		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		userid = prefs.getString("userid", "");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id names a place in the list rather than an address; after
		// a removal the same id points at a different entry.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder uh = null;
		// Only a new row is inflated and searched with the nine findViewById lookups; a recycled
		// row brings its Holder back from the tag, so every field below must be set on each bind
		// or it keeps the old row's value.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.adr_item, null);
			uh=new Holder();
			uh.show_man=convertView.findViewById(R.id.show_man);//姓名
			uh.moren=convertView.findViewById(R.id.moren);//是否默认
			uh.show_phone=convertView.findViewById(R.id.show_phone);//电话
			uh.show_address=convertView.findViewById(R.id.show_address);//地址
			uh.layout_m=convertView.findViewById(R.id.layout_m);//默认值设置
			uh.del=convertView.findViewById(R.id.del);//删除
			uh.show_text=convertView.findViewById(R.id.show_text);//说明
			uh.updata=convertView.findViewById(R.id.updatas);//修改
			uh.morenid=convertView.findViewById(R.id.morenid);//图片
			convertView.setTag(uh);
		}else uh=(Holder) convertView.getTag();

		// The show_text block is hidden on the first row and shown on every later one; both
		// branches set visibility because a recycled first-row view can land at another position.
		if(position==0){
			uh.show_text.setVisibility(View.GONE);
		}else{
			uh.show_text.setVisibility(View.VISIBLE);
		}
		uh.show_man.setText(list.get(position).getMan());
		uh.show_phone.setText(list.get(position).getPhone());
		// The four parts are joined with no separator, so "A省", "B市", "C区" and "1号路" show as
		// "A省B市C区1号路"; a null part shows as the text "null".
		uh.show_address.setText(list.get(position).getStoreIDInProvinceName()+ list.get(position).getStoreIDInCityName()+list.get(position).getStoreIDInDistrictName() +list.get(position).getAddress());
		
			// Only the exact value "是" marks the default address; any other value gets the off
			// icon and the non-default label, and a null value throws.
			if(list.get(position).getIsmr().equals("是")){
				uh.morenid.setImageResource(R.mipmap.adr_on);
				uh.moren.setText("默认地址");
			}else{
				uh.morenid.setImageResource(R.mipmap.adr_off);
				uh.moren.setText("非默认地址");
			}



		// Listeners are set again on every bind so a recycled row never keeps an old position;
		// list.get(position) runs at click time, so it reads whatever entry sits at that index
		// when tapped.
		uh.updata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, AddAdrActivity.class);
				// The "addressid" extra set to "1", plus the row's id, contact, region ids and
				// region names, hand the entry's fields to AddAdrActivity.
				intent.putExtra("addressid", "1");
				intent.putExtra("kehuid", kehuid);
				intent.putExtra("address",list.get(position).getAddress());
				intent.putExtra("id",list.get(position).getId());
				intent.putExtra("man",list.get(position).getMan());
				intent.putExtra("phone",list.get(position).getPhone());
				intent.putExtra("storeidinprovinceid",list.get(position).getStoreIDInProvinceID());
				intent.putExtra("storeidincityid",list.get(position).getStoreIDInCityID());
				intent.putExtra("storeidindistrictid",list.get(position).getStoreIDInDistrictID());
				intent.putExtra("storeidinprovincename",list.get(position).getStoreIDInProvinceName());
				intent.putExtra("storeidincityname",list.get(position).getStoreIDInCityName());
				intent.putExtra("storeidindistrictname",list.get(position).getStoreIDInDistrictName());
				// With FLAG_ACTIVITY_SINGLE_TOP, an AddAdrActivity already on top of the task gets
				// this intent instead of a second copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(intent);
			}
		});
		uh.layout_m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.UpaddressDefault(list.get(position).getId());
			}
		});
		uh.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion waits for the positive button; the negative button's empty handler only
				// lets the dialog close, so nothing reaches the activity on cancel.
				new AlertDialog.Builder(context)
						.setTitle("系统提示")
						.setMessage("您确定删除该收货地址吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mContext.del(list.get(position).getId());
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
			}
		});
		
		return convertView;
	}

	/**
	 * Row views found once at inflation and kept in the row's tag for reuse.
	 */
	class Holder{
		TextView show_man,show_phone,show_address,moren;//姓名电话地址
		LinearLayout show_text,layout_m,del,updata;//说明
		ImageView morenid;
	}
	
}
