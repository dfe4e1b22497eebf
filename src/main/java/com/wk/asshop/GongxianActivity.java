/*
 * Shows the signed-in user's "贡献" score records from the server, 20 rows per page, with three tabs
 * that filter by TurnType ("" for all, "99" or "799"). onCreate binds the views and the adapter.
 * onResume and each tab click reset page to 1 and call show_button. Reaching the list end runs
 * loadMore, which waits one second, bumps page and calls show_button again. show_button posts the
 * filter and page, then turns the reply's "data" rows into Log entities in logList, which the
 * adapter reads. page and TurnType are shared by the tabs, the scroll trigger and the reply
 * handler, and the handler checks both.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.GongxianAdapter;
import com.wk.asshop.entity.Log;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.LoadMoreListView;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

// 我的贡献
public class GongxianActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preferences file read in onCreate for "userid"; a missing key gives "", and that empty id is
     * still sent as MemID.
     */
    private static final String PREFS_NAME = "MyUserInfo";// 用户信息
    private String userid;
    private TextView all_dj,dj_99,dj_799;
    private LinearLayout nomessage;
    private LoadMoreListView list;
    private LoadingView loadView;
    /**
     * The same list instance is handed to GongxianAdapter in onCreate, so it is only cleared and
     * appended in place, then notifyDataSetChanged is called; replacing it would leave the adapter
     * showing the old list.
     */
    private List<Log> logList = new ArrayList<Log>();
    private GongxianAdapter adapter;
    /**
     * Current tier filter sent as TurnType: "" by default and for the all tab, "99" or "799" for
     * the other tabs. Replies are compared against it to drop answers for a tab the user has
     * already left.
     */
    private String TurnType = "";
    private MyApplication myApp = MyApplication.getInstance();// 得到Application类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置只是竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature above has to run before setContentView to take effect.
        setContentView(R.layout.activity_gongxian);

        // The action bar is hidden as well, since the title feature request alone may not remove
        // the AppCompat bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        StatusBarUtil.setStatusBarColor(GongxianActivity.this, ContextCompat.getColor(GongxianActivity.this, R.color.ring_color));

        // 获取用户信息
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // No stored user gives "" rather than null, so later string use cannot hit a null id.
        userid = settings.getString("userid", "");
        list = findViewById(R.id.loglist);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");

        all_dj = findViewById(R.id.all_dj);
        all_dj.setOnClickListener(this);
        dj_99 = findViewById(R.id.dj_99);
        dj_99.setOnClickListener(this);
        dj_799 = findViewById(R.id.dj_799);
        dj_799.setOnClickListener(this);
        // The adapter is bound once, while logList is still empty; rows appear only when a reply
        // to show_button arrives.
        adapter = new GongxianAdapter(GongxianActivity.this, logList);
        list.setAdapter(adapter);

        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onloadMore() {
                loadMore();
            }
        });
    }

    /**
     * Page 1 means a fresh list: the response handler clears logList only for a request sent for
     * page 1, and later pages are appended.
     */
    int page = 1;// 开始页
    /**
     * Sent with every request as limit; only the page number changes between scroll loads.
     */
    int limit = 20;// 每页的数量
    /**
     * Set from the reply's "total" whenever that key exists, including on a refused reply;
     * otherwise it keeps its previous value.
     */
    int total = 0;// 总量


    /**
     * 加载更多
     */
    private void loadMore() {
        // The Handler posts to the thread that built it, which is the UI thread here. page is
        // raised only when the delayed task runs, so two triggers within the same second each add
        // one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                show_button();
            }
        }, 1000);// 暂停1秒
    }

    /*
     * 显示用户的积分信息
     */
    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen always reloads from the first page with the tab last chosen; old
        // rows stay until the reply clears them.
        page = 1;
        show_button();
    }

    @Override
    public void onClick(View v) {
        // Only the three tab views are given this listener in onCreate. The back and gototx cases
        // act only if those views are wired elsewhere.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.gototx:
                // 去提现
                Intent intent = new Intent();
                // Whole seconds since the epoch as text, e.g. 1234567 ms becomes "1234".
                intent.putExtra("time",
                        System.currentTimeMillis() / 1000 + "");
                intent.setClass(GongxianActivity.this,
                        BenJinTxActivity.class);
                // REORDER_TO_FRONT brings an existing BenJinTxActivity forward instead of stacking
                // a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            // Each tab sets the filter and restarts at page 1. The list is not cleared here: the
            // old rows stay visible until the page-1 reply clears them.
            case R.id.all_dj:
                TurnType = "";
                page = 1;
                show_button();
                break;
            case R.id.dj_99:
                TurnType = "99";
                page = 1;
                show_button();
                break;

            case R.id.dj_799:
                TurnType = "799";
                page = 1;
                show_button();
                break;
        }
    }

    /**
     * 展示用户的积分
     */
    private void show_button() {
        Map<String, String> map = new HashMap<String, String>();
        final String httpUrl = myApp.getNewURL() + HttpToPc.SocreLog;
        try {
            map.put("MemID", userid);
            // The time filter is always sent empty and Oper_type is always "贡献"; only TurnType and
            // page vary between requests.
            map.put("time", "");
            map.put("Oper_type", "贡献");
            map.put("TurnType", TurnType);
            map.put("page", page + "");
            map.put("limit", limit + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copies taken at send time, because a tab click or scroll can change page and TurnType
        // before the reply arrives. The handler compares these copies against the live fields.
        final int sentPage = page;
        final String sentTurnType = TurnType;
        DataOfString post = new DataOfString(getApplicationContext(), httpUrl);
        post.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                String responsCode;
                // An answer for a tier left since is dropped.
                if (!sentTurnType.equals(TurnType)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    responsCode = jsonObject.getString("code");
                    if (jsonObject.has("total")) {
                        // total is updated before the code is checked, so a refused reply carrying
                        // "total" still overwrites it.
                        total = jsonObject.getInt("total");
                    }
                    if (responsCode.equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        if (sentPage == 1) {
                            logList.clear();
                        }
                        // getString throws when a key is absent, and the catch below then ends the
                        // whole page as a failure does. Rows already added stay in logList and show.
                        JSONArray arr = jsonObject.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject jsonObject1 = arr.getJSONObject(i);
                            Log log = new Log();
                            log.setAfter_Score(jsonObject1
                                    .getString("after_score"));
                            // A JSON null is read back by getString as the text "null", so
                            // before_score defaults to "0". The checks on comefrom, comefromdesc,
                            // sxfu and agin_socre_share below follow the same rule, with "" or "0"
                            // as the default.
                            if (jsonObject1.getString("before_score").equals(
                                    "null")) {
                                log.setBefore_Score("0");
                            } else {
                                log.setBefore_Score(jsonObject1
                                        .getString("before_score"));
                            }
                            log.setId(jsonObject1.getString("logid"));
                            log.setToUser(jsonObject1.getString("to_memid"));
                            log.setFromUser(jsonObject1.getString("memid"));
                            log.setOper_type(jsonObject1
                                    .getString("oper_type"));
                            log.setOutDesc(jsonObject1.getString("outdesc"));
                            log.setOper_date(jsonObject1
                                    .getString("oper_date"));
                            if (jsonObject1.getString("comefrom").equals("null")) {
                                log.setComefrom("");
                            } else {
                                log.setComefrom(jsonObject1.getString("comefrom"));
                            }
                            if (jsonObject1.getString("comefromdesc").equals("null")) {
                                log.setComefromdesc("");
                            } else {
                                log.setComefromdesc(jsonObject1.getString("comefromdesc"));
                            }
                            if (jsonObject1.getString("sxfu").equals("null")) {
                                log.setSXFU("0");
                            } else {
                                log.setSXFU(jsonObject1.getString("sxfu"));
                            }
                            // The sign comes from money_stare: "加" gives "+", any other value
                            // gives "-". For example, leftscore "50" with money_stare "加" becomes
                            // "+50", and "减" would make it "-50". The same rule signs score for
                            // setYd below.
                            if (jsonObject1.getString("money_stare")
                                    .equals("加")) {
                                log.setScore(
                                        "+" + jsonObject1
                                                .getString("leftscore"));
                            } else {
                                log.setScore(
                                        "-" + jsonObject1
                                                .getString("leftscore"));
                            }
                            if (jsonObject1.getString("agin_socre_share")
                                    .equals("null")) {
                                log.setFg("0");
                            } else {
                                log.setFg(jsonObject1
                                        .getString("agin_socre_share"));
                            }
                            if (jsonObject1.getString("money_stare")
                                    .equals("加")) {
                                log.setYd(
                                        "+" + jsonObject1
                                                .getString("score"));
                            } else {
                                log.setYd(
                                        "-" + jsonObject1
                                                .getString("score"));
                            }
                            logList.add(log);
                        }
                        // The adapter is refreshed once after the loop, so the list redraws a
                        // whole page at a time. The loading spinner is then hidden.
                        adapter.notifyDataSetChanged();
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                    } else {
                        // Any code other than "0" shows the server's "messgin" text. A refused
                        // first page leaves no rows, so the empty view appears; a refused later
                        // page keeps the rows loaded before.
                        Toast.makeText(GongxianActivity.this,
                                jsonObject.getString("messgin"),
                                Toast.LENGTH_SHORT).show();
                        if (sentPage == 1) {
                            logList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // A failed later page is asked for again on the next scroll.
                        if (sentPage > 1 && page == sentPage) {
                            page--;
                        }
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);

                        if (logList.size() == 0) {
                            nomessage.setVisibility(View.VISIBLE);
                        } else {
                            nomessage.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure ends the load as a failure code does, without a message.
                    e.printStackTrace();
                    if (sentPage > 1 && page == sentPage) {
                        page--;
                    }
                    // The reply counts as failed here, and the list, adapter, spinner and empty
                    // view are handed to setLoadFailed to settle.
                    list.setLoadFailed(adapter, loadView, nomessage);
                }
            }
        });
        post.StringFromAndPutNet(map);
    }

    /**
     * Parses text as a double and falls back to defaultValue for null, empty or unparsable input.
     * For example, "12.5" gives 12.5, while "abc" or "" gives defaultValue.
     */
    public static double convertToDouble(String doubleStr, double defaultValue) {
        if (TextUtils.isEmpty(doubleStr)) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(doubleStr);
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
