/*
 * Shows Log entries as item_qgmlog rows with the score, operation type, before and after scores,
 * date and a collapsible description. Each entry's open or closed state lives in the entity's
 * IsShow value. initViews reads it to set the description's visibility and the show or noshow
 * icon, and the click handler on comefromdescshow flips it. Because the state sits on the entity
 * rather than on the view, it survives row recycling and is restored when the row scrolls back
 * into view.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.Log;

import java.util.ArrayList;
import java.util.List;

public class QGMLogAdapter extends BaseAdapter {
   private List<Log> datas = new ArrayList<Log>();
   private MyApplication myApp = MyApplication.getInstance();
   private LayoutInflater layoutInflater;
   private Context context;

   public QGMLogAdapter(Context context, List<Log> datas) {
      this.datas = datas;
      this.context = context;
      layoutInflater = LayoutInflater.from(context);
   }

   @Override
   public int getCount() {
      return datas.size();
   }

   @Override
   public Log getItem(int position) {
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
         itemView = layoutInflater.inflate(R.layout.item_qgmlog, null);
         viewHolder = new ViewHolder(itemView);
         itemView.setTag(viewHolder);
      }
      viewHolder = (ViewHolder) itemView.getTag();
      final Log data = getItem(position);
      initViews(data, viewHolder);
      return itemView;
   }

   private void initViews(final Log data, final ViewHolder viewHolder) {
	  viewHolder.Score.setText(data.getScore());
	  viewHolder.type.setText(data.getOper_type());
	  // Before, after and date values follow fixed labels; a null value would appear as the text
	  // "null" after its label.
	  viewHolder.before_Score.setText("操作前:"+data.getBefore_Score());
	  viewHolder.after_Score.setText("操作后:"+data.getAfter_Score());
	  viewHolder.oper_date.setText("时间:"+data.getOper_date());
	  viewHolder.comefromdesc.setText(data.getComefromdesc());
	  // Every bind shows the description and its icon as getIsShow holds.
	  viewHolder.comefromdesc.setVisibility(data.getIsShow().equals("是") ? View.VISIBLE : View.GONE);
	  viewHolder.show.setImageResource(data.getIsShow().equals("是") ? R.mipmap.show : R.mipmap.noshow);
	  // Each bind replaces the previous listener with one that captures this bind's data and
	  // holder. A recycled row's header therefore always toggles the entry it currently shows, not
	  // one it showed before.
	  viewHolder.comefromdescshow.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// toggle the description's visibility
			if(data.getIsShow().equals("是")){
				// Writing the flag back onto the entity is what keeps the choice across binds.
				// Tapping an open entry sets IsShow to "否", and the next initViews for that entry
				// hides the description again. Only exactly "是" counts as open; any other value is
				// treated as closed, and a tap sets it to "是".
				data.setIsShow("否");
				viewHolder.comefromdesc.setVisibility(View.GONE);
				viewHolder.show.setImageResource(R.mipmap.noshow);
			}
			else{
				data.setIsShow("是");
				viewHolder.comefromdesc.setVisibility(View.VISIBLE);
				viewHolder.show.setImageResource(R.mipmap.show);
			}
		}
	  });
   }
 

   protected class ViewHolder {
	  private LinearLayout comefromdescshow;
	  private TextView id;
      private TextView Score;
      private TextView before_Score;
      private TextView after_Score;
      private TextView oper_date;
      private TextView type;
      private TextView comefromdesc;
      private ImageView show;
      public ViewHolder(View view) {
    	 id=view.findViewById(R.id.id);
         Score = view.findViewById(R.id.Score);
         before_Score = view.findViewById(R.id.before_Score);
         after_Score = view.findViewById(R.id.after_Score);
         oper_date=view.findViewById(R.id.oper_date);
         type=view.findViewById(R.id.type);
         comefromdesc=view.findViewById(R.id.comefromdesc);
         comefromdescshow=view.findViewById(R.id.comefromdescshow);
         show=view.findViewById(R.id.show);
      }
   }

}
