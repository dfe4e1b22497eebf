/*
 * Shows Log entries in item_alllog rows with score, type, before and after scores, time, and two
 * more figures from getFg and getYd. Rows are reused through a ViewHolder built once per inflated
 * view and stored as its tag. initViews then rewrites every field on each bind.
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

public class AllLogAdapter extends BaseAdapter {
	private Context context;
	private List<Log> datas = new ArrayList<>();
	private LayoutInflater layoutInflater;
	private MyApplication myApp = MyApplication.getInstance();

	public AllLogAdapter(Context context, List<Log> datas) {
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
        // A new row is inflated and gets a ViewHolder that finds its eight views; a recycled row
        // reuses the one in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_alllog, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        Log item = getItem(position);
        initViews(item,(ViewHolder) convertView.getTag());
        
        return convertView;
    }
    
    /**
     * Each bind rewrites all shown fields so recycled rows carry nothing over.
     */
    private void initViews(Log item, ViewHolder holder) {
    	holder.Score.setText(item.getScore());
    	holder.type.setText(item.getOper_type());
    	// Before and after values take fixed prefixes: "20" and "25" show as "操作前: 20" and "操作后:
    	// 25", and a null shows as "null" after its prefix.
    	holder.before_Score.setText("操作前: "+item.getBefore_Score());
    	holder.after_Score.setText("操作后: "+item.getAfter_Score());
    	holder.oper_date.setText("时间: "+item.getOper_date());

    	// The "+" is a fixed prefix, so a fg of "5" shows "积分: +5". The balance field shows the
    	// share that went to the balance (getYd(), the row's "score"), with a "余额: " prefix.
    	holder.agentScore.setText("积分: +"+item.getFg());
    	holder.ydScore.setText("余额: "+item.getYd());
    }

    protected class ViewHolder {
        private TextView id,Score,before_Score,after_Score,oper_date,type,agentScore,ydScore;

        public ViewHolder(View item) {
        	    id = item.findViewById(R.id.id);
				Score = item.findViewById(R.id.Score);
				before_Score = item.findViewById(R.id.before_Score);
				after_Score = item.findViewById(R.id.after_Score);
				oper_date = item.findViewById(R.id.oper_date);
				type = item.findViewById(R.id.type);
				agentScore= item.findViewById(R.id.agentScore);
				ydScore = item.findViewById(R.id.ydScore);
			}
    }
}
