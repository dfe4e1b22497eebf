/*
 * Lists the saved user's score transfer records page by page, filtered by Oper_type. Two tabs
 * switch Oper_type between 转出 and 转入 and reload page 1. The list's load-more callback raises page
 * one second later and fetches again. show_button sends the request for the current Oper_type and
 * page. On page 1 its callback empties logList and sets a fresh adapter for that Oper_type; later
 * pages are appended to logList.
 */
package com.wk.asshop;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.ZcLogAdapter;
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

public class ZclogActivity extends AppCompatActivity implements View.OnClickListener {
    private MyApplication myApp = MyApplication.getInstance();
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;//用户账号
    private ImageView back;
    private TextView title, btn_one, btn_two;
    /**
     * The records the adapter is built from. It is cleared only on page-1 responses and appended
     * to otherwise.
     */
    private List<Log> logList = new ArrayList<>();
    private LoadMoreListView list;
    private LinearLayout nomessage;
    private ZcLogAdapter adapter;
    private LoadingView loadView;
    public RadioGroup radioGroup;
    /**
     * Starts as 转出, the value the tab1 case also sets, so the first fetch asks for outgoing
     * records.
     */
    private String Oper_type = "转出";
    RadioButton tab1, tab4;
    TextView line4, line1;
    int page = 1;
    /**
     * Records requested per page.
     */
    int limit = 20;
    int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_zczr);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("转入转出明细");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        list = findViewById(R.id.loglist);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        tab1 = findViewById(R.id.tab1);
        tab4 = findViewById(R.id.tab4);
        line4 = findViewById(R.id.line4);
        line1 = findViewById(R.id.line1);
        radioGroup = findViewById(R.id.main_radio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case restyles both tabs and their underlines, then sets Oper_type and
                // requests page 1 of that type.
                switch (checkedId) {
                    case R.id.tab1:
                        tab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        line1.setBackgroundColor(getResources().getColor(R.color.ring_color));
                        tab1.setTextColor(getResources().getColor(R.color.ring_color));
                        tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tab4.setTextColor(getResources().getColor(R.color.huise));
                        line4.setBackgroundColor(getResources().getColor(R.color.f5));
                        Oper_type = "转出";
                        // Only page is reset here. The shown records are cleared later, when the
                        // page-1 response arrives.
                        page = 1;
                        show_button();
                        break;
                    case R.id.tab4:
                        tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tab4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        tab4.setTextColor(getResources().getColor(R.color.ring_color));
                        tab1.setTextColor(getResources().getColor(R.color.huise));
                        line1.setBackgroundColor(getResources().getColor(R.color.f5));
                        line4.setBackgroundColor(getResources().getColor(R.color.ring_color));
                        Oper_type = "转入";
                        page = 1;
                        show_button();
                        break;
                }
            }
        });
        // The adapter labels its rows for the Oper_type it is given; a tab's first page sets a new one.
        adapter = new ZcLogAdapter(this, logList,Oper_type);
        list.setAdapter(adapter);
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                loadMore();
            }
        });
        // First fetch: page 1 of the initial Oper_type.
        show_button();
    }

    /**
     * page is raised only when the runnable runs a second later, and the same runnable then
     * requests that page.
     */
    private void loadMore() {
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                page += 1;
                show_button();
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the back view finishes the screen; any other view is ignored.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads Oper_type and page from the fields when it is called. The callback reads page again
     * when the response arrives.
     */
    private void show_button() {
        Map<String, String> params = new HashMap<>();
        String requestUrl = myApp.getNewURL() + HttpToPc.SocreLog;
        try {
            params.put("MemID", userid);
            params.put("Oper_type", Oper_type);
            params.put("page", page + "");
            params.put("limit", limit + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataOfString getgoodType = new DataOfString(this.getApplicationContext(), requestUrl);
        getgoodType.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String string) {
                try {
                    String moudle_type;
                    JSONObject resultjson = new JSONObject(string);

                    moudle_type = resultjson.getString("code");
                    // A missing "total" leaves the previous value.
                    if (resultjson.has("total")) {
                        total = resultjson.getInt("total");
                    }
                    if (moudle_type.equals("0")) {
                        // Cleared only on a page-1 response (a refused one too, below), so appending pages
                        // never clear the list.
                        if (page == 1) {
                            logList.clear();
                            list.setAdapter(adapter = new ZcLogAdapter(ZclogActivity.this, logList, Oper_type));
                        }
                        JSONArray mArray;
                        mArray = resultjson.getJSONArray("data");
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject json = mArray.getJSONObject(i);
                            Log log = new Log();
                            log.setAfter_Score(json.getString("after_score"));
                            log.setBefore_Score(json.getString("before_score"));
                            log.setId(json.getString("logid"));
                            // memname "abc" with to_memid "1002" is shown as "abc[1002]".
                            log.setToUser(json.getString("memname") + "[" + json.getString("to_memid") + "]");
                            log.setOper_type(json.getString("oper_type"));
                            log.setOutDesc(json.getString("outdesc"));
                            log.setOper_date(json.getString("oper_date"));
                            // money_stare "加" marks a gain: leftscore "50" becomes "+50". Any
                            // other value gives "-50".
                            if (json.getString("money_stare").equals("加")) {
                                log.setScore("+" + json.getString("leftscore"));
                            } else {
                                log.setScore("-" + json.getString("leftscore"));
                            }
                            logList.add(log);
                        }
                        adapter.notifyDataSetChanged();
                        // Called on both branches, so the list can ask for more after either a
                        // success or a refusal.
                        list.setLoadCompleted();
                        nomessage.setVisibility(View.GONE);
                        loadView.setVisibility(View.GONE);
                    } else {
                        // A refused page-1 answer empties the records, so the previous tab's rows
                        // are not left on screen.
                        if (page == 1) {
                            logList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                        // nomessage shows only when nothing at all is listed; a refused later page
                        // keeps earlier rows visible.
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
        getgoodType.StringFromAndPutNet(params);
    }
}
