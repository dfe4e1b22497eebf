/*
 * Adapter that lists Log entries in item_agent_alllog rows showing the score, operation type,
 * time, and the values before and after the operation. getView reuses rows through a ViewHolder
 * stored in the tag, and initViews refills the displayed fields on each bind.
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

public class GongxianAdapter extends BaseAdapter {
	private List<Log> datas = new ArrayList<>();
	private Context context;
	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();

	public GongxianAdapter(Context context, List<Log> datas) {
		// The list is held by reference, not copied, so the caller's later edits appear after
		// notifyDataSetChanged.
		this.datas = datas;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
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
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		GongxianAdapter.ViewHolder holder = null;
		// Inflate and cache lookups only when no recycled row is offered; otherwise the holder
		// saved in the tag is reused.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_agent_alllog, null);
			holder = new GongxianAdapter.ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (GongxianAdapter.ViewHolder) view.getTag();
		}
		Log data = getItem(i);
		initViews(data, holder);
		return view;
	}

	/**
	 * Labels are prefixed and then followed by a space, so a before value of 10 shows as "操作前:
	 * 10". Each field is written on every bind because a recycled row keeps the text from its
	 * earlier record.
	 */
	private void initViews(Log data, ViewHolder holder) {
		holder.Score.setText(data.getScore());
		holder.type.setText(data.getOper_type());
		holder.oper_date.setText("时间: "+data.getOper_date());
		holder.before_Score.setText("操作前: "+data.getBefore_Score());
		holder.after_Score.setText("操作后: "+data.getAfter_Score());
	}

	protected class ViewHolder {
		private TextView id,Score,oper_date,type,before_Score,after_Score;

		public ViewHolder(View view) {
			id = view.findViewById(R.id.id);
			Score = view.findViewById(R.id.Score);
			oper_date = view.findViewById(R.id.oper_date);
			type = view.findViewById(R.id.type);
			before_Score = view.findViewById(R.id.before_Score);
			after_Score = view.findViewById(R.id.after_Score);
		}
	}

}
