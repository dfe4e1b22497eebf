/*
 * Shows Poss entries as a vertical timeline of item_possmsg rows, each with a time and a title.
 * The entry at position 0 is marked differently from the rest. getView recycles rows through a
 * ViewHolder in the view tag and passes the row position on to initViews, which needs it to choose
 * the first-row look.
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
import com.wk.asshop.entity.Poss;

import java.util.ArrayList;
import java.util.List;

public class PossMagAdapter extends BaseAdapter {
   private List<Poss> datas = new ArrayList<Poss>();
   private MyApplication myApp = MyApplication.getInstance();
   private LayoutInflater layoutInflater;
   private Context context;
   
   public PossMagAdapter(Context context, List<Poss> datas) {
      this.datas = datas;
      this.context = context;
      layoutInflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      return datas.size();
   }

   @Override
   public Poss getItem(int position) {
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
         itemView = layoutInflater.inflate(R.layout.item_possmsg, null);
         viewHolder = new ViewHolder(itemView);
         itemView.setTag(viewHolder);
      }
      viewHolder = (ViewHolder) itemView.getTag();
      final Poss data = getItem(position);
      initViews(data, viewHolder,position);
      return itemView;
   }

   private void initViews(final Poss data, final ViewHolder viewHolder,int posi) {
	  viewHolder.time.setText(data.getTime());
	  // Two spaces are put before the title text; a null title would appear as "  null" through
	  // string concatenation.
	  viewHolder.title.setText("  "+data.getTitle());
	  // the first entry hides its connector line and uses the highlighted dot
	  if(posi==0){
		  viewHolder.up.setVisibility(View.GONE);
		  viewHolder.dian.setImageResource(R.mipmap.posson);
	  }
	  else{
		  // Later rows set both views back because a recycled row that was once row 0 would
		  // otherwise keep the hidden line and the posson dot. For example, with three entries,
		  // row 0 gets posson with up GONE, and rows 1 and 2 get possoff with up VISIBLE, whatever
		  // order they are bound in.
		  viewHolder.up.setVisibility(View.VISIBLE);
		  viewHolder.dian.setImageResource(R.mipmap.possoff);
	  }
   }

  

   protected class ViewHolder {
      private TextView title,time;
      private ImageView dian;
      private TextView up;
      public ViewHolder(View view) {
         time = view.findViewById(R.id.time);
         title = view.findViewById(R.id.title);
         dian = view.findViewById(R.id.dian);
         up=view.findViewById(R.id.up);
      }
   }

}
