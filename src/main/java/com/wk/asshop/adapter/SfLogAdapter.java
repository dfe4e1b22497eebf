/*
 * Shows BackMoneyRec records as item_sflog rows with the record number, reward points, time and a
 * line saying which reward this is. getView reuses a recycled row's ViewHolder from the view tag
 * and passes the row position to initViews along with the record. Every bind sets all four texts,
 * so recycled rows carry nothing over. The caller's list reference is kept, so its later changes
 * reach getCount and getItem.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.BackMoneyRec;

import java.util.ArrayList;
import java.util.List;

public class SfLogAdapter extends BaseAdapter {
   private List<BackMoneyRec> datas = new ArrayList<BackMoneyRec>();
   private MyApplication myApp = MyApplication.getInstance();
   private LayoutInflater layoutInflater;
   private Context context;

   public SfLogAdapter(Context context, List<BackMoneyRec> datas) {
      this.datas = datas;
      this.context = context;
      layoutInflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      return datas.size();
   }

   @Override
   public BackMoneyRec getItem(int position) {
      // A position outside the list makes List.get throw IndexOutOfBoundsException.
      return datas.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View itemView, ViewGroup parent) {
      ViewHolder viewHolder;
      if (itemView == null) {
         itemView = layoutInflater.inflate(R.layout.item_sflog, null);
         viewHolder = new ViewHolder(itemView);
         itemView.setTag(viewHolder);
      }
      viewHolder = (ViewHolder) itemView.getTag();
      final BackMoneyRec data = getItem(position);
      initViews(data, viewHolder,position);
      return itemView;
   }

   private void initViews(final BackMoneyRec data, final ViewHolder viewHolder,int posi) {
	  viewHolder.id.setText("奖励号:"+data.getId());
	  viewHolder.price.setText("奖励积分:"+data.getPrice());
	  viewHolder.time.setText("时间:"+data.getTime());
	  // The count is placed inside a fixed phrase: a getNo() of 3 gives "第3次奖励". The number is
	  // shown as returned, with no check against the row's position or the list order.
	  viewHolder.cishu.setText("第"+data.getNo()+"次奖励");
   }
 

   protected class ViewHolder {
	  private TextView id;
      private TextView price;
      private TextView time;
      private TextView cishu;
      public ViewHolder(View view) {
    	 id=view.findViewById(R.id.id);
         price = view.findViewById(R.id.price);
         time = view.findViewById(R.id.time);
         cishu = view.findViewById(R.id.cishu);
      }
   }

}
