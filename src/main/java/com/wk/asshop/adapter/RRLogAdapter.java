/*
 * Shows DjLog records as item_rrlog rows, each with four labelled text lines: number, time, amount
 * and source. getView reuses a recycled row's ViewHolder from the view tag. initViews overwrites
 * all four texts on every call, so a recycled row never shows another record's values. The list
 * reference is kept as passed in, so getCount and getItem see later changes to it.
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
import com.wk.asshop.entity.DjLog;

import java.util.ArrayList;
import java.util.List;

public class RRLogAdapter extends BaseAdapter {
   private List<DjLog> datas = new ArrayList<DjLog>();
   private MyApplication myApp = MyApplication.getInstance();
   private LayoutInflater layoutInflater;
   private Context context;

   public RRLogAdapter(Context context, List<DjLog> datas) {
      this.datas = datas;
      this.context = context;
      layoutInflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      return datas.size();
   }

   @Override
   public DjLog getItem(int position) {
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
         itemView = layoutInflater.inflate(R.layout.item_rrlog, null);
         viewHolder = new ViewHolder(itemView);
         itemView.setTag(viewHolder);
      }
      viewHolder = (ViewHolder) itemView.getTag();
      final DjLog data = getItem(position);
      initViews(data, viewHolder);
      return itemView;
   }

   private void initViews(final DjLog data, final ViewHolder viewHolder) {
	  // Each value is joined after a fixed label and a space by string concatenation. For example,
	  // an id of 12 gives "单号: 12", and a null getter result would show as "null".
	  viewHolder.id.setText("单号: "+data.getId());
	  viewHolder.time.setText("时间: "+data.getTime());
	  viewHolder.jine.setText("金额: "+data.getJine());
	  viewHolder.type.setText("来自: "+data.getLaizi());
   }
 

   protected class ViewHolder {
	  private TextView id;
      private TextView time;
      private TextView jine;
      private TextView type;
      public ViewHolder(View view) {
    	 id=view.findViewById(R.id.id);
         time = view.findViewById(R.id.time);
         jine = view.findViewById(R.id.jine);
         type = view.findViewById(R.id.type);
      }
   }

}
