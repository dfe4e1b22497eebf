/*
 * Shows a paged list of score log entries for the user saved as "userid" in the MyUserInfo
 * preferences, optionally filtered by TurnType. onResume and the three filter buttons reset page
 * to 1 and call show_button. The list's load-more callback waits one second, increments page and
 * calls show_button again. show_button posts MemID, page, limit and TurnType, and its reply is
 * parsed into Log objects in logList, which the adapter renders. The request and its asynchronous
 * reply share page, TurnType and logList, so the reply compares them with copies captured at send
 * time before changing anything.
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
import com.wk.asshop.adapter.AllAgentLogAdapter;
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

public class AgentlogActivity extends AppCompatActivity implements View.OnClickListener {
    private LoadMoreListView list;
    /**
     * This is the same list instance handed to the adapter in onCreate; it is only cleared and
     * appended in place, so notifyDataSetChanged is enough to refresh the view.
     */
    private List<Log> logList = new ArrayList<>();
    private String userid;
    private AllAgentLogAdapter adapter;
    private static final String PREFS_NAME = "MyUserInfo";
    private MyApplication myApp = MyApplication.getInstance();
    private LinearLayout nomessage;
    private TextView all_dj, dj_99, dj_799;
    private LoadingView loadView;
    /**
     * An empty TurnType means no filter; the dj_99 and dj_799 buttons set "99" or "799", and the
     * value is sent to the server unchanged.
     */
    private String TurnType = "";
    /**
     * page is 1-based and limit is fixed at 20 rows per request; total is copied from the reply's
     * "total" when present.
     */
    int page = 1;
    int limit = 20;
    int total = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_agent_new);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));


        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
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
        adapter = new AllAgentLogAdapter(this, logList);
        list.setAdapter(adapter);
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                loadMore();

            }
        });
    }


    private void loadMore() {
        // The page is advanced only inside the delayed runnable, so page always equals the page
        // number about to be requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;

                show_button();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to page 1 makes the reply clear logList, so returning to this screen reloads
        // from the top instead of appending a duplicate first page.
        page = 1;
        show_button();


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.gototx:
                Intent intent = new Intent();
                // Unix time in seconds as a string, e.g. 12345678 ms becomes "12345".
                intent.putExtra("time", System.currentTimeMillis() / 1000 + "");//时间戳
                intent.setClass(AgentlogActivity.this, BenJinTxActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.all_dj:
                // Each filter button resets page to 1 before requesting, so the reply replaces the
                // rows of the previous filter instead of appending to them.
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

    private void show_button() {
        Map<String, String> map = new HashMap<String, String>();
        String reqUrl = myApp.getNewURL() + HttpToPc.mem_agin_socre_log;
        try {
            map.put("MemID", userid);
            map.put("page", page + "");
            map.put("limit", limit + "");
            map.put("TurnType", TurnType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Captured at send time, because the user can change filter or load more while this
        // request is still outstanding.
        final int sentPage = page;
        final String sentTurnType = TurnType;
        DataOfString dos = new DataOfString(getApplicationContext(), reqUrl);
        dos.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) {
                // A reply for a filter that is no longer selected is dropped, so it can neither
                // clear nor append into the current filter's list; only the filter is compared
                // here, not the page.
                if (!sentTurnType.equals(TurnType)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);

                    String code = object.getString("code");
                    if(object.has("total")) {
                        total = object.getInt("total");
                    }
                    if (code.equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        // Only page 1 replaces the list; later pages append after the rows already
                        // shown.
                        if (sentPage == 1) {
                            logList.clear();
                        }

                        JSONArray array = object.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            Log log = new Log();
                            log.setAfter_Score(item.getString("after_score"));
                            // A before_score that comes back as the text "null" is stored as "0".
                            if (item.getString("before_score").equals("null")) {
                                log.setBefore_Score("0");
                            } else {
                                log.setBefore_Score(item.getString("before_score"));
                            }
                            log.setId(item.getString("againlogid"));
                            log.setFromUser(item.getString("memid"));
                            log.setOper_type(item.getString("logtype"));
                            log.setOper_date(item.getString("oper_date"));
                            // The sign is taken from money_stare: "+" when it equals "加", "-" for
                            // any other value, followed by leftagainscore.
                            if (item.getString("money_stare").equals("加")) {
                                log.setScore("+" + item.getString("leftagainscore"));
                            } else {
                                log.setScore("-" + item.getString("leftagainscore"));
                            }
                            logList.add(log);

                        }

                        adapter.notifyDataSetChanged();
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                    } else {
                        // A non-zero code shows the server's "messgin" text.
                        Toast.makeText(AgentlogActivity.this, object.getString("messgin"), Toast.LENGTH_SHORT).show();
                        if (sentPage == 1) {
                            logList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // The page is rolled back only if it still equals the one sent, so a newer
                        // load is not undone. For example, page 3 is sent and fails while page is
                        // still 3, so page goes back to 2 and the next load-more asks for page 3
                        // again.
                        if (sentPage > 1 && page == sentPage) {
                            page--;
                        }
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                        // The empty view appears only after a failed reply leaves no rows; a
                        // successful reply always hides it, even with an empty data array.
                        if (logList.size() == 0) {
                            nomessage.setVisibility(View.VISIBLE);
                        } else {
                            nomessage.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or field error gets the same page rollback, then the list is told
                    // the load failed and is given the adapter, loading view and empty view.
                    if (sentPage > 1 && page == sentPage) {
                        page--;
                    }
                    list.setLoadFailed(adapter, loadView, nomessage);
                }

            }
        });
        dos.StringFromAndPutNet(map);
    }

    /**
     * Returns defaultValue for null, empty or unparsable input; e.g. ("12.5", 0) gives 12.5 and
     * ("abc", 0) gives 0.
     */
    public static double convertToDouble(String s, double defaultValue) {
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }

        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

}
