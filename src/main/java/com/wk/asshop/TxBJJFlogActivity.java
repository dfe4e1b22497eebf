/*
 * Fetches the signed-in member's withdrawal records from the server and shows them in a list,
 * swapping a loading spinner for either the list or an empty-state panel. The member id is read
 * once from the "MyUserInfo" preferences in onCreate, then show_button posts it as MemID. Its
 * asynchronous callback rebuilds logList from the JSON "data" array, wraps it in a new
 * TxBJJFLogAdapter and attaches it to the ListView. Because show_button runs both in onCreate and
 * onResume, the first launch sends the request twice, and each return to the screen sends it
 * again.
 */
package com.wk.asshop;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.TxBJJFLogAdapter;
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

public class TxBJJFlogActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Preferences file holding "userid"; an absent id yields an empty string that is still posted
     * as MemID.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private LinearLayout nomessage;
    private ListView list;
    /**
     * Reused across fetches; cleared before each rebuild so repeated requests do not append
     * duplicate rows.
     */
    private List<Log> logList = new ArrayList<Log>();
    private TxBJJFLogAdapter adapter;
    private String userid;
    private LoadingView loadView;
    private MyApplication myApp = MyApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txbjjf_log);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        StatusBarUtil.setStatusBarColor(TxBJJFlogActivity.this, ContextCompat.getColor(TxBJJFlogActivity.this, R.color.ring_color));
        SharedPreferences mysettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = mysettings.getString("userid", "");
        list = findViewById(R.id.loglist);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        show_button();
    }

    @Override
    public void onResume() {
        super.onResume();
        show_button();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private void show_button() {
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.get_money_rec;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // Only code "0" counts as success; any other code hides the spinner and shows
                    // the empty panel, leaving any previously attached list in place.
                    if (response.getString("code").equals("0")) {

                        nomessage.setVisibility(View.GONE);
                        logList.clear();
                        JSONArray payloads = response.getJSONArray("data");
                        for (int i = 0; i < payloads.length(); i++) {
                            JSONObject data = payloads.getJSONObject(i);
                            Log log = new Log();
                            log.setAfter_Score(data.getString("leftu_after"));
                            // A JSON null comes back from getString as the text "null", so it is
                            // mapped to "0" before display; the sxfu field below is handled the
                            // same way.
                            if (data.getString("leftu_pre").equals("null")) {
                                log.setBefore_Score("0");
                            } else {
                                log.setBefore_Score(data.getString("leftu_pre"));
                            }
                            log.setId(data.getString("order_no"));
                            log.setOper_type(data.getString("vtype"));
                            log.setOper_date(data.getString("getdate"));
                            if (data.getString("sxfu").equals("null")) {
                                log.setSXFU("0");
                            } else {
                                log.setSXFU(data.getString("sxfu"));
                            }
                            // Every record here is shown as an outgoing amount, so the value
                            // always gets a leading minus, e.g. getu 50 becomes "-50".
                            log.setScore("-" + data.getString("getu"));
                            log.setVTime("打款时间：" + data.getString("vtime"));
                            log.setDesc("驳回原因：" + data.getString("desc"));
                            log.setState(data.getString("withdraw_type"));
                            logList.add(log);
                        }
                        // A new adapter is built per response instead of notifying the old one,
                        // which also covers the first load while adapter is still null.
                        adapter = new TxBJJFLogAdapter(TxBJJFlogActivity.this, logList);
                        list.setAdapter(adapter);
                        loadView.setVisibility(View.GONE);
                    } else {
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(params);
    }
}
