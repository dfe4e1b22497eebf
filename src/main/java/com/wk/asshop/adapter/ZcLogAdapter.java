/*
 * Binds a list of Log records to item_zclog rows for a transfer history, with labels chosen by the
 * operation type given to the constructor rather than by each record. getView inflates a row only
 * when no recycled view is passed, keeps its TextViews in a ViewHolder stored as the view's tag,
 * and initViews then fills every displayed field from the Log at that position.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.Log;

import java.util.ArrayList;
import java.util.List;

public class ZcLogAdapter extends BaseAdapter {
	private Context context;
	/**
	 * One type covers the whole list. "转出" selects the outgoing labels and any other value selects
	 * the incoming ones. It must not be null, because initViews calls equals on it.
	 */
	private String Oper_type;
	private List<Log> datas = new ArrayList<Log>();
	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();

	public ZcLogAdapter(Context context, List<Log> datas, String oper_type) {
		this.datas = datas;
		this.context = context;
		this.Oper_type = oper_type;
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
		// Row ids are plain positions, so an id follows the slot rather than the record when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent, so the root's layout params from the XML are not
			// applied. A holder is built once per new view and reused whenever that view is
			// recycled.
			convertView = layoutInflater.inflate(R.layout.item_zclog, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final Log log = getItem(position);
		initViews(log, holder);
		return convertView;
	}

	protected class ViewHolder {

		private TextView OutDesc;
		private TextView oper_date;
		private TextView after_Score;
		private TextView before_Score;
		private TextView toUser;
		private TextView Score;
		private TextView id;

		public ViewHolder(View view) {
			id = view.findViewById(R.id.id);
			Score = view.findViewById(R.id.Score);
			toUser = view.findViewById(R.id.toUser);
			before_Score = view.findViewById(R.id.before_Score);
			after_Score = view.findViewById(R.id.after_Score);
			oper_date = view.findViewById(R.id.oper_date);
			OutDesc = view.findViewById(R.id.OutDesc);
		}

	}

	private void initViews(Log log, ViewHolder holder) {
		// Both branches set the same six views, so a recycled row never keeps text from its
		// previous record.
		if (Oper_type.equals("转出")) {
			holder.id.setText("转出号:" + log.getId());
			holder.Score.setText(log.getScore());
			holder.toUser.setText("转给:" + log.getToUser());
			holder.before_Score.setText("转出前:" + log.getBefore_Score());
			holder.after_Score.setText("转出后:" + log.getAfter_Score());
			holder.oper_date.setText("时间:" + log.getOper_date());
		}else{
			holder.id.setText("转入号:" + log.getId());
			holder.Score.setText(log.getScore());
			holder.toUser.setText("来自:" + log.getToUser());
			holder.before_Score.setText("转入前:" + log.getBefore_Score());
			holder.after_Score.setText("转入后:" + log.getAfter_Score());
			holder.oper_date.setText("时间:" + log.getOper_date());
		}

	}
}
