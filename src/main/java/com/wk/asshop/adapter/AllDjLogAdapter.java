/*
 * Shows Log entries with a frozen state in item_dj_alllog rows. getView inflates only when no row
 * is recycled, and a ViewHolder finds the seven views once and rides in the view tag. initViews
 * writes score, type, time, a state label and two dates, and hides or shows the recovery date by
 * state.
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

public class AllDjLogAdapter extends BaseAdapter {
	private Context context;
	private List<Log> datas = new ArrayList<>();
	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();

	public AllDjLogAdapter(Context context, List<Log> datas) {
		super();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and the ViewHolder lookups happen once per new row; recycled rows skip
        // straight to binding.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_dj_alllog, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        Log item = getItem(position);
        initViews(item,(ViewHolder) convertView.getTag());
        
        return convertView;
    }
    
    private void initViews(Log item, ViewHolder holder) {
    	holder.Score.setText(item.getScore());
    	holder.type.setText(item.getOper_type());
    	holder.oper_date.setText("时间: "+item.getOper_date());
    	
    	// The state code picks the label: "0" gives "冻结", "1" gives "已解冻", and any other value
    	// gives "已失效"; only "1" shows the recovery date. A null state throws before any branch
    	// runs.
    	if (item.getFrozen_state().equals("0")) {
    		holder.frozen_state.setText("冻结");
    		holder.frozen_recovery_date.setVisibility(View.GONE);
		}else if (item.getFrozen_state().equals("1")){
			holder.frozen_state.setText("已解冻");
			holder.frozen_recovery_date.setVisibility(View.VISIBLE);
		}else{
			holder.frozen_state.setText("已失效");
			holder.frozen_recovery_date.setVisibility(View.GONE);
		}
    	// Both dates are written on every bind, even while the recovery date is hidden, so a
    	// recycled row that later shows state "1" displays this entry's date and not an older one.
    	holder.frozen_end_date.setText("失效日期: "+item.getFrozen_end_date());
    	holder.frozen_recovery_date.setText("解冻日期: "+item.getFrozen_recovery_date());
    }

    protected class ViewHolder {
        private TextView id,Score,oper_date,type,frozen_state,frozen_end_date,frozen_recovery_date;

        public ViewHolder(View item) {
        	    id = item.findViewById(R.id.id);
				Score = item.findViewById(R.id.Score);
				oper_date = item.findViewById(R.id.oper_date);
				type = item.findViewById(R.id.type);
				frozen_state = item.findViewById(R.id.frozen_state);
				frozen_end_date = item.findViewById(R.id.frozen_end_date);
				frozen_recovery_date = item.findViewById(R.id.frozen_recovery_date);
			}
    }
}
