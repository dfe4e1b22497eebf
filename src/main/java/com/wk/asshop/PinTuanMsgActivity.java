/*
 * Shows one group-buying channel, taken from the launching intent, and controls entry to it
 * through a server check. Each time the screen resumes, getData posts the channel id, member id
 * and app version code to the join-count endpoint. A reply with code "0" fills in today's joined
 * count and the cumulative success count, stores the remaining daily quota on the shared
 * PinChannel, and sets isnew to "是". Clicking the join button opens WtSytActivity with that same
 * PinChannel only while isnew is "是"; otherwise it asks the user to update the app.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.PinTuanUserAdapter;
import com.wk.asshop.entity.Kh;
import com.wk.asshop.entity.PinChannel;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.Common;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/*
*
* 拼团介绍
**/

public class PinTuanMsgActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Application singleton whose getNewURL() gives the base that each endpoint path is appended
     * to.
     */
    private MyApplication myApp = MyApplication.getInstance();
    private TextView title, btn_one, btn_two,finish_count,wait_count,joinpintuan;
    private ImageView back;
    /**
     * Set once in onCreate from the intent. getData changes its surplus count, and the join click
     * serializes it into the next screen's intent.
     */
    private PinChannel pinChannel;
    /**
     * Member ID from the "MyUserInfo" preferences; it is an empty string when none is stored, and
     * it is sent that way.
     */
    private String userid;
    private List<Kh> data_list = new ArrayList<Kh>();
    private PinTuanUserAdapter sim_adapter;
    /**
     * Gate for the join button. It starts as "否", becomes "是" after a reply with code "0", and
     * returns to "否" after any other code. A parse exception leaves the previous value in place.
     */
    private String isnew="否";
    private static final String PREFS_NAME = "MyUserInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pintuan_msg);
        // 设置沉浸式状态栏
        StatusBarUtil.setStatusBarColor(PinTuanMsgActivity.this, ContextCompat.getColor(PinTuanMsgActivity.this, R.color.ring_color));
        // 读取会员ID
        userid = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("userid", "");
        title = findViewById(R.id.title);
        // onCreate depends on the launching intent carrying a serializable PinChannel under the
        // lowercase key "pinchannel", because the title and the join text are both read from it
        // right away.
        pinChannel = (PinChannel) getIntent().getSerializableExtra("pinchannel");
        title.setText(pinChannel.getChannel_Name());
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("商品预览");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);

        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        finish_count=findViewById(R.id.finish_count);
        wait_count=findViewById(R.id.wait_count);

        joinpintuan=findViewById(R.id.joinpintuan);
        // For a channel named X the button reads "立即参与[X]".
        joinpintuan.setText("立即参与["+pinChannel.getChannel_Name()+"]");
        joinpintuan.setOnClickListener(this);
    }

    /*
     * 获取数据
     */
    public void getData() {
        Map map = new HashMap();
        String url = myApp.getNewURL() + HttpToPc.pingroup_join_num;
        try {
            map.put("TurnType", pinChannel.getPinChannelID());
            map.put("MemID", userid);
            // The version code is concatenated with "" so it is sent as a string like the other
            // two fields.
            map.put("vercode", Common.getVerCode(getApplicationContext()) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求网络
        DataOfString ddd = new DataOfString(getApplicationContext(), url);
        ddd.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String json) {
                try {
                    data_list.clear();// 清空集合
                    JSONObject obj = new JSONObject(json);
                    String code = obj.getString("code");
                    // Only the string "0" counts as success; every other code takes the else
                    // branch.
                    if (code.equals("0")) {
                        isnew="是";
                        finish_count.setText("今日已参加"+obj.getString("pin_count")+"单");
                        // Remaining quota is the daily limit minus today's joins, with 0 as the
                        // conversion fallback for each side. For example, DayNum "5" and pin_count
                        // "2" give 3, and DayNum "2" with pin_count "3" gives -1.
                        int surplus_C=Utils.convertToInt(pinChannel.getChannel_DayNum(),0)-Utils.convertToInt(obj.getString("pin_count"),0);
                        // Stored on the same PinChannel object that the join click serializes, so
                        // the next screen receives the quota from the most recent reply.
                        pinChannel.setSurpluscount(""+surplus_C);
                        wait_count.setText("累计成功"+obj.getString("winnum")+"单");
                    } else {
                        isnew="否";
                        // isnew is already "否" before this read. If the "messgin" key is missing,
                        // getString throws, the toast is skipped and the exception is caught
                        // below.
                        String message = obj.getString("messgin");
                        Toast.makeText(PinTuanMsgActivity.this, message,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The request completes asynchronously, so a click that arrives before the reply still
        // sees the isnew value from the previous reply.
        ddd.StringFromAndPutNet(map);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume means the counts and the quota are refreshed after returning
        // from WtSytActivity, as well as on first display.
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.joinpintuan:
                // With no successful reply yet, or after a non-zero code, the user gets an update
                // prompt instead of navigating.
                if(isnew.equals("否")){
                    Toast.makeText(PinTuanMsgActivity.this, "请更新最新程序!",
                            Toast.LENGTH_SHORT).show();
                }else{
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The channel is sent as a serializable under "pinChannel" (capital C, unlike
                    // the key read in onCreate), and its id is sent separately under
                    // "PinChannelID".
                    bundle.putSerializable("pinChannel", pinChannel);
                    intent.putExtras(bundle); //发送bundle数据
                    intent.putExtra("PinChannelID", pinChannel.getPinChannelID());
                    // Current Unix time in whole seconds, as a string.
                    intent.putExtra("time", (System.currentTimeMillis() / 1000) + "");
                    intent.setClass(PinTuanMsgActivity.this, WtSytActivity.class);
                    // REORDER_TO_FRONT brings an existing WtSytActivity instance to the front
                    // instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }

                break;

        }

    }

    /**
     * 个人信息
     */
    private void meminfo() {
        Map<String, String> map = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            map.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求网络
        DataOfString ddd = new DataOfString(getApplicationContext(), url);
        ddd.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String code = obj.getString("code");
                    if (code.equals("0")) {
                        JSONArray arr = obj.getJSONArray("data");
                        JSONObject mb = arr.getJSONObject(0);
                        //个人信息
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ddd.StringFromAndPutNet(map);
    }

    /**
     * 查询是否已购买，并跳转到相应页面
     */
    private void pd_isbuy() {
        String tpye = "";
        Map<String, String> map = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.pd_isbuy;
        try {
            map.put("MemID", userid);
            if (pinChannel.getChannel_Name().contains("1499")) {
                tpye = "1499";
            } else if (pinChannel.getChannel_Name().contains("799")){
                tpye = "799";
            } else {
                tpye = "99";
            }
            map.put("TurnType", tpye);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 请求网络
        DataOfString ddd = new DataOfString(getApplicationContext(), url);
        ddd.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String code = obj.getString("code");
                    if (code.equals("0")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pinChannel", pinChannel);
                        intent.putExtras(bundle); //发送bundle数据
                        intent.putExtra("PinChannelID", pinChannel.getPinChannelID());
                        intent.putExtra("time", (System.currentTimeMillis() / 1000) + "");
                        intent.setClass(PinTuanMsgActivity.this, WtSytActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pinChannel", pinChannel);
                        intent.putExtras(bundle); //发送bundle数据
                        intent.putExtra("PinChannelID", pinChannel.getPinChannelID());
                        intent.setClass(PinTuanMsgActivity.this, SupplierGoodActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ddd.StringFromAndPutNet(map);
    }

}
