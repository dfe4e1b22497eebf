/*
 * Lets the user trade a good they hold, passed in as a serialized Good extra, for one of the goods
 * offered against it. getDatas loads the held count and the list of targets into a GoodAdapter.
 * change takes a target id and its required count, checks the count locally, posts the exchange
 * and, on success, reloads through getDatas. userid comes from the same shared preferences file
 * the other screens read. The good extra must be present, since its name, image and id are used
 * without a null check.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.GoodAdapter;
import com.wk.asshop.entity.Good;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class ChangeActivity extends AppCompatActivity implements View.OnClickListener {
    private MyApplication myApp = MyApplication.getInstance();
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    private ListView list;
    private GoodAdapter adapter;
    /**
     * Reused across loads; it is cleared before each refill so reloads do not duplicate rows.
     */
    private List<Good> goodsList=new ArrayList<Good>();
    private Good good;
    private TextView title;
    private TextView btn_one;
    private TextView btn_two;
    private TextView goodname;
    private TextView havecount;
    private ImageView back, goodurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_change);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        userid = settings.getString("userid", "");

        title = findViewById(R.id.title);
        title.setText("换购");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("提现");
        // The button gets a label but is hidden, and no click listener is set on it here.
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        // The held good; its id is sent with every request on this screen.
        good= (Good) getIntent().getSerializableExtra("good");

        goodname=findViewById(R.id.goodname);
        havecount=findViewById(R.id.havecount);
        goodurl=findViewById(R.id.goodurl);
        goodname.setText(good.getName());
        BaseActivity.imageLoader.displayImage(good.getUrl(), goodurl, MyApplication.getOptions(), myApp.getAnimateFirstListener());

        list = findViewById(R.id.goodlist);
        // The list fills asynchronously and stays empty until the callback below sets an adapter.
        getDatas();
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
            case R.id.btn_one:
                Intent intent = new Intent();
                intent.setClass(ChangeActivity.this, BenJinTxActivity.class);
                // REORDER_TO_FRONT brings an existing instance of that screen forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

        }
    }

    /**
     * Sends MemID and GoodID. On code "0" it shows count as the held quantity and rebuilds
     * goodsList from data; otherwise it toasts the server's messgin text.
     */
    private void getDatas() {
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.exchange_info;
        try {
            params.put("MemID", userid);
            params.put("GoodID", good.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString data = new DataOfString(getApplicationContext(), url);
        data.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String retcode = jsonObject.getString("code");
                    if (retcode.equals("0")) {
                        // change() later parses this text as the quantity the user holds.
                        havecount.setText(jsonObject.getString("count"));
                        JSONArray ja = jsonObject.getJSONArray("data");
                        goodsList.clear();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject madeObject = ja.getJSONObject(i);
                            Good good = new Good();
                            // Each row's id is the target good's to_goodid, not the held good's
                            // id.
                            good.setId(madeObject.getString("to_goodid"));
                            good.setName(madeObject.getString("goodname"));
                            good.setPrice(madeObject.getString("saleprice"));
                            good.setUrl(madeObject.getString("goodimage"));
                            good.setPostpfice(madeObject.getString("postpfice"));
                            good.setGoodBarCode(madeObject.getString("goodbarcode"));
                            // The server sends the literal "null" for a missing attribute or
                            // description, and placeholder texts replace it here.
                            if (madeObject.getString("goodstandard").equals("null")) {
                                good.setGoodStandard("无属性");
                            } else {
                                good.setGoodStandard(madeObject.getString("goodstandard"));
                            }
                            if (madeObject.getString("goodcontent").equals("null")) {
                                good.setGoodContent("暂无简介");
                            } else {
                                good.setGoodContent(madeObject.getString("goodcontent"));
                            }
                            // exchange_num is how many held goods this target costs; change()
                            // compares it with the held count.
                            good.setChangeCount(madeObject.getString("exchange_num"));
                            goodsList.add(good);
                        }
                        // A new adapter is built on each load rather than the old one being
                        // updated, and it is also given this activity.
                        adapter = new GoodAdapter(ChangeActivity.this, goodsList,ChangeActivity.this);
                        list.setAdapter(adapter);
                    }else {
                        String message = jsonObject.getString("messgin");
                        Toast.makeText(ChangeActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        data.StringFromAndPutNet(params);
    }

    public void change(String to_goodid,String exchange_num){
        // Compares the displayed held count with exchange_num, both parsed with a 0.00 fallback:
        // holding "3" against a cost of "5" gives 3.0 >= 5.0, false, and a toast, while "5"
        // against "5" passes. Non-numeric text counts as 0.
        if (Utils.convertToDouble(havecount.getText().toString(), 0.00) >= Utils.convertToDouble(exchange_num,0.00)) {
            Map<String, String> params = new HashMap<String, String>();
            String url = myApp.getNewURL() + HttpToPc.exchange;
            try {
                params.put("MemID", userid);
                params.put("GoodID", good.getId());
                params.put("To_GoodID",to_goodid);
                String curTime = System.currentTimeMillis() / 1000 + "";
                params.put("time", curTime);
                // The token is the MD5 of held id, target id, userid, seconds and a fixed suffix
                // concatenated in that order; a different order gives a different hash.
                String token = MD5.md5(good.getId()+to_goodid+userid + curTime + "YOUR_TOKEN_SALT");
                params.put("token", token);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DataOfString data = new DataOfString(getApplicationContext(), url);
            data.setVolleyCallBck(new VolleyCallBck() {

                @Override
                public void getStringFromVolley(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String retcode = jsonObject.getString("code");
                        if (retcode.equals("0")) {
                            // Success reloads the count and the list; the server's message is
                            // toasted for success and failure alike.
                            getDatas();
                        }
                        String message = jsonObject.getString("messgin");
                        Toast.makeText(ChangeActivity.this, message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            data.StringFromAndPutNet(params);
        }else{
            Toast.makeText(this, "数量不足！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the parsed double, or defaultValue for null, empty or unparseable text; for example
     * "2" gives 2.0.
     */
    public static double convertToDouble(String number, double defaultValue){
        if (TextUtils.isEmpty(number))
            return defaultValue;

        try{
            return Double.parseDouble(number);
        }catch(Exception e){
            return defaultValue;
        }
    }
}
