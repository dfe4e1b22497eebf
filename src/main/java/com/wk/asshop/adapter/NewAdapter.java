/*
 * Fills each item_news row through RowAdapter with the title and date text. It loads the picture
 * from its URL with the app's shared display options and listener.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.NewsData;
import com.wk.asshop.unit.BaseActivity;

import java.util.List;

/** Binds the announcements to item_news rows: picture, title and date. */
public class NewAdapter extends RowAdapter<NewsData> {
    private MyApplication myApp = MyApplication.getInstance();

    public NewAdapter(Context context, List<NewsData> datas) {
        super(context, datas, R.layout.item_news);
    }

    @Override
    protected void bind(NewsData data, View row) {
        ((TextView) row.findViewById(R.id.news_title)).setText(data.getNewsTitle());
        ((TextView) row.findViewById(R.id.news_date)).setText(data.getNewsDate());
        // The shared options cache in memory and on disk, so a picture already shown is not
        // downloaded again.
        BaseActivity.imageLoader.displayImage(data.getNewsImgUrl(), (ImageView) row.findViewById(R.id.news_image),
                MyApplication.getOptions(), myApp.getAnimateFirstListener());
    }
}
