package com.wk.asshop.dialog;

import android.app.Dialog;
import android.content.Context;

/** A dialog without a title frame that keeps its context for its subclasses. */
public class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context) {
        super(context, com.wk.asshop.R.style.dialogno);
        this.context = context;
    }
}
