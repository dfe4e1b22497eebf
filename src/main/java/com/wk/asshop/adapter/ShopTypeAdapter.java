package com.wk.asshop.adapter;

import android.content.Context;

import com.wk.asshop.entity.ShopType;

import java.util.List;

/** The shop categories to pick from: the same list as the goods types'. */
public class ShopTypeAdapter extends GoodTypeAdapter {
    public ShopTypeAdapter(Context context, List<ShopType> datas) {
        super(context, datas);
    }
}
