/*
 * Shows a member's score balance and the history of its changes. onCreate reads the saved user id
 * and sets up the header, list, empty-state panel and loading view. It then fires two independent
 * requests: meminfo fills the balance line from the member record, and show_button loads the
 * history into logList and binds a PinLogAdapter to the list. Each reply writes only its own
 * views, so it doesn't matter which one arrives first. The loading view stays up until the history
 * reply is handled, however that reply ends.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.Intent;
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
import com.wk.asshop.adapter.PinLogAdapter;
import com.wk.asshop.entity.PinLog;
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

public class GxAlllogActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    /**
     * dqjf holds the balance line. title, btn_one and btn_two belong to the header layout.
     */
    private TextView title, btn_one, btn_two, dqjf;
    private String userid;
    private ImageView back;
    private PinLogAdapter adapter;
    private ListView list;
    /**
     * Backing list for the adapter. show_button clears and refills it on every successful reply.
     */
    private List<PinLog> logList = new ArrayList<PinLog>();
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Visible from creation until the history callback finishes.
     */
    private LoadingView loadView;
    /**
     * Empty-state panel, shown when the history reply has a non-zero code or can't be parsed.
     */
    private LinearLayout nomessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_zcrz);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        final SharedPreferences settings2 = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userid = settings2.getString("userid", "");

        title = findViewById(R.id.title);
        title.setText("激励积分");

        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("提现");
        btn_one.setVisibility(View.GONE);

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
        // Both requests start at once. Neither waits for the other.
        show_button();
    }

    @Override
    public void onResume() {
        // Nothing is reloaded here, so returning to this screen shows the data fetched in
        // onCreate.
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Built up front but used only by the btn_one case.
        final Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_one:
                // "time" carries the current time in whole seconds as a string. For example,
                // 12345678 ms becomes "12345".
                intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                intent.setClass(this, BenJinTxActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the target screen forward
                // instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
        }
    }

    private void show_button() {
        Map<String, String> params = new HashMap<String, String>();
        // History comes from a different endpoint than the balance. Both requests are keyed by
        // MemID.
        String url = myApp.getNewURL() + HttpToPc.getdevote_score;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String Json) {
                try {
                    JSONObject obj = new JSONObject(Json);
                    String str = obj.getString("code");
                    if (str.equals("0")) {
                        // Hidden first, so an empty panel shown earlier goes away once data
                        // arrives.
                        nomessage.setVisibility(View.GONE);
                        // Cleared before refilling, so a repeated call does not duplicate rows.
                        logList.clear();
                        JSONArray arr = obj.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.getJSONObject(i);
                            PinLog log = new PinLog();
                            log.setId(o.getString("id"));
                            log.setCreate_date(o.getString("create_date"));
                            // money_stare decides the sign. When it equals the value checked here,
                            // the amount gets a plus prefix; any other value gets a minus. For
                            // example, devotescore_pin "5" becomes "+5" or "-5".
                            if (o.getString("money_stare").equals("加")) {
                                log.setDevotescore_pin("+" + o.getString("devotescore_pin"));
                            } else {
                                log.setDevotescore_pin("-" + o.getString("devotescore_pin"));
                            }
                            log.setDesc(o.getString("desc"));
                            log.setBefore_Score(o.getString("before_score"));
                            log.setAfter_Score(o.getString("after_score"));
                            // This and the next four optional fields turn the text "null" (how
                            // getString reads a JSON null) into an empty string, so the row shows
                            // a blank.
                            if (o.getString("comefrom").equals("null")) {
                                log.setComefrom("");
                            } else {
                                log.setComefrom(o.getString("comefrom"));
                            }
                            if (o.getString("comefromdesc").equals("null")) {
                                log.setComefromdesc("");
                            } else {
                                log.setComefromdesc(o.getString("comefromdesc"));
                            }
                            if (o.getString("agin_score_share").equals("null")) {
                                log.setFg("");
                            } else {
                                log.setFg(o.getString("agin_score_share"));
                            }
                            if (o.getString("socre_share").equals("null")) {
                                log.setGx("");
                            } else {
                                log.setGx(o.getString("socre_share"));
                            }
                            if (o.getString("devotescore").equals("null")) {
                                log.setYd("");
                            } else {
                                log.setYd(o.getString("devotescore"));
                            }
                            // Every row starts with the same fixed isShow value.
                            log.setIsShow("否");
                            logList.add(log);
                        }
                        // A fresh adapter is built on each successful reply instead of notifying
                        // an existing one.
                        adapter = new PinLogAdapter(GxAlllogActivity.this, logList);
                        list.setAdapter(adapter);
                        // The loading view is hidden on the success path, the non-zero code path
                        // and when parsing throws, which also shows nomessage.
                        loadView.setVisibility(View.GONE);
                    } else {
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    // Any parse failure, such as a missing key in a single entry, ends the whole
                    // load. No adapter is set, and the empty panel is shown instead.
                    ex.printStackTrace();
                    loadView.setVisibility(View.GONE);
                    nomessage.setVisibility(View.VISIBLE);
                }
            }
        });
        dataOfString.StringFromAndPutNet(params);
    }


    private void meminfo() {
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String Json) {
                try {
                    JSONObject obj = new JSONObject(Json);
                    String str = obj.getString("code");
                    if (str.equals("0")) {
                        JSONArray arr = obj.getJSONArray("data");
                        // Only the first member record is read. An empty array throws and is just
                        // logged.
                        JSONObject o = arr.getJSONObject(0);
                        // A "null" value and a non-zero code both show a zero balance. A real
                        // value is appended with no space after the colon.
                        if (o.getString("devotescore_pin").equals("null")) {
                            dqjf.setText("激励积分: 0");
                        } else {
                            dqjf.setText("激励积分:" + o.getString("devotescore_pin"));
                        }
                    } else {
                        dqjf.setText("激励积分: 0");
                    }
                } catch (Exception ex) {
                    // On a parse error dqjf keeps its layout text.
                    ex.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(params);
    }


    /**
     * Parses number as a double and falls back to defaultValue for null or empty text
     * (TextUtils.isEmpty covers both) or for text Double.parseDouble rejects. For example, ("3.5",
     * 0) gives 3.5, ("", 0) gives 0.0 and ("abc", 1) gives 1.0.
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
