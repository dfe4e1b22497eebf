package com.wk.asshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wk.asshop.R;

/**
 * A message with OK and cancel (layout dialog_common), the base of the CommonDialog_* dialogs:
 * each sets the message with its own setTitle and hears the answer through OnCloseListener.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private final OnCloseListener listener;
    protected String title;

    protected CommonDialog(Context context, int themeResId, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        ((TextView) findViewById(R.id.content)).setText(title);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onClick(this, v.getId() == R.id.submit);
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
