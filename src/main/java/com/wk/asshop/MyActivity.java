/*
 * Builds the account page from stored login data and a member-info request. onCreate reads the
 * stored user id, attaches click listeners to the profile, order, settings and logout views, and
 * installs a grid click handler that maps item positions to screens. Each time the page resumes,
 * meminfo posts the id and, on a "0" code, fills the name, level badge, phone, avatar, points and
 * coupon count. The same response sets IsShop and rebuilds the grid items, and the grid handler
 * depends on both that item order and IsShop, so the two must change together. Logging out clears
 * the stored id and ends the process.
 */
package com.wk.asshop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.view.AblGridView;
import com.wk.asshop.view.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/**
 * 我的界面
 */
public class MyActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout mykh;
    private LinearLayout smrz;// 实名认证
    private LinearLayout gotoorder;
    private ImageView set;
    private LinearLayout yqzc;
    private LinearLayout huodongjiangli;
    private LinearLayout back_order;// 退回的订单
    private LinearLayout gotopgq;
    private CircleImageView yuanimage;// 用户头像
    private TextView user_name;// 用户昵称
    private TextView userPhoto;// 用户电话
    private TextView jifen;// 积分
    private TextView tuichu;
    private ImageView vip;
    private LinearLayout showjf;
    /**
     * Read once in onCreate, so it is an empty string when no user is stored, and it is then sent
     * unchanged as MemID.
     */
    private String userid;// 用户Id
    private MyApplication myApp = MyApplication.getInstance();
    private TextView pingouquan;
    /**
     * SaveUserDate writes to the same preference file, so logout clears the value that onCreate
     * reads on the next launch.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private SimpleAdapter sim_adapter;
    private List<Map<String, Object>> data_list;
    private AblGridView gview;
    /**
     * icon and iconName are parallel arrays: entry i of each forms grid item i. meminfo replaces
     * both with five-entry arrays before its loop reads them, so these six-entry starting values
     * never reach the grid.
     */
    private int[] icon = {R.mipmap.shangchengjifen,R.mipmap.shangchengjifen,R.mipmap.xiugaidizhi,R.mipmap.chongzhijifen,R.mipmap.shangjiaruzhu, R.mipmap.shangjiazhongxin};
    private String[] iconName = {"余额","积分转出","收货地址","积分充值","商家入住","商家中心"};
    private TextView kfdh;
    /**
     * Set in the same callback that first fills the grid, so the grid never has items to click
     * before this holds the server's value.
     */
    private String IsShop = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_my);
        if(getSupportActionBar()!=null) getSupportActionBar().hide();
        SharedPreferences spf = getSharedPreferences(PREFS_NAME,
                Activity.MODE_PRIVATE);
        userid = spf.getString("userid", "");
        user_name = findViewById(R.id.user_name);
        userPhoto = findViewById(R.id.userPhoto);
        mykh = findViewById(R.id.mykh);
        mykh.setOnClickListener(this);
        smrz = findViewById(R.id.smrz);
        smrz.setOnClickListener(this);
        gotoorder = findViewById(R.id.gotoorder);
        gotoorder.setOnClickListener(this);
        jifen = findViewById(R.id.jifen);
        vip = findViewById(R.id.vip);
        set = findViewById(R.id.set);
        set.setOnClickListener(this);
        yqzc = findViewById(R.id.yqzc);
        yqzc.setOnClickListener(this);
        huodongjiangli = findViewById(R.id.huodongjiangli);
        huodongjiangli.setOnClickListener(this);
        back_order = findViewById(R.id.back_order);
        back_order.setOnClickListener(this);
        gotopgq = findViewById(R.id.gotopgq);
        gotopgq.setOnClickListener(this);
        yuanimage = findViewById(R.id.yuanimage);
        yuanimage.setOnClickListener(this);
        tuichu = findViewById(R.id.tuichu);
        tuichu.setOnClickListener(this);
        user_name.setOnClickListener(this);
        showjf = findViewById(R.id.showjf);
        showjf.setOnClickListener(this);
        pingouquan = findViewById(R.id.pingouquan);
        gview = this.findViewById(R.id.gview);
        // The grid gets no adapter here, so it stays empty until meminfo's callback builds the
        // items.
        data_list = new ArrayList<>();
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Positions 0, 1, 2, 5 and 6 use this shared Intent, while positions 3 and 4 build
                // their own.
                Intent intent = new Intent();
                // This is a standalone if rather than part of the else-if chain below, but when
                // arg2 is 0 none of the later branches can match, so only one screen opens.
                if (arg2 == 0) {// 余额
                    intent.putExtra("havback", "1");
                    intent.setClass(MyActivity.this, JfjlTabMenu.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
				if (arg2 == 1) {// 积分转出
                    intent.putExtra("zxuuid", "");
                    // The extra is epoch seconds as text: integer division drops the milliseconds,
                    // so 5,250 ms becomes "5".
                    intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                    intent.setClass(MyActivity.this, UserJfzcActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }else if (arg2 == 2) {// 收货地址
                    intent.setClass(MyActivity.this, AdrListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else if (arg2 == 3) {// 积分充值
                    Intent intent1 = new Intent();
                    intent1.putExtra("time", System.currentTimeMillis() / 1000 + "");
                    intent1.setClass(MyActivity.this, CZPGQActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent1);
                } else if (arg2 == 4) {// 商家入住 / 商家中心
                    if(IsShop.equals("是")){
                        Intent intent1 = new Intent();
                        intent1.putExtra("time", System.currentTimeMillis() / 1000+ "");
                        intent1.setClass(MyActivity.this, ShopInfoActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent1);
                    }else{
                        Intent intent1 = new Intent();
                        intent1.putExtra("time", System.currentTimeMillis() / 1000+ "");
                        intent1.setClass(MyActivity.this, ReleaseSupplier.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent1);
                    }
				} else if (arg2 == 5) {// 报单转出
                    intent.setClass(MyActivity.this, XfqzcActivity.class);
                    intent.putExtra("zxuuid", "");
                    intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }else if (arg2 == 6) {// 报单中心
                    intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                    intent.setClass(MyActivity.this, ZrActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        });

        //客服电话
        kfdh = findViewById(R.id.kfdh);
        Calendar calendar = Calendar.getInstance();
        // Minutes since midnight. For example, 14:30 gives 14 × 60 + 30 = 870, which falls inside
        // 560–1020 (9:20 to 17:00 inclusive), while 17:01 gives 1021 and falls outside.
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if(minute >= 560 && minute <= 1020){//在工作时间内
            // The number is shown and dialed only when the page is created within these hours, and
            // it is not rechecked while the page stays open.
            kfdh.setText("13000000000");
            kfdh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runtime permission requests apply only from API 23. The request is
                    // asynchronous, and the dial intent below starts whether or not it has been
                    // answered. ACTION_DIAL opens the dialer with the number filled in; it does
                    // not place the call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] mPermission = { Manifest.permission.CALL_PHONE};
                        for (String permission : mPermission) {
                            if (MyActivity.this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                                //进入到这里代表没有权限.
                                MyActivity.this.requestPermissions(mPermission,101);
                            }
                        }
                    }
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13000000000"));
                    startActivity(intent);
                }
            });
        }else{
            // Outside working hours no click listener is set, so tapping the text does nothing.
            kfdh.setText("抱歉,非工作时间！");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here, rather than only in onCreate, updates the name, avatar and balances
        // after the user comes back from a screen that may have changed them.
        meminfo();
    }

    @Override
    public void onClick(View v) {
        // Several views lead to the same screen: user_name, huodongjiangli and yuanimage all open
        // AddHeadActivity, and gotopgq, showjf and grid position 0 all open JfjlTabMenu with
        // havback "1".
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.user_name:
                intent.setClass(MyActivity.this, AddHeadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.back_order:// 退回的订单
                intent.setClass(MyActivity.this, LcActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.gotopgq:// 拼购券
                intent.putExtra("havback", "1");
                intent.setClass(MyActivity.this, JfjlTabMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.huodongjiangli:
                intent.setClass(MyActivity.this, AddHeadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.yqzc:
                intent.setClass(this, EwmActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.smrz:// 实名认证
                Intent intent1 = new Intent();
                intent1.putExtra("time", System.currentTimeMillis() / 1000 + "");
                intent1.setClass(MyActivity.this, WxrzActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent1);
                break;
            case R.id.set:// 基本设置
                intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                intent.setClass(MyActivity.this, SetActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.tuichu:
                new CommonDialog_del(this, R.style.dialogno,
                        new CommonDialog_del.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // The cleared id must be on disk before the process ends.
                                    // SaveUserDate uses commit(), which writes synchronously,
                                    // whereas apply() would return before writing and the write
                                    // could be lost when the process is killed.
                                    SaveUserDate("1");
                                    android.os.Process
                                            .killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                }
                                // This line runs only when the user cancels, because confirming
                                // ends the process on the lines above.
                                dialog.dismiss();
                            }
                        }).setTitle("确定退出吗？")
                        .show();
                break;
            case R.id.gotoorder:// 我的订单
                // Opens the order list with type "0" and an empty huangou extra.
                intent.putExtra("type", "0");
                intent.putExtra("huangou", "");
                intent.setClass(MyActivity.this,OrderTabMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.mykh:// 我的客户
                intent.setClass(this, KhActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.yuanimage:// 用户头像
                intent.setClass(MyActivity.this, AddHeadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.showjf:// 积分
                intent.putExtra("havback", "1");
                intent.setClass(MyActivity.this, JfjlTabMenu.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 获取个人信息
    private void meminfo() {
        // The request and its callback run anew on each resume. Only a response whose code is "0"
        // changes any view, and the views are filled in order, so an exception partway through
        // leaves the earlier fields already updated.
        Map<String, String> map = new HashMap<String, String>();
        String urlStr = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            map.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString strInfo = new DataOfString(getApplicationContext(), urlStr);
        strInfo.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String responseInfo) {
                try {
                    JSONObject jsonobj = new JSONObject(responseInfo);
                    String code = jsonobj.getString("code");
                    // Any other code leaves every view and the grid as they were before this
                    // request.
                    if (code.equals("0")) {
                        JSONArray dataArray = jsonobj.getJSONArray("data");
                        // Only the first element of data is read.
                        JSONObject jsonObject = dataArray.getJSONObject(0);
                        // org.json's getString returns the text "null" for a JSON null, which is
                        // why the code compares against that string instead of checking for null.
                        if (jsonObject.getString("memname").equals("null")) {
                            user_name.setText("未设置");
                        } else {
                            user_name.setText(jsonObject.getString("memname"));
                        }
                        // Levels "1" to "5" select one of five badges. Any other value leaves the
                        // badge image unchanged.
                        if (jsonObject.getString("lev").equals("1")) {
                            vip.setImageResource(R.mipmap.v);
                        } else if (jsonObject.getString("lev").equals("2")) {
                            vip.setImageResource(R.mipmap.vv);
                        } else if (jsonObject.getString("lev").equals("3")) {
                            vip.setImageResource(R.mipmap.vvv);
                        } else if (jsonObject.getString("lev").equals("4")) {
                            vip.setImageResource(R.mipmap.vvvv);
                        } else if (jsonObject.getString("lev").equals("5")) {
                            vip.setImageResource(R.mipmap.vvvvv);
                        }
                        userPhoto.setText(""+ jsonObject.getString("memphone"));
                        if (jsonObject.getString("memlogourl").equals("null")) {
                            // When the avatar is JSON null, an empty URI is passed so the loader
                            // is not asked to fetch the literal text "null".
                            BaseActivity.imageLoader.displayImage("", yuanimage, MyApplication.getOptions(),
                                    myApp.getAnimateFirstListener());
                        } else {
                            BaseActivity.imageLoader.displayImage(
                                    jsonObject.getString("memlogourl"), yuanimage,
                                    MyApplication.getOptions(),
                                    myApp.getAnimateFirstListener());
                        }
                        if (jsonObject.getString("score").equals("null")) {
                            jifen.setText("0");
                        } else {
                            jifen.setText(jsonObject.getString("score"));
                        }
                        // Stored for the grid click handler, which uses it to choose position 4's
                        // target.
                        IsShop = jsonObject.getString("isshop");
                        // A JSON null or an empty string both display as "0".
                        if (!jsonObject.getString("againscore").equals("null") && !jsonObject.getString("againscore").equals("")) {
                            pingouquan.setText(jsonObject.getString("againscore"));
                        } else {
                            pingouquan.setText("0");
                        }
                        // Clearing first stops the items from piling up when the page resumes
                        // several times.
                        data_list.clear();
                        // Both branches build five base items that differ only at position 4, so
                        // positions 0 to 3 open the same screens for every user.
                        if(IsShop.equals("是")){
                            icon = new int[]{R.mipmap.shangchengjifen,R.mipmap.shangchengjifen,R.mipmap.xiugaidizhi,R.mipmap.chongzhijifen, R.mipmap.shangjiazhongxin};
                            iconName = new String[]{"余额","积分转出","收货地址","积分充值","商家中心"};
                        }else{
                            icon = new int[]{R.mipmap.shangchengjifen,R.mipmap.shangchengjifen,R.mipmap.xiugaidizhi,R.mipmap.chongzhijifen, R.mipmap.shangjiaruzhu};
                            iconName = new String[]{"余额","积分转出","收货地址","积分充值","商家入住"};
                        }
                        for (int i = 0; i < icon.length; i++) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("image",icon[i]);
                            map.put("text",iconName[i]);
                            data_list.add(map);
                        }
                        // The has() check keeps responses without this key from throwing. The two
                        // extra items land at positions 5 and 6, which the click handler maps to
                        // XfqzcActivity and ZrActivity.
                        if(jsonObject.has("is_roll_out") && jsonObject.getString("is_roll_out").equals("是")){
                            Map<String, Object> map = new HashMap<>();
                            map.put("image",R.mipmap.jifenzhanchu);
                            map.put("text","报单转出");
                            data_list.add(map);
                            Map<String, Object> map1 = new HashMap<>();
                            map1.put("image",R.mipmap.baodanzhongxin);
                            map1.put("text","报单中心");
                            data_list.add(map1);
                        }
                        String[] from = {"image","text"};
                        int[] to = {R.id.image,R.id.text};
                        // A new adapter is built for each response. It binds each map's "image"
                        // and "text" values to R.id.image and R.id.text in the item1 layout.
                        sim_adapter = new SimpleAdapter(MyActivity.this, data_list, R.layout.item1, from, to);
                        gview.setAdapter(sim_adapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sends the request; the callback above runs later, after the response arrives.
        strInfo.StringFromAndPutNet(map);
    }

    /**
     * The xiao_id argument plays no part in what is stored. The method sets "main" to "1" and
     * empties "userid", so the next onCreate reads an empty id.
     */
    public void SaveUserDate(String xiao_id) {
        SharedPreferences pref = getSharedPreferences(PREFS_NAME,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("main", "1");
        edit.putString("userid", "");
        edit.commit();
    }
}
