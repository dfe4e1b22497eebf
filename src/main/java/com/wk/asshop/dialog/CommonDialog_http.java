package com.wk.asshop.dialog;

import android.content.Context;

/** Asks whether to retry a request that timed out. */
public class CommonDialog_http extends CommonDialog {

    public CommonDialog_http(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId, listener);
    }

    public CommonDialog_http setTitle(String title) {
        this.title = title;
        return this;
    }
}
