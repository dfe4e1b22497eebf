/*
 * Shows the reward records for one investment order, identified by the "orderid" extra of the
 * launching intent, together with the member id from the "MyUserInfo" preferences. onCreate only
 * wires up the views and hides both header buttons; the fetch happens in onResume through
 * show_button, so the list reloads each time the screen comes back into view. The asynchronous
 * callback rebuilds logList from the "data" array, attaches a fresh TzLogAdapter and swaps the
 * loading view for either the list or the empty-state panel.
 */
package com.wk.asshop;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.TzLogAdapter;
import com.wk.asshop.entity.TzLog;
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

public class TzlogActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    private ListView list;
    private LinearLayout nomessage;
    /**
     * Cleared before each rebuild so reloading on resume does not duplicate rows.
     */
    private List<TzLog> logList = new ArrayList<TzLog>();
    private TzLogAdapter adapter;
    private ImageView back;
    private TextView title;
    private TextView btn_one, btn_two;
    private MyApplication myApp = MyApplication.getInstance();
    private LoadingView loadView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_tzlot);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        StatusBarUtil.setStatusBarColor(TzlogActivity.this, ContextCompat.getColor(TzlogActivity.this, R.color.ring_color));
        SharedPreferences mysettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = mysettings.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("活动奖励");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("提现");
        // Both header buttons are hidden; only the back arrow gets a click listener, and it simply
        // closes the screen.
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        list = findViewById(R.id.loglist);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
    }

    @Override
    public void onResume() {
        super.onResume();
        show_button();
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }
    private void show_button() {
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL()+ HttpToPc.investrec_list;
        try {
            params.put("MemID",userid);
            // Read from the launching intent on every request, so each resume queries the same
            // order.
            params.put("OrderID",getIntent().getStringExtra("orderid"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // Only code "0" is success; any other code hides the spinner and shows the
                    // empty panel while an earlier adapter, if any, stays attached.
                    if (response.getString("code").equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        logList.clear();
                        JSONArray payloads = response.getJSONArray("data");
                        for (int i = 0; i < payloads.length(); i++) {
                            JSONObject data = payloads.getJSONObject(i);
                            TzLog log = new TzLog();
                            log.setId(data.getString("investrecid"));
                            log.setFreeflag(data.getString("freeflag"));
                            log.setGetcount(data.getString("havefreecout"));
                            log.setGetmoney(data.getString("havefreeu"));
                            log.setPrice(data.getString("investu"));
                            log.setTime(data.getString("investdate"));
                            log.setRemittype(data.getString("remittype"));
                            log.setNextFreeU(data.getString("nextfreeu"));
                            // A JSON null comes back from getString as the text "null"; both date
                            // fields turn it into an empty string so the adapter gets nothing to
                            // display instead of that word.
                            if (data.getString("lastfreetime").equals("null")) {
                                log.setLastFreeTime("");
                            } else {
                                log.setLastFreeTime(data.getString("lastfreetime"));
                            }
                            if (data.getString("nextfreedate").equals("null")) {
                                log.setNextFreeDate("");
                            } else {
                                log.setNextFreeDate(data.getString("nextfreedate"));
                            }

                            logList.add(log);
                        }
                        // A new adapter is built per response rather than notifying the old one,
                        // which also covers the first load while adapter is still null.
                        adapter = new TzLogAdapter(TzlogActivity.this, logList);
                        list.setAdapter(adapter);
                        loadView.setVisibility(View.GONE);
                    } else {
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A malformed response or missing field ends like an error code, hiding the
                    // loader and showing the empty panel; the existing adapter is refreshed
                    // against a list that may now be empty or only partly filled.
                    e.printStackTrace();
                    loadView.setVisibility(View.GONE);
                    nomessage.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        dataOfString.StringFromAndPutNet(params);
    }

    // 转换double
    public static double convertToDouble(String doubleStr, double defaultVal) {
        if (TextUtils.isEmpty(doubleStr))
            return defaultVal;
        else {
            try {
                return Double.parseDouble(doubleStr);
            } catch (Exception e) {
                return defaultVal;
            }
        }
    }

}
