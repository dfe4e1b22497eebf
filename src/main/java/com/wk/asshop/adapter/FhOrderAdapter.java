/*
 * Adapter that shows FhOrder records as item_fh_order rows, with the row background chosen by
 * order status and text for the buyer, order time, amount and quantity. Rows are recycled through
 * a ViewHolder kept in each view's tag, and initViews rebinds all fields, including the
 * background, on every call.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.FhOrder;

import java.util.ArrayList;
import java.util.List;

public class FhOrderAdapter extends BaseAdapter {
	private IWXAPI iwxapi;
	private List<FhOrder> datas = new ArrayList<FhOrder>();

	private Context context;
	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();

	public FhOrderAdapter(Context context, List<FhOrder> datas) {
		// The caller's list is stored by reference, so the adapter shows whatever that list holds
		// at the time it is drawn.
		this.datas = datas;
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return datas.size();
	}

	@Override
	public FhOrder getItem(int position) {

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
			// Inflating with a null parent means the root's XML layout parameters are not resolved
			// against the list.
			convertView = layoutInflater.inflate(R.layout.item_fh_order, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FhOrder data = getItem(position);
		initViews(data, holder);
		return convertView;
	}

	private void initViews(final FhOrder data, ViewHolder holder) {
		holder.orderno.setText("订单号:" + data.getOrderno());
		// Status picks the background: 待发货 gives daifahuo, 已发货 gives yifahuo, and any other status
		// gives yiwancheng. getType() must not be null, since equals is called on it. Setting the
		// background in all three branches matters because a recycled row keeps its old one.
		if (data.getType().equals("待发货")) {
			holder.layout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.mipmap.daifahuo));
		} else if (data.getType().equals("已发货")) {
			holder.layout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.mipmap.yifahuo));
		} else {
			holder.layout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.mipmap.yiwancheng));
		}

		// Example: link name A, phone 123 and address X give "买家: A  123  [ X ]".
		holder.buyPhone.setText("买家: "+data.getLinkName() + "  " + data.getBuyPhone()+"  [ "+data.getAdr()+" ]");
		holder.buyTime.setText("下单时间: " + data.getBuyTime());
		holder.money.setText(" ￥" + data.getMoney());
		holder.buycount.setText(" X" + data.getBuyCount());
	}

	protected class ViewHolder {
		private TextView orderno,buyTime,buyPhone,money,buycount;
		private LinearLayout layout;

		public ViewHolder(View view) {
			orderno = view.findViewById(R.id.orderno);
			layout = view.findViewById(R.id.layout);
			buyTime = view.findViewById(R.id.buyTime);
			buyPhone = view.findViewById(R.id.buyPhone);
			money = view.findViewById(R.id.money);
			buycount = view.findViewById(R.id.buycount);
		}

	}

}
