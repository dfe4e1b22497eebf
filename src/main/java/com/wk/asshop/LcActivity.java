/*
 * Shows the signed-in member's rounds as a list filtered by turn type, and opens BankOrderActivity
 * for a tapped row. The member id is read once from the MyUserInfo preferences in onCreate. The
 * three tabs set TurnType and call show_button, which posts MemID and TurnType and rebuilds
 * logList and the adapter from the reply. onCreate and onResume both call show_button, so a fresh
 * start sends two requests and coming back from another screen reloads the current tab. logList is
 * shared by the reply callback, the adapter and the row click handler.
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
import android.widget.AdapterView;
import android.widget.ImageView;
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
public class LcActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    /**
     * Refilled in place by each reply. The adapter and the row click handler both index into it,
     * so position n in the list is logList element n.
     */
    private List<MemTurnId> logList = new ArrayList<>();
    private MyApplication myApp = MyApplication.getInstance();
    private ImageView back;
    private TextView title, btn_one, btn_two;
    private ListView list;
    private LoadingView loadView;
    /**
     * Null until the first successful reply. Each success replaces it with a new adapter, which
     * the failure paths then notify.
     */
    private LcLogAdapter adapter;
    private LinearLayout nomessage;
    private TextView all_dj, dj_99, dj_799;
    /**
     * Filter sent as TurnType: the empty string for the all tab, otherwise "99" or "799". It is
     * also what a reply is checked against when it arrives.
     */
    private String TurnType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android rejects window features requested once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_lc);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to the empty string when no id was stored, and that empty value is still sent
        // as MemID.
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
        title = findViewById(R.id.title);
        title.setText("轮次列表");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // Passes the row's memturnid and flag. logList is read at tap time, so a refill
                // between binding and the tap gives the new row at that position.
                intent.putExtra("lcid", logList.get(position).getId());
                intent.putExtra("flag", logList.get(position).getFlag());
                intent.setClass(LcActivity.this, BankOrderActivity.class);
                startActivity(intent);
            }
        });
        // First load. The onResume that follows sends the same request again.
        show_button();
    }

    @Override
    public void onResume() {
        super.onResume();
        show_button();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.all_dj:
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
            default:
                break;
        }
    }

    // 联网获取记录数据
    private void show_button() {
        // Posts MemID and TurnType, and on code "0" replaces logList and rebinds the list. A reply
        // for a tab no longer chosen is dropped, so after quick tab taps the last tab's reply shows.
        Map<String, String> params = new HashMap<>();
        // Rebuilt on every call from the application's current base address, so a changed base
        // address takes effect on the next load.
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
                // Example: tap 99, then 799 before the first reply comes back. When the 99 reply
                // arrives, params holds "99" while the field holds "799", so it returns without
                // touching any view.
                if (!TurnType.equals(params.get("TurnType"))) {
                    return;
                }
                try {
                    JSONObject root = new JSONObject(string);
                    // code is compared as text. A missing code key throws and is caught below,
                    // which ends the load as a failure does.
                    boolean code = root.getString("code").equals("0");
                    if (code) {
                        nomessage.setVisibility(View.GONE);
                        logList.clear();

                        JSONArray ordersArray = root.getJSONArray("data");
                        for (int i = 0; i < ordersArray.length(); i++) {
                            JSONObject json_data = ordersArray.getJSONObject(i);
                            MemTurnId item = new MemTurnId();
                            // Every key is read with getString, so one missing key throws and
                            // stops the loop. logList is then only partly refilled; the catch below
                            // tells a bound adapter so.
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

                        // A fresh adapter per success is set on the list, so the rows shown always
                        // come from this reply.
                        adapter = new LcLogAdapter(LcActivity.this, logList);
                        list.setAdapter(adapter);
                        loadView.setVisibility(View.GONE);

                    } else {
                        // Empties the rows an earlier load left. With no adapter bound yet there
                        // is nothing to notify.
                        logList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Also reached on a reply that is not valid JSON or lacks data. loadView is
                    // hidden here so the spinner does not stay up.
                    e.printStackTrace();
                    loadView.setVisibility(View.GONE);
                    nomessage.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The callback is set before this send, so the reply has a handler.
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
