/*
 * Shows Log entries in item_agent_alllog rows: score, operation type, time, and the score before
 * and after the operation. getView inflates a row only when none is recycled and attaches a
 * ViewHolder that finds the views once. initViews then writes the entry into that holder.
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

public class AllAgentLogAdapter extends BaseAdapter {
	private Context context;
	private List<Log> datas = new ArrayList<>();
	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();

	public AllAgentLogAdapter(Context context, List<Log> datas) {
		super();
		this.datas = datas;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * Returns the Log itself, which getView passes to initViews; an index past the list end throws
     * from the List.
     */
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
        // A recycled row already carries its ViewHolder in the tag, so the view lookups run only
        // once per inflated row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_agent_alllog, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        Log item = getItem(position);
        initViews(item,(ViewHolder) convertView.getTag());
        
        return convertView;
    }
    
    /**
     * Every bind sets each shown field, so recycled rows never keep old text; the fixed prefixes
     * make a before value of "10" show as "操作前: 10".
     */
    private void initViews(Log item, ViewHolder holder) {
    	holder.Score.setText(item.getScore());
    	holder.type.setText(item.getOper_type());
    	holder.oper_date.setText("时间: "+item.getOper_date());
    	holder.before_Score.setText("操作前: "+item.getBefore_Score());
    	holder.after_Score.setText("操作后: "+item.getAfter_Score());
    }

    protected class ViewHolder {
        private TextView id,Score,oper_date,type,before_Score, after_Score;

        public ViewHolder(View item) {
        	    id = item.findViewById(R.id.id);
				Score = item.findViewById(R.id.Score);
				oper_date = item.findViewById(R.id.oper_date);
				type = item.findViewById(R.id.type);
				before_Score = item.findViewById(R.id.before_Score);
				after_Score = item.findViewById(R.id.after_Score);
			}
    }
}
