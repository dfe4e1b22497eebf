/*
 * Lists group-buy members as item_pintuanmsg rows with just a name, an avatar and a win marker. As
 * in PinGroupAdapter, the signed-in user's id is read from the "MyUserInfo" preferences when the
 * adapter is built, and that user's row gets a highlight background and a white name. The marker
 * shows for items whose isSucc is "是" (yes) and is removed from the layout otherwise.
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

public class PinTuanAdapter extends BaseAdapter {

    private List<PinOrder> datas = new ArrayList<>();
    private MyApplication myApp;
    private LayoutInflater layoutInflater;
    private Context context;
    private String flag ;
    private String userid;
    private static final String PREFS_NAME = "MyUserInfo";

    public PinTuanAdapter(Context context, List<PinOrder> datas, String flag) {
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
            convertView = layoutInflater.inflate(R.layout.item_pintuanmsg, null);
            ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        // Both new and recycled rows reach initViews through the ViewHolder in their tag.
        initViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    protected class ViewHolder {
        private LinearLayout ediccolor;
        private TextView name;
        private ImageView iszhongbiao;
        private CircleImageView yuanimage;

        public ViewHolder(View convertView) {
            name = convertView.findViewById(R.id.name);
            iszhongbiao = convertView.findViewById(R.id.iszhongbiao);
            yuanimage = convertView.findViewById(R.id.yuanimage);
            ediccolor = convertView.findViewById(R.id.ediccolor);
        }
    }
    private void initViews(final PinOrder data, ViewHolder viewHolder) {
        viewHolder.name.setText(data.getMemname());
        // Both branches reset the background and text colour, because a recycled row may still
        // hold the highlight from the user's own row.
        if(userid.equals(data.getMemid())){ //我
            viewHolder.ediccolor.setBackgroundColor(context.getResources().getColor(R.color.ring_color));
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            viewHolder.ediccolor.setBackgroundColor(context.getResources().getColor(R.color.f5));
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.huise));
        }

        // GONE rather than INVISIBLE, so a row without the marker gives its space back; visibility
        // here depends on the item alone.
        if(data.getIsSucc().equals("是")){
            viewHolder.iszhongbiao.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iszhongbiao.setVisibility(View.GONE);
        }

        // Each bind starts a fresh avatar load into the reused CircleImageView, replacing the
        // previous member's picture.
        BaseActivity.imageLoader.displayImage(data.getUserImage(), viewHolder.yuanimage, MyApplication.getOptions(), myApp.getAnimateFirstListener());

    }

}
