/*
 * Shows a paged list of the user's log entries requested from SocreLog with Oper_type 用户充值.
 * onResume resets page to 1 and loads. Reaching the end of the LoadMoreListView calls loadMore,
 * which waits a second, advances page and loads again. Each reply to show_button clears logList
 * only on page 1, appends parsed Log rows and notifies the adapter that wraps that same list. A
 * non-"0" code toasts the server message and shows the empty view only when nothing has been
 * loaded.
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

public class ChongzhiLogActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String PREFS_NAME = "MyUserInfo";
    private LoadMoreListView list;
    private LinearLayout nomessage;
    private LoadingView loadView;
    private String userid;
    private AllLogAdapter adapter;
    /**
     * The same list instance is handed to AllLogAdapter, so it must be changed in place and
     * followed by notifyDataSetChanged, never replaced.
     */
    private List<Log> logList = new ArrayList();
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * page is 1-based and sent with limit, 20 rows per request. total is overwritten whenever a
     * reply carries it.
     */
    int page = 1;
    int limit = 20;
    int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        setContentView(R.layout.activity_congzhi);
        // The title feature was already turned off above; this also hides the support action bar
        // when one exists.
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();
        StatusBarUtil.setStatusBarColor(ChongzhiLogActivity.this, ContextCompat.getColor(ChongzhiLogActivity.this,
                R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");
        list = findViewById(R.id.loglist);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        adapter = new AllLogAdapter(ChongzhiLogActivity.this,logList);
        list.setAdapter(adapter);


        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onloadMore() {
                loadMore();
            }
        });

    }


    /**
     * Posts to the UI thread after 1000 ms, then increments page before requesting. After the
     * first page loads, this asks for page 2 with limit 20.
     */
    private void loadMore() {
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
        // Resetting to 1 makes the next reply clear logList, so returning to the screen reloads
        // rather than appending duplicates.
        page = 1;
        show_button();
    }



    /**
     * back closes the screen. gototx opens BenJinTxActivity with the current epoch seconds in
     * "time"; REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.gototx:
                Intent intent = new Intent();
                intent.putExtra("time",""+ System.currentTimeMillis() / 1000);
                intent.setClass(ChongzhiLogActivity.this, BenJinTxActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the paging parameters through DataOfString; the callback below parses the reply.
     */
    private void show_button() {
        Map<String, String> map = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.SocreLog;
        try {
            map.put("MemID", userid);
            map.put("time", "");
            map.put("Oper_type", "用户充值");
            map.put("page", "" + page);
            map.put("limit", "" + limit);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        DataOfString getString = new DataOfString(ChongzhiLogActivity.this.getApplicationContext(), url);
        getString.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String data) {
                try {
                    JSONObject root_object = new JSONObject(data);
                    String code = root_object.getString("code");
                    // total is read before the code check, so it is updated even on a failure
                    // reply.
                    if (root_object.has("total")) {
                        total = root_object.getInt("total");
                    }
                    if (code.equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        // Only a first-page reply clears the list; later pages append to it.
                        if (page==1){
                            logList.clear();
                        }

                        JSONArray data_jsonarray = root_object.getJSONArray("data");
                        for (int i = 0; i < data_jsonarray.length(); i++) {
                            JSONObject ct = data_jsonarray.getJSONObject(i);

                            Log log = new Log();
                            log.setAfter_Score(ct.getString("after_score"));
                            // org.json returns the text "null" for JSON nulls. Each such field
                            // gets a default here: "0" for before_score and sxfu, and "" for
                            // comefrom, comefromdesc, fg, gx and yd.
                            if(ct.getString("before_score").equals("null")){
                                log.setBefore_Score("0");
                            }else{
                                log.setBefore_Score(ct.getString("before_score"));
                            }
                            log.setId(ct.getString("logid"));
                            log.setToUser(ct.getString("to_memid"));
                            log.setFromUser(ct.getString("memid"));
                            log.setOper_type(ct.getString("oper_type"));
                            log.setOutDesc(ct.getString("outdesc"));
                            log.setOper_date(ct.getString("oper_date"));
                            if (ct.getString("comefrom").equals("null")){
                                log.setComefrom("");
                            }else{
                                log.setComefrom(ct.getString("comefrom"));
                            }
                            if (ct.getString("comefromdesc").equals("null")){
                                log.setComefromdesc("");
                            }else{
                                log.setComefromdesc(ct.getString("comefromdesc"));
                            }
                            if (ct.getString("sxfu").equals("null")){
                                log.setSXFU("0");
                            }else{
                                log.setSXFU(ct.getString("sxfu"));
                            }
                            // money_stare "加" prefixes leftscore with "+", and any other value
                            // gets "-". For leftscore "50" this gives "+50" or "-50".
                            if(ct.getString("money_stare").equals("加")){
                                //收入
                                log.setScore("+"+ct.getString("leftscore"));
                            }else{
                                //消费
                                log.setScore("-"+ct.getString("leftscore"));
                            }
                            if(ct. getString("agin_socre_share").equals("null")){
                                log.setFg("");
                            }else{
                                log.setFg(ct. getString("agin_socre_share"));
                            }
                            if(ct. getString("devote_score").equals("null")){
                                log.setGx("");
                            }else{
                                log.setGx(ct. getString("devote_score"));
                            }
                            if(ct. getString("score").equals("null")){
                                log.setYd("");
                            }else{
                                log.setYd(ct. getString("score"));
                            }
                            // For 转入 and 转出 rows, toUser is overwritten with memname in place of
                            // the to_memid set above, and the phone is added.
                            if(ct.getString("oper_type").equals("转入")||ct.getString("oper_type").equals("转出")){
                                log.setToUser(ct.getString("memname"));
                                log.setToUserPhone(ct.getString("memphone"));
                            }
                            // Every new row starts with isShow set to "否".
                            log.setIsShow("否");
                            logList.add(log);
                        }

                        adapter.notifyDataSetChanged();
                        // Tells the list the load has finished so a later scroll to the end can
                        // trigger another loadMore.
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                    } else {
                        // Any code other than "0" ends the load. Rows already loaded stay, and the
                        // empty view appears only when logList is empty.
                        Toast.makeText(ChongzhiLogActivity.this, root_object.getString("messgin"), Toast.LENGTH_SHORT).show();
                        list.setLoadCompleted();
                        if(logList.size() == 0){
                            nomessage.setVisibility(View.VISIBLE);
                        }
                        else{
                            nomessage.setVisibility(View.GONE);
                        }
                        loadView.setVisibility(View.GONE);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
        getString.StringFromAndPutNet(map);
    }
    /**
     * Returns defaultValue for null, empty or non-numeric text; otherwise returns the parsed
     * double.
     */
    public static double convertToDouble(String doubleStr, double defaultValue) {
        if (TextUtils.isEmpty(doubleStr))
        {
            return defaultValue;
        }
        try {
            return Double.parseDouble(doubleStr);
        }
        catch (Exception e) {
        }
        return defaultValue;
    }

}
