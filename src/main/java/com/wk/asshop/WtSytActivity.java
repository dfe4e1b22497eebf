/*
 * Group-buy checkout that reads the user id from the MyUserInfo preferences and resolves the zone
 * and any preselected good from the intent. It then sends two requests, one for the zone's goods
 * and one for the member's points. Rows carry a "是"/"否" flag, and heji derives the selected good
 * and the total from those flags. The pay button asks for confirmation before pay posts a signed
 * points order. All three requests go through post, which forwards "0" answers to an Answer and
 * shows any other message.
 */
package com.wk.asshop;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.GoodListAdapter;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.entity.Good;
import com.wk.asshop.entity.PinChannel;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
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

/**
 * 拼团收银台: the group-buy checkout. It lists the zone's goods (GoodListAdapter) to pick one, and pays the
 * group order with points; JoinSuccessActivity follows. Opened with "pinChannel" (PinTuanMsgActivity) or "good"
 * (WtGooddescActivity, which sends only "PinChannelID"), and "time".
 */
public class WtSytActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    private MyApplication myApp = MyApplication.getInstance();
    private List<Good> goods = new ArrayList<Good>();
    private GoodListAdapter adapter;
    private PinChannel pinChannel;
    private Good good;
    private TextView allmoney, dqjf;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wtsyt);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        // When no user id is stored, the empty string is sent as the MemID.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");
        ((TextView) findViewById(R.id.title)).setText("收银台");
        findViewById(R.id.btn_one).setVisibility(View.GONE);
        findViewById(R.id.btn_two).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        pinChannel = (PinChannel) getIntent().getSerializableExtra("pinChannel");
        // Without a serialized PinChannel, a minimal one is built from the "PinChannelID" extra
        // and named after it, so ID "5" becomes "5专区".
        if (pinChannel == null) {
            pinChannel = new PinChannel();
            pinChannel.setPinChannelID(getIntent().getStringExtra("PinChannelID"));
            pinChannel.setChannel_Name(pinChannel.getPinChannelID() + "专区");
        }
        // The good handed in only decides which fetched row starts checked, and it is matched by
        // id.
        good = (Good) getIntent().getSerializableExtra("good");
        ((TextView) findViewById(R.id.pintuanname)).setText(pinChannel.getChannel_Name());
        allmoney = findViewById(R.id.allmoney);
        dqjf = findViewById(R.id.dqjf);
        adapter = new GoodListAdapter(this, goods, this);
        ((ListView) findViewById(R.id.goodlist)).setAdapter(adapter);
        findViewById(R.id.gotoorder).setOnClickListener(this);
        getGoods();
        meminfo();
    }

    /** The total: the price of the good picked. */
    public void heji() {
        // Resetting first means that with no row flagged the total reads "0.00" and the pay button
        // refuses.
        good = null;
        for (Good candidate : goods) {
            // If several rows are flagged "是", the last one in list order wins.
            good = candidate.getIsCheck().equals("是") ? candidate : good;
        }
        allmoney.setText(good == null ? "0.00" : good.getPrice());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.gotoorder:
                // Until the list arrives, good is still the one from the intent. After that it is
                // whatever heji picked.
                if (good == null) {
                    Toast.makeText(this, "请选择商品！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The title shows the total from allmoney. Only a confirmed dialog pays, and the
                // dialog is dismissed either way.
                new CommonDialog_del(this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            pay();
                        }
                        dialog.dismiss();
                    }
                }).setTitle("确定支付" + allmoney.getText() + "积分参团吗？").show();
                break;
        }
    }

    /** The zone's goods, the one handed in picked. */
    private void getGoods() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("MemID", userid);
        map.put("PinChannelID", pinChannel.getPinChannelID());
        map.put("GoodSaleType", "商城");
        // The zone id is sent both as PinChannelID and as TurnType.
        map.put("TurnType", pinChannel.getPinChannelID());
        post(HttpToPc.GoodInfo_list, map, new Answer() {
            @Override
            public void answered(JSONObject json) throws Exception {
                JSONArray array = json.getJSONArray("data");
                // The list is cleared before refilling so that a repeat fetch does not duplicate
                // rows; the adapter holds this same list.
                goods.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    Good item = new Good();
                    item.setId(object.getString("goodinfoid"));
                    item.setName(object.getString("goodname"));
                    item.setUrl(object.getString("goodimage"));
                    item.setPrice(object.getString("saleprice"));
                    item.setStock(object.getString("storenum"));
                    // The flag text written here is what heji reads back.
                    item.setIsCheck(good != null && good.getId().equals(item.getId()) ? "是" : "否");
                    goods.add(item);
                }
                // heji runs before the refresh so that the total matches the rows drawn.
                heji();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** The member's points. */
    private void meminfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("MemID", userid);
        post(HttpToPc.meminfo, map, new Answer() {
            @Override
            public void answered(JSONObject json) throws Exception {
                // The score comes from the first entry of "data". An empty array throws, and post
                // only logs it.
                dqjf.setText(json.getJSONArray("data").getJSONObject(0).getString("score"));
            }
        });
    }

    /** The group order, paid with points, then the payment's success screen. */
    private void pay() {
        Map<String, String> map = new HashMap<String, String>();
        // The timestamp is the intent's "time" extra, not the current clock.
        map.put("timestamp", getIntent().getStringExtra("time"));
        map.put("MemID", userid);
        map.put("GoodID", good.getId());
        map.put("TurnType", pinChannel.getPinChannelID());
        // The UUID is the device's ANDROID_ID followed by that same time string, so every pay from
        // one opening of this screen sends the same UUID.
        map.put("UUID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + getIntent().getStringExtra("time"));
        map.put("PayType", "积分支付");
        // The map built so far goes through Utils.toUpperKey and Utils.formatUrlMap, a fixed key
        // is appended and the result is hashed with MD5. Entries put into the map after this line
        // are sent but not signed.
        map.put("sign", MD5.md5(Utils.formatUrlMap(Utils.toUpperKey(map), false, true) + "YOUR_SIGN_KEY"));
        post(HttpToPc.add_pin_order, map, new Answer() {
            @Override
            public void answered(JSONObject json) throws Exception {
                // The success screen receives the zone, the new pinorderid, the good's id and a
                // fresh time in seconds, and this checkout then closes.
                Intent intent = new Intent(WtSytActivity.this, JoinSuccessActivity.class);
                intent.putExtra("pinChannel", pinChannel);
                intent.putExtra("PinOrderID", json.getString("pinorderid"));
                intent.putExtra("goodid", good.getId());
                intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                startActivity(intent);
                finish();
            }
        });
    }

    /** Posts the form to the server's path: a "0" answer goes to the handler, any other shows its message. */
    private void post(String path, Map<String, String> map, final Answer answer) {
        DataOfString data = new DataOfString(getApplicationContext(), myApp.getNewURL() + path);
        data.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("code").equals("0")) {
                        answer.answered(json);
                    } else {
                        // The message is shown as received, without URL-decoding.
                        Toast.makeText(WtSytActivity.this, json.getString("messgin"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        data.StringFromAndPutNet(map);
    }

    /**
     * This lets a success handler throw JSON exceptions, which post catches.
     */
    private interface Answer {
        void answered(JSONObject json) throws Exception;
    }
}
