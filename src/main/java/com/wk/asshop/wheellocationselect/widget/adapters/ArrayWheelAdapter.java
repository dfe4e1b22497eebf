package com.wk.asshop.wheellocationselect.widget.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** The items of a wheel, one text row each; the current one shows activated. */
public class ArrayWheelAdapter<T> extends ArrayAdapter<T> {

    public ArrayWheelAdapter(Context context, List<T> items) {
        super(context, android.R.layout.simple_list_item_activated_1, items);
    }
}
