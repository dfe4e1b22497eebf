/*
 * Shows a member's performance summary. onCreate reads the saved user id, hides both header
 * buttons, wires the back arrow and then calls meminfo once. meminfo posts that id to the
 * member-info endpoint. When the reply code is "0", it writes three counts from the first data
 * record into the three text views. onResume does nothing extra, so the figures stay as they were
 * loaded at creation.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.http.HttpToPc;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class GryeActivity extends AppCompatActivity {
    /**
     * Preferences file whose "userid" entry identifies the member in every request made by these
     * screens.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private TextView title, btn_one, btn_two, ALL_YJMoney, team_ren, zhitui_ren;
    private String userid;
    private ImageView back;
    private MyApplication myApp = MyApplication.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_grye);
        final SharedPreferences settings2 = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An absent id becomes the empty string. It is still sent as MemID instead of stopping the
        // request.
        userid = settings2.getString("userid", "");

        title = findViewById(R.id.title);
        title.setText("个人业绩");

        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);

        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        ALL_YJMoney = findViewById(R.id.ALL_YJMoney);
        team_ren = findViewById(R.id.team_ren);
        zhitui_ren = findViewById(R.id.zhitui_ren);
        // Called only after the three target views are found, because the reply callback writes
        // into them.
        meminfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void meminfo() {
        Map<String, String> params = new HashMap<String, String>();
        // The endpoint is the application's base URL followed by the member-info path.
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
                    // Any other code leaves the views with their layout text, and no error is
                    // shown to the user.
                    if (str.equals("0")) {
                        JSONArray arr = obj.getJSONArray("data");
                        // Only the first record of data is read. An empty array throws inside the
                        // try and is only logged.
                        JSONObject o = arr.getJSONObject(0);
                        // org.json getString turns a JSON null into the text "null", so that text
                        // is checked for and replaced by zero. The total gets " 0" with a leading
                        // space, while the two counts get "0".
                        if (o.getString("teamin_count").equals("null")) {
                            ALL_YJMoney.setText(" 0");
                        } else {
                            ALL_YJMoney.setText(o.getString("teamin_count"));
                        }
                        if(o.getString("teamnum").equals("null")){
                            team_ren.setText("0");
                        }else {
                            team_ren.setText(o.getString("teamnum"));
                        }
                        if(o.getString("teammemnum").equals("null")){
                            zhitui_ren.setText("0");
                        }else {
                            zhitui_ren.setText(o.getString("teammemnum"));
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Sends the request. The callback above runs later, when the reply arrives.
        dataOfString.StringFromAndPutNet(params);
    }
}
