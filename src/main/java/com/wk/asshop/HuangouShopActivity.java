/*
 * Shop screen for goods of one sale type. It shows the member's voucher count, a grid of those
 * goods and links to a log, the rules page and an order list. onCreate wires the header and three
 * link panels, then starts meminfo and getDatas. onResume calls meminfo again, so the count is
 * refetched every time the screen comes back. getDatas fills datas and attaches a grid adapter,
 * plus an item listener that hands the tapped Good to the detail screen. onClick routes each panel
 * to its screen.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.GoodGridViewAdapter;
import com.wk.asshop.entity.Good;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class HuangouShopActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    /**
     * gwq shows the count read from the member record's againscore field.
     */
    private TextView title, btn_one, btn_two, gwq;
    private String userid;
    private ImageView back;
    /**
     * Clickable panels leading to the log, the rules page and the order list.
     */
    private LinearLayout mingxi, hggz, hgjl;
    /**
     * Backing list for the grid adapter, and the list the item listener reads the tapped good
     * from.
     */
    private List<Good> datas = new ArrayList<Good>();
    private GoodGridViewAdapter adapter1;
    private GridView shopgood;
    private MyApplication myApp = MyApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_hg_shop);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        final SharedPreferences settings2 = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userid = settings2.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("消费积分");

        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("提现");
        btn_one.setVisibility(View.GONE);

        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        mingxi = findViewById(R.id.mingxi);
        mingxi.setOnClickListener(this);
        hggz = findViewById(R.id.hggz);
        hggz.setOnClickListener(this);
        hgjl = findViewById(R.id.hgjl);
        hgjl.setOnClickListener(this);
        gwq = findViewById(R.id.gwq);
        shopgood = findViewById(R.id.shopgood);
        meminfo();
        getDatas();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first open meminfo is requested twice.
        meminfo();
    }

    @Override
    public void onClick(View view) {
        // Shared by the mingxi and hggz cases. The hgjl case builds its own intent.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.mingxi:
                // "time" is the current time in whole seconds as a string, e.g. 12345678 ms gives
                // "12345".
                intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                intent.setClass(this, FglogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.hggz:
                intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                intent.setClass(this, HuangouGuizeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.hgjl:
                Intent intent1 = new Intent();
                // Passes type "0" and the huangou label to OrderTabMenu. Unlike the other two
                // links, it adds no REORDER_TO_FRONT flag.
                intent1.putExtra("type", "0");
                intent1.putExtra("huangou", "换购");
                intent1.setClass(this, OrderTabMenu.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    private void getDatas() {
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.GoodInfo_list;
        try {
            params.put("MemID", userid);
            // The sale-type filter sent with the member id. The same value is set on each Good
            // built from the reply.
            params.put("GoodSaleType", "换购");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String Json) {
                try {
                    JSONObject obj = new JSONObject(Json);
                    String str = obj.getString("code");
                    if (str.equals("0")) {
                        JSONArray arr = obj.getJSONArray("data");
                        // Cleared only after the data array has been read, so a reply without data
                        // leaves the old list in place.
                        datas.clear();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                            Good good = new Good();
                            good.setId(o.getString("goodinfoid"));
                            good.setName(o.getString("goodname"));
                            good.setPrice(o.getString("saleprice"));
                            good.setUrl(o.getString("goodimage"));
                            // Fields are copied as text. Any missing key throws and abandons the
                            // rest of the list.
                            good.setPostpfice(o.getString("postpfice"));
                            good.setGoodBarCode(o.getString("goodbarcode"));
                            good.setGoodSaleType("换购");
                            // The text "null" (a JSON null read by getString) gets fallback text
                            // for both the standard and the content.
                            if (o.getString("goodstandard").equals("null")) {
                                good.setGoodStandard("无属性");
                            } else {
                                good.setGoodStandard(o.getString("goodstandard"));
                            }
                            if (o.getString("goodcontent").equals("null")) {
                                good.setGoodContent("暂无简介");
                            } else {
                                good.setGoodContent(o.getString("goodcontent"));
                            }
                            // Every good starts with the same fixed type flag.
                            good.setType("否");
                            good.setOKNum(o.getString("oknum"));
                            // firstprice falls back to "0" when it is empty or "null". For
                            // example, "" becomes "0", while "12.5" is kept.
                            if (o.getString("firstprice").equals("") || o.getString("firstprice").equals("null")) {
                                good.setFirstprice("0");
                            } else {
                                good.setFirstprice(o.getString("firstprice"));
                            }
                            datas.add(good);
                        }
                        // A fresh adapter is built on each successful reply. The third argument is
                        // a fixed label passed to it.
                        adapter1 = new GoodGridViewAdapter(HuangouShopActivity.this, datas, "商城");
                        shopgood.setAdapter(adapter1);
                        // Set after the adapter and re-attached on every successful reply. It
                        // reads from datas, the list the adapter was built on.
                        shopgood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // datas is the same list the adapter was built on, so position
                                // indexes the tapped item.
                                bundle.putSerializable("good", datas.get(position));
                                intent.putExtras(bundle);
                                // The Good travels as a Serializable under the key "good".
                                intent.setClass(HuangouShopActivity.this, GooddescActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Parse failures are only logged. The grid keeps whatever it showed before.
                    ex.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(params);
    }


    private void meminfo() {
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String Json) {
                try {
                    JSONObject obj = new JSONObject(Json);
                    String str = obj.getString("code");
                    if (str.equals("0")) {
                        JSONArray arr = obj.getJSONArray("data");
                        JSONObject o = arr.getJSONObject(0);
                        // A "null" value or a non-zero code shows " 0". A real value gets a unit
                        // suffix, e.g. "3" becomes "3  张".
                        if (o.getString("againscore").equals("null")) {
                            gwq.setText(" 0");
                        } else {
                            gwq.setText(o.getString("againscore") + "  张");
                        }
                    } else {
                        gwq.setText(" 0");
                    }
                } catch (Exception ex) {
                    // On a parse error gwq keeps its current text.
                    ex.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(params);
    }


    /**
     * Same helper as in GxAlllogActivity. It returns number parsed as a double, or defaultValue
     * when number is null, empty or not numeric. For example, ("2", 0) gives 2.0 and ("x", 5)
     * gives 5.0.
     */
    public static double convertToDouble(String number, double defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {

        }
        return defaultValue;
    }

}
