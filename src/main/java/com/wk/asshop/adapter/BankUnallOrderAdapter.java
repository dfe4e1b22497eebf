/*
 * Replaces the parent adapter's rows with item_bank_order and reuses views through a ViewHolder
 * stored as each view's tag. initViews fills each row from its Order. The pick-up button shows
 * only when the order's round flag is "已结束" and its type is "待提货". That button opens
 * GetGoodActivity with the order and the current time in seconds as text.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.GetGoodActivity;
import com.wk.asshop.R;
import com.wk.asshop.entity.Order;
import com.wk.asshop.unit.BaseActivity;

import java.util.List;

/**
 * The orders of a group-buy round (BankOrderActivity). Once the round has ended ("已结束"), an
 * order that waits for delivery ("待提货") offers "提货", which opens GetGoodActivity with the order.
 */
public class BankUnallOrderAdapter extends UnallOrderAdapter {
    private MyApplication myApp = MyApplication.getInstance();

    public BankUnallOrderAdapter(Context context, List<Order> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Views are found once per inflated row; recycled rows reuse the holder kept in the tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank_order, null);
            view.setTag(new ViewHolder(view));
        }
        // The cast relies on every recycled view having been made by this method, which sets the
        // tag.
        initViews(getItem(position), (ViewHolder) view.getTag(), parent.getContext());
        return view;
    }

    private void initViews(final Order data, ViewHolder holder, final Context context) {
        holder.orderno.setText("订单号:" + data.getOrderno());
        holder.ordertype.setText(data.getType());
        holder.goodname.setText(data.getGoodname());
        holder.price.setText("￥ " + data.getPrice());
        holder.count.setText("数量:" + data.getCount());
        BaseActivity.imageLoader.displayImage(data.getGoodimage(), holder.goodimage, MyApplication.getOptions(), myApp.getAnimateFirstListener());
        // Both conditions must hold. Calling equals on the literal makes a null field count as no
        // match instead of throwing.
        holder.thgood.setVisibility("已结束".equals(data.getLcflag()) && "待提货".equals(data.getType()) ? View.VISIBLE : View.GONE);
        // The listener is set on every bind, even when the button is hidden, so a recycled row
        // always opens the order it now shows.
        holder.thgood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GetGoodActivity.class);
                intent.putExtra("order", data);
                intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                context.startActivity(intent);
            }
        });
    }

    private class ViewHolder {
        private TextView orderno, ordertype, goodname, price, count, thgood;
        private ImageView goodimage;

        public ViewHolder(View view) {
            orderno = view.findViewById(R.id.orderno);
            ordertype = view.findViewById(R.id.ordertype);
            goodname = view.findViewById(R.id.goodname);
            price = view.findViewById(R.id.price);
            count = view.findViewById(R.id.count);
            thgood = view.findViewById(R.id.thgood);
            goodimage = view.findViewById(R.id.goodimage);
        }
    }
}
