/*
 * Adapter that turns a list of FjScore records into item_fglog rows, each showing the order id, a
 * score, a log type, the values before and after the operation, and the operation time. getView
 * recycles rows through a ViewHolder stored in the view's tag, and initViews rewrites every text
 * field for the current record.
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
import com.wk.asshop.entity.FjScore;

import java.util.ArrayList;
import java.util.List;

public class FgLogAdapter extends BaseAdapter {
	private List<FjScore> datas = new ArrayList<FjScore>();

	private Context context;
	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();

	public FgLogAdapter(Context context, List<FjScore> datas) {
		// The caller's list is kept by reference, not copied, so later changes to it show after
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
	public FjScore getItem(int position) {

		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Ids follow position, so an entry's id changes when entries before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// With no row to reuse, inflate one and cache its view lookups in a holder on the tag;
		// otherwise read back the holder set when that row was first inflated.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_fglog, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FjScore data = getItem(position);
		// Every field is set on each call because a recycled row still shows the previous record's
		// text.
		initViews(data, holder);
		return convertView;
	}

	private void initViews(final FjScore data, ViewHolder holder) {
		holder.id.setText("订单号:" + data.getOrderid());
		holder.Score.setText(data.getLeftAgainScore());
		holder.type.setText(data.getLogType());
		holder.before_Score.setText("操作前:" + data.getBefore_Score());
		holder.after_Score.setText("操作后:" + data.getAfter_Score());
		holder.oper_date.setText("时间:" + data.getOper_date());

	}

	protected class ViewHolder {
		private TextView id,Score,type,before_Score,after_Score,oper_date;

		public ViewHolder(View view) {
			id = view.findViewById(R.id.id);
			Score = view.findViewById(R.id.Score);
			type = view.findViewById(R.id.type);
			before_Score = view.findViewById(R.id.before_Score);
			after_Score = view.findViewById(R.id.after_Score);
			oper_date = view.findViewById(R.id.oper_date);

		}

	}

}
