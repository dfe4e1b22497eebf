package com.wk.asshop.wheellocationselect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wk.asshop.wheellocationselect.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of items of which one is current, shown as a scrolling list: tapping an item makes it
 * current, and each change of the current item is told to the changing listeners.
 */
public class WheelView extends ListView {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private int currentItem;
    private int visibleItems;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setCurrentItem(position, true);
            }
        });
    }

    /** The items; the current item keeps its index. */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        setAdapter(adapter);
        if (currentItem < adapter.getCount()) {
            setItemChecked(currentItem, true);
        }
    }

    /** How many rows the wheel shows at once. */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (getAdapter() == null || index < 0 || index >= getAdapter().getCount()) {
            return;
        }
        setItemChecked(index, true);
        if (animated) {
            smoothScrollToPosition(index);
        } else {
            setSelection(index);
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, index);
        }
    }

    /** Tells the listeners the current item again, as if it had just been chosen. */
    public void notifyChangingListeners() {
        notifyChangingListeners(currentItem, currentItem);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (visibleItems > 0) {
            int row = (int) (48 * getResources().getDisplayMetrics().density);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(visibleItems * row, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
