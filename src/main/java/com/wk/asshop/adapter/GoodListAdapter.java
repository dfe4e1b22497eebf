/*
 * Adapter that shows Good items as good_list_item rows with name, price, stock and image, plus a
 * toggle icon that makes the list single-select. The selection lives in each Good's isCheck flag
 * ("是" or "否") in the list shared with WtSytActivity, which is called through heji() when the
 * choice changes. Rows reuse a ViewHolder from the view tag.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.WtSytActivity;
import com.wk.asshop.entity.Good;
import com.wk.asshop.unit.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodListAdapter extends BaseAdapter {
    private MyApplication myApp = MyApplication.getInstance();
    List<String> knowList = new ArrayList<String>();
    List<Good> goodList = new ArrayList<Good>();
    private Context mContext;
    WtSytActivity activity;
    public GoodListAdapter(Context mContext,List<Good> goodList,WtSytActivity activity){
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
        view = LayoutInflater.from(mContext).inflate(R.layout.good_list_item,null);
        viewHolder = new ViewHolder();
        viewHolder.name=view.findViewById(R.id.name);
        viewHolder.image=view.findViewById(R.id.image);
        viewHolder.price = view.findViewById(R.id.price);
        viewHolder.stock_count =  view.findViewById(R.id.stock_count);
        viewHolder.ischange = view.findViewById(R.id.ischange);
        view.setTag(viewHolder);
    }else{
        viewHolder = (ViewHolder)view.getTag();
    }
        viewHolder.name.setText(goodList.get(i).getName());
        viewHolder.price.setText("￥ "+goodList.get(i).getPrice());
        viewHolder.stock_count.setText("库存："+goodList.get(i).getStock());

        // The image is requested on every bind through the shared loader, since the recycled
        // ImageView may still show another item's picture.
        BaseActivity.imageLoader.displayImage(goodList.get(i).getUrl(), viewHolder.image, MyApplication.getOptions(), myApp.getAnimateFirstListener());
        // getIsCheck() must not be null; any value other than "是" shows the off icon.
        if(goodList.get(i).getIsCheck().equals("是")){
            viewHolder.ischange.setImageResource(R.mipmap.benjinon);
        }else{
            viewHolder.ischange.setImageResource(R.mipmap.benjinoff);
        }
        // The listener is set on each bind, so the click uses this row's current position i.
        viewHolder.ischange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks only the tapped item "是" and all others "否". For example, tapping position
                // 1 among three goods gives 否, 是, 否. notifyDataSetChanged makes the list rebind,
                // so every row's icon reflects the new flags.
                for(int j =0;j < goodList.size();j++){
                    if(j == i){
                        goodList.get(j).setIsCheck("是");
                    }else{
                        goodList.get(j).setIsCheck("否");
                    }
                    activity.heji();
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    static class ViewHolder{
        TextView name;
        TextView price;
        TextView stock_count;
        ImageView ischange;
        ImageView image;
    }
}
