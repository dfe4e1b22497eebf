package com.wk.asshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.SupplierGoodActivity;
import com.wk.asshop.entity.SupplierGood;
import com.wk.asshop.unit.BaseActivity;

import java.util.List;

/** The goods of a channel's goods zone (SupplierGoodActivity) as a grid: picture, name and price. */
public class SupplierGoodAdapter extends RowAdapter<SupplierGood> {
    private final MyApplication myApp = MyApplication.getInstance();

    public SupplierGoodAdapter(Context context, List<SupplierGood> datas, SupplierGoodActivity activity) {
        this(context, datas, R.layout.item_supplier_good);
    }

    /** Goods in rows of the layout, which holds the views image, name and price. */
    protected SupplierGoodAdapter(Context context, List<? extends SupplierGood> datas, int layout) {
        super(context, datas, layout);
    }

    @Override
    protected void bind(SupplierGood good, View row) {
        ((TextView) row.findViewById(R.id.name)).setText(good.getName());
        ((TextView) row.findViewById(R.id.price)).setText("￥" + good.getPrice());
        BaseActivity.imageLoader.displayImage(good.getUrl(), (ImageView) row.findViewById(R.id.image),
                MyApplication.getOptions(), myApp.getAnimateFirstListener());
    }
}
