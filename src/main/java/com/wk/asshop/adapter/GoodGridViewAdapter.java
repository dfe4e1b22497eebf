/*
 * Adapter that lays out Good items as good_grad_item grid cells showing name, sold count, image, a
 * struck-through original price and a sale price whose form depends on the sale type. Exchange
 * items (换购) show a points price with the duihuan11 badge and hide the original price; others show
 * a currency price with the gobuy badge. Cells reuse a ViewHolder from the view tag, and the image
 * is loaded again only when the cell's stored URL differs.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.Good;
import com.wk.asshop.unit.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GoodGridViewAdapter extends BaseAdapter {
    private MyApplication myApp = MyApplication.getInstance();
    List<String> knowList = new ArrayList<String>();
    List<Good> goodList = new ArrayList<Good>();
    private Context xContext;
    private String type;
    public GoodGridViewAdapter(Context xContext, List<Good> goodList,String type){
        this.xContext = xContext;
        this.goodList = goodList;
        this.type = type;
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
            view = LayoutInflater.from(xContext).inflate(R.layout.good_grad_item,null);
            viewHolder = new ViewHolder();

            viewHolder.name=view.findViewById(R.id.name);
            viewHolder.image=view.findViewById(R.id.image);
            viewHolder.text = view.findViewById(R.id.text);
            viewHolder.firstprice =  view.findViewById(R.id.firstprice);
            viewHolder.ys = view.findViewById(R.id.ys);
            viewHolder.yj_text = view.findViewById(R.id.yj_text);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }

        //原价*********************************************
        String priceOriginal = "￥" + goodList.get(i).getFirstprice();
        //创建一个 SpannableString对象
        SpannableString sp = new SpannableString(priceOriginal);
        //设置删除线文字
        sp.setSpan(new StrikethroughSpan(), 0, priceOriginal.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: a first price of 99 gives "￥99", with the strikethrough spanning all three
        // characters.
        viewHolder.yj_text.setText(sp);
        //售价****************************************************
        if(goodList.get(i).getGoodSaleType().equals("换购")){
            viewHolder.firstprice.setImageResource(R.mipmap.duihuan11);
            viewHolder.text.setText("积分: "+goodList.get(i).getPrice());
            viewHolder.yj_text.setVisibility( View.INVISIBLE);
        }else{
            viewHolder.firstprice.setImageResource(R.mipmap.gobuy);
            viewHolder.text.setText("￥ "+goodList.get(i).getPrice());
            viewHolder.yj_text.setVisibility( View.VISIBLE);
        }
        //**************************************
        viewHolder.name.setText(goodList.get(i).getName());
        viewHolder.ys.setText("已出售"+goodList.get(i).getOKNum());

        // The ImageView's own tag holds the URL it was last given, separate from the ViewHolder
        // tag on the root view. A recycled cell bound again to the same URL therefore skips the
        // load, and a different URL triggers one and updates the tag. getUrl() must not be null.
        if(!goodList.get(i).getUrl().equals(viewHolder.image.getTag())){
            BaseActivity.imageLoader.displayImage(goodList.get(i).getUrl(), viewHolder.image, MyApplication.getOptions(), myApp.getAnimateFirstListener());
            viewHolder.image.setTag(goodList.get(i).getUrl());
        }

        return view;
    }

    static class ViewHolder{
        TextView name;
        TextView text;
        TextView yj_text;
        TextView ys;
        ImageView image;
        ImageView firstprice;
    }
}
