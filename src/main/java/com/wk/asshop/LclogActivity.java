/*
 * Loads the signed-in member's rounds as a list filtered by turn type, with a tab row but no row
 * tap, title or back button set up here. onCreate reads the member id from MyUserInfo, registers
 * this listener on the three tabs and loads. onResume loads again, so a fresh start sends two
 * requests. show_button posts MemID and TurnType and rebuilds logList and the adapter from the
 * reply. No check ties a reply to the tab chosen when it arrives, so whichever reply comes back
 * last is what shows.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.LcLogAdapter;
import com.wk.asshop.entity.MemTurnId;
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
 * 轮次列表
 */
public class LclogActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    /**
     * Cleared and refilled by each successful reply, and bound through the adapter built on it.
     */
    private List<MemTurnId> logList = new ArrayList<>();
    private MyApplication myApp = MyApplication.getInstance();
    private ListView list;
    private LoadingView loadView;
    /**
     * Null until the first successful reply, so the failure paths only notify once a list has been
     * bound.
     */
    private LcLogAdapter adapter;
    private LinearLayout nomessage;
    private TextView all_dj, dj_99, dj_799;
    /**
     * Sent as TurnType: empty for the all tab, "99" or "799" for the others.
     */
    private String TurnType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_lc_new);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Empty when nothing was stored, and then sent as an empty MemID.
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

        show_button();
    }

    @Override
    public void onResume() {
        super.onResume();
        show_button();
    }

    @Override
    public void onClick(View v) {
        // onCreate registers this listener only on the three tabs, so the back and gototx cases
        // run only for views given it elsewhere.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.all_dj:
                // Each tab sets the filter first, since show_button reads TurnType when it builds
                // params.
                TurnType = "";
                show_button();
                break;
            case R.id.dj_99:
                TurnType = "99";
                show_button();
                break;
            case R.id.dj_799:
                TurnType = "799";
                show_button();
                break;
            case R.id.gototx:
                Intent intent1 = new Intent();
                // Seconds since the epoch as text. Integer division drops the remainder, so 5,250
                // ms gives "5".
                intent1.putExtra("time", "" + System.currentTimeMillis() / 1000);
                intent1.setClass(this, BenJinTxActivity.class);
                // Brings an existing BenJinTxActivity in this task to the front instead of stacking a
                // new one.
                intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    // 联网获取记录数据
    private void show_button() {
        Map<String, String> params = new HashMap<>();
        // Built on each call from the application's current base address.
        String location = myApp.getNewURL() + HttpToPc.getpinmemturn;
        try {
            params.put("MemID", userid);
            params.put("TurnType", TurnType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString request = new DataOfString(this.getApplicationContext(), location);

        // 获取到结果后的回调
        request.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String string) {
                try {
                    // Text that is not a JSON object throws here and ends in the catch, with the
                    // same result as a refusal.
                    JSONObject root = new JSONObject(string);
                    // A missing code key throws, and the catch below hides the loading view and shows the
                    // no-record view, as a refusal does.
                    boolean code = root.getString("code").equals("0");
                    if (code) {
                        nomessage.setVisibility(View.GONE);
                        logList.clear();

                        // A missing or non-array data key throws and reaches the catch with
                        // logList already cleared.
                        JSONArray ordersArray = root.getJSONArray("data");
                        for (int i = 0; i < ordersArray.length(); i++) {
                            JSONObject json_data = ordersArray.getJSONObject(i);
                            MemTurnId item = new MemTurnId();
                            // Each getString throws on a missing key, which ends the loop with
                            // logList partly filled and no new adapter: the catch tells the bound one.
                            item.setBackDate(json_data.getString("backdate"));
                            item.setId(json_data.getString("memturnid"));
                            item.setBackM(json_data.getString("backm"));
                            item.setBeginDate(json_data.getString("begindate"));
                            item.setEndDate(json_data.getString("enddate"));
                            item.setFlag(json_data.getString("flag"));
                            item.setHaveWinCount(json_data.getString("havewincount"));
                            item.setInMoney(json_data.getString("inmoney"));
                            item.setIsBackM(json_data.getString("isbackm"));
                            item.setPinCount(json_data.getString("pincount"));
                            item.setTurnType(json_data.getString("turntype"));
                            item.setWinPercent(json_data.getString("winpercent"));
                            logList.add(item);
                        }

                        // The new adapter replaces any earlier one, so later notify calls reach
                        // the list now shown.
                        adapter = new LcLogAdapter(LclogActivity.this, logList);
                        list.setAdapter(adapter);
                        loadView.setVisibility(View.GONE);

                    } else {
                        // Drops the rows of an earlier load so the no-record view is not shown
                        // over stale items.
                        logList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    loadView.setVisibility(View.GONE);
                    nomessage.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Sent after the callback is set, so the reply is handled by it.
        request.StringFromAndPutNet(params);
    }

    // 数据转double
    public static double convertToDouble(String number, double defaultValue) {
        if (TextUtils.isEmpty(number)) {
            return defaultValue;
        }
        double returnValue = defaultValue;
        try {
            returnValue = Double.parseDouble(number);
        } catch (Exception e) {
        }
        return returnValue;
    }
}
