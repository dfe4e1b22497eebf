/*
 * Shows a paged list of log entries for the stored user, filtered to one operation type and
 * fetched from a server endpoint. onResume resets to page 1 and calls show_button. The list's
 * load-more callback goes through loadMore, which waits a second, bumps page and calls show_button
 * again. show_button posts the page and limit, and its callback parses the JSON into Log objects
 * appended to logList, the list the adapter renders. A first-page response clears logList first,
 * and a failed later page steps page back so the same page is asked for again.
 */
package com.wk.asshop;

import android.content.Context;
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
import android.widget.Toast;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.AllLogAdapter;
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

/**
 * 逻辑实现
 * 1、进入即展示第一页的数据
 * 2、然后监听加载更多，也就是滑动到底部的事件
 * 3、进行数据的刷新
 */
public class TdlogActivity extends AppCompatActivity implements View.OnClickListener{
    private LoadingView loadView;
    private LoadMoreListView list;
    private AllLogAdapter adapter;
    private LinearLayout nomessage;
    /**
     * The adapter is built on this same list instance, so rows added here appear after
     * notifyDataSetChanged without making a new adapter.
     */
    private List<Log> logList = new ArrayList<>();
    private static final String PREFS_NAME = "MyUserInfo";
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Read once in onCreate from the MyUserInfo preferences and sent as MemID with every request;
     * it falls back to the empty default when no userid is stored.
     */
    private String userid;
    /**
     * 分页相关的数据
     */
    int page = 1;  // 当前的页码
    int limit = 20; // 每页的数据个数
    /**
     * Set from the response's total only when that key is present, and not reset by onResume.
     */
    int total = 0;  // 总条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_td);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        StatusBarUtil.setStatusBarColor(TdlogActivity.this,ContextCompat.getColor(TdlogActivity.this,R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userid = settings.getString("userid", "");
        // 初始化控件
        list = findViewById(R.id.loglist);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        // 列表加载的时候
        adapter = new AllLogAdapter(TdlogActivity.this,logList);
        list.setAdapter(adapter);
        // Reaching the end of the list triggers loadMore, which schedules the next page rather
        // than loading it at once.
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                loadMore();
            }
        });
    }
    // 处理加载更多的操作
    private void loadMore(){
        // The Handler is tied to the looper of the thread that calls loadMore, and the Runnable
        // runs there after the one-second delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {  // 延迟一秒后加载
            @Override
            public void run() {
                // The page is bumped before the request; the callback checks the page that its
                // request was sent for.
                page++;  //页码增加
                show_button();  // 进行数据的加载
            }
        }, 1000);
    }

    /**
     * 页面显示的时候，每次显示的时候进行数据的重置
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen starts over from page 1, and because a page-1 response clears
        // logList, the list is rebuilt rather than appended to.
        page = 1;  // 页码数回置为1
        show_button(); // 第一次页面显示的时候
    }

    /**
     * 返回的处理代码的实现
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * 订单退款记录的分页请求
     */
    private void show_button() {
        Map<String, String> Listvaluepairs = new HashMap<String, String>();
        // The endpoint is the application's base URL with HttpToPc.SocreLog appended.
        String url = myApp.getNewURL()+ HttpToPc.SocreLog;
        try {
            Listvaluepairs.put("MemID", userid);
            // time is sent empty and Oper_type is a fixed value, so the request asks for entries
            // of that one operation type for this user.
            Listvaluepairs.put("time", "");
            Listvaluepairs.put("Oper_type", "订单退款");
            // page and limit go out as decimal strings, e.g. page 3 with limit 20 sends "3" and
            // "20".
            Listvaluepairs.put("page",page+"");
            Listvaluepairs.put("limit",limit+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // page may change before the response arrives, through another load-more or onResume, so
        // the callback decides on this copy of the page it asked for.
        final int sentPage = page;
        DataOfString dataOfString = new DataOfString(
                getApplicationContext(), url);

        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String response) {
                try {
                    JSONObject myjsonobject = new JSONObject(response);
                    // getString throws if "code" is missing. The catch below then ends the load as a
                    // failure code does, without a message.
                    String str = myjsonobject.getString("code");
                    // total is optional in the response, and without it the earlier value stays.
                    if (myjsonobject.has("total")){
                        total = myjsonobject.getInt("total");  // 获取总条数
                    }
                    // "0" is the only code treated as success, and every other code goes to the
                    // error branch.
                    if (str.equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        // Only a first-page response replaces the rows, while later pages append
                        // to those already shown.
                        if (sentPage == 1){
                            logList.clear();  // 防止数据的叠加
                        }
                        JSONArray jsonArray = myjsonobject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // logList是全部的一些数据
                            JSONObject mjson = jsonArray.getJSONObject(i);
                            Log log1 = new Log();
                            log1.setAfter_Score(mjson.getString("after_score"));
                            // org.json's getString returns the text "null" for a JSON null, so
                            // these checks compare against that string and put in "0" or ""
                            // instead.
                            if (mjson.getString("before_score").equals("null")) {
                                log1.setBefore_Score("0");
                            } else {
                                log1.setBefore_Score(mjson.getString("before_score"));
                            }
                            log1.setId(mjson.getString("logid"));
                            log1.setToUser(mjson.getString("to_memid"));
                            log1.setFromUser(mjson.getString("memid"));
                            // With turntype null only oper_type is used; otherwise turntype and
                            // oper_type are joined, e.g. "A" and "B" give "AB". For the one
                            // oper_type value checked below, memphone is added in square brackets,
                            // giving "AB[phone]".
                            if (mjson.getString("turntype").equals("null")) {
                                log1.setOper_type(mjson.getString("oper_type"));
                            } else {
                                if (mjson.getString("oper_type").equals("直推奖励")) {
                                    log1.setOper_type(mjson.getString("turntype")
                                            + mjson.getString("oper_type")
                                            + "[" + mjson.getString("memphone") + "]");
                                } else {
                                    log1.setOper_type(mjson.getString("turntype")
                                            + mjson.getString("oper_type"));
                                }
                            }
                            log1.setOutDesc(mjson.getString("outdesc"));
                            log1.setOper_date(mjson.getString("oper_date"));
                            if (mjson.getString("comefrom").equals("null")) {
                                log1.setComefrom("");
                            } else {
                                log1.setComefrom(mjson.getString("comefrom"));
                            }
                            if (mjson.getString("comefromdesc").equals("null")) {
                                log1.setComefromdesc("");
                            } else {
                                log1.setComefromdesc(mjson.getString("comefromdesc"));
                            }
                            if (mjson.getString("sxfu").equals("null")) {
                                log1.setSXFU("0");
                            } else {
                                log1.setSXFU(mjson.getString("sxfu"));
                            }
                            // money_stare sets the sign for both Score, taken from leftscore, and
                            // Yd, taken from score. The literal checked here gives a "+" prefix
                            // and any other value gives "-", e.g. leftscore "10" becomes "+10" or
                            // "-10".
                            if (mjson.getString("money_stare").equals("加")) {
                                log1.setScore("+" + mjson.getString("leftscore"));
                            } else {
                                log1.setScore("-" + mjson.getString("leftscore"));
                            }
                            if (mjson.getString("agin_socre_share").equals("null")) {
                                log1.setFg("0");
                            } else {
                                log1.setFg(mjson.getString("agin_socre_share"));
                            }
                            if (mjson.getString("money_stare").equals("加")) {
                                log1.setYd("+" + mjson.getString("score"));
                            } else {
                                log1.setYd("-" + mjson.getString("score"));
                            }
                            // Every row starts with the same fixed IsShow value.
                            log1.setIsShow("否");
                            // 添加进List
                            logList.add(log1);
                        }
                        // The adapter is told once after the whole page is added, and then the
                        // list's loading state and the loading view are ended.
                        adapter.notifyDataSetChanged();
                        list.setLoadCompleted();  // 通知列表加载完毕
                        loadView.setVisibility(View.GONE);
                    } else {
                        // The error text is read from the key "messgin". A missing key throws and
                        // leaves the UI updates below to the catch.
                        Toast.makeText(TdlogActivity.this,
                                myjsonobject.getString("messgin"),Toast.LENGTH_SHORT).show();
                        // A failed later page is asked for again on the next load-more.
                        if (sentPage > 1 && page == sentPage) {
                            page--;
                        }
                        list.setLoadCompleted();  // 通知列表加载完毕
                        loadView.setVisibility(View.GONE);
                        // 数据为空的情况
                        if (logList.size() == 0){
                            nomessage.setVisibility(View.VISIBLE);
                        }else {
                            nomessage.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (sentPage > 1 && page == sentPage) {
                        page--;
                    }
                    // Parse errors and missing keys end here. The list gets the adapter, loading
                    // view and empty placeholder to show its failure state.
                    list.setLoadFailed(adapter, loadView, nomessage);
                }
            }
        }); //请求数据的处理
        dataOfString.StringFromAndPutNet(Listvaluepairs);
    }

    /**
     * Returns defaultValue for null, empty or unparsable input, e.g. "12.5" gives 12.5 and "abc"
     * gives defaultValue.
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
