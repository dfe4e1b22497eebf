/*
 * Lists goods, each with a nested, non-scrolling list of its PinOrder entries in which at most one
 * entry is expanded at a time. getView reuses recycled rows through a tagged ViewHolder, and
 * initViews builds a fresh PinorderzhongAdapter over the good's order list on every bind. A tap on
 * a nested entry rewrites the isShow flags on the shared PinOrder objects and then notifies this
 * outer adapter, whose rebind builds the nested adapter again from those flags. The change_one
 * button opens ChangeActivity for that good.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.ChangeActivity;
import com.wk.asshop.R;
import com.wk.asshop.entity.Good;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.view.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

public class onePinorderzhongAdapter extends BaseAdapter {
	private Context context;
	private List<Good> datas = new ArrayList<Good>();
	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();

	public onePinorderzhongAdapter(Context context, List<Good> datas) {
		this.context = context;
		this.datas = datas;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Good getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_onepinorderzhong, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final Good data = getItem(position);
		initViews(data, holder);
		return convertView;
	}

	protected class ViewHolder {
		private TextView goodname;
		private TextView price;
		private NoScrollListview userlist;
		private ImageView goodimage;
		private TextView change_one;

		public ViewHolder(View view) {
			goodname = view.findViewById(R.id.goodname);
			price = view.findViewById(R.id.price);
			userlist = view.findViewById(R.id.userlist);
			goodimage = view.findViewById(R.id.goodimage);
			change_one = view.findViewById(R.id.change_one);
		}

	}

	private void initViews(final Good data, ViewHolder holder) {
		holder.goodname.setText(data.getName());
		holder.price.setText("￥ " + data.getPrice());
		// Building a new inner adapter on each bind stops a recycled row from showing the previous
		// good's orders. It reads the same list objects that the click handler below edits.
		PinorderzhongAdapter pinorderzhongAdapter = new PinorderzhongAdapter(context,data.getPinOrderList());
		holder.userlist.setAdapter(pinorderzhongAdapter);
		holder.userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,View view, int position, long id) {
				// At most one PinOrder per good has isShow "是". Tapping the open entry closes it,
				// and tapping another entry opens it and closes the rest. Every element must have a
				// non-null isShow.
				if(data.getPinOrderList().get(position).getIsShow().equals("是")){
					data.getPinOrderList().get(position).setIsShow("否");
				}else{
					for (int i = 0; i < data.getPinOrderList().size(); i++) {
						if(i==position){
							data.getPinOrderList().get(i).setIsShow("是");
						}else{
							data.getPinOrderList().get(i).setIsShow("否");
						}
					}
				}
				// Notifying the outer adapter makes getView run again for the visible rows, which
				// is how the nested list picks up the changed flags.
				onePinorderzhongAdapter.this.notifyDataSetChanged();
			}
		});
		// The shared imageLoader fills the recycled ImageView using the application's display
		// options and first-display listener.
		BaseActivity.imageLoader.displayImage(data.getUrl(),
				holder.goodimage, MyApplication.getOptions(),myApp.getAnimateFirstListener());

		holder.change_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Only id, url and name are copied into a new Good for the extra. havecount
				// carries the number of orders as a string; for example, three orders give "3".
				Good s = new Good();
				s.setId(data.getId());
				s.setUrl(data.getUrl());
				s.setName(data.getName());
				Bundle bundle = new Bundle();
				bundle.putSerializable("good", s);
				intent.putExtras(bundle);
				intent.putExtra("havecount", data.getPinOrderList().size()+"");
				intent.setClass(context,ChangeActivity.class);
				// REORDER_TO_FRONT brings an existing ChangeActivity forward instead of stacking
				// another. No NEW_TASK flag is added, so context must be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		});
	}
}
