/*
 * Shows a list of TzLog records in item_tzlog rows: id, status flag, rewards received so far,
 * time, price, and the next and last reward details. getView reuses recycled rows through a
 * ViewHolder kept in the view tag and hands the record to initViews. The status text is green when
 * it reads 奖励中 and red otherwise. Each row's btn_one opens SflogActivity for that record.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.SflogActivity;
import com.wk.asshop.entity.TzLog;

import java.util.ArrayList;
import java.util.List;

public class TzLogAdapter extends BaseAdapter {
    private List<TzLog> datas = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    private MyApplication myApp = MyApplication.getInstance();
    public TzLogAdapter(Context context, List<TzLog> datas){
        this.datas = datas;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public TzLog getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        if(view == null) {
            view = layoutInflater.inflate(R.layout.item_tzlog, null);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        initViews(getItem(position), (ViewHolder)view.getTag(),position);
        return view;
    }


    private void initViews(final TzLog data, ViewHolder holder, int position) {
        holder.id.setText("收益号:"+data.getId());
        holder.type.setText(data.getFreeflag());
        // getFreeflag must be non-null. Both branches set the color, so a recycled row never keeps
        // the color of the record it showed before.
        if(data.getFreeflag().equals("奖励中")){
            holder.type.setTextColor(context.getResources().getColor(R.color.green));
        }else{
            holder.type.setTextColor(context.getResources().getColor(R.color.red));
        }
        holder.havefreecout.setText("已奖次数:"+data.getGetcount());
        holder.havefreeu.setText("已奖积分:"+data.getGetmoney());
        holder.investdate.setText("时间:"+data.getTime());
        holder.investu.setText(data.getPrice());
        // Each bind creates a new listener that captures this bind's record. A recycled row
        // therefore opens the detail screen for the record it now shows, passing that record's id
        // as InvestRecID.
        holder.btn_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("InvestRecID",data.getId());
                intent.setClass(context, SflogActivity.class);
                // REORDER_TO_FRONT brings an existing SflogActivity in the task to the front
                // instead of creating another one. That running instance then receives this intent
                // through onNewIntent.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            }
        });
        holder.NextFreeU.setText("下次奖励:"+data.getNextFreeU());
        // Concatenating with an empty string hands setText a String whatever the getter returns. A
        // null value is shown as the text null.
        holder.NextFreeDate.setText(""+data.getNextFreeDate());
        holder.LastFreeTime.setText(""+data.getLastFreeTime());


    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    protected class ViewHolder {

        private TextView id;//收益号
        private TextView havefreecout;//已免
        private TextView havefreeu; //免利分
        private TextView investdate;//时间
        private TextView investu;//生产方式积分
        private TextView type;// 标志
        private TextView btn_one;
        private TextView NextFreeU;//下次奖励
        private TextView NextFreeDate;
        private TextView LastFreeTime;

        public ViewHolder(View view) {
            id = view.findViewById(R.id.id);
            havefreecout = view.findViewById(R.id.havefreecout);
            havefreeu = view.findViewById(R.id.havefreeu);
            investdate = view.findViewById(R.id.investdate);
            investu = view.findViewById(R.id.investu);
            type = view.findViewById(R.id.type);
            btn_one = view.findViewById(R.id.btn_one);
            NextFreeU = view.findViewById(R.id.NextFreeU);
            NextFreeDate = view.findViewById(R.id.NextFreeDate);
            LastFreeTime = view.findViewById(R.id.LastFreeTime);

        }
    }
}
