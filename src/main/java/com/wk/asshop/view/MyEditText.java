/*
 * An EditText with no behaviour of its own; its two-argument constructor lets layouts inflate it.
 */
package com.wk.asshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The home screen's search box. */
public class MyEditText extends EditText {
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
