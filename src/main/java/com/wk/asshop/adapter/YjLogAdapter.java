/*
 * Lists Log records in item_yjlog rows, each with a status, a score, a time and a nested
 * MyListView of its Yj entries drawn by YjLogListAdapter. getView reuses rows through a ViewHolder
 * tag, and initViews builds a new nested adapter on every bind. Tapping the row's icon flips the
 * record's isShow between 是 and 否 and calls notifyDataSetChanged. The whole list then rebinds, and
 * the detail block appears or hides. clickTemp holds a selected position, written and read through
 * setSelection and getSelection.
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
import com.wk.asshop.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class YjLogAdapter extends BaseAdapter {
    private List<Log> datas = new ArrayList<Log>();
    private Context context;
    private LayoutInflater layoutInflater;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Stays -1 until setSelection is called.
     */
    private int clickTemp = -1;

    public YjLogAdapter(Context context, List<Log> datas) {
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_yjlog, null);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        initViews(getItem(position), (ViewHolder) view.getTag(),position);
        return view;
    }


    private void initViews(final Log data, ViewHolder holder,final int position) {

        holder.Score.setText(data.getScore());
        // Status codes map 0 to 未算, 1 to 已算 and 2 to 已发放. Any other value, such as 3 or an empty
        // string, shows 已取消发放. getState must be non-null.
        if(data.getState().equals("0")){
            holder.state.setText("未算");
        }else if(data.getState().equals("1")){
            holder.state.setText("已算");
        }else if(data.getState().equals("2")){
            holder.state.setText("已发放");
        }else{
            holder.state.setText("已取消发放");
        }
        holder.oper_date.setText("时间: "+data.getOper_date());
        // A null Yj list clears the nested adapter, so a recycled row does not keep the entries of
        // the record it showed before.
        if(data.getYjList() != null){
            YjLogListAdapter ylla = new YjLogListAdapter(context,data.getYjList());
            holder.loglist.setAdapter(ylla);
        }else{
            holder.loglist.setAdapter(null);
        }
        // Both branches set visibility and icon, so a recycled row takes this record's isShow
        // state. getIsShow must be non-null.
        if(datas.get(position).getIsShow().equals("是")){
            holder.show_ll.setVisibility(View.VISIBLE);
            holder.imageshow.setImageResource(R.mipmap.show);
        }else{
            holder.show_ll.setVisibility(View.GONE);
            holder.imageshow.setImageResource(R.mipmap.noshow);
        }
        holder.imageshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the record from datas at the captured position when clicked.
                // notifyDataSetChanged then rebinds the visible rows, and that rebind runs the
                // show or hide branch above.
                if(datas.get(position).getIsShow().equals("是")){
                    datas.get(position).setIsShow("否");
                }else{
                    datas.get(position).setIsShow("是");
                }
                notifyDataSetChanged();
            }
        });
    }
    /**
     * Only stores the index; no view is updated here.
     */
    public void setSelection(int position) {
        clickTemp = position;
    }

    public int getSelection() {
        return clickTemp;
    }
    protected class ViewHolder {

        private MyListView loglist;
        private TextView Score;//操作符 转换值
        private TextView oper_date;
        private ImageView imageshow;

        private LinearLayout show_ll;
        private TextView state;
        public ViewHolder(View view) {
            loglist = view.findViewById(R.id.loglist);
            Score = view.findViewById(R.id.Score);
            oper_date = view.findViewById(R.id.oper_date);
            imageshow = view.findViewById(R.id.imageshow);
            show_ll = view.findViewById(R.id.show_ll);
            state = view.findViewById(R.id.state);

        }
    }
}
