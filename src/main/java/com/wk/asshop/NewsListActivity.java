/*
 * Lists news notices and opens the chosen one in NewsActivity. onCreate wires the header and list,
 * then NewsType requests the news list from the app's base address. Its callback turns each entry
 * into a NewsData, appends it to the shared datas list and attaches the adapter. Row clicks read
 * from that same list, so a row's position maps straight to the item handed to the detail screen.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.NewAdapter;
import com.wk.asshop.entity.NewsData;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.view.MyHorizontalNavigationBar;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class NewsListActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView title,btn_one,btn_two;
    private ImageView back;
    private ListView list_new;
    /**
     * SharedPreferences file the saved user id is read from; OrderActivity reads the same file and
     * key.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private MyApplication myApp = MyApplication.getInstance();
    private String userid;
    private NewAdapter newAdapter;
    /**
     * Filled only by the NewsType callback and never cleared here, so each successful response
     * adds its entries after any already present.
     */
    private List<NewsData> datas = new ArrayList<NewsData>();
    private MyHorizontalNavigationBar mHorizontalNavigationBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_news);
        StatusBarUtil.setStatusBarColor(NewsListActivity.this, ContextCompat.getColor(NewsListActivity.this, R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        userid = settings.getString("userid", "");
        title = findViewById( R.id.title );
        title.setText("公告通知");
        btn_one = findViewById( R.id.btn_one );
        btn_one.setText("新增");
        // onClick handles only the back id, so taps on these two hidden buttons do nothing even if
        // they are made visible.
        btn_one.setOnClickListener(this);
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById( R.id.btn_two );
        btn_two.setVisibility(View.GONE);
        btn_two.setOnClickListener(this);
        back = findViewById( R.id.back );
        back.setOnClickListener(this);
        list_new = findViewById( R.id.list_new );
        NewsType();
        // The adapter is created here but attached to the ListView only in the NewsType callback,
        // so the list stays empty until a response with code "0" has been parsed.
        newAdapter  = new NewAdapter(NewsListActivity.this, datas);
        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent();
                intent.setClass(NewsListActivity.this, NewsActivity.class);
                // Position i indexes datas directly: with three parsed entries, tapping the second
                // row (i = 1) sends datas.get(1). The object travels as a Serializable extra,
                // which is how NewsActivity reads it back.
                intent.putExtra("NewsData", datas.get(i));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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

    private void NewsType(){
        Map<String, String> map = null;
        map = new HashMap<String, String>();
        String url = myApp.getNewURL()+HttpToPc.news_list;
        DataOfString tostring = new DataOfString(getApplicationContext(), url);
        tostring.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {
                    // The answer is expected as a JSON object whose "code" is "0" on success and
                    // whose "data" array holds the entries. Any other code leaves the list as it
                    // was.
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if (code.equals("0")) {
                        JSONArray array = object.getJSONArray("data");
                        JSONArray items = new JSONArray();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            NewsData newsData = new NewsData();
                            newsData.setId(data.getString("newsid"));
                            newsData.setNewsTitle(data.getString("title"));
                            newsData.setNewsDate(data.getString("sendtimes"));
                            newsData.setNewsImgUrl(data.getString("listimage"));
                            newsData.setNewsUrl(data.getString("listimage"));
                            datas.add(newsData);
                        }
                        // Attaching and notifying come after the loop. If one entry lacks a key,
                        // the catch below is reached, entries parsed before it stay in datas, and
                        // the adapter is not attached on this pass.
                        list_new.setAdapter(newAdapter);
                        newAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // The map is empty, so the request carries no parameters. The answer arrives through the
        // callback set above.
        tostring.StringFromAndPutNet(map);
    }

}
