/*
 * Fills each item_collect row through RowAdapter's bind with the name and the collector count
 * followed by "人收藏". It also loads the image through the shared image loader, using the app's
 * display options and listener.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.Collect;
import com.wk.asshop.unit.BaseActivity;

import java.util.List;

/** Binds the member's collected goods to item_collect rows: image, name and how many collected it. */
public class CollectAdapter extends RowAdapter<Collect> {
    private MyApplication myApp = MyApplication.getInstance();

    public CollectAdapter(Context context, List<Collect> datas) {
        super(context, datas, R.layout.item_collect);
    }

    @Override
    protected void bind(Collect data, View row) {
        ((TextView) row.findViewById(R.id.goodname)).setText(data.getName());
        ((TextView) row.findViewById(R.id.count)).setText(data.getCount() + "人收藏");
        // The image view is looked up on every bind because RowAdapter keeps no view holder.
        BaseActivity.imageLoader.displayImage(data.getUrl(), (ImageView) row.findViewById(R.id.goodimage),
                MyApplication.getOptions(), myApp.getAnimateFirstListener());
    }
}
