/*
 * Lists product categories fetched from the server and returns the one the user taps to the screen
 * that opened it. onCreate binds the views and calls NewsType once. A reply with code "0" turns
 * each row into a GoodType in datas, and only then is the adapter attached. Every exit sets result
 * code 1001: a tap adds the chosen GoodType under "goodTypeA" with "man" set to "1", while the
 * back button or back key sends "man" as "", which lets the caller tell a cancel from a pick.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.GoodTypeAdapter;
import com.wk.asshop.entity.GoodType;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class GoodTypeListActivity extends BaseActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";// 用户信息
    private String userid;
    private TextView title;
    private ImageView back;
    private GoodTypeAdapter goodTypeAdapter;
    private ListView list_new;
    private TextView btn_one, btn_two;
    /**
     * Rows for GoodTypeAdapter; tapped positions index into this same list, so it must match what
     * the adapter shows.
     */
    private List<GoodType> datas = new ArrayList<GoodType>();
    private MyApplication myApp = MyApplication.getInstance();// 得到Application类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置只是竖屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_good_type);

        // 获取用户信息
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("商品类别");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setOnClickListener(this);
        // Both header buttons are hidden, so only the back view takes clicks on this screen.
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        btn_two.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        list_new = findViewById(R.id.list_new);
        goodTypeAdapter = new GoodTypeAdapter(GoodTypeListActivity.this,
                datas);

        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 返回所选的商品类别
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // GoodType goes through the Bundle as Serializable, so the caller reads it back
                // with getSerializableExtra("goodTypeA").
                bundle.putSerializable("goodTypeA", datas.get(position));
                intent.putExtras(bundle);
                intent.putExtra("man", "1");
                GoodTypeListActivity.this.setResult(1001, intent);
                GoodTypeListActivity.this.finish();
            }
        });
        // Called only from onCreate, so datas is filled once per screen instance and never
        // cleared.
        NewsType();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View even) {
        switch (even.getId()) {
            case R.id.back:
                Intent intent = new Intent();
                intent.putExtra("man", "");
                GoodTypeListActivity.this.setResult(1001, intent);
                GoodTypeListActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 展示商品分类
     */
    private void NewsType() {
        HashMap<String, String> map = new HashMap<String, String>();
        // No parameters are posted; the category list does not depend on the stored user.
        final String httpUrl = myApp.getNewURL() + HttpToPc.GoodType;

        DataOfString post = new DataOfString(
                getApplicationContext(), httpUrl);
        post.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                String responsCode;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    responsCode = jsonObject.getString("code");
                    // On any code other than "0", or on a parse error, the list never gets its
                    // adapter and stays blank with no message.
                    if (responsCode.equals("0")) {
                        JSONArray arr = jsonObject.getJSONArray("data");
                        for (int ii = 0; ii < arr.length(); ii++) {
                            JSONObject jsonObject1 = arr.getJSONObject(ii);
                            GoodType rent = new GoodType();
                            rent.setId(jsonObject1.getString("goodtypeid"));
                            rent.setGoodtype(jsonObject1.getString("goodtype"));
                            datas.add(rent);
                        }
                        // The adapter is attached only once rows exist, so item clicks cannot
                        // happen before data arrives.
                        list_new.setAdapter(goodTypeAdapter);
                        goodTypeAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        post.StringFromAndPutNet(map);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the same cancel result as the back view. The method returns false for
        // every key without calling super, so non-back keys are not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("man", "");
            GoodTypeListActivity.this.setResult(1001, intent);
            GoodTypeListActivity.this.finish();
        }
        return false;
    }
}
