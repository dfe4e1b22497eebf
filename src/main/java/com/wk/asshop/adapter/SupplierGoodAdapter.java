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
import com.wk.asshop.SupplierGoodActivity;
import com.wk.asshop.entity.SupplierGood;
import com.wk.asshop.unit.BaseActivity;

import java.util.List;

/** The goods of a channel's goods zone (SupplierGoodActivity) as a grid: picture, name and price. */
public class SupplierGoodAdapter extends BaseAdapter {
    private final MyApplication myApp = MyApplication.getInstance();
    protected final Context context;
    private final List<? extends SupplierGood> datas;
    private final int layout;

    public SupplierGoodAdapter(Context context, List<SupplierGood> datas, SupplierGoodActivity activity) {
        this(context, datas, R.layout.item_supplier_good);
    }

    /** Goods in rows of the layout, which holds the views image, name and price. */
    protected SupplierGoodAdapter(Context context, List<? extends SupplierGood> datas, int layout) {
        this.context = context;
        this.datas = datas;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public SupplierGood getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        SupplierGood good = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(good.getName());
        ((TextView) view.findViewById(R.id.price)).setText("￥" + good.getPrice());
        BaseActivity.imageLoader.displayImage(good.getUrl(), (ImageView) view.findViewById(R.id.image),
                MyApplication.getOptions(), myApp.getAnimateFirstListener());
        return view;
    }
}
