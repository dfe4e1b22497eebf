/*
 * Flips through a list of titles, one single-line TextView per title, moving to the next one every
 * 3000 ms. Each new line slides in from below while the old one slides out upward, and each slide
 * takes 500 ms. setList replaces the lines, and startScroll sets up the animations and starts the
 * flipping.
 */
package com.wk.asshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** The notice line: shows one title after another, each sliding up in turn. */
public class ScrollBanner extends ViewFlipper {
    public ScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<String> list) {
        // Removes the previous lines so that repeated calls do not pile up titles.
        removeAllViews();
        for (String title : list) {
            TextView line = new TextView(getContext());
            line.setText(title);
            line.setSingleLine(true);
            line.setGravity(Gravity.CENTER_VERTICAL);
            addView(line);
        }
    }

    public void startScroll() {
        // The values are fractions of the view's own height: the incoming line starts one full
        // height below and ends in place, while the outgoing line moves one height up.
        setInAnimation(slide(1, 0));
        setOutAnimation(slide(0, -1));
        setFlipInterval(3000);
        startFlipping();
    }

    /**
     * Builds a purely vertical slide; the X offsets stay 0 relative to the view's own size.
     */
    private static Animation slide(float fromY, float toY) {
        Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        slide.setDuration(500);
        return slide;
    }
}
