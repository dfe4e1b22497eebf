package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.Collect;
import com.wk.asshop.unit.BaseActivity;

import java.util.List;

/** Binds the member's collected goods to item_collect rows: image, name and how many collected it. */
public class CollectAdapter extends BaseAdapter {
    private List<Collect> datas;
    private LayoutInflater layoutInflater;
    private MyApplication myApp = MyApplication.getInstance();

    public CollectAdapter(Context context, List<Collect> datas) {
        this.datas = datas;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Collect getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_collect, null);
        }
        Collect data = getItem(position);
        ((TextView) convertView.findViewById(R.id.goodname)).setText(data.getName());
        ((TextView) convertView.findViewById(R.id.count)).setText(data.getCount() + "人收藏");
        BaseActivity.imageLoader.displayImage(data.getUrl(), (ImageView) convertView.findViewById(R.id.goodimage),
                MyApplication.getOptions(), myApp.getAnimateFirstListener());
        return convertView;
    }
}
