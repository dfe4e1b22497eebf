/*
 * Shows a log of score changes, each PinLog in an item_pinlog row with its amount, date,
 * description, score before and after, and source. Each row has a source detail line the user can
 * fold or unfold by tapping its header. The open state lives in the item's isShow field, not in
 * the view, so it survives scrolling and view reuse, and initViews redraws it from that field on
 * every bind.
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
import com.wk.asshop.entity.PinLog;

import java.util.ArrayList;
import java.util.List;

public class PinLogAdapter extends BaseAdapter {

    private List<PinLog> datas = new ArrayList<>();
    private MyApplication myApp;
    private LayoutInflater layoutInflater;
    private Context context;

    public PinLogAdapter(Context context, List<PinLog> datas) {
        myApp = MyApplication.getInstance();
        this.datas = datas;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public PinLog getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_pinlog, null);
            ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        // A recycled row keeps its ViewHolder in its tag, so only new rows pay for inflation and
        // child lookup.
        initViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    protected class ViewHolder {
        private TextView id;
        private TextView Score;
        private TextView create_date;
        private TextView desc;
        private TextView before_Score;
        private TextView after_Score;
        private TextView comefrom;
        private TextView comefromdesc;
        private LinearLayout comefromdescshow;
        private ImageView show;

        public ViewHolder(View convertView) {
            id = convertView.findViewById(R.id.id);
            Score = convertView.findViewById(R.id.Score);
            create_date = convertView.findViewById(R.id.create_date);
            desc = convertView.findViewById(R.id.desc);
            before_Score = convertView.findViewById(R.id.before_Score);
            after_Score = convertView.findViewById(R.id.after_Score);
            comefrom = convertView.findViewById(R.id.comefrom);
            comefromdesc = convertView.findViewById(R.id.comefromdesc);
            comefromdescshow = convertView.findViewById(R.id.comefromdescshow);
            show = convertView.findViewById(R.id.show);
        }
    }
    /**
     * Fills one row, its description shown or hidden as the item's isShow holds.
     */
    private void initViews(final PinLog data, final ViewHolder viewHolder) {
        viewHolder.Score.setText(data.getDevotescore_pin());
        viewHolder.create_date.setText(data.getCreate_date());
        viewHolder.desc.setText(data.getDesc());
        viewHolder.before_Score.setText("操作前:" + data.getBefore_Score());
        viewHolder.after_Score.setText("操作后:" + data.getAfter_Score());
        viewHolder.comefrom.setText(data.getComefrom());
        viewHolder.comefromdesc.setText(data.getComefromdesc());
        // Visibility and arrow icon both come from isShow on every bind, so a recycled row never
        // keeps another item's open state. Only the exact string "是" (yes) counts as open.
        viewHolder.comefromdesc.setVisibility(data.getIsShow().equals("是") ? View.VISIBLE : View.GONE);
        viewHolder.show.setImageResource(data.getIsShow().equals("是") ? R.mipmap.show : R.mipmap.noshow);

        // Tapping flips isShow on the item itself and updates this row's views at once, so no
        // data-changed call is needed. Example: an item holding "否" becomes "是", its detail turns
        // VISIBLE and the icon becomes show; scrolling it away and back draws it open again. The
        // listener is replaced on each bind so it refers to the current item and holder.
        viewHolder.comefromdescshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data.getIsShow().equals("是")){
                    data.setIsShow("否");
                    viewHolder.comefromdesc.setVisibility(View.GONE);
                    viewHolder.show.setImageResource(R.mipmap.noshow);
                }else{
                    data.setIsShow("是");
                    viewHolder.comefromdesc.setVisibility(View.VISIBLE);
                    viewHolder.show.setImageResource(R.mipmap.show);
                }
            }
        });
    }

}
