/*
 * Fetches and lists the user's consumption-score transfer-out log. onCreate reads the stored user
 * id, sets up the header and loading view, then calls show_button, which posts the id and waits
 * for a callback. On code "0" each JSON entry becomes a Log with a signed score, and the list is
 * bound to a new XfqZcLogAdapter. On any other code the no-message panel and the server message
 * are shown.
 */
package com.wk.asshop;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.XfqZcLogAdapter;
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

public class XfqZclogActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    private ImageView back;
    private TextView btn_one;
    private TextView btn_two;
    private LinearLayout nomessage;
    private ListView list;
    private XfqZcLogAdapter adapter;

    private LoadingView loadView;

    private TextView title;
    private String userid;
    /**
     * Backing list shared with the adapter; it is cleared and refilled on each successful
     * response.
     */
    private List<Log> logList = new ArrayList<>();
    private MyApplication myApp = MyApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置应用无标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_zcrz);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("消费积分转出日志");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        //设置返回
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        list = findViewById(R.id.loglist);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        show_button();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    /**
     * Runs once from onCreate; the loading view stays visible until a response has been parsed.
     */
    private void show_button() {
        Map map = new HashMap();
        String url = myApp.getNewURL() + HttpToPc.SocreLog_zc;
        try {
            map.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String RequestStr) {
                try {
                    JSONObject json = new JSONObject(RequestStr);
                    String code = json.getString("code");
                    if (code.equals("0")) {
                        // Clearing first means entries from an earlier response are not kept
                        // alongside the new ones.
                        logList.clear();
                        JSONArray array = json.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            Log log = new Log();
                            log.setAfter_Score(jsonObject.getString("after_score"));
                            log.setBefore_Score(jsonObject.getString("before_score"));
                            log.setId(jsonObject.getString("logid"));
                            log.setToUser(jsonObject.getString("to_memid"));
                            log.setOper_type(jsonObject.getString("oper_type"));
                            log.setOutDesc(jsonObject.getString("outdesc"));
                            log.setOper_date(jsonObject.getString("oper_date"));
                            // "加" (add) marks an incoming amount: a leftscore of "10" is shown as
                            // "+10", and any other money_stare value gives "-10".
                            if (jsonObject.getString("money_stare").equals("加")) {
                                log.setScore("+" + jsonObject.getString("leftscore"));
                            } else {
                                log.setScore("-" + jsonObject.getString("leftscore"));
                            }
                            logList.add(log);
                        }
                        // A new adapter is bound on every success, and the no-message panel is
                        // hidden whatever the number of entries, including zero.
                        adapter = new XfqZcLogAdapter(XfqZclogActivity.this, logList);
                        list.setAdapter(adapter);
                        nomessage.setVisibility(View.GONE);
                        loadView.setVisibility(View.GONE);
                    } else {
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                        String messgin = json.getString("messgin");
                        Toast.makeText(XfqZclogActivity.this, messgin, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(map);
    }

}
