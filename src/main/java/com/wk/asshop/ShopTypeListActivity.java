/*
 * Shows the shop categories fetched from the server and hands the chosen one back to the calling
 * screen. onCreate reads the stored user id, hides both header buttons, wires the row click and
 * then starts the category request. The request's callback parses the JSON reply and appends to
 * the same datas list the adapter was built on. A row tap returns result code 1002 with the
 * ShopType under "goodTypeA" and "man" set to "1". The back button or back key returns 1002 with
 * "man" empty, so the caller can tell a pick from a cancel.
 */
package com.wk.asshop;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.ShopTypeAdapter;
import com.wk.asshop.entity.ShopType;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class ShopTypeListActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication myApp = MyApplication.getInstance();
    private String userid;
    private static final String PREFS_NAME = "MyUserInfo";
    private TextView title,btn_one,btn_two;
    private ImageView back;
    private ListView list_new;
    private ShopTypeAdapter goodTypeAdapter;
    /**
     * Shared with goodTypeAdapter: the callback appends to this list, and the adapter shows it, so
     * rows must stay in the server's order for position lookups to match.
     */
    private List<ShopType> datas = new ArrayList<ShopType>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_shop_type);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // Falls back to an empty string when no user id was saved under "userid".
        userid=settings.getString("userid", "");
        title=findViewById(R.id.title);
        title.setText("商品类别");
        btn_one=findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setOnClickListener(this);
        // The listener is attached, but the button is hidden, so it receives no taps; onClick
        // handles only the back view anyway.
        btn_one.setVisibility(View.GONE);
        btn_two=findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        btn_two.setOnClickListener(this);
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        list_new=findViewById(R.id.list_new);
        // The adapter wraps datas itself, so entries added later appear once notifyDataSetChanged
        // is called.
        goodTypeAdapter=new ShopTypeAdapter(this,datas);
        list_new.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // position indexes datas directly, which holds because the adapter was given that
                // same list.
                bundle.putSerializable("goodTypeA",datas.get(position));
                intent.putExtras(bundle);
                intent.putExtra("man","1");
                // The row tap and both back paths all use 1002; only the "man" extra tells them
                // apart.
                setResult(1002,intent);
                finish();
            }
        });
        // Runs once per creation; onResume does not refetch.
        NewsType();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                Intent intent=new Intent();
                intent.putExtra("man","");
                setResult(1002,intent);
                finish();
                break;
        }
    }

    //获取商品类别
    private void NewsType(){
        // No parameters are sent with this request.
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.shoptype;
        DataOfString dataRequest = new DataOfString(getApplicationContext(), url);
        dataRequest.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    // Only code "0" is treated as success; any other code leaves the list unset
                    // and empty. A missing "code" key throws and is caught below.
                    if(object.getString("code").equals("0")){
                        JSONArray jsonArray=object.getJSONArray("data");
                        // Each element must carry "shoptypeid" and "shoptype"; a missing key
                        // throws mid-loop, so setAdapter is skipped and nothing is shown.
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject js=jsonArray.getJSONObject(i);
                            ShopType goodTypeA1=new ShopType();
                            goodTypeA1.setId(js.getString("shoptypeid"));
                            goodTypeA1.setShopType(js.getString("shoptype"));
                            datas.add(goodTypeA1);
                        }
                        // The adapter is attached here, only after a successful parse, so the list
                        // stays blank until data arrives.
                        list_new.setAdapter(goodTypeAdapter);
                        goodTypeAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Parse failures are only logged; the user sees an empty list.
                    e.printStackTrace();
                }
            }
        });
        dataRequest.StringFromAndPutNet(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key gives the same cancel result as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent=new Intent();
            intent.putExtra("man","");
            setResult(1002,intent);
            finish();
        }
        // Returns false for every key, so no key event is reported as consumed.
        return false;
    }
}
