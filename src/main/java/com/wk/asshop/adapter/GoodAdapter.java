/*
 * Adapter that shows Good items as good_item rows with name, price, the amount needed for an
 * exchange and a remote image, and lets the user start an exchange from each row. Tapping a row's
 * change view opens a CommonDialog_del confirmation; only when the user confirms does it call
 * ChangeActivity.change with that item's id and change count. Rows are recycled through a
 * ViewHolder held in the view's tag.
 */
package com.wk.asshop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.ChangeActivity;
import com.wk.asshop.R;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.entity.Good;
import com.wk.asshop.unit.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodAdapter extends BaseAdapter {
    private MyApplication myApp = MyApplication.getInstance();
    List<String> knowList = new ArrayList<String>();
    List<Good> goodList = new ArrayList<Good>();
    private Context mContext;
    ChangeActivity activity;
    public GoodAdapter(Context mContext,List<Good> goodList,ChangeActivity activity){
        this.mContext = mContext;
        this.goodList = goodList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return goodList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
        // Lookups run once per inflated row and are stored in the holder, so a recycled row skips
        // findViewById.
        view = LayoutInflater.from(mContext).inflate(R.layout.good_item,null);
        viewHolder = new ViewHolder();
        viewHolder.name=view.findViewById(R.id.name);
        viewHolder.image=view.findViewById(R.id.image);
        viewHolder.text = view.findViewById(R.id.text);
        viewHolder.needcount =  view.findViewById(R.id.needcount);
        viewHolder.change = view.findViewById(R.id.change);
        view.setTag(viewHolder);
    }else{
        viewHolder = (ViewHolder)view.getTag();
    }
        viewHolder.name.setText(goodList.get(i).getName());
        viewHolder.text.setText("￥ "+goodList.get(i).getPrice());
        viewHolder.needcount.setText("换购需要："+goodList.get(i).getChangeCount());

        // The shared BaseActivity.imageLoader loads the URL into the recycled ImageView on every
        // bind, using the application's display options and first-display animation listener.
        BaseActivity.imageLoader.displayImage(goodList.get(i).getUrl(), viewHolder.image, MyApplication.getOptions(), myApp.getAnimateFirstListener());
        // The listener is replaced on every bind, so a recycled row's button refers to its current
        // position i rather than the position it was first created for.
        viewHolder.change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommonDialog_del(mContext, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if(confirm){
                            activity.change(goodList.get(i).getId(),goodList.get(i).getChangeCount());
                        }
                        // The dialog closes whether or not the user confirmed.
                        dialog.dismiss();
                    }
                }).setTitle("确定换购商品["+goodList.get(i).getName()+"]吗？").show();
            }
        });
        return view;
    }

    static class ViewHolder{
        TextView name;
        TextView text;
        TextView change;
        TextView needcount;
        ImageView image;
    }
}
