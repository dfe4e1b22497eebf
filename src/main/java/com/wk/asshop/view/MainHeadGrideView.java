package com.wk.asshop.view;

import android.content.Context;
import android.util.AttributeSet;

/** The home screen's shortcut grid: a grid that shows all its rows inside the scrolling page. */
public class MainHeadGrideView extends AblGridView {
    public MainHeadGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
