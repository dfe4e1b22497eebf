/*
 * Shows the user's fans (members registered under them) and team statistics. onCreate reads the
 * stored user id and fires three independent requests: setData for the child-member list, meminfo
 * for the total team size, and team_num_day for per-tier order counts. Each request goes through
 * DataOfString, and its callback parses the JSON and writes its own set of views, so their
 * completion order does not matter. The shared list of Kh entries is rebuilt from scratch on each
 * successful setData response and bound to a new KhAdapter.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.KhAdapter;
import com.wk.asshop.entity.Kh;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.StatusBarUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class KhActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title, btn_one, btn_two;
    private ImageView back;
    private MyApplication myApp = MyApplication.getInstance();
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    private ListView list_new;
    private KhAdapter adapter;
    /**
     * Owned by setData, which clears and refills it on each successful response. The adapter
     * receives this same list.
     */
    List<Kh> list=new ArrayList<>();
    /**
     * son_count comes from the child list size and team_count from meminfo. The four jj/qjj
     * counters come from team_num_day, by tier and by day.
     */
    private TextView son_count,jjpin_count,jjpin_count_day,qjjpin_count,qjjpin_count_day,team_count;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        setContentView(R.layout.activity_kh);
        StatusBarUtil.setStatusBarColor(KhActivity.this, ContextCompat.getColor(this, R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to an empty string when no user id is stored. It is sent as MemID or PMemID.
        userid=settings.getString("userid","");
        title=findViewById(R.id.title);
        title.setText("我的粉丝");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        list_new=findViewById(R.id.list_new);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        son_count=findViewById(R.id.son_count);
        team_count=findViewById(R.id.team_count);
        jjpin_count=findViewById(R.id.jjpin_count);
        qjjpin_count=findViewById(R.id.qjjpin_count);
        jjpin_count_day=findViewById(R.id.jjpin_count_day);
        qjjpin_count_day=findViewById(R.id.qjjpin_count_day);
        // All three requests start back to back with no ordering between them, and none depends on
        // another's result.
        setData();
        meminfo();
        team_num_day();


    }



    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

        }
    }

    /*************
     * 我的团队人数
     ***********/
    private void meminfo() {
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString request = new DataOfString(getApplicationContext(), url);
        request.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String conten) {
                try {
                    // org.json's getString returns the text "null" for a JSON null. That is why
                    // the comparisons below check for the literal string "null".
                    JSONObject obj = new JSONObject(conten);
                    String code = obj.getString("code");
                    if (code.equals("0")) {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        // Only the first element is read. An empty array throws, the exception is
                        // printed, and team_count keeps its layout text.
                        JSONObject object1=jsonArray.getJSONObject(0);
                        if (object1.getString("teamnum").equals("null")) {
                            team_count.setText("0");
                        } else {
                            team_count.setText(object1.getString("teamnum"));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });
        // Sends the request with params. The callback registered above receives the response body.
        request.StringFromAndPutNet(params);
    }
    /*************
     * 团队今日报数
     ***********/
    private void team_num_day() {
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.team_num_day;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString request = new DataOfString(getApplicationContext(), url);
        request.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String conten) {
                try {
                    JSONObject obj = new JSONObject(conten);
                    String code = obj.getString("code");
                    if (code.equals("0")) {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        // Rows are matched by turntype: "99" fills the jj counters and "799" fills
                        // the qjj counters. Other types are skipped, and a repeated type
                        // overwrites the earlier one. For example, a single row {turntype "99",
                        // order_int "5", order_int_day "1"} sets jjpin_count to 5 and
                        // jjpin_count_day to 1 and leaves the qjj views untouched.
                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i <jsonArray.length()  ; i++) {
                                JSONObject object=jsonArray.getJSONObject(i);
                                if(object.getString("turntype").equals("99")){
                                    jjpin_count.setText(object.getString("order_int"));
                                    jjpin_count_day.setText(object.getString("order_int_day"));
                                }else if(object.getString("turntype").equals("799")){
                                    qjjpin_count.setText(object.getString("order_int"));
                                    qjjpin_count_day.setText(object.getString("order_int_day"));
                                }
                            }

                        }

                    }else{
                        // A non-zero code resets all four counters to "0". Code "0" with an empty
                        // data array leaves them unchanged.
                        jjpin_count.setText("0");
                        jjpin_count_day.setText("0");
                        qjjpin_count.setText("0");
                        qjjpin_count_day.setText("0");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });
        request.StringFromAndPutNet(params);
    }

    private void setData() {
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.MemInfo_child;
        try {
            // The parent-id parameter asks for the members directly under this user.
            params.put("PMemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString request = new DataOfString(getApplicationContext(), url);
        request.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String conten) {
                try {
                    JSONObject obj = new JSONObject(conten);
                    String code = obj.getString("code");
                    if (code.equals("0")) {
                        // Clearing first stops a repeated response from appending duplicate rows.
                        list.clear();
                        JSONArray jsonArray = obj.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            Kh kh=new Kh();
                            kh.setOrdercount("累计业绩:"+jo.getString("teamin_count"));
                            kh.setId(jo.getString("memid"));
                            // JSON nulls become display defaults: the name becomes "未设置", and
                            // phone, registration date and avatar URL become empty strings.
                            if(jo.getString("memname").equals("null")){
                                kh.setName("未设置");
                            }else {
                                kh.setName(jo.getString("memname"));
                            }
                            if(jo.getString("memphone").equals("null")){
                                kh.setPhone("");
                            }else {
                                kh.setPhone(jo.getString("memphone"));
                            }
                            if(jo.getString("regdate").equals("null")){
                                kh.setTime("");
                            }else {
                                kh.setTime(jo.getString("regdate"));
                            }
                            // Both head counts are prefixed with their labels. A null count is
                            // shown as 0.
                            if (jo.getString("teammemnum").equals("null")){
                                kh.setZhitui_ren("直推人数:0");
                            }else {
                                kh.setZhitui_ren("直推人数:"+jo.getString("teammemnum"));
                            }
                            if (jo.getString("teamnum").equals("null")){
                                kh.setTeam_ren("团队人数:"+0);
                            }else {
                                kh.setTeam_ren("团队人数:"+jo.getString("teamnum"));
                            }

                            if(jo.getString("memlogourl").equals("null")){
                                kh.setImageurl("");
                            }else {
                                kh.setImageurl(jo.getString("memlogourl"));
                            }

                            // Level and the win count are copied as-is, so a JSON null arrives as
                            // the text "null".
                            kh.setJb(jo.getString("lev"));
                            kh.setDaygetcount(jo.getString("pinorder_win_num"));
                            // Treats both "null" and an empty string as zero successful joins.
                            if(jo.getString("allsuccnum_pin").equals("null")||jo.getString("allsuccnum_pin").equals("")){
                                kh.setGetcount("0");
                            }else {
                                kh.setGetcount(jo.getString("allsuccnum_pin"));
                            }

                            // Each member carries its own per-tier rows, read with the same
                            // "99"/"799" rule as team_num_day. If a member has no row for a tier,
                            // that tier's fields stay unset.
                            JSONArray jsonArray1 = jo.getJSONArray("data");
                            for (int j = 0; j <jsonArray1.length()  ; j++) {
                                JSONObject object=jsonArray1.getJSONObject(j);
                                if(object.getString("turntype").equals("99")){
                                    kh.setAddcount(object.getString("order_int"));
                                    kh.setDaycount(object.getString("order_int_day"));
                                }else if(object.getString("turntype").equals("799")){
                                    kh.setAddcount_799(object.getString("order_int"));
                                    kh.setDaycount_799(object.getString("order_int_day"));
                                }
                            }
                            // getString throws if a key is missing. Any such error aborts the
                            // whole loop in the catch below, before the adapter is bound.
                            kh.setInitial_purchase(jo.getString("initial_purchase"));


                            list.add(kh);
                        }
                        // A fresh adapter is built on each response instead of notifying the old
                        // one.
                        adapter = new KhAdapter(KhActivity.this, list);
                        list_new.setAdapter(adapter);
                        // Shows how many child members the server returned, the same count as the
                        // rows just bound.
                        son_count.setText(list.size()+"");
                    } else {
                        String messgin = obj.getString("messgin");
                        // The error message arrives URL-encoded and is decoded as UTF-8 before it
                        // is shown.
                        messgin = URLDecoder.decode(messgin, "UTF-8");
                        Toast.makeText(KhActivity.this,""+messgin,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });
        request.StringFromAndPutNet(params);
    }



}
