/*
 * Binds each PinOrder to an item_pinorder row. The row shows its end time, status flag, order and
 * group numbers, a win badge, and a nested grid of the order's PinOrderList built with
 * PinTuanAdapter. getView recycles rows through a ViewHolder kept in the view tag, and initViews
 * sets every view on each call. Tapping a grid cell opens a CommonDialog_show_pin for the matching
 * PinOrderList element, and its close callback only dismisses it. Whether the grid shows depends
 * on the entry's getIsShow value, which is read again on every bind.
 */
package com.wk.asshop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.dialog.CommonDialog_show_pin;
import com.wk.asshop.entity.PinOrder;
import com.wk.asshop.view.AblGridView;

import java.util.ArrayList;
import java.util.List;

public class PinorderAdapter extends BaseAdapter {
   private List<PinOrder> datas = new ArrayList<PinOrder>();
   private MyApplication myApp = MyApplication.getInstance();
   private LayoutInflater layoutInflater;
   private Context context;

   public PinorderAdapter(Context context, List<PinOrder> datas) {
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
         itemView = layoutInflater.inflate(R.layout.item_pinorder, null);
         viewHolder = new ViewHolder(itemView);
         itemView.setTag(viewHolder);
      }
      viewHolder = (ViewHolder) itemView.getTag();
      final PinOrder data = getItem(position);
      initViews(data, viewHolder);
      return itemView;
   }

   private void initViews(final PinOrder data, final ViewHolder viewHolder) {
      viewHolder.RealEndTime.setText(data.getRealEndTime());
      viewHolder.GroupFlag.setText(data.getGroupFlag());
      viewHolder.pinorderid.setText("拼购单号:"+data.getId());
      viewHolder.pingroupid.setText("局号:"+data.getPingroupid());
      // The status flag picks both the text colour and whether the IsWinning badge shows. "待开始"
      // gives huangse and a hidden badge, and "进行中" gives green and a hidden badge. Any other
      // value gives app_main_color and a visible badge. INVISIBLE keeps the badge's space in the
      // layout. A null flag throws NullPointerException at equals.
      if(data.getGroupFlag().equals("待开始")){
    	  viewHolder.IsWinning.setVisibility(View.INVISIBLE);
    	  viewHolder.GroupFlag.setTextColor(context.getResources().getColor(R.color.huangse));
      }
      else if(data.getGroupFlag().equals("进行中")){
    	  viewHolder.IsWinning.setVisibility(View.INVISIBLE);
    	  viewHolder.GroupFlag.setTextColor(context.getResources().getColor(R.color.green));
      }
      else{
    	  viewHolder.IsWinning.setVisibility(View.VISIBLE);
    	  viewHolder.GroupFlag.setTextColor(context.getResources().getColor(R.color.app_main_color));
      }
      // The badge background is set even while the badge is hidden, so a recycled row that becomes
      // visible has the right picture. Exactly "是" gives pinon; anything else gives pinoff.
      if(data.getIsSucc().equals("是")){
    	  viewHolder.IsWinning.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.pinon));
      }
      else{
    	  viewHolder.IsWinning.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.pinoff));
      }
      // A new PinTuanAdapter is built on every bind, recycled rows included, so the grid always
      // lists this order's PinOrderList with this order's status flag.
      PinTuanAdapter mAdapter = new PinTuanAdapter(context,data.getPinOrderList(),data.getGroupFlag());
  	  viewHolder.userlist.setAdapter(mAdapter);
  	  viewHolder.userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  		@Override
  		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  			new CommonDialog_show_pin(context, R.style.dialogno,data.getPinOrderList().get(position),new CommonDialog_show_pin.OnCloseListener() {
                 @Override
                 public void onClick(Dialog dialog, boolean confirm) {
                    dialog.dismiss();
                 }
              }).setTitle("查看详情").show();
  		}
  	  });
      // When getIsShow is not exactly "是", the grid is GONE and takes no space, and zk shows
      // noshow. This adapter only reads the value and never changes it.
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
	  private TextView pingroupid;
      private TextView pinorderid,IsWinning;
      private TextView RealEndTime,GroupFlag;
      private AblGridView userlist;
      private ImageView zk;
      public ViewHolder(View view) {
         RealEndTime = view.findViewById(R.id.RealEndTime);
         GroupFlag = view.findViewById(R.id.GroupFlag);
         userlist = view.findViewById(R.id.userlist);
         zk=view.findViewById(R.id.zk);
         pinorderid=view.findViewById(R.id.pinorderid);
         IsWinning=view.findViewById(R.id.IsWinning);
         pingroupid=view.findViewById(R.id.pingroupid);
      }
   }

}
