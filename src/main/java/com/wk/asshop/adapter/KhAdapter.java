/*
 * Adapter that renders Kh records as list rows holding an avatar, UID, a name with a member tag, a
 * level icon, phone, time, order count, two team counts and two pairs of participation counts.
 * getView recycles rows through a ViewHolder kept in the view tag. initViews rebinds every field
 * and replaces the btn_one click listener for the current record.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.XfqzcActivity;
import com.wk.asshop.R;
import com.wk.asshop.entity.Kh;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds Kh entries to item_kehu rows. Each row's btn_one opens XfqzcActivity for that entry's id.
 */
public class KhAdapter extends BaseAdapter {
	private List<Kh> datas = new ArrayList<Kh>();

	private Context context;
	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();

	public KhAdapter(Context context, List<Kh> datas) {
		// The list is stored by reference, so the caller must call notifyDataSetChanged after
		// changing it.
		this.datas = datas;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return datas.size();
	}

	@Override
	public Kh getItem(int position) {

		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_kehu, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Kh data = getItem(position);
		initViews(data, holder);
		return convertView;
	}

	private void initViews(final Kh data, ViewHolder holder) {
		holder.userid.setText("UID:" + data.getId());
		// An Initial_purchase of "1" appends 会员, and any other value appends 非会员.
		// getInitial_purchase() must not be null, since equals is called on it.
		if(data.getInitial_purchase().equals("1")){
			holder.user_name.setText("" + data.getName() + "[会员]");
		}else{
			holder.user_name.setText("" + data.getName() + "[非会员]");
		}
		// Each jb value from "0" to "6" selects one icon, from kong for 0 up to vvvvvv for 6.
		// getJb() must not be null.
		if(data.getJb().equals("1")){
			holder.vip.setImageResource(R.mipmap.v);
		}else if(data.getJb().equals("2")){
			holder.vip.setImageResource(R.mipmap.vv);
		}else if(data.getJb().equals("3")){
			holder.vip.setImageResource(R.mipmap.vvv);
		}else if(data.getJb().equals("4")){
			holder.vip.setImageResource(R.mipmap.vvvv);
		}else if(data.getJb().equals("5")){
			holder.vip.setImageResource(R.mipmap.vvvvv);
		}else if(data.getJb().equals("0")){
			holder.vip.setImageResource(R.mipmap.kong);
		}else if(data.getJb().equals("6")){
			holder.vip.setImageResource(R.mipmap.vvvvvv);
		}
		holder.daycount.setText("今日参与:" + data.getDaycount());
		holder.addcount_799.setText("参与次数:" + data.getAddcount_799());
		holder.count.setText(data.getOrdercount());
		holder.phone.setText(data.getPhone());
		holder.time.setText(data.getTime());
		holder.team_ren.setText(data.getTeam_ren());
		holder.zhitui_ren.setText(data.getZhitui_ren());
		holder.daycount_799.setText("今日参与:" + data.getDaycount_799());
		holder.addcount.setText("参与次数:" + data.getAddcount());

		// The avatar URL goes through the shared BaseActivity.imageLoader into the circular view,
		// with the application's display options and first-display listener.
		BaseActivity.imageLoader.displayImage(data.getImageurl(), holder.yuanimage, MyApplication.getOptions(), myApp.getAnimateFirstListener());

		// A new listener is installed on every bind, so the final data it captures is the record
		// now shown in this recycled row.
		holder.btn_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, XfqzcActivity.class);
				// The zxuuid extra carries the record id, and time carries the current Unix time
				// in whole seconds as a string; for example, 12345678 ms becomes "12345".
				intent.putExtra("zxuuid", data.getId());
				intent.putExtra("time",""+System.currentTimeMillis()/1000L);
				// If an XfqzcActivity is already in the task, it is brought to the front instead of
				// a new one being started, and it receives this intent through onNewIntent.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Each view is looked up once per inflated row and kept here, so later binds only set values.
	 */
	protected class ViewHolder {
		private ImageView vip;
		private TextView team_ren,count,user_name,phone,time,userid,zhitui_ren,daycount_799,addcount_799,daycount,addcount,btn_one;
		private CircleImageView yuanimage;
		public ViewHolder(View view) {
			user_name = view.findViewById(R.id.user_name);
			userid = view.findViewById(R.id.userid);
			count = view.findViewById(R.id.count);
			phone = view.findViewById(R.id.phone);
			time = view.findViewById(R.id.time);
			yuanimage = view.findViewById(R.id.yuanimage);
			team_ren = view.findViewById(R.id.team_ren);
			zhitui_ren = view.findViewById(R.id.zhitui_ren);
			addcount_799 = view.findViewById(R.id.addcount_799);
			addcount = view.findViewById(R.id.addcount);
			daycount = view.findViewById(R.id.daycount);
			daycount_799 = view.findViewById(R.id.daycount_799);
			btn_one = view.findViewById(R.id.btn_one);
			vip = view.findViewById(R.id.vip);
		}

	}

}
