/*
 * Binds Log records to item_zrlog rows for a points log in which each record carries its own
 * operation type. That type decides the labels and which user lines are shown. getView reuses a
 * recycled view and its tagged ViewHolder when one is passed, and initViews rewrites every text
 * and visibility it touches, so nothing carries over from the row's previous record. A tap on the
 * description header flips the record's isShow flag in place, so the expanded state survives
 * scrolling and rebinding.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.Log;

import java.util.ArrayList;
import java.util.List;

public class ZrLogAdapter extends BaseAdapter {
	private Context context;
	private List<Log> datas = new ArrayList<Log>();
	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();

	public ZrLogAdapter(Context context, List<Log> datas) {
		this.datas = datas;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Log getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not record keys.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_zrlog, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final Log log = getItem(position);
		initViews(log, holder);
		return convertView;
	}

	protected class ViewHolder {

		private TextView fromUser;
		private TextView Score;
		private TextView id;
		private TextView oper_date;
		private TextView before_Score;
		private TextView after_Score;
		private TextView type;
		private TextView outuser;
		private TextView comefrom;
		private TextView comefromdesc;
		private TextView yd;
		private TextView fg;
		private TextView gx;
		private LinearLayout comefromdescshow;
		private ImageView show;

		public ViewHolder(View view) {
			id = view.findViewById(R.id.id);
			Score = view.findViewById(R.id.Score);
			fromUser = view.findViewById(R.id.fromUser);
			before_Score = view.findViewById(R.id.before_Score);
			after_Score = view.findViewById(R.id.after_Score);
			oper_date = view.findViewById(R.id.oper_date);
			type = view.findViewById(R.id.type);
			outuser = view.findViewById(R.id.outuser);
			comefrom = view.findViewById(R.id.comefrom);
			comefromdesc = view.findViewById(R.id.comefromdesc);
			yd = view.findViewById(R.id.yd);
			fg = view.findViewById(R.id.fg);
			gx = view.findViewById(R.id.gx);
			comefromdescshow = view.findViewById(R.id.comefromdescshow);
			show = view.findViewById(R.id.show);
		}

	}

	/**
	 * Requires non-null oper_type and isShow on data, because both are compared with equals.
	 * Score, type, the description fields and the three amount lines are set the same way for
	 * every type.
	 */
	private void initViews(final Log data, final ViewHolder holder) {
		holder.Score.setText(data.getScore());
		holder.type.setText(data.getOper_type());

		// Three cases: "转入" shows both the receiver and the sender lines, "转出" shows only the
		// destination in fromUser, and any other type hides both user lines, leaving type, score,
		// balances and time.
		if (data.getOper_type().equals("转入")) {
			holder.fromUser.setText("接收人:" + data.getFromUser());
			holder.before_Score.setText("操作前:" + data.getBefore_Score());
			holder.after_Score.setText("操作后:" + data.getAfter_Score());
			holder.oper_date.setText("时间:" + data.getOper_date());
			holder.outuser.setText("转出人:" + data.getToUser());
			// recycled rows may have these hidden
			holder.fromUser.setVisibility(View.VISIBLE);
			holder.outuser.setVisibility(View.VISIBLE);
		}else{
			if(data.getOper_type().equals("转出")){
				holder.fromUser.setText("转出至:" + data.getToUser());
				holder.fromUser.setVisibility(View.VISIBLE);
				holder.before_Score.setText("操作前:" + data.getBefore_Score());
				holder.after_Score.setText("操作后:" + data.getAfter_Score());
				holder.oper_date.setText("时间:" + data.getOper_date());
				holder.outuser.setVisibility(View.GONE);
			}else{
				// The text is filled even though the line is hidden in this case, so it stays
				// invisible until a later bind takes one of the branches above.
				holder.fromUser.setText(data.getOper_type() + ":" + data.getFromUser());
				holder.fromUser.setVisibility(View.GONE);
				holder.outuser.setVisibility(View.GONE);
				holder.before_Score.setText("操作前:" + data.getBefore_Score());
				holder.after_Score.setText("操作后:" + data.getAfter_Score());
				holder.oper_date.setText("时间:" + data.getOper_date());
			}
		}
		holder.comefrom.setText(data.getComefrom());
		holder.comefromdesc.setText(data.getComefromdesc());
		holder.yd.setText("奖励:" + data.getYd());
		holder.fg.setText("复购:" + data.getFg());
		holder.gx.setText("贡献:" + data.getGx());
		// The contribution line starts hidden on every bind; the description and its icon show what
		// the row's stored isShow says.
		holder.gx.setVisibility(View.GONE);
		holder.comefromdesc.setVisibility(data.getIsShow().equals("是") ? View.VISIBLE : View.GONE);
		holder.show.setImageResource(data.getIsShow().equals("是") ? R.mipmap.show : R.mipmap.noshow);

		// A new listener is set on every bind because the holder is recycled. The closure captures
		// this row's data and holder, so a tap always edits the record currently shown. Because
		// the flag lives on the Log, a later getView for the same position redraws the same open
		// or closed state.
		holder.comefromdescshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: isShow "是" becomes "否", which hides the description and switches the
				// icon to noshow. A second tap restores "是" and show. Only this row's views
				// change, and notifyDataSetChanged is not called.
				if (data.getIsShow().equals("是")) {
					data.setIsShow("否");
					holder.comefromdesc.setVisibility(View.GONE);
					holder.show.setImageResource(R.mipmap.noshow);
				} else {
					data.setIsShow("是");
					holder.comefromdesc.setVisibility(View.VISIBLE);
					holder.show.setImageResource(R.mipmap.show);
				}
			}
		});
	}

}
