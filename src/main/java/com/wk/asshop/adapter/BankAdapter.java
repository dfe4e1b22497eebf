/*
 * Binds Bank entries to item_bank rows showing an icon, card number and default marker, and sends
 * row actions to BankListActivity or BankActivity. getView reuses rows through a Holder in the
 * view tag and picks the icon by exact bank name. Editing sends the whole Bank to BankActivity as
 * a Serializable extra. The default toggle and a confirmed delete pass only the id to the
 * activity's UpaddressDefault and del. Listeners are set again on each bind so they follow the
 * row's current position.
 */
package com.wk.asshop.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.BankActivity;
import com.wk.asshop.BankListActivity;
import com.wk.asshop.R;
import com.wk.asshop.entity.Bank;

import java.util.List;

public class BankAdapter extends BaseAdapter{
	private List<Bank> list ;
	private BankListActivity activity;
	private String userid;
	Context mContext;
	private static final String PREFS_NAME = "MyUserInfo";
	private MyApplication myApp = MyApplication.getInstance();
	
	/**
	 * The context starts BankActivity and builds the dialog, while the BankListActivity receives
	 * the default and delete calls; userid is read once from the MyUserInfo preferences and is
	 * empty when absent.
	 */
	public BankAdapter(Context context, List<Bank> list, BankListActivity Activity) {
		this.list=list;
		this.mContext = context;
		this.activity = Activity;
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		userid = prefs.getString("userid", "");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so the same id can name a different card after the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder uh = null;
		// Views are looked up once per inflated row; a recycled row returns its Holder from the
		// tag, so each bind below must set every field.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_bank, null);
			uh=new Holder();
			uh.bank_no=convertView.findViewById(R.id.bank_no);//卡号
			uh.bank_image=convertView.findViewById(R.id.bank_image);//银行图标
			uh.del=convertView.findViewById(R.id.del);//删除
			uh.layout_m=convertView.findViewById(R.id.layout_m);//是否为默认
			uh.moren=convertView.findViewById(R.id.moren);//默认地址
			uh.updata=convertView.findViewById(R.id.updatas);//更新
			uh.morenid=convertView.findViewById(R.id.morenid);//图片
			uh.bank_name=convertView.findViewById(R.id.bank_name);//银行名称
			convertView.setTag(uh);
		}else uh=(Holder) convertView.getTag();
		
		// Seven exact bank names map to their own icons and hide the name text; any other name,
		// such as "交通银行", gets the generic icon with the name shown. Every branch sets both image
		// and visibility because a recycled row may have shown a different bank. A null name
		// throws.
		if (list.get(position).getName().equals("建设银行")) {
			uh.bank_image.setImageResource(R.mipmap.zgjs);
			uh.bank_name.setVisibility(View.GONE);
		}else if (list.get(position).getName().equals("招商银行")) {
			uh.bank_image.setImageResource(R.mipmap.zsyhda);
			uh.bank_name.setVisibility(View.GONE);
		}else if(list.get(position).getName().equals("浦发银行")){
			uh.bank_image.setImageResource(R.mipmap.pfyhda);
			uh.bank_name.setVisibility(View.GONE);
		}else if(list.get(position).getName().equals("农业银行")){
			uh.bank_image.setImageResource(R.mipmap.nyyhda);
			uh.bank_name.setVisibility(View.GONE);
		}else if(list.get(position).getName().equals("广发银行")){
			uh.bank_image.setImageResource(R.mipmap.gfyhda);
			uh.bank_name.setVisibility(View.GONE);
		}else if(list.get(position).getName().equals("工商银行")){
			uh.bank_image.setImageResource(R.mipmap.gsyhda);
			uh.bank_name.setVisibility(View.GONE);
		}else if(list.get(position).getName().equals("中国银行")){
			uh.bank_image.setImageResource(R.mipmap.zhongguoyinhangda);
			uh.bank_name.setVisibility(View.GONE);
		}else{
			uh.bank_image.setImageResource(R.mipmap.morenyinhang);
			uh.bank_name.setVisibility(View.VISIBLE);
			uh.bank_name.setText(list.get(position).getName());
		}
		
		// Only the exact value "是" gives the on icon and default label; anything else gets the off
		// state, and a null value throws.
		if(list.get(position).getIsDeauflt().equals("是")){
			uh.morenid.setImageResource(R.mipmap.adr_on);
			uh.moren.setText("默认地址");
		}else{
			uh.morenid.setImageResource(R.mipmap.adr_off);
			uh.moren.setText("非默认地址");
		}

		uh.bank_no.setText(list.get(position).getBankcode());
		// list.get(position) runs at click time, so the tap reads whatever entry sits at that
		// index then.
		uh.updata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, BankActivity.class);
				Bundle bunde= new Bundle();
				// putSerializable takes a Serializable, so Bank must implement it to be sent whole
				// under "bank"; "isedit" set to "1" goes along with it.
				bunde.putSerializable("bank", list.get(position));
				intent.putExtras(bunde);
				intent.putExtra("isedit", "1");
				// The current time in whole seconds as a string: 1234567 ms becomes "1234".
				intent.putExtra("time", System.currentTimeMillis()/1000 +"");
				// With SINGLE_TOP, a BankActivity already on top of the task receives this intent
				// instead of a new instance starting.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(intent);
			}
		});
		uh.layout_m.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.UpaddressDefault(list.get(position).getId());
				}
		});
		uh.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion runs only from the positive button; cancelling closes the dialog and
				// calls nothing on the activity.
				new AlertDialog.Builder(mContext)
						.setTitle("系统提示")
						.setMessage("您确定删除该银行卡吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activity.del(list.get(position).getId());
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
			}
		});

		return convertView;
	}

	/**
	 * Row views looked up once at inflation and kept in the row's tag for reuse.
	 */
	class Holder{
		TextView bank_no,moren,bank_name;
		LinearLayout layout_m,del,updata;
		ImageView morenid,bank_image;
	}
	
	
}
