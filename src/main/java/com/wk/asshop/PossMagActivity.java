/*
 * Shows the logistics trail of one order. onCreate reads the order id from the "orderid" extra and
 * calls setData once, which posts it to the express-info endpoint. A reply with status "200"
 * becomes a list of Poss rows drawn by PossMagAdapter. Any other status, a reply without "status",
 * or a parse failure hides the loader and shows the empty view instead. Tapping the first row
 * opens PossdescActivity with the trail URL.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.PossMagAdapter;
import com.wk.asshop.entity.Poss;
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

/**
 * 物流追踪
 */
public class PossMagActivity extends AppCompatActivity implements
        OnClickListener {
    private TextView title, btn_one, btn_two;
    private ImageView back;
    private String userid;
    private ListView list;
    private LoadingView loadView;// 加载动画
    private LinearLayout nomessage;
    /**
     * Cleared and refilled in place by each successful reply. Every entry carries the same
     * top-level trailUrl.
     */
    private List<Poss> logList = new ArrayList<Poss>();
    private PossMagAdapter adapter;

    private static final String PREFS_NAME = "MyUserInfo";

    private MyApplication myApp = MyApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_possmag);

        // 设置沉浸式状态栏
        StatusBarUtil.setStatusBarColor(PossMagActivity.this, ContextCompat.getColor(PossMagActivity.this, R.color.ring_color));

        // 读取会员ID
        userid = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("物流跟踪");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("提现");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        list = findViewById(R.id.loglist);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        // setData is called here and not in onResume, so the trail is fetched once per activity
        // instance.
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 按钮点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    private void setData() {
        Map<String, String> map = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.express_info;
        try {
            map.put("OrderID", getIntent().getStringExtra("orderid"));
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
                    //成功状态
                    if (obj.has("status")) {
                        String code = obj.getString("status");
                        if (code.equals("200")) {
                            nomessage.setVisibility(View.GONE);
                            JSONArray arr = obj.getJSONArray("data");
                            logList.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject mb = arr.getJSONObject(i);
                                Poss entity = new Poss();
                                // The row id is just the index as a string, so the first row gets
                                // "0".
                                entity.setId(i + "");
                                entity.setTime(mb.getString("time"));
                                entity.setTitle(mb.getString("context"));
                                // trailUrl is read from the top-level object, not from the
                                // element. If it is missing, a JSONException jumps to the catch
                                // block, which shows the empty view even though rows were parsed.
                                entity.setTrailUrl(obj.getString("trailUrl"));

                                logList.add(entity);
                            }
                            // A fresh adapter is attached on each success rather than notifying
                            // the old one.
                            adapter = new PossMagAdapter(PossMagActivity.this, logList);
                            list.setAdapter(adapter);
                            loadView.setVisibility(View.GONE);
                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                                    // Taps on other positions do nothing; because every row holds
                                    // the same trailUrl, row 0 is enough to reach the page.
                                    if (position == 0) {// 点击第一条查看位置详情
                                        Intent intent = new Intent();
                                        intent.putExtra("trailUrl", logList.get(position).getTrailUrl());
                                        intent.setClass(PossMagActivity.this, PossdescActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(intent);
                                    }
                                }
                            });
                        } else {
                            // The loader is hidden on every outcome. A parse exception shows
                            // the empty view too.
                            loadView.setVisibility(View.GONE);
                            nomessage.setVisibility(View.VISIBLE);
                        }
                    } else {
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                        // If "message" is absent, getString throws, and the catch block repeats
                        // the same visibility changes without a toast.
                        String message = obj.getString("message");
                        Toast.makeText(PossMagActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadView.setVisibility(View.GONE);
                    nomessage.setVisibility(View.VISIBLE);
                }

            }
        });
        ddd.StringFromAndPutNet(map);
    }

    /**
     * Parses a string into a double and returns the fallback for null, for an empty string, or for
     * text Double.parseDouble rejects. For example, "3.5" gives 3.5, and "abc" with fallback 0
     * gives 0.0.
     */
    public static double convertToDouble(String str, double defaultValue) {
        if (TextUtils.isEmpty(str))
            return defaultValue;
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
