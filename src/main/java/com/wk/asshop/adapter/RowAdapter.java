/*
 * Base class for the list adapters that wraps a list and one layout id. It inflates the layout
 * only when the ListView has no view to recycle, and calls the subclass's bind for every row. bind
 * must therefore set every field it uses, or a recycled row keeps the old values. Positions double
 * as item ids.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** Items shown in rows of one layout; a subclass binds an item to its row. */
public abstract class RowAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * The list is kept, not copied, so the owner's changes appear after notifyDataSetChanged.
     */
    private final List<? extends T> datas;
    private final int layout;

    protected RowAdapter(Context context, List<? extends T> datas, int layout) {
        this.context = context;
        this.datas = datas;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflating against the parent without attaching applies the root view's layout
            // attributes.
            view = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        bind(getItem(position), view);
        return view;
    }

    protected abstract void bind(T item, View row);
}
