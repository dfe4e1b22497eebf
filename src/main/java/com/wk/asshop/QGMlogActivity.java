/*
 * Shows the member's consumer-points balance and its change log. onCreate starts meminfo, which
 * sets the balance line, and show_button, which loads the log. onResume calls show_button again,
 * so the log is requested again each time the screen becomes visible, while the balance is fetched
 * only in onCreate. Log rows are turned into Log entities with signed amounts and drawn by
 * QGMLogAdapter. On a failed or unparseable reply the loader is hidden and the empty view is
 * shown.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.QGMLogAdapter;
import com.wk.asshop.entity.Log;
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

/*
 * 消费积分明细
 */
public class QGMlogActivity extends AppCompatActivity implements
        OnClickListener {
    private TextView title, btn_one, btn_two, dqjf;
    private ImageView back;
    private String userid;
    private ListView list;
    private LoadingView loadView;// 加载动画
    private LinearLayout nomessage;
    /**
     * Cleared and refilled only on a successful reply; a failed reply leaves the rows from an
     * earlier load in place.
     */
    private List<Log> logList = new ArrayList<Log>();
    private QGMLogAdapter adapter;

    private static final String PREFS_NAME = "MyUserInfo";

    private MyApplication myApp = MyApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_qgm);

        // 设置沉浸式状态栏
        StatusBarUtil.setStatusBarColor(QGMlogActivity.this, ContextCompat.getColor(QGMlogActivity.this, R.color.ring_color));
        // 读取会员ID
        userid = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("消费积分");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("转出");
        // The button is hidden but still has a listener, so its onClick branch runs only if the
        // view is made visible.
        btn_one.setVisibility(View.GONE);
        btn_one.setOnClickListener(this);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        list = findViewById(R.id.loglist);
        dqjf = findViewById(R.id.dqjf);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        meminfo();
        // onResume also calls show_button, so on first display the log request is issued from both
        // places.
        show_button();
    }

    @Override
    public void onResume() {
        super.onResume();
        show_button();
    }

    // 按钮点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_one:
                Intent intent = new Intent();
                intent.setClass(QGMlogActivity.this, XfqzcActivity.class);
                intent.putExtra("zxuuid", "");// 好友ID<会员ID>
                // Current Unix time in whole seconds, as a string.
                intent.putExtra("time", (System.currentTimeMillis() / 1000) + "");
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

        }
    }

    /**
     * Fetches the member's points log for userid and rebuilds the list from it.
     */
    private void show_button() {
        Map<String, String> map = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.mem_buycoins_log;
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
                        nomessage.setVisibility(View.GONE);
                        logList.clear();
                        JSONArray arr = obj.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject mb = arr.getJSONObject(i);
                            Log entity = new Log();
                            entity.setAfter_Score(mb.getString("after_coin"));
                            // org.json's getString turns a JSON null into the string "null", which
                            // is why nulls are detected by string comparison; a null before_coin
                            // is shown as "0".
                            if (mb.getString("before_coin").equals("null")) {
                                entity.setBefore_Score("0");
                            } else {
                                entity.setBefore_Score(mb.getString("before_coin"));
                            }
                            entity.setId(mb.getString("logid"));
                            entity.setToUser(mb.getString("to_memid"));
                            entity.setFromUser(mb.getString("memid"));
                            entity.setOper_type(mb.getString("logtype"));
                            entity.setOper_date(mb.getString("oper_date"));
                            // A null desc becomes an empty description, by the same string check.
                            if (mb.getString("desc").equals("null")) {
                                entity.setComefromdesc("");
                            } else {
                                entity.setComefromdesc(mb.getString("desc"));
                            }
                            // The sign depends only on money_stare. With leftcoin "20", "加" gives
                            // "+20", and any other value, including a missing-but-"null" one,
                            // gives "-20".
                            if (mb.getString("money_stare").equals("加")) {
                                entity.setScore("+" + mb.getString("leftcoin"));
                            } else {
                                entity.setScore("-" + mb.getString("leftcoin"));
                            }
                            // Every entry starts with IsShow set to "否".
                            entity.setIsShow("否");
                            logList.add(entity);
                        }
                        // A new adapter is attached on each success instead of notifying the
                        // previous one.
                        adapter = new QGMLogAdapter(QGMlogActivity.this,
                                logList);
                        list.setAdapter(adapter);
                        // The loader is hidden after success, a non-"0" code or a parse exception.
                        loadView.setVisibility(View.GONE);
                    } else {
                        // On a non-"0" code, logList and the current adapter are left untouched.
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // logList may have been cleared behind the adapter of an earlier load.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    loadView.setVisibility(View.GONE);
                    nomessage.setVisibility(View.VISIBLE);
                }
            }
        });
        ddd.StringFromAndPutNet(map);
    }

    /**
     * 个人信息
     */
    private void meminfo() {
        // Requests the member record once to set the balance line. Only the first element of
        // "data" is read.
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
                        // A null buycoin is shown as zero instead of the text "null".
                        if (mb.getString("buycoin").equals("null")) {
                            dqjf.setText("当前消费积分: 0");
                        } else {
                            dqjf.setText("当前消费积分:" + mb.getString("buycoin"));
                        }
                    } else {
                        // The zero balance is set before "messgin" is read, so if that key is
                        // missing, the text still shows 0 while the toast is skipped.
                        dqjf.setText("当前消费积分: 0");
                        String message = obj.getString("messgin");
                        Toast.makeText(QGMlogActivity.this, message,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ddd.StringFromAndPutNet(map);
    }

}
