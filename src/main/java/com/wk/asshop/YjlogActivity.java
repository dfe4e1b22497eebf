/*
 * Shows the member's paged achievement log along with summary totals. onCreate loads the settled
 * and unsettled amounts and the game-count notice once through leader_info(). show_button() loads
 * one page of daily entries into logList, the list the adapter displays, and it is called from
 * onResume with page reset to 1 and from the list's load-more callback with page incremented. A
 * page-1 reply replaces the list and later pages append to it, so page must be set before
 * show_button() runs.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.YjLogAdapter;
import com.wk.asshop.entity.Log;
import com.wk.asshop.entity.Yj;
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

public class YjlogActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    private LoadingView loadView;
    private LoadMoreListView list;
    private LinearLayout nomessage;
    private TextView message;

    private YjLogAdapter adapter;
    private TextView yj_yj,wj_yj;
    /**
     * The same list instance is handed to YjLogAdapter and changed in place, so
     * notifyDataSetChanged is enough to refresh; it must never be reassigned.
     */
    private List<Log> logList = new ArrayList<>();

    private MyApplication myApp = MyApplication.getInstance();

    private String userid;

    /**
     * Pagination state shared by loadMore, onResume and the response callback: page is 1-based,
     * limit is 20 rows per request, and total is copied from the reply when present.
     */
    int page = 1, limit = 20, total = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_yj_log);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // 状态栏颜色
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");

        list=findViewById(R.id.loglist);
        nomessage=findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");

        yj_yj=findViewById(R.id.yj_yj);
        wj_yj=findViewById(R.id.wj_yj);

        message=findViewById(R.id.message);

        adapter = new YjLogAdapter(this, logList);
        list.setAdapter(adapter);
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                loadMore();
            }
        });

        // Summary data loads only on creation, while the list itself first loads from onResume,
        // which follows onCreate.
        leader_info();

    }

    /**
     * After a 1000 ms delay, advances page and fetches it. For example, with 20 entries shown,
     * page 1 becomes 2 and rows 21–40 are requested and appended.
     */
    private void loadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = page + 1;
                show_button();
            }
        }, 1000);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen restarts from page 1, so the callback clears logList instead
        // of appending duplicates.
        page = 1;
        show_button();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.gototx:
                Intent intent=new Intent();
                // The current time in seconds is passed as "time"; XfqzcActivity uses the same
                // extra to build its request UUID.
                intent.putExtra("time",(System.currentTimeMillis()/1000)+"");
                intent.setClass(YjlogActivity.this, BenJinTxActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts MemID, page and limit to the yj_list endpoint. On code "0", each element of
     * "achivement_day" becomes a Log with its day, amount, state and optional detail rows. On
     * other codes the server message is toasted and the empty view is shown only if nothing is
     * loaded.
     */
    private void show_button() {
        Map<String, String> parameters = new HashMap<>();
        String urlPath = myApp.getNewURL() + HttpToPc.yj_list;
        try {
            parameters.put("MemID", userid);
            parameters.put("page", page + "");
            parameters.put("limit", limit + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), urlPath);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");

                    if (jsonObject.has("total")) {
                        total = jsonObject.getInt("total");
                    }
                    if (code.equals("0")) {
                        nomessage.setVisibility(View.GONE);

                        // Page 1 replaces the contents; any other page appends to them.
                        if (page == 1) logList.clear();

                        JSONArray data_arr=jsonObject.getJSONArray("achivement_day");

                        for (int j = 0; j < data_arr.length(); j++) {
                            JSONObject object = data_arr.getJSONObject(j);
                            Log log = new Log();
                            log.setId(object.getString("id"));
                            log.setOper_date(object.getString("today"));
                            // The literal text "null" from the server shows as a score of "0".
                            if(object.getString("money").equals("null")){
                                log.setScore("0");
                            }else{
                                log.setScore(object.getString("money"));
                            }
                            // Detail rows are parsed only when "info" isn't the text "null";
                            // otherwise the Log keeps no Yj list.
                            if(!object.getString("info").equals("null")){
                                JSONArray info_arr=object.getJSONArray("info");
                                List<Yj> Yjlist = new ArrayList<>();
                                for (int n = 0; n < info_arr.length(); n++) {
                                    JSONObject info_str=info_arr.getJSONObject(n);

                                    Yj yj=new Yj();
                                    yj.setMoney(info_str.getString("money"));
                                    yj.setName(info_str.getString("fromname"));
                                    yj.setTime(info_str.getString("date"));
                                    Yjlist.add(yj);
                                }
                                log.setYjList(Yjlist);
                            }
                            // Every new entry starts with IsShow set to "否" ("no").
                            log.setIsShow("否");
                            log.setState(object.getString("state"));
                            logList.add(log);
                        }
                        adapter.notifyDataSetChanged();
                        // The load-more state is released on both the success and error paths so
                        // the list can request the next page again.
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(YjlogActivity.this, jsonObject.getString("messgin"), Toast.LENGTH_SHORT).show();
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                        if (logList.size() == 0) {
                            nomessage.setVisibility(View.VISIBLE);
                        } else {
                            nomessage.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(parameters);
    }


    /**
     * Fills the settled ("grant_money") and unsettled ("unissued_money") labels. The notice is
     * hidden when "pin_count" is "0"; otherwise it reads "needs 100 games within a week" followed
     * by the current count. The code field is read but not checked, so these keys are read
     * whatever the result.
     */
    private void leader_info() {
        Map<String, String> parameters = new HashMap<>();
        String urlPath = myApp.getNewURL() + HttpToPc.leader_info;
        try {
            parameters.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), urlPath);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");

                    yj_yj.setText("已结: "+jsonObject.getString("grant_money"));
                    wj_yj.setText("未结: "+jsonObject.getString("unissued_money"));

                    if(jsonObject.getString("pin_count").equals("0")){
                        message.setVisibility(View.GONE);
                    }else{
                        message.setText("一周内需拼够100局(不分区),当前已拼"+jsonObject.getString("pin_count"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(parameters);
    }

    /**
     * Same conversion as in XfqzcActivity: empty, null or unparsable text returns defaultValue,
     * otherwise the parsed double.
     */
    public static double convertToDouble(String string, double defaultValue) {
        if (TextUtils.isEmpty(string)) return defaultValue;
        try {
            return Double.parseDouble(string);
        } catch (Exception e) {
        }

        return defaultValue;
    }
}
