/*
 * Shows the user's collected goods from good_collect and reloads them on every onResume. A "0"
 * reply rebuilds the list of Collect items and sets a new CollectAdapter over it; any other code
 * shows the empty view. Either outcome hides the loading spinner.
 */
package com.wk.asshop;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.CollectAdapter;
import com.wk.asshop.entity.Collect;
import com.wk.asshop.http.HttpToPc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class CollectActivity extends AppCompatActivity {

    private CollectAdapter adapter;
    /**
     * Reused across reloads and cleared before each successful fill.
     */
    List<Collect> list = new ArrayList<>();
    private LoadingView loadView;
    private ImageView back;
    private ListView list_new;
    private LinearLayout nomessage;
    private MyApplication myApp = MyApplication.getInstance();
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制为竖屏
        setContentView(R.layout.activity_collect);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // An empty string when no user id is stored; it is still sent as MemID.
        userid = settings.getString("userid", "");
        list_new = findViewById(R.id.list_new);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes made elsewhere show up.
        setData();
    }

    /**
     * Posts MemID through DataOfString and fills the list from the "data" array in the callback.
     */
    private void setData() {
        Map<String, String> map = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.good_collect;
        try {
            map.put("MemID", userid);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        DataOfString getString = new DataOfString(CollectActivity.this.getApplicationContext(), url);
        getString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String data) {
                try {
                    JSONObject root_object = new JSONObject(data);
                    String code = root_object.getString("code");
                    if (code.equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        JSONArray data_jsonarray = root_object.getJSONArray("data");
                        // Cleared only once the reply succeeds, so a failed reload leaves the old
                        // items in the list.
                        list.clear();
                        for (int i = 0; i < data_jsonarray.length(); i++) {
                            JSONObject ct = data_jsonarray.getJSONObject(i);
                            Collect collect = new Collect();
                            collect.setCount("" + ct.getString("count"));
                            collect.setName(ct.getString("goodname"));
                            collect.setId(ct.getString("goodid"));
                            collect.setUrl(ct.getString("goodimage"));
                            list.add(collect);
                        }
                        // A fresh adapter over the same list is attached on every successful load.
                        adapter = new CollectAdapter(CollectActivity.this, list);
                        list_new.setAdapter(adapter);
                        loadView.setVisibility(View.GONE);
                    } else {
                        loadView.setVisibility(View.GONE);
                        // A non-"0" code shows the empty view but keeps the previously attached
                        // adapter.
                        nomessage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e1) {
                    // A parse failure leaves the spinner visible and the list as it was.
                    e1.printStackTrace();
                }
            }
        });
        getString.StringFromAndPutNet(map);

    }

}
