/*
 * Binds each PinOrder to an item_pinorderzhong row. The row shows the pinturnid, order and group
 * numbers, the end time and status flag, an exchange label, a win icon, and a nested
 * NoScrollListview of the order's PinOrderList fed by PinTuanAdapter. getView reuses recycled rows
 * through a ViewHolder kept in the view tag. initViews rewrites every view in every branch, so no
 * value from a row's earlier entry remains. The nested list gets no item click handler here, and
 * the show state comes only from the entity's getIsShow.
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
import com.wk.asshop.entity.PinOrder;
import com.wk.asshop.view.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

public class PinorderzhongAdapter extends BaseAdapter {
   private List<PinOrder> datas = new ArrayList<PinOrder>();
   private MyApplication myApp = MyApplication.getInstance();
   private LayoutInflater layoutInflater;
   private Context context;
   
   public PinorderzhongAdapter(Context context, List<PinOrder> datas) {
      this.context = context;
      this.datas = datas;
      layoutInflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      return datas.size();
   }

   @Override
   public PinOrder getItem(int position) {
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
         itemView = layoutInflater.inflate(R.layout.item_pinorderzhong, null);
         viewHolder = new ViewHolder(itemView);
         itemView.setTag(viewHolder);
      }
      viewHolder = (ViewHolder) itemView.getTag();
      final PinOrder data = getItem(position);
      initViews(data, viewHolder);
      return itemView;
   }

   private void initViews(final PinOrder data, final ViewHolder viewHolder) {
	  viewHolder.pinturnid.setText("委托单号:"+data.getPinturnid());
      viewHolder.RealEndTime.setText(data.getRealEndTime());
      viewHolder.GroupFlag.setText(data.getGroupFlag());
      viewHolder.pinorderid.setText("拼购单号:"+data.getId());
      viewHolder.pingroupid.setText("局号:"+data.getPingroupid());
      // Only the colour depends on the flag: "待开始" gives huangse, "进行中" gives green, and any other
      // value gives app_main_color. The flag text itself is shown as given. A null flag throws
      // NullPointerException at equals.
      if(data.getGroupFlag().equals("待开始")){
    	  viewHolder.GroupFlag.setTextColor(context.getResources().getColor(R.color.huangse));
      }
      else if(data.getGroupFlag().equals("进行中")){
    	  viewHolder.GroupFlag.setTextColor(context.getResources().getColor(R.color.green));
      }
      else{
    	  viewHolder.GroupFlag.setTextColor(context.getResources().getColor(R.color.app_main_color));
      }
      // Only exactly "是" counts as exchanged and shows "已换购" in red. Any other value shows "未换购"
      // in green. Both branches set text and colour, so a recycled row never mixes the two looks.
      if(data.getIschange().equals("是")){
    	  viewHolder.ischange.setText("已换购");
    	  viewHolder.ischange.setTextColor(context.getResources().getColor(R.color.red));
      }
      else{
    	  viewHolder.ischange.setText("未换购");
    	  viewHolder.ischange.setTextColor(context.getResources().getColor(R.color.green));
      }
      // The same exact "是" test picks pinon or pinoff. Here the picture is set as the ImageView's
      // content rather than as a background.
      if(data.getIsSucc().equals("是")){
    	  viewHolder.iszhongbiao.setImageDrawable(context.getResources().getDrawable(R.mipmap.pinon));
      }
      else{
    	  viewHolder.iszhongbiao.setImageDrawable(context.getResources().getDrawable(R.mipmap.pinoff));
      }
      // The adapter is rebuilt on each bind, so a recycled row's nested list switches to this
      // order's PinOrderList and flag instead of showing the previous order's.
      PinTuanAdapter mAdapter = new PinTuanAdapter(context,data.getPinOrderList(),data.getGroupFlag());
  	  viewHolder.userlist.setAdapter(mAdapter);
  	  // When getIsShow is not exactly "是", the nested list is GONE and zk shows noshow. The value
  	  // is only read here, never changed.
  	  if(data.getIsShow().equals("是")){
    	  viewHolder.zk.setImageResource(R.mipmap.show);
    	  viewHolder.userlist.setVisibility(View.VISIBLE);
      }
      else{
    	  viewHolder.zk.setImageResource(R.mipmap.noshow);
    	  viewHolder.userlist.setVisibility(View.GONE);
      }
   }

  

   protected class ViewHolder {
	  private TextView pinturnid;
	  private TextView pingroupid;
      private TextView pinorderid;
      private TextView ischange;
      private ImageView iszhongbiao;
      private TextView RealEndTime,GroupFlag;
      private NoScrollListview userlist;
      private ImageView zk;
      public ViewHolder(View view) {
         RealEndTime = view.findViewById(R.id.RealEndTime);
         GroupFlag = view.findViewById(R.id.GroupFlag);
         userlist = view.findViewById(R.id.userlist);
         zk=view.findViewById(R.id.zk);
         pinorderid=view.findViewById(R.id.pinorderid);
         iszhongbiao=view.findViewById(R.id.iszhongbiao);
         pinturnid=view.findViewById(R.id.pinturnid);
         ischange=view.findViewById(R.id.ischange);
         pingroupid=view.findViewById(R.id.pingroupid);
      }
   }

}
