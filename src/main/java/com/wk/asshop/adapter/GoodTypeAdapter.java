package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.asshop.entity.NewType;

import java.util.List;

/** A list of category names to pick from (goods types here, shop types in ShopTypeAdapter). */
public class GoodTypeAdapter extends BaseAdapter {
    private final Context context;
    private final List<? extends NewType> datas;

    public GoodTypeAdapter(Context context, List<? extends NewType> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public NewType getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) view).setText(getItem(position).getName());
        return view;
    }
}
