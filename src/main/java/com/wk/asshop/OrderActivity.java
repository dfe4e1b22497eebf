/*
 * Shows the user's orders, filtered by the text typed into a search box, and opens
 * OrderdescActivity for a tapped order. setData is the single loader. It posts the stored user id,
 * the search text and the PayType extra from the starting intent to the order-list address. Its
 * callback rebuilds the shared list, replaces the adapter and switches between the loading, empty
 * and list views. It runs from onCreate, after every edit of the search box and from onResume, so
 * the list is refreshed whenever the screen comes back into view.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.OrderAdapter;
import com.wk.asshop.entity.Order;
import com.wk.asshop.http.HttpToPc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class OrderActivity extends AppCompatActivity {
    private static final String PREFS_NAME = "MyUserInfo";
    private LoadingView loadView;
    private ListView list_new;
    private OrderAdapter adapter;
    private LinearLayout nomessage;
    private String userid;
    /**
     * Cleared and refilled in place by each accepted successful response. The click listener reads
     * it at tap time, so a position refers to the rows currently held.
     */
    List<Order> list = new ArrayList<Order>();
    private MyApplication myApp = MyApplication.getInstance();
    private EditText goods_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_order);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // An empty string is used when no user id has been saved, and it is still sent as MemID.
        userid = settings.getString("userid", "");
        list_new = findViewById(R.id.list_new);
        goods_name = findViewById(R.id.goods_name);
        goods_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit sends a new request with the current text as "query". Earlier requests are
            // not cancelled here; setData drops an answer for text that has changed since.
            @Override
            public void afterTextChanged(Editable s) {
                // 输入的内容变化的监听
                setData();
            }
        });
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        // On first launch onResume follows onCreate, so two requests for the same empty query go
        // out at startup, and both answers pass the text check.
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }


    private void setData() {

        Map<String, String> map = null;
        map = new HashMap<>();
        String url = myApp.getNewURL() + HttpToPc.order_list;
        final String query = goods_name.getText().toString();
        try {
            map.put("MemID", userid);
            map.put("query", query);
            map.put("PayFlag", "");
            // PayType comes from the intent that started this screen. If the caller set no such
            // extra, the value put here is null.
            map.put("PayType", getIntent().getStringExtra("PayType"));
            map.put("send_state", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString tostring = new DataOfString(getApplicationContext(), url);
        tostring.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                // The check compares text, not request order. Typing "a", then "ab", then deleting
                // back to "a" lets the answer to the first "a" request through as well as the last
                // one.
                if (!query.equals(goods_name.getText().toString())) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    // Any code other than "0" hides the spinner and shows the empty-message view.
                    // The list and adapter keep whatever they held before.
                    if (code.equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        JSONArray array = object.getJSONArray("data");
                        // If some entry lacks a key, the catch is reached with only the entries
                        // before it in the list, and the adapter, spinner and listener lines below
                        // are skipped.
                        list.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            Order order = new Order();
                            order.setCount("" + item.getString("goodnum"));
                            order.setGoodname(item.getString("goodname"));
                            order.setId(item.getString("oderid"));
                            order.setOrderno(item.getString("order_no"));
                            order.setDanjia(item.getString("price"));
                            order.setPrice(item.getString("ordermoney"));
                            order.setTime(item.getString("ordertime"));
                            order.setType(item.getString("payflag"));
                            order.setGetAdr(item.getString("getadr"));
                            order.setGetMan(item.getString("getman"));
                            order.setGetPhone(item.getString("getphone"));
                            order.setBuyerDesc(item.getString("buyerdesc"));
                            order.setGoodimage(item.getString("goodimage"));
                            order.setPaytype(item.getString("paytype"));
                            order.setSend_state(item.getString("send_state"));
                            order.setExpress_name(item.getString("express_name"));
                            order.setExpress_no(item.getString("express_no"));
                            // 消费和积分
                            order.setSalemoney(item.getString("salemoney"));
                            order.setSalescore(item.getString("salescore"));
                            order.setPassmoney(item.getString("qgbuysocre"));
                            // org.json returns a JSON null through getString as the text "null",
                            // so that case gets a fixed placeholder label instead.
                            if (item.getString("goodstandard").equals("null")) {
                                order.setGuige("无属性");
                            } else {
                                order.setGuige(item.getString("goodstandard"));
                            }
                            order.setPayflag(item.getString("payflag"));
                            order.setSendtype(item.getString("sendtype"));
                            list.add(order);
                        }
                        // A new adapter is built on every accepted response rather than notifying
                        // the old one. The click listener is also set again each time, replacing
                        // the previous listener.
                        adapter = new OrderAdapter(OrderActivity.this, list);
                        list_new.setAdapter(adapter);
                        loadView.setVisibility(View.GONE);
                        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("order", list.get(position));
                                intent.putExtras(bundle);
                                intent.setClass(OrderActivity.this, OrderdescActivity.class);
                                // With this flag, an OrderdescActivity already in the task is
                                // moved to the front and receives this intent through onNewIntent,
                                // instead of a second copy being started.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                        });
                    } else {
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        tostring.StringFromAndPutNet(map);
    }
}
