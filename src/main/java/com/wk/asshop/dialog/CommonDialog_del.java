package com.wk.asshop.dialog;

import android.content.Context;

/** Asks to confirm an action; the title is the question. */
public class CommonDialog_del extends CommonDialog {

    public CommonDialog_del(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId, listener);
    }

    public CommonDialog_del setTitle(String title) {
        this.title = title;
        return this;
    }
}
