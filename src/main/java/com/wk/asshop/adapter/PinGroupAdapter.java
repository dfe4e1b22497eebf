/*
 * Lists the members of one group-buy order, one PinOrder per item_pingroup row, with name, phone,
 * join time and avatar. The signed-in user's id is read once from the "MyUserInfo" preferences
 * when the adapter is built, and any row whose member id matches it gets a highlight background
 * and white text. A list-wide flag passed to the constructor decides whether the win/lose icons
 * are shown at all, while each item's own isSucc decides which icon it gets.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.entity.PinOrder;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PinGroupAdapter extends BaseAdapter {

    private List<PinOrder> datas = new ArrayList<>();
    private MyApplication myApp;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Status of the whole group, the same for every row; it is compared with "已结束" (ended) on each
     * bind.
     */
    private String flag ;
    private String userid;
    private static final String PREFS_NAME = "MyUserInfo";

    public PinGroupAdapter(Context context, List<PinOrder> datas, String flag) {
        myApp = MyApplication.getInstance();
        this.datas = datas;
        this.context = context;
        this.flag = flag;
        this.layoutInflater = LayoutInflater.from(context);
        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Read once here, so a later change of signed-in user is seen only by a newly built
        // adapter.
        userid = settings.getString("userid", "");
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_pingroup, null);
            ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        // The row's ViewHolder comes from its tag in both cases, and initViews overwrites all of
        // its views for this position.
        initViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    protected class ViewHolder {
        private LinearLayout ediccolor;
        private TextView name;
        private TextView phone;
        private TextView wttime;
        private ImageView iszhongbiao;
        private CircleImageView yuanimage;

        public ViewHolder(View convertView) {
            name = convertView.findViewById(R.id.name);
            phone = convertView.findViewById(R.id.phone);
            wttime = convertView.findViewById(R.id.wttime);
            iszhongbiao = convertView.findViewById(R.id.iszhongbiao);
            yuanimage = convertView.findViewById(R.id.yuanimage);
            ediccolor = convertView.findViewById(R.id.ediccolor);
        }
    }
    private void initViews(final PinOrder data, ViewHolder viewHolder) {
        viewHolder.name.setText(data.getMemname());
        viewHolder.phone.setText(data.getMemphone());
        viewHolder.wttime.setText(data.getTrustDate());
        // Both branches set the background and all three text colours, since a recycled row may
        // still carry the highlight of the user's own row.
        if(userid.equals(data.getMemid())){ //我
            viewHolder.ediccolor.setBackgroundColor(context.getResources().getColor(R.color.ring_color));
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.phone.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.wttime.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            viewHolder.ediccolor.setBackgroundColor(context.getResources().getColor(R.color.f5));
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.huise));
            viewHolder.phone.setTextColor(context.getResources().getColor(R.color.huise));
            viewHolder.wttime.setTextColor(context.getResources().getColor(R.color.huise));
        }

        // The icon is visible only once the group has ended; before that it is INVISIBLE, so the
        // row keeps the same layout either way.
        if(flag.equals("已结束")){
            viewHolder.iszhongbiao.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iszhongbiao.setVisibility(View.INVISIBLE);
        }
        // The image is chosen for every row, shown or not: "是" (yes) gives pinon and anything else
        // pinoff. getIsSucc must not be null here.
        if(data.getIsSucc().equals("是")){
            viewHolder.iszhongbiao.setImageDrawable(context.getResources().getDrawable(R.mipmap.pinon));
        }else {
            viewHolder.iszhongbiao.setImageDrawable(context.getResources().getDrawable(R.mipmap.pinoff));
        }

        // Each bind starts a fresh avatar load into the reused CircleImageView, replacing the
        // previous member's picture.
        BaseActivity.imageLoader.displayImage(data.getUserImage(), viewHolder.yuanimage, MyApplication.getOptions(), myApp.getAnimateFirstListener());

    }

}
