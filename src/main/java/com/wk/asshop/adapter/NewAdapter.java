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
import com.wk.asshop.entity.NewsData;
import com.wk.asshop.unit.BaseActivity;

import java.util.List;

/** Binds the announcements to item_news rows: picture, title and date. */
public class NewAdapter extends BaseAdapter {
    private List<NewsData> datas;
    private LayoutInflater layoutInflater;
    private MyApplication myApp = MyApplication.getInstance();

    public NewAdapter(Context context, List<NewsData> datas) {
        this.datas = datas;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public NewsData getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_news, null);
        }
        NewsData data = getItem(position);
        ((TextView) convertView.findViewById(R.id.news_title)).setText(data.getNewsTitle());
        ((TextView) convertView.findViewById(R.id.news_date)).setText(data.getNewsDate());
        BaseActivity.imageLoader.displayImage(data.getNewsImgUrl(), (ImageView) convertView.findViewById(R.id.news_image),
                MyApplication.getOptions(), myApp.getAnimateFirstListener());
        return convertView;
    }
}
