/*
 * Binds a list of Log records to rows of the item_txlog layout, showing score, operation type,
 * values before and after, time and source. getView reuses a recycled row when one is passed in
 * and keeps that row's child views in a ViewHolder stored as its tag. initViews then fills the
 * holder from the record at that position. Each row edits two flags on its record in place: the
 * checkbox writes 是 or 否 into ischange, and tapping the source area flips isShow, which shows or
 * hides the source description. These edits go into the caller's list objects, so they survive
 * scrolling and row reuse.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.Log;

import java.util.ArrayList;
import java.util.List;

public class TxLogAdapter extends BaseAdapter {
    private List<Log> datas = new ArrayList<Log>();
    private Context context;
    private LayoutInflater layoutInflater;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * The list passed here replaces the empty list the field starts with, so reads and flag writes
     * go straight to the caller's objects.
     */
    public TxLogAdapter(Context context, List<Log> datas){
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
        // A null view means no recycled row is available. Only then is the layout inflated and
        // each child looked up once; later binds reuse the ViewHolder from the tag.
        if(view == null) {
            view = layoutInflater.inflate(R.layout.item_txlog, null);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        initViews(getItem(position), (ViewHolder)view.getTag(),position);
        return view;
    }


    private void initViews(final Log data, final ViewHolder holder,final int position) {

        holder.Score.setText(data.getScore());
        holder.type.setText(data.getOper_type());
        holder.before_Score.setText("操作前:"+data.getBefore_Score());
        holder.after_Score.setText("操作后:"+data.getAfter_Score());
        holder.oper_date.setText("时间:"+data.getOper_date());
        holder.comefrom.setText(data.getComefrom());
        holder.comefromdesc.setText(data.getComefromdesc());
        // The listener is replaced before setChecked below. Otherwise that call could fire a
        // listener left on a recycled checkbox by another row and overwrite that row's flag. The
        // new listener only writes back the value it was given.
        holder.istx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    data.setIschange("是");
                    datas.get(position).setIschange("是");
                }else {
                    data.setIschange("否");
                    datas.get(position).setIschange("否");
                }
            }
        });

        // getIschange must be non-null, or equals throws NullPointerException. Any value other
        // than 是 shows the box unchecked.
        if(data.getIschange().equals("是")){
            holder.istx.setChecked(true);
        }else {
            holder.istx.setChecked(false);
        }

        // Visibility and icon are set on every bind from isShow, because a recycled row still
        // shows the previous record's state.
        holder.comefromdesc.setVisibility(data.getIsShow().equals("是") ? View.VISIBLE : View.GONE);
        holder.show.setImageResource(data.getIsShow().equals("是") ? R.mipmap.show : R.mipmap.noshow);
        holder.comefromdescshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the record's isShow and updates this holder's views directly, with no call
                // to notifyDataSetChanged. For example, 是 becomes 否, the description becomes GONE
                // and the icon switches to noshow.
                if(data.getIsShow().equals("是")){
                    data.setIsShow("否");
                    holder.comefromdesc.setVisibility(View.GONE);
                    holder.show.setImageResource(R.mipmap.noshow);
                }else{
                    data.setIsShow("是");
                    holder.comefromdesc.setVisibility(View.VISIBLE);
                    holder.show.setImageResource(R.mipmap.show);
                }
            }
        });

    }

    /**
     * Caches the row's child views, so findViewById runs once per inflated row instead of on every
     * bind.
     */
    protected class ViewHolder {

        private TextView id;//收益号
        private TextView Score;//操作符 转换值
        private TextView fromUser; //转出会员
        private TextView before_Score;//操作用户的
        private TextView after_Score;
        private TextView oper_date;
        private TextView type;// 标志
        private TextView outuser;
        private TextView comefrom;
        private TextView comefromdesc;
        private CheckBox istx;//是否提现
        private ImageView show;
        private LinearLayout comefromdescshow;

        public ViewHolder(View view) {
            id = view.findViewById(R.id.id);
            Score = view.findViewById(R.id.Score);
            fromUser = view.findViewById(R.id.fromUser);
            before_Score = view.findViewById(R.id.before_Score);
            after_Score = view.findViewById(R.id.after_Score);
            oper_date = view.findViewById(R.id.oper_date);
            type = view.findViewById(R.id.type);
            outuser = view.findViewById(R.id.outuser);
            comefrom = view.findViewById(R.id.comefrom);
            comefromdesc = view.findViewById(R.id.comefromdesc);
            istx = view.findViewById(R.id.istx);
            comefromdescshow = view.findViewById(R.id.comefromdescshow);
            show = view.findViewById(R.id.show);
        }
    }
}
