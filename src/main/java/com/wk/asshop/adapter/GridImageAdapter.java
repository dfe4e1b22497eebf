/*
 * Feeds a RecyclerView with one cell per picked LocalMedia, plus a trailing add cell while the
 * list is shorter than selectMax. Cells are built in code at 100dp tall. Picture cells load
 * through the shared image loader, and clicks go to the add listener or to the optional item
 * listener. setList and setSelectMax do not notify the view, so the caller has to call
 * notifyDataSetChanged.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.unit.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked pictures as a grid, followed by an "add" cell while fewer than selectMax are picked. A
 * picture's path is a local file (just picked) or the address of one already uploaded.
 */
public class GridImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int PICTURE = 1;
    private static final int ADD = 2;
    private final MyApplication myApp = MyApplication.getInstance();
    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    private int selectMax = 9;
    private OnItemClickListener itemClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    /**
     * The caller's list object itself is kept, so later changes to it appear after the next
     * notify.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, three pictures give four cells with the add cell last, while nine
        // pictures give nine cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell sits at index list.size(). When the list is full that index is past the
        // count, so every cell is a picture.
        return position == list.size() ? ADD : PICTURE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 100dp converted to pixels, for example 300px at density 3.0.
        int size = (int) (100 * context.getResources().getDisplayMetrics().density);
        View cell;
        if (viewType == ADD) {
            TextView add = new TextView(context);
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(0xFFF5F5F5);
            cell = add;
        } else {
            ImageView picture = new ImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell = picture;
        }
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ADD) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPicClickListener.onAddPicClick();
                }
            });
            return;
        }
        String path = list.get(position).getPath();
        BaseActivity.imageLoader.displayImage(path.startsWith("/") ? "file://" + path : path, (ImageView) holder.itemView,
                MyApplication.getOptions(), myApp.getAnimateFirstListener());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read when the click happens, so it follows the item if rows
                    // have moved since binding.
                    itemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }
}
