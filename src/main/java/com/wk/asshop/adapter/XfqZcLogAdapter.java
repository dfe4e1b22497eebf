/*
 * Displays Log records as transfer-out rows in item_zclog: id, amount, recipient, balance before
 * and after, time and remark, most with a label in front. getView reuses a recycled row when given
 * one and keeps its views in a ViewHolder stored as the tag. initViews only writes text and sets
 * no listeners, so the rows are display-only.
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
import com.wk.asshop.entity.Log;

import java.util.ArrayList;
import java.util.List;

public class XfqZcLogAdapter extends BaseAdapter {
    private List<Log> datas = new ArrayList<Log>();
    private Context context;
    private LayoutInflater layoutInflater;
    private MyApplication myApp = MyApplication.getInstance();
    public XfqZcLogAdapter(Context context, List<Log> datas){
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        // Inflation and the seven findViewById lookups happen only for a new row. Recycled rows
        // take their holder from the tag.
        if(view == null) {
            view = layoutInflater.inflate(R.layout.item_zclog, null);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        initViews(getItem(position), (ViewHolder)view.getTag());
        return view;
    }


    private void initViews(final Log data, final ViewHolder holder) {

        // Each labelled value is joined to its label by string concatenation, so a null getter
        // result shows as the text null rather than throwing.
        holder.id.setText("转出号:"+data.getId());
        holder.Score.setText(data.getScore());
        holder.toUser.setText("转给:"+data.getToUser());
        holder.before_Score.setText("转出前:"+data.getBefore_Score());
        holder.after_Score.setText("转出后:"+data.getAfter_Score());
        holder.oper_date.setText("时间:"+data.getOper_date());
        holder.OutDesc.setText("备注:"+data.getOutDesc());

    }

    /**
     * Caches the seven views of one row for reuse across binds.
     */
    protected class ViewHolder {

        private TextView id;//转出号
        private TextView Score;//操作符 转换值
        private TextView toUser; //转出会员
        private TextView before_Score;//操作用户的
        private TextView after_Score;
        private TextView oper_date;
        private TextView OutDesc;// 备注

        public ViewHolder(View view) {
            id = view.findViewById(R.id.id);
            Score = view.findViewById(R.id.Score);
            toUser = view.findViewById(R.id.toUser);
            before_Score = view.findViewById(R.id.before_Score);
            after_Score = view.findViewById(R.id.after_Score);
            oper_date = view.findViewById(R.id.oper_date);
            OutDesc = view.findViewById(R.id.OutDesc);

        }
    }
}
