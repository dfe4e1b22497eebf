package com.wk.asshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks for its next page when it comes to rest on its last row; a footer shows while
 * the page loads, until setLoadCompleted().
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private final TextView footer;
    private OnLoadMoreListener listener;
    private boolean loading;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setText("加载中...");
        footer.setPadding(0, 20, 0, 20);
        footer.setGravity(android.view.Gravity.CENTER);
        footer.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /** Ends the loading state: the footer hides and the next page may be asked for. */
    public void setLoadCompleted() {
        loading = false;
        footer.setVisibility(View.GONE);
    }

    /**
     * Ends a page whose answer could not be read as a refused page ends: the adapter's rows show,
     * the loading view hides, and the empty view shows when there are none.
     */
    public void setLoadFailed(BaseAdapter adapter, View loadView, View nomessage) {
        adapter.notifyDataSetChanged();
        setLoadCompleted();
        loadView.setVisibility(View.GONE);
        nomessage.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !loading && listener != null
                && getCount() > getFooterViewsCount() && getLastVisiblePosition() >= getCount() - 1) {
            loading = true;
            footer.setVisibility(View.VISIBLE);
            listener.onloadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadMoreListener {
        void onloadMore();
    }
}
