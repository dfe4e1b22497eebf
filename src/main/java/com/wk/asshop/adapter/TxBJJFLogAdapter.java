/*
 * Turns each withdrawal Log into a row of the list. A row view is inflated once, its nine text
 * views are found once and kept in a ViewHolder stored as the view's tag, and every getView call
 * then rewrites all of them from the Log at that position.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wk.asshop.R;
import com.wk.asshop.entity.Log;

import java.util.List;

/**
 * One row per withdrawal (TxBJJFlogActivity): amount, review state, date, fee, balance before and
 * after, the way it is paid, and the payout time or the reason for a rejection. The list is held as
 * AllLogAdapter holds it; only the row differs.
 */
public class TxBJJFLogAdapter extends AllLogAdapter {
    private LayoutInflater layoutInflater;

    public TxBJJFLogAdapter(Context context, List<Log> datas) {
        super(context, datas);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated. A recycled convertView already carries its ViewHolder in its
        // tag, so the cast below relies on every row first coming through this branch.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_txbjjf_log, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initViews(Log item, ViewHolder holder) {
        holder.Score.setText(item.getScore());
        holder.type.setText(item.getOper_type());
        holder.state.setText(item.getState());
        holder.oper_date.setText("时间: " + item.getOper_date());
        holder.sxfu.setText("手续费: " + item.getSXFU());
        holder.before_Score.setText("操作前: " + item.getBefore_Score());
        holder.after_Score.setText("操作后: " + item.getAfter_Score());
        holder.vtime.setText(item.getVTime());
        // Visibility is set both ways on every bind because rows are recycled: a row last used for
        // a paid-out entry would otherwise keep showing its payout time. Both checks read
        // oper_type, not state, and call equals on it, so oper_type must not be null.
        holder.vtime.setVisibility(item.getOper_type().equals("已打款") ? View.VISIBLE : View.GONE);
        holder.desc.setText(item.getDesc());
        holder.desc.setVisibility(item.getOper_type().equals("已驳回") ? View.VISIBLE : View.GONE);
    }

    protected class ViewHolder {
        private TextView Score, type, state, oper_date, sxfu, before_Score, after_Score, vtime, desc;

        public ViewHolder(View item) {
            Score = item.findViewById(R.id.Score);
            type = item.findViewById(R.id.type);
            state = item.findViewById(R.id.state);
            oper_date = item.findViewById(R.id.oper_date);
            sxfu = item.findViewById(R.id.sxfu);
            before_Score = item.findViewById(R.id.before_Score);
            after_Score = item.findViewById(R.id.after_Score);
            vtime = item.findViewById(R.id.vtime);
            desc = item.findViewById(R.id.desc);
        }
    }
}
