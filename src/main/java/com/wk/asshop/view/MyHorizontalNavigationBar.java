package com.wk.asshop.view;

import android.content.Context;
import android.util.AttributeSet;

import com.wk.asshop.entity.NewType;

/** The category strip: a tab per category, showing its name. */
public class MyHorizontalNavigationBar extends HorizontalNavigationBar<NewType> {
    public MyHorizontalNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getTitle(NewType item) {
        return item.getName();
    }
}
