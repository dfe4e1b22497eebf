/*
 * Shows a list of Kh entries, one row per entry, inflating item_pintuan and putting each entry's
 * name into the row's name text. getView reuses a recycled row when the list passes one in. It
 * keeps the row's ViewHolder in the view tag, so the child views are looked up only when a row is
 * first inflated. initViews then writes the entry's data into that holder. The adapter stores the
 * caller's list reference, so getCount and getItem see later changes to that list.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.Kh;

import java.util.ArrayList;
import java.util.List;

public class PinTuanUserAdapter extends BaseAdapter {
   private List<Kh> datas = new ArrayList<Kh>();
   private MyApplication myApp = MyApplication.getInstance();
   private LayoutInflater layoutInflater;
   private Context context;
   private String userid;
   private static final String PREFS_NAME =  "MyUserInfo";
   public PinTuanUserAdapter(Context context, List<Kh> datas) {
      this.datas = datas;
      this.context = context;
      layoutInflater = LayoutInflater.from(context);
      // The user id is read once here, so this adapter never sees a later change to the stored
      // preference.
      SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      userid = settings.getString("userid", "");
   }

   @Override
   public int getCount() {
      // The row count follows the list's size at call time; an empty list gives no rows.
      return datas.size();
   }

   @Override
   public Kh getItem(int position) {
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
         itemView = layoutInflater.inflate(R.layout.item_pintuan, null);
         viewHolder = new ViewHolder(itemView);
         itemView.setTag(viewHolder);
      }
      viewHolder = (ViewHolder) itemView.getTag();
      final Kh data = getItem(position);
      // This runs for new and recycled rows alike, so the name is rewritten each time and a reused
      // row never keeps an earlier entry's text.
      initViews(data, viewHolder);
      return itemView;
   }

   private void initViews(final Kh data, ViewHolder viewHolder) {
      viewHolder.name.setText(data.getName());
   }

   protected class ViewHolder {
      private TextView name;
      private ImageView yuanimage;
      public ViewHolder(View view) {
         name = view.findViewById(R.id.name);
         yuanimage = view.findViewById(R.id.yuanimage);
      }
   }

}
