package com.wk.asshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wk.asshop.entity.NewType;

import java.util.List;

/** A list of category names to pick from (goods types here, shop types in ShopTypeAdapter). */
public class GoodTypeAdapter extends RowAdapter<NewType> {
    public GoodTypeAdapter(Context context, List<? extends NewType> datas) {
        super(context, datas, android.R.layout.simple_list_item_1);
    }

    @Override
    protected void bind(NewType type, View row) {
        ((TextView) row).setText(type.getName());
    }
}
