/*
 * Adapts a list of Yj entries to item_yjlog_list rows showing amount, time and name; YjLogAdapter
 * creates one of these for each record's nested list. Rows are reused through a ViewHolder kept in
 * the view tag, and binding only sets text.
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
import com.wk.asshop.entity.Yj;

import java.util.ArrayList;
import java.util.List;

public class YjLogListAdapter extends BaseAdapter {
    private List<Yj> datas = new ArrayList<Yj>();
    private Context context;
    private LayoutInflater layoutInflater;
    private MyApplication myApp = MyApplication.getInstance();

    public YjLogListAdapter(Context context, List<Yj> datas) {
        this.datas = datas;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Yj getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        // Inflates the row and looks up its three views only when no recycled row is passed in.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_yjlog_list, null);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        initViews(getItem(position), (ViewHolder) view.getTag());
        return view;
    }


    /**
     * The Score view gets getMoney unchanged, not the score. Only the time gets a label, and a
     * null time shows as the text null.
     */
    private void initViews(final Yj data, ViewHolder holder) {
        holder.Score.setText(data.getMoney());
        holder.oper_date.setText("时间: "+data.getTime());
        holder.username.setText(data.getName());
    }

    protected class ViewHolder {

        private TextView username;
        private TextView Score;//操作符 转换值
        private TextView oper_date;

        public ViewHolder(View view) {
            username = view.findViewById(R.id.username);
            Score = view.findViewById(R.id.Score);
            oper_date = view.findViewById(R.id.oper_date);

        }
    }
}
