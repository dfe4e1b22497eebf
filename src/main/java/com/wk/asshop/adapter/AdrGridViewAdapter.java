/*
 * Fills adr_grad_item grid cells from a list of Shop entries: distance, name, type, up to two
 * goods with prices, and an image. getView reuses cells through a ViewHolder kept in the view tag,
 * so each bind overwrites every text and the image. Images load through the shared
 * BaseActivity.imageLoader with the application's display options and first-display listener. A
 * missing URL falls back to a local placeholder.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.Shop;
import com.wk.asshop.unit.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AdrGridViewAdapter extends BaseAdapter {
	
	List<String> knowList = new ArrayList<>();
	List<Shop> goodList= new ArrayList<>();
	private Context xContext;
	private MyApplication myApp = MyApplication.getInstance();

	/**
	 * The list is kept by reference and getCount reads its size, so the grid follows the caller's
	 * list.
	 */
	public AdrGridViewAdapter(Context context,List<Shop> goodList) {
		super();
		this.xContext = context;
		this.goodList=goodList;
	}

	@Override
	public int getCount() {
		return goodList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder h = null;
		// Only a fresh cell is inflated and searched for its eight views; a recycled one returns
		// its ViewHolder from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(xContext).inflate(R.layout.adr_grad_item, null);
			h = new ViewHolder();
			h.image = convertView.findViewById(R.id.image);
			h.name = convertView.findViewById(R.id.name);
			h.juli = convertView.findViewById(R.id.juli);
			h.type= convertView.findViewById(R.id.type);
			h.good1_name= convertView.findViewById(R.id.good1_name);
			h.good1_price= convertView.findViewById(R.id.good1_price);
			h.good2_price= convertView.findViewById(R.id.good2_price);
			h.good2_name= convertView.findViewById(R.id.good2_name);
			convertView.setTag(h);
		}else h = (ViewHolder) convertView.getTag();
		
		
		// Distance is appended after "距离: " as given, so a value of "1.2" shows "距离: 1.2" and a
		// null shows "距离: null".
		h.juli.setText("距离: "+goodList.get(position).getDistance());
		h.name.setText(goodList.get(position).getName());
		// Goods fill in order. An empty first name clears both slots, and an empty second name
		// shows only the first. Each price shown has the "积分: " prefix. A null name throws.
		if (goodList.get(position).getGood1_name().equals("")) {
			// Every branch writes all four good fields, so a recycled cell that showed two goods
			// does not keep them.
			h.good1_name.setText("");
			h.good1_price.setText("");
			h.good2_name.setText("");
			h.good2_price.setText("");
		}else if (goodList.get(position).getGood2_name().equals("")) {
			h.good1_name.setText(goodList.get(position).getGood1_name());
			h.good1_price.setText("积分: "+goodList.get(position).getGood1_price());
			h.good2_name.setText("");
			h.good2_price.setText("");
		}else{
			h.good1_name.setText(goodList.get(position).getGood1_name());
			h.good1_price.setText("积分: "+goodList.get(position).getGood1_price());
			h.good2_name.setText(goodList.get(position).getGood2_name());
			h.good2_price.setText("积分: "+goodList.get(position).getGood2_price());
		}
		h.type.setText("类型: "+ goodList.get(position).getSuppliertype());
		// The URL must be non-null and non-empty to load; otherwise the placeholder replaces
		// whatever image a recycled cell still holds.
		if (goodList.get(position).getImageurl() != null && !goodList.get(position).getImageurl().equals("")) {
			BaseActivity.imageLoader.displayImage(goodList.get(position).getImageurl(), h.image, MyApplication.getOptions(), myApp.getAnimateFirstListener());
			h.image.setTag(goodList.get(position).getImageurl());
		} else h.image.setImageResource(R.mipmap.icon_empty);
			
		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView name,type,juli;
		private TextView good1_name, good1_price, good2_price, good2_name;
	}

}
