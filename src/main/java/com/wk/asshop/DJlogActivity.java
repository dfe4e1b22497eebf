/*
 * Shows a paged list of frozen-points log entries for the signed-in user, filtered by TurnType.
 * onResume and each filter tab reset page to 1 and call show_button, which posts the member id, a
 * fixed operation type, the filter, the page and the limit. The response callback turns each
 * record into a Log in logList, which the adapter renders; page 1 replaces the list and later
 * pages append. The list's load-more trigger waits one second, raises page and requests again.
 * Responses for a filter that is no longer selected are dropped, and a failed later page rolls
 * page back so the next load-more asks for it again.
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
import com.wk.asshop.adapter.AllDjLogAdapter;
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

public class DJlogActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * Name of the preferences file that onCreate reads the user id from.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    /**
     * Rows shown by the adapter; only the request callback changes it, and it calls
     * notifyDataSetChanged after each change.
     */
    private List<Log> logList = new ArrayList<>();
    private MyApplication myApp = MyApplication.getInstance();
    private AllDjLogAdapter adapter;
    private LoadMoreListView list;
    private LoadingView loadView;
    private LinearLayout nomessage;
    /**
     * Sent as the TurnType request field; the callback compares its snapshot against this to
     * discard stale responses.
     */
    private String TurnType = "";//筛选类型："" 全部，"99"，"799"
    private TextView all_dj,dj_99,dj_799;


    /**
     * 1-based page index. onResume and filter clicks reset it to 1, loadMore raises it, and a
     * failed later page lowers it again.
     */
    int page = 1;
    int limit = 20;
    /**
     * Overwritten from the response's total field whenever that field is present.
     */
    int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_dj_new);
        if (getSupportActionBar() != null) {getSupportActionBar().hide();}

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));


        SharedPreferences userInfo = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to an empty string when no id is stored, and it is sent as MemID unchanged.
        userid = userInfo.getString("userid", "");

        list = findViewById(R.id.loglist);
        nomessage = findViewById(R.id.nomessage);
        loadView=findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");

        all_dj = findViewById(R.id.all_dj);
        all_dj.setOnClickListener(this);
        dj_99 = findViewById(R.id.dj_99);
        dj_99.setOnClickListener(this);
        dj_799 = findViewById(R.id.dj_799);
        dj_799.setOnClickListener(this);

        // The adapter is built over logList; the callback fills that list and then notifies the
        // adapter.
        adapter = new AllDjLogAdapter(this,logList);
        list.setAdapter(adapter);

        list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                loadMore();
            }
        });
    }

    /**
     * The Handler is bound to the looper of the calling thread. page rises only when the delayed
     * runnable runs, so the request made right after carries the new value. For example, page 1
     * becomes page 2 one second after the trigger.
     */
    private void loadMore() {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                page = page +1;
                show_button();
            }

        }, 1000);
    }

    @Override
    public void onResume(){
        super.onResume();

        // onResume also runs after onCreate, so this triggers the first load. Coming back to the
        // screen reloads from page 1, and the callback then clears the old rows.
        page = 1;
        show_button();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.back:
                finish();
                break;
            // Each filter tab sets its TurnType and restarts at page 1, so the new results replace
            // the list instead of being added to it.
            case R.id.all_dj:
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
            case R.id.gototx:
                Intent i = new Intent();
                // Passes the current Unix time in seconds as a string extra. REORDER_TO_FRONT
                // reuses an existing BenJinTxActivity instance if there is one.
                i.putExtra("time", System.currentTimeMillis()/1000 +"");
                i.setClass(this, BenJinTxActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Builds and sends one page request. The result is handled asynchronously in the callback
     * below, not returned.
     */
    private void show_button(){

        Map<String, String> map = new HashMap<>();
        String url = myApp.getNewURL() + HttpToPc.SocreLog;
        try {
            map.put("MemID", userid);
            map.put("time","");
            map.put("Oper_type","冻结积分");
            map.put("TurnType",TurnType);
            map.put("page", page +"");
            map.put("limit", limit +"");

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Snapshots the page and filter at send time, because a filter click or another load-more
        // can change the fields before the response arrives.
        final int sentPage = page;
        final String sentTurnType = TurnType;
        DataOfString dataRequest = new DataOfString(getApplicationContext(), url);
        dataRequest.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                // Drops a response for a filter the user has since left. For example, a "99" reply
                // that arrives after tapping "799" is ignored.
                if(!sentTurnType.equals(TurnType)){
                    return;
                }
                try {

                    JSONObject jsonall = new JSONObject(result);
                    String Code = jsonall.getString("code");

                    if(jsonall.has("total")){
                        total = jsonall.getInt("total");
                    }

                    // Code "0" means success. Any other code shows the server's messgin text.
                    if(Code.equals("0")){

                        nomessage.setVisibility(View.GONE);

                        JSONObject jsonref = null;

                        // Only a page-1 response clears the list, so a fresh load or filter switch
                        // replaces the rows while later pages append.
                        if(sentPage == 1){//第一页
                            logList.clear();
                        }

                        JSONArray jsonArray = jsonall.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonref = jsonArray.getJSONObject(i);

                            Log log = new Log();
                            log.setAfter_Score(jsonref.getString("after_score"));
                            // With org.json, a JSON null read through getString comes back as the
                            // text "null". Such fields get "0" or "" instead.
                            if(jsonref.getString("before_score").equals("null")){
                                log.setBefore_Score("0");
                            }else{
                                log.setBefore_Score(jsonref.getString("before_score"));
                            }
                            log.setId(jsonref.getString("logid"));
                            log.setToUser(jsonref.getString("to_memid"));
                            log.setFromUser(jsonref.getString("memid"));
                            log.setOper_type(jsonref.getString("oper_type"));
                            log.setOutDesc(jsonref.getString("outdesc"));
                            log.setOper_date(jsonref.getString("oper_date"));
                            if(jsonref.getString("comefrom").equals("null")){
                                log.setComefrom("");
                            }else{
                                log.setComefrom(jsonref.getString("comefrom"));
                            }
                            if(jsonref.getString("comefromdesc").equals("null")){
                                log.setComefromdesc("");
                            }else{
                                log.setComefromdesc(jsonref.getString("comefromdesc"));
                            }
                            if(jsonref.getString("sxfu").equals("null")){
                                log.setSXFU("0");
                            }else{
                                log.setSXFU(jsonref.getString("sxfu"));
                            }
                            // A money_stare of exactly "加" gives leftscore a plus sign. Any other
                            // value gives it a minus sign.
                            if(jsonref.getString("money_stare").equals("加")){
                                log.setScore("+" + jsonref.getString("leftscore"));
                            }else{
                                log.setScore("-" + jsonref.getString("leftscore"));
                            }
                            if(jsonref.getString("agin_socre_share").equals("null")){
                                log.setFg("");
                            }else{
                                log.setFg(jsonref.getString("agin_socre_share"));
                            }
                            if(jsonref.getString("devote_score").equals("null")){
                                log.setGx("");
                            }else{
                                log.setGx(jsonref.getString("devote_score"));
                            }
                            if(jsonref.getString("score").equals("null")){
                                log.setYd("");
                            }else{
                                log.setYd(jsonref.getString("score"));
                            }

                            log.setFrozen_end_date(jsonref.getString("frozen_end_date"));
                            log.setFrozen_recovery_date(jsonref.getString("frozen_recovery_date"));
                            log.setFrozen_state(jsonref.getString("frozen_state"));
                            logList.add(log);

                        }

                        // Refreshes the rows, ends the list's loading state and hides the spinner.
                        // All three happen even when the page held no records.
                        adapter.notifyDataSetChanged();
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);

                    }else {
                        String message = jsonall.getString("messgin");
                        Toast.makeText(DJlogActivity.this, message, Toast.LENGTH_SHORT).show();
                        // A failed first page empties the list so rows from an earlier filter do
                        // not remain.
                        if(sentPage == 1){
                            logList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Rolls back only if no newer request has moved page since. For example,
                        // if page 3 fails while page is still 3, page becomes 2 and the next
                        // load-more asks for 3 again.
                        if(sentPage > 1 && page == sentPage){
                            page--;
                        }
                        list.setLoadCompleted();
                        loadView.setVisibility(View.GONE);

                        // Shows the empty view only when no rows are left after the failure.
                        if(logList.size() == 0){
                            nomessage.setVisibility(View.VISIBLE);
                        }else{
                            nomessage.setVisibility(View.GONE);
                        }

                    }

                } catch (Exception e) {
                    // A parse error or a missing field ends up here. The list view then takes the
                    // adapter, the spinner and the empty view to show its failed state.
                    e.printStackTrace();
                    if(sentPage > 1 && page == sentPage){
                        page--;
                    }
                    list.setLoadFailed(adapter, loadView, nomessage);
                }
            }
        });
        dataRequest.StringFromAndPutNet(map);

    }

    /**
     * Returns defaultNum for null, empty or unparsable input. For example, "12.5" gives 12.5 and
     * "abc" gives defaultNum.
     */
    public static double convertToDouble(String num, double defaultNum)
    {
        // 如果不为空，则取该值转换成double类型
        if (!TextUtils.isEmpty(num))
        {
            try
            {
                return Double.parseDouble(num);
            } catch (Exception e)
            {
                return defaultNum;
            }
        } else
        {
            return defaultNum;
        }
    }

}
