package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.asshop.R;
import com.wk.asshop.entity.Baodan;

import java.util.List;

/** One row per payment submission (BaodanlogActivity): amount, review state and submission time. */
public class BaodanLogAdapter extends BaseAdapter {
    private List<Baodan> datas;
    private LayoutInflater layoutInflater;

    public BaodanLogAdapter(Context context, List<Baodan> datas) {
        this.datas = datas;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Baodan getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_baodan_log, null);
        }
        Baodan data = getItem(position);
        ((TextView) convertView.findViewById(R.id.bdmoney)).setText("报单金额:" + data.getHkMoney());
        ((TextView) convertView.findViewById(R.id.vtype)).setText(data.getOpertype());
        ((TextView) convertView.findViewById(R.id.time)).setText("时间:" + data.getTime());
        return convertView;
    }
}
