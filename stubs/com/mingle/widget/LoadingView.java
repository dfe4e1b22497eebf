/*
 * STAND-IN for com.mingle.widget.LoadingView (android-shapeLoadingView), which no registry serves:
 * a loading indicator with a line of text, only the members the app calls.
 */
package com.mingle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends LinearLayout {
    private final TextView text;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        text = new TextView(context);
        addView(text);
    }

    public void setLoadingText(CharSequence loadingText) {
        text.setText(loadingText);
        text.setVisibility(loadingText == null || loadingText.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public CharSequence getLoadingText() {
        return text.getText();
    }
}
