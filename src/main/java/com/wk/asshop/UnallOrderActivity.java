/*
 * Shows the logged-in member's orders in a list and lets a search box filter them by text. setData
 * builds a request from the stored member id, the search text and three filter values taken from
 * the launching Intent, then posts it with DataOfString. The callback rebuilds the shared list of
 * Order objects from the JSON reply, attaches a fresh adapter and opens OrderdescActivity for a
 * tapped row. setData runs on create, on resume and after every edit of the search box, so each
 * run replaces the previous result.
 */
package com.wk.asshop;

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
import com.wk.asshop.adapter.UnallOrderAdapter;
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

public class UnallOrderActivity extends AppCompatActivity{
    /**
     * The same preferences file is read by UserJfzcActivity; the member id is stored there under
     * the key "userid".
     */
    private static final String PREFS_NAME="MyUserInfo";
    private String userid;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Shared between the response callback, which clears and refills it, and the item click
     * listener, which reads it by position, so list indexes always match the rows shown by the
     * adapter.
     */
    List<Order> list=new ArrayList<Order>();
    private ListView list_new;
    private EditText goods_name;
    private LinearLayout nomessage;
    private LoadingView loadView;
    private UnallOrderAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_order);
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        SharedPreferences setting = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to an empty string when nothing is stored; that empty id is still sent as
        // MemID.
        userid=setting.getString("userid","");
        list_new=findViewById(R.id.list_new);
        goods_name=findViewById(R.id.goods_name);
        nomessage=findViewById(R.id.nomessage);
        // Only afterTextChanged does work: every keystroke or deletion sends a new order request
        // with the current search text.
        goods_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setData();
            }
        });
        loadView=findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        // onResume also calls setData right after this, so opening the screen sends two identical
        // requests.
        setData();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to this screen, so changes made in OrderdescActivity show up in
        // the list.
        setData();
    }
    /**
     * Builds the filter map, posts it to the order list endpoint and, in the asynchronous
     * callback, replaces the list contents and the adapter; the callback is the only place the
     * loading view is hidden.
     */
    private void setData() {
        HashMap<String, String> map=new HashMap<String,String>();
        String url = myApp.getNewURL()+ HttpToPc.order_list;
        try {
            map.put("MemID", userid);
            // An empty search box sends an empty query string.
            map.put("query", goods_name.getText().toString());
            map.put("PayFlag", getIntent().getStringExtra("PayFlag"));
            // The Intent extra is named "ordertype" but is sent under the request key
            // "send_state".
            map.put("send_state", getIntent().getStringExtra("ordertype"));
            map.put("PayType", getIntent().getStringExtra("PayType"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString request = new DataOfString(getApplicationContext(), url);
        request.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String str) {
                try {
                    JSONObject json=new JSONObject(str);
                    // Only the code "0" counts as success; any other code hides the loader and
                    // shows the empty-result view instead.
                    if(json.getString("code").equals("0")){
                        nomessage.setVisibility(View.GONE);
                        JSONArray data=json.getJSONArray("data");
                        // Clearing first keeps repeated calls (typing, resuming) from appending
                        // duplicates to earlier results.
                        list.clear();
                        for (int i=0;i<data.length();i++){
                            JSONObject order=data.getJSONObject(i);
                            Order o=new Order();
                            o.setCount(""+order.getString("goodnum"));
                            o.setGoodname(order.getString("goodname"));
                            o.setId(order.getString("oderid"));
                            o.setOrderno(order.getString("order_no"));
                            o.setDanjia(order.getString("price"));
                            o.setPrice(order.getString("ordermoney"));
                            o.setTime(order.getString("ordertime"));
                            o.setType(order.getString("orderflag"));
                            o.setGetAdr(order.getString("getadr"));
                            o.setGetMan(order.getString("getman"));
                            o.setGetPhone(order.getString("getphone"));
                            o.setBuyerDesc(order.getString("buyerdesc"));
                            o.setGoodimage(order.getString("goodimage"));
                            o.setPaytype(order.getString("paytype"));
                            o.setSend_state(order.getString("send_state"));
                            o.setExpress_name(order.getString("express_name"));
                            o.setExpress_no(order.getString("express_no"));
                            o.setPassmoney(order.getString("qgbuysocre"));
                            o.setSalemoney(order.getString("salemoney"));
                            o.setSalescore(order.getString("salescore"));
                            // The server sends a missing spec as the text "null", which is
                            // replaced by a fixed label; any other value is shown as is.
                            if(order.getString("goodstandard").equals("null")){
                                o.setGuige("无属性");
                            }else{
                                o.setGuige(order.getString("goodstandard"));
                            }
                            o.setSendtype(order.getString("sendtype"));
                            list.add(o);
                        }

                        // A new adapter is made for every reply rather than notifying the old one,
                        // so the scroll position resets on each reload.
                        adapter=new UnallOrderAdapter(UnallOrderActivity.this,list);
                        list_new.setAdapter(adapter);
                        loadView.setVisibility(View.GONE);
                        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent =new Intent();
                                Bundle bundle=new Bundle();
                                // The whole Order is passed as a Serializable extra under "order"
                                // for the detail screen to read.
                                bundle.putSerializable("order", list.get(position));
                                intent.putExtras(bundle);
                                intent.setClass(UnallOrderActivity.this,OrderdescActivity.class);
                                // REORDER_TO_FRONT brings an existing OrderdescActivity to the top
                                // instead of stacking a second one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                        });
                    } else{
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.StringFromAndPutNet(map);
    }
}
