/*
 * Shows the stored user's score-log entries with the request parameter time=today, fetched 20 at a
 * time into a load-more list, plus the user's current score. onCreate reads the user id from
 * preferences, binds ZrLogAdapter to logList, then starts two independent requests: meminfo fills
 * the current-score text and show_button loads the first page. Scrolling to the end calls
 * loadMore, which waits one second, increments page and calls show_button again. show_button
 * empties logList only for page 1 and appends otherwise, so page, limit and logList are the state
 * the requests share.
 */
package com.wk.asshop;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.ZrLogAdapter;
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

//积分日志
public class ZrlogActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title;
    private TextView btn_one;
    private TextView btn_two;

    private ImageView back;
    private LoadMoreListView list;
    private LinearLayout nomessage;
    private LoadingView loadView;
    private TextView dqjf;

    /**
     * Backing list owned by the adapter; show_button edits it in place and then notifies, so it
     * must stay the same object for the adapter to see new rows.
     */
    private List<Log> logList = new ArrayList<>();
    private ZrLogAdapter adapter;
    /**
     * Supplies the base URL that is prefixed to each HttpToPc path in the two request methods.
     */
    private MyApplication myApp = MyApplication.getInstance();

    /**
     * Read once in onCreate; if the preference is missing this is the empty string, and that is
     * sent as MemID unchanged.
     */
    private String userid;
    private static final String PREFS_NAME = "MyUserInfo";

    /**
     * One-based page number sent with each log request; only loadMore increments it and no shown
     * path resets it.
     */
    int page = 1;
    /**
     * Page size sent to the server; with page 3 the request asks for page=3, limit=20.
     */
    int limit = 20;
    /**
     * Overwritten from the response's total field whenever the response has one, whatever the
     * result code.
     */
    int total = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_zcrz);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this,R.color.ring_color));
        SharedPreferences mRealSharedPrefer = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Same key and file that other screens read for the logged-in member id.
        userid =mRealSharedPrefer.getString("userid", "");

        title = findViewById(R.id.title);
        title.setText("今日积分");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        this.list = findViewById(R.id.loglist);
        dqjf= findViewById(R.id.dqjf);
        nomessage= findViewById(R.id.nomessage);

        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        adapter = new ZrLogAdapter(ZrlogActivity.this, logList);
        this.list.setAdapter(adapter);
        // The list calls this when the user reaches the bottom; setLoadCompleted in show_button's
        // callback ends each load.
        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                loadMore();
            }
        });

        // The two requests are not ordered; each callback updates its own views.
        meminfo();
        show_button();
    }

    private void loadMore(){
        // The delayed task runs on the looper of the thread that called loadMore; after one second
        // page goes from 1 to 2 and page 2 is requested.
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
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener.
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
        }
    }

    private void show_button() {
        // Form parameters for the log request, rebuilt on every call from the current userid and
        // page.
        Map<String, String> map = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.SocreLog;
        try {
            map.put("MemID", userid);
            map.put("time", "today");
            map.put("page", page+"");
            map.put("limit", limit+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString request = new DataOfString(getApplicationContext(), url);
        request.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // A code of "0" is the success path; any other code keeps the current rows and
                    // only updates the empty-state view.
                    String code =jsonObject.getString("code");
                    if(jsonObject.has("total")){
                        total = jsonObject.getInt("total");
                    }

                    if(code.equals("0")){
                        nomessage.setVisibility(View.GONE);
                        // Page 1 replaces the rows and later pages append; for example page 2 with
                        // 20 entries grows a 20-row list to 40.
                        if(page==1) {
                            logList.clear();
                        }
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject job=jsonArray.getJSONObject(i);
                            Log log = new Log();
                            log.setAfter_Score(job.getString("after_score"));
                            // org.json on Android returns the text "null" for a JSON null, so each
                            // optional field is compared against that text and given a default of
                            // "0" or "".
                            if(job.getString("before_score").equals("null")){
                                log.setBefore_Score("0");
                            }else {
                                log.setBefore_Score(job.getString("before_score"));
                            }
                            log.setId(job.getString("logid"));
                            log.setToUser(job.getString("to_memid"));
                            log.setFromUser(job.getString("memid"));
                            log.setOper_type(job.getString("oper_type"));
                            log.setOutDesc(job.getString("outdesc"));
                            log.setOper_date(job.getString("oper_date"));

                            if(job.getString("comefrom").equals("null")){
                                log.setComefrom("");
                            }else {
                                log.setComefrom(job.getString("comefrom"));
                            }
                            if(job.getString("comefromdesc").equals("null")){
                                log.setComefromdesc("");
                            }else {
                                log.setComefromdesc(job.getString("comefromdesc"));
                            }
                            if(job.getString("sxfu").equals("null")){
                                log.setSXFU("0");
                            }else {
                                log.setSXFU(job.getString("sxfu"));
                            }

                            // Only the value "加" produces a plus sign; any other value gives a
                            // minus, so leftscore "50" becomes "+50" or "-50".
                            if(job.getString("money_stare").equals("加")){
                                log.setScore("+"+job.getString("leftscore"));
                            }else{
                                log.setScore("-"+job.getString("leftscore"));
                            }
                            if(job.getString("agin_socre_share").equals("null")){
                                log.setFg("");
                            }else {
                                log.setFg(job.getString("agin_socre_share"));
                            }
                            if(job.getString("devote_score").equals("null")){
                                log.setGx("");
                            }else {
                                log.setGx(job.getString("devote_score"));
                            }
                            if(job.getString("score").equals("null")){
                                log.setYd("");
                            }else {
                                log.setYd(job.getString("score"));
                            }
                            // Each new row starts with this flag value, which the adapter is given
                            // through the Log object.
                            log.setIsShow("否");
                            logList.add(log);
                        }
                        // Refresh the rows before releasing the list's loading state so the next
                        // load-more sees the new length.
                        adapter.notifyDataSetChanged();
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                    }else {
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);
                        if(logList.size()==0){
                            nomessage.setVisibility(View.VISIBLE);
                        }else {
                            nomessage.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        request.StringFromAndPutNet(map);
    }

    //获取会员最新消息
    private void meminfo() {
        // Asks for the member's record using only MemID and shows its score in dqjf.
        Map<String, String> map = new HashMap<>();
        String url = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            map.put("MemID",userid);

        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString request = new DataOfString(getApplicationContext(), url);
        request.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String string) {
                try {
                    JSONObject jsonObject = new JSONObject(string);
                   String  code=jsonObject.getString("code");
                    if(code.equals("0")){
                        // Only the first element of data is used; if the array is empty this
                        // throws and dqjf keeps its previous text.
                        JSONObject job=jsonObject.getJSONArray("data").getJSONObject(0);
                        if(job.getString("score").equals("null")){
                            dqjf.setText("当前积分: 0");
                        }else {
                            dqjf.setText("当前积分:"+job.getString("score"));
                        }
                    }else {
                        // Any non-zero code shows a score of 0 rather than leaving the text blank.
                        dqjf.setText("当前积分: 0");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        request.StringFromAndPutNet(map);
    }
}
