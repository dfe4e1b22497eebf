/*
 * Builds a row of text tabs inside a horizontal scroller, one tab per item, with the subclass
 * supplying each tab's text through getTitle. A tap first recolours every tab so that only the
 * tapped one has the highlight colour, then passes the tab's index to each registered listener in
 * the order they were added. The divider mode is applied only inside setItems, so setChannelSplit
 * must be called before setItems to affect the tabs it builds.
 */
package com.wk.asshop.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.asshop.R;

import java.util.ArrayList;
import java.util.List;

/** A scrolling strip of tabs, one per item; a tap selects the tab and tells the listeners. */
public abstract class HorizontalNavigationBar<T> extends HorizontalScrollView {
    /**
     * Holds the tabs in item order, so a child's index equals its item's index; both the click
     * handler and setCurrentChannelItem rely on this.
     */
    private final LinearLayout strip;
    private final List<OnHorizontalNavigationSelectListener> listeners = new ArrayList<OnHorizontalNavigationSelectListener>();
    /**
     * Read only by setItems, so changing it has no effect on tabs that already exist.
     */
    private boolean channelSplit;

    public HorizontalNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes a single direct child, so every tab is added to this strip
        // rather than to the scroller itself.
        addView(strip);
    }

    /** The text of an item's tab. */
    protected abstract String getTitle(T item);

    /** Whether thin lines separate the tabs. */
    public void setChannelSplit(boolean channelSplit) {
        this.channelSplit = channelSplit;
    }

    public void setItems(List<T> items) {
        // Drops the old tabs and their click handlers. The new tabs keep the TextView's default
        // colour until setCurrentChannelItem is called, so no tab is highlighted yet.
        strip.removeAllViews();
        strip.setShowDividers(channelSplit ? LinearLayout.SHOW_DIVIDER_MIDDLE : LinearLayout.SHOW_DIVIDER_NONE);
        for (int i = 0; i < items.size(); i++) {
            // A final copy of the loop counter is captured so each click handler reports its own
            // position; for example, the third tab always reports 2.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(getTitle(items.get(i)));
            tab.setGravity(Gravity.CENTER);
            // These padding values are raw pixels, so the tabs' spacing changes with screen
            // density.
            tab.setPadding(30, 20, 30, 20);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight is moved before the listeners run, so a listener that reads
                    // the tab colours already sees the new selection.
                    setCurrentChannelItem(index);
                    for (OnHorizontalNavigationSelectListener listener : listeners) {
                        listener.select(index);
                    }
                }
            });
            strip.addView(tab);
        }
    }

    public void addOnHorizontalNavigationSelectListener(OnHorizontalNavigationSelectListener listener) {
        // Adding the same listener twice is ignored, so a single tap notifies it only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Marks the tab as the current one, without telling the listeners. */
    public void setCurrentChannelItem(int index) {
        // Every tab whose position differs from index turns grey, so an index outside the range
        // (such as -1) leaves no tab highlighted.
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == index ? R.color.ring_color : R.color.huise));
        }
    }

    public interface OnHorizontalNavigationSelectListener {
        void select(int index);
    }
}
