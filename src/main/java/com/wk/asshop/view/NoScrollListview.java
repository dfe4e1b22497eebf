package com.wk.asshop.view;

import android.content.Context;
import android.util.AttributeSet;

/** A list inside another list's row that shows all its rows: MyListView under the name the group-buy rows use. */
public class NoScrollListview extends MyListView {
    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
