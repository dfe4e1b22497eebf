/*
 * A numeric password field that caps input at a set length and calls its listener each time the
 * text reaches exactly that length. initStyle sets both the cap and the length the watcher checks,
 * so calling it before input begins keeps the two in step. Until initStyle is called, the watcher
 * checks a length of 6 and no length filter is set.
 */
package com.wk.asshop.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** A box for a numeric password of fixed length; the listener hears the password once it is complete. */
public class PayPwdEditText extends EditText {
    /**
     * The length the watcher compares against, and the maximum applied by initStyle's filter.
     */
    private int length = 6;
    private OnTextFinishListener listener;

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener fires whenever the text becomes exactly length characters long.
                // With length 6, the sixth digit triggers it, and deleting one digit and typing it
                // again triggers it again.
                if (listener != null && s.length() == length) {
                    listener.onFinish(s.toString());
                }
            }
        });
    }

    /** The look and the length; the split line is drawn by the background. */
    public void initStyle(int bgDrawableRes, int length, float splitLineWidth, int splitLineColorRes, int textColorRes, int textSize) {
        this.length = length;
        setBackgroundResource(bgDrawableRes);
        // This replaces any filters already set on the field, so the length cap is the only filter
        // left.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        // Brings up a digit keyboard and masks each character as it is typed.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setTextColor(ContextCompat.getColor(getContext(), textColorRes));
        setTextSize(textSize);
        // Letter spacing is measured in ems, so splitLineWidth acts as a fraction of the text size
        // here, not as a pixel width.
        setLetterSpacing(splitLineWidth);
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.listener = listener;
    }

    /** Takes the focus and opens the keyboard. */
    public void setFocus() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the keyboard is only asked to open when a manager
        // exists.
        if (imm != null) {
            imm.showSoftInput(this, 0);
        }
    }

    public interface OnTextFinishListener {
        void onFinish(String str);
    }
}
