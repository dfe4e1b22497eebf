/*
 * Binds a list of MemTurnId records to rows of the item_lc_log layout for a ListView-style widget.
 * getView reuses a recycled row when one is given, keeping the row's looked-up TextViews in a
 * ViewHolder stored as its tag, and then initViews writes the item's values as labelled text. The
 * refund amount and date and the end date are shown or hidden per item from its state, so each
 * bind has to set their visibility both ways.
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
import com.wk.asshop.entity.MemTurnId;

import java.util.ArrayList;
import java.util.List;

public class LcLogAdapter extends BaseAdapter {

    private List<MemTurnId> datas = new ArrayList<>();
    private MyApplication myApp;
    private LayoutInflater layoutInflater;
    private Context context;

    public LcLogAdapter(Context context, List<MemTurnId> datas) {
        myApp = MyApplication.getInstance();
        // The caller's list is kept by reference, not copied, so changes to it appear once the
        // owning view is told the data changed.
        this.datas = datas;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public MemTurnId getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id no longer points at the same record once items
        // are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated and searched for its children; a recycled row already
        // carries its ViewHolder in its tag, which saves repeated findViewById calls while
        // scrolling.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_lc_log, null);
            ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        // The ViewHolder is read back from the tag, whether the row is new or recycled, and the
        // item at this position is written into it.
        initViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    protected class ViewHolder {
        private TextView turntype;
        private TextView winpercent;
        private TextView havewincount;
        private TextView inmoney;
        private TextView flag;
        private TextView begindate;
        private TextView enddate;
        private TextView backmoney;
        private TextView backdate;
        private TextView pincount;
        private TextView isBackM;
        public ViewHolder(View convertView) {
            havewincount = convertView.findViewById(R.id.havewincount);
            turntype = convertView.findViewById(R.id.turntype);
            inmoney = convertView.findViewById(R.id.inmoney);
            winpercent = convertView.findViewById(R.id.winpercent);
            flag = convertView.findViewById(R.id.flag);
            begindate = convertView.findViewById(R.id.begindate);
            enddate = convertView.findViewById(R.id.enddate);
            backmoney = convertView.findViewById(R.id.backmoney);
            backdate = convertView.findViewById(R.id.backdate);
            pincount = convertView.findViewById(R.id.pincount);
            isBackM = convertView.findViewById(R.id.isBackM);
        }
    }
    private void initViews(MemTurnId data, ViewHolder viewHolder) {
        viewHolder.havewincount.setText("已拼中: " + data.getHaveWinCount());
        viewHolder.turntype.setText("[" + data.getTurnType() + "专区]");
        viewHolder.inmoney.setText("投入金额: " + data.getInMoney());
        // A recycled row may come from an item with the opposite refund state, so both branches
        // set visibility. "否" (no) hides the refund amount and date. getIsBackM must not be null
        // here, as equals is called on it.
        if(data.getIsBackM().equals("否")){
            viewHolder.backmoney.setVisibility(View.GONE);
            viewHolder.backdate.setVisibility(View.GONE);
        }else{
            viewHolder.backmoney.setVisibility(View.VISIBLE);
            viewHolder.backdate.setVisibility(View.VISIBLE);
        }
        viewHolder.winpercent.setText( "拼中率: " + data.getWinPercent() + "%");
        viewHolder.flag.setText(data.getFlag());
        // The end date appears only when the status text is "已结束" (ended); its text is still set
        // below for every row, so it is ready whenever it shows.
        if(data.getFlag().equals("已结束")){
            viewHolder.enddate.setVisibility(View.VISIBLE);
        }else{
            viewHolder.enddate.setVisibility(View.GONE);
        }
        viewHolder.begindate.setText("加入日期: " + data.getBeginDate());
        viewHolder.enddate.setText("结束日期: " + data.getEndDate());
        viewHolder.backmoney.setText("返款金额: " + data.getBackM());
        viewHolder.backdate.setText("返款日期: " + data.getBackDate());
        viewHolder.pincount.setText("拼团次数: " + data.getPinCount());
        viewHolder.isBackM.setText("是否返款: " + data.getIsBackM());
    }

}
