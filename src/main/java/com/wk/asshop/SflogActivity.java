/*
 * Lists the reward records for one investment record, chosen by the InvestRecID extra. The request
 * is sent in onResume, so the list reloads each time the screen comes to the front. Each element
 * of the reply's data array becomes a BackMoneyRec, and a new SfLogAdapter is set on the ListView.
 * The loading view covers the list until the reply is handled. The empty-state view appears for a
 * non-zero code or for any failure while parsing.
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
import com.wk.asshop.adapter.SfLogAdapter;
import com.wk.asshop.entity.BackMoneyRec;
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

public class SflogActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView title,btn_one,btn_two;
    private ImageView  back;
    private ListView list;
    private LinearLayout nomessage;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Reused across reloads and cleared before each successful fill, so records are not
     * duplicated.
     */
    private List<BackMoneyRec> logList = new ArrayList<>();
    private SfLogAdapter adapter;
    private LoadingView loadView;
    private String userid;
    private static final String PREFS_NAME = "MyUserInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_tzlot);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));

        SharedPreferences userInfo = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = userInfo.getString("userid", "");

        title = findViewById(R.id.title);
        title.setText("奖励记录");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("提现");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        list = findViewById(R.id.loglist);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        // Stays visible until the response callback hides it.
        loadView.setLoadingText("加载中...");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate means returning to the screen refreshes the list.
        show_button();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    /*
       获取信息
    */

    private void show_button() {
        // Posts InvestRecID to investrec_list_log and fills the list from the reply.
        Map<String, String> params = new HashMap<String, String>();
        String urls = myApp.getNewURL()+ HttpToPc.investrec_list_log;
        try {
            // Null when the extra is absent; HashMap stores the null value.
            params.put("InvestRecID",getIntent().getStringExtra("InvestRecID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(
                getApplicationContext(), urls);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String backString) {
                try {
                    JSONObject jsonObject = new JSONObject(backString);
                    String code = jsonObject.getString("code");
                    // Code 0 is treated as success; only then is data read.
                    if(code.equals("0")){
                        nomessage.setVisibility(View.GONE);
                        logList.clear();
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Field mapping: backmoneyrecid becomes id, freedate time, freeu price and
                        // freenum no. A missing key throws and jumps to the catch branch.
                        for(int i=0;i<array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            BackMoneyRec rec = new BackMoneyRec();
                            rec.setId(obj.getString("backmoneyrecid"));
                            rec.setTime(obj.getString("freedate"));
                            rec.setPrice(obj.getString("freeu"));
                            rec.setNo(obj.getString("freenum"));
                            logList.add(rec);
                        }
                        // A new adapter is built on each successful load instead of notifying the
                        // old one.
                        adapter = new SfLogAdapter(SflogActivity.this,logList);
                        list.setAdapter(adapter);
                        loadView.setVisibility(View.GONE);
                    }else {
                        // A non-zero code shows the empty-state view but leaves logList and any
                        // adapter as they were.
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadView.setVisibility(View.GONE);
                    nomessage.setVisibility(View.VISIBLE);
                    // The adapter shares logList, so this redraws the list with any records added
                    // before the failure; it is null if no load has succeeded yet.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        dataOfString.StringFromAndPutNet(params);
    }

    /**
     * Returns defaultValue for null, empty or unparsable text. For example, "12.5" gives 12.5,
     * while "" and "abc" both give defaultValue.
     */
    public static double convertToDouble(String valueString, double defaultValue) {
        double result;
        if(TextUtils.isEmpty(valueString)) {
            return defaultValue;
        }
        try{
            result = Double.parseDouble(valueString);
        }catch(Exception ex){
            result = defaultValue;
        }
        return result;
    }



}
