/*
 * Lists a supplier's goods under one of three status tabs and reloads them from the server.
 * onCreate reads the user id from the MyUserInfo preferences, wires the tabs and the list, and
 * loads the first tab. Each tab click updates the shared GoodFlag and tab fields, then calls
 * GoodInfo, which posts MemID and GoodFlag and rebuilds datas and the adapter from the reply.
 * Tapping a row opens GooddescActivity with that row's SupplierGood1. updateView and delgoodinfor
 * are public so that code holding a reference to this activity can reload the current tab or
 * delete a good and then reload; the adapter is constructed with such a reference.
 */
package com.wk.asshop;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.ShopGoodAdapter;
import com.wk.asshop.entity.SupplierGood1;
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
 * 商品管理
 */
public class ShopGoodActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Underline bars beneath the three tabs. The selected tab's bar is painted black and the other
     * two transparent.
     */
    TextView line1;
    TextView line2;
    TextView line3;
    private MyApplication myApp = MyApplication.getInstance();
    // 标题
    private TextView title;
    // 按钮1
    private TextView btn_one;
    // 按钮2
    private TextView btn_two;
    // 返回
    private ImageView back;
    // 内容区
    private ListView list_new;
    /**
     * Replaced by a new instance on every reply rather than refreshed, so it carries the GoodFlag
     * and tab values current when that reply is handled.
     */
    private ShopGoodAdapter adapter;
    /**
     * Empty-state panel. It is shown only when the server answers with a non-zero code; a
     * successful reply with an empty array keeps it hidden.
     */
    private LinearLayout nomessage;
    /**
     * Loading indicator. It is hidden in both reply branches, but it stays visible if parsing
     * throws before either branch reaches it.
     */
    private LoadingView loadView;
    /**
     * Backing list shared by the adapter and the row click handler. It is cleared and refilled in
     * place on each successful reply, so the position passed to onItemClick indexes the latest
     * load.
     */
    private List<SupplierGood1> datas = new ArrayList<SupplierGood1>();
    /**
     * Status label sent to the server as GoodFlag. It must stay paired with tab ("1", "2" or "3");
     * onClick and updateView always set the two together.
     */
    private String GoodFlag = "已上架";
    private String tab = "1";
    public TextView tab1;
    public TextView tab2;
    public TextView tab3;

    // 用户id
    private String userid;

    /**
     * Name of the private preferences file in which the logged-in user's id is stored under the
     * key userid.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉Activity上面的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shopgood);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        // If no id is stored, userid becomes an empty string, and that empty value is still sent
        // as MemID.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // 取出用户id
        userid = settings.getString("userid", "");

        title = findViewById(R.id.title);
        title.setText("商品管理");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        list_new = findViewById(R.id.list_new);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);

        loadView.setLoadingText("加载中...");

        tab1 = findViewById(R.id.tab1);
        tab1.setOnClickListener(this);
        tab2 = findViewById(R.id.tab2);
        tab2.setOnClickListener(this);
        tab3 = findViewById(R.id.tab3);
        tab3.setOnClickListener(this);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);

        // Performs the first load using the field defaults, which select the first tab, before any
        // tab has been clicked.
        GoodInfo();
        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ShopGoodActivity.this, GooddescActivity.class);
                Bundle bundle = new Bundle();
                // The chosen item is passed as a Serializable extra under the key good for
                // GooddescActivity to read.
                bundle.putSerializable("good", datas.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // 返回
            case R.id.back:
                finish();
                break;
            // Each tab case restyles all three tabs and bars, then sets GoodFlag and tab together
            // before reloading. Adding a tab means changing every case as well as updateView.
            case R.id.tab1:
                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));                tab1.setTextColor(getResources().getColor(R.color.black));
                tab2.setTextColor(getResources().getColor(R.color.huise));
                tab3.setTextColor(getResources().getColor(R.color.huise));
                line1.setBackgroundColor(getResources().getColor(R.color.black));
                line2.setBackgroundColor(getResources().getColor(R.color.transparent));
                line3.setBackgroundColor(getResources().getColor(R.color.transparent));
                GoodFlag = "已上架";
                tab = "1";
                GoodInfo();
                break;
            case R.id.tab2:
                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));                tab1.setTextColor(getResources().getColor(R.color.huise));
                tab2.setTextColor(getResources().getColor(R.color.black));
                tab3.setTextColor(getResources().getColor(R.color.huise));
                line1.setBackgroundColor(getResources().getColor(R.color.transparent));
                line2.setBackgroundColor(getResources().getColor(R.color.black));
                line3.setBackgroundColor(getResources().getColor(R.color.transparent));
                GoodFlag = "已下架";
                tab = "2";
                GoodInfo();
                break;
            case R.id.tab3:
                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));                tab1.setTextColor(getResources().getColor(R.color.huise));
                tab2.setTextColor(getResources().getColor(R.color.huise));
                tab3.setTextColor(getResources().getColor(R.color.black));
                line1.setBackgroundColor(getResources().getColor(R.color.transparent));
                line2.setBackgroundColor(getResources().getColor(R.color.transparent));
                line3.setBackgroundColor(getResources().getColor(R.color.black));
                GoodFlag = "待审核";
                tab = "3";
                GoodInfo();
                break;
            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Derives GoodFlag from tab again before reloading, so callers only need tab to be current.
     * Any value other than "1" or "2" falls through to the third status.
     */
    public void updateView() {
        if (tab.equals("1")) {
            GoodFlag = "已上架";
        } else if (tab.equals("2")) {
            GoodFlag = "已下架";
        } else {
            GoodFlag = "待审核";
        }
        GoodInfo();

    }

    /**
     * Posts MemID and GoodFlag and handles the reply asynchronously in the callback below.
     * GoodFlag and tab are read again there, when the adapter is built.
     */
    private void GoodInfo() {
        // 获取服务器地址
        Map<String, String> params = new HashMap<String, String>();
        // The endpoint is the application's base URL followed by the goods-list path from
        // HttpToPc.
        String serverurl = myApp.getNewURL() + HttpToPc.suppliergood;
        try {
            // 参数配置
            params.put("MemID", userid);
            params.put("GoodFlag", GoodFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取数据
        DataOfString datarequest = new DataOfString(getApplicationContext(),
                serverurl);
        datarequest.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    // A code of "0" means success. Any other code empties the list, attaches an
                    // empty adapter and shows the empty-state panel.
                    if (data.getString("code").equals("0")) {
                        JSONArray order = data.getJSONArray("data");
                        // The list is cleared only after getJSONArray succeeds. A reply without a
                        // data array throws first, so the rows already on screen are kept.
                        datas.clear();
                        for (int i = 0; i < order.length(); i++) {
                            JSONObject info = order.getJSONObject(i);
                            SupplierGood1 news = new SupplierGood1();
                            news.setId(info.getString("goodinfoid"));
                            news.setGoodName(info.getString("goodname"));
                            news.setImageurl(info.getString("goodimage"));
                            // getString returns a JSON null as the text "null". In that case the
                            // postage is stored as "0" instead.
                            if (info.getString("postpfice").equals("null")) {
                                news.setPass_money("0");
                            } else {
                                news.setPass_money(info.getString("postpfice"));
                            }
                            news.setPrice(info.getString("saleprice"));
                            news.setType(info.getString("goodflag"));
                            news.setStock(info.getString("storenum"));
                            datas.add(news);
                        }
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.GONE);
                        // A new adapter is attached even when the array is empty.
                        adapter = new ShopGoodAdapter(ShopGoodActivity.this, datas, GoodFlag, tab, ShopGoodActivity.this);
                        list_new.setAdapter(adapter);
                    } else {
                        datas.clear();
                        adapter = new ShopGoodAdapter(ShopGoodActivity.this, datas, GoodFlag, tab, ShopGoodActivity.this);
                        list_new.setAdapter(adapter);
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Sends the request. The callback above runs later with the raw response body.
        datarequest.StringFromAndPutNet(params);
    }

    /**
     * Deletes one good by its id. On success it reloads the current tab; otherwise it toasts the
     * server's messgin text.
     */
    public void delgoodinfor(String id) {
        // 获取服务器地址
        Map params = new HashMap<>();
        String serverurl = myApp.getNewURL() + HttpToPc.delgood;
        try {
            // 参数配置
            params.put("GoodInfoID", id);
            params.put("MemID", userid);
            // The timestamp is in Unix seconds; for example, 1712345678901 ms becomes 1712345678.
            long timestamp = System.currentTimeMillis() / 1000;
            params.put("timestamp", timestamp + "");
            // 获取签名
            Map key = Utils.toUpperKey(params);

            // MD5 is taken over the formatted parameter string with a fixed suffix appended.
            // Adding or renaming any parameter above changes the signature.
            String sign = MD5.md5(Utils.formatUrlMap(key, false, true) + "YOUR_SIGN_KEY");
            params.put("sign", sign);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取数据
        DataOfString datarequest = new DataOfString(getApplicationContext(),
                serverurl);
        // 请求结果回调
        datarequest.setVolleyCallBck(new VolleyCallBck() {


            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    // A successful delete triggers a fresh GoodInfo, so the removed row disappears
                    // along with any other server-side changes.
                    if (data.getString("code").equals("0")) {
                        GoodInfo();
                    } else {
                        Toast.makeText(ShopGoodActivity.this, data.getString("messgin"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 发起请求
        datarequest.StringFromAndPutNet(params);
    }
}
