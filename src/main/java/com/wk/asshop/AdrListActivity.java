/*
 * Shows the signed-in user's delivery addresses fetched from the server and returns the one the
 * user taps to the launching screen as an activity result. The user id is read from the preference
 * file in onCreate before any request, because the list request sends it as MemID. address()
 * downloads the list and rebuilds the adapter; it runs from initView and again from onResume, so
 * coming back from AddAdrActivity reloads the list. UpaddressDefault and del each send one change
 * for a given address id, call address() again when the server answers code "0", and show the
 * server's decoded message.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.AdrAdapter;
import com.wk.asshop.entity.Address;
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

public class AdrListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Application singleton; every request URL here starts with its getNewURL(), and addActivity
     * registers this screen with it.
     */
    private MyApplication myApp = MyApplication.getInstance();
    private String userid;
    private ImageView back;
    private TextView btn_one, btn_two;
    private TextView add_adr;
    private ListView shop_lv;
    private TextView title;
    private AdrAdapter adapter;
    /**
     * Replaced with a new list on each successful load; the item click handler reads positions
     * from it, so it must stay the same list the adapter was given.
     */
    private List<Address> list;

    /**
     * userid is read from this preference file; an absent key gives "", which is still sent as
     * MemID.
     */
    private static final String PREFS_NAME = "MyUserInfo"; // 是否登录成功或用户密码缓存登录文件名称

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or the framework refuses the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu_adr);
        // 设置状态栏背景色
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        // 加入list中方便退出
        myApp.addActivity(this);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); // 获取缓存文件
        userid = settings.getString("userid", "");
        // initView starts the first list load, and onResume follows onCreate in the lifecycle, so
        // opening the screen sends two list requests.
        initView();
    }

    public void initView() {
        title = findViewById(R.id.title);
        title.setText("我的地址");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setOnClickListener(this);
        // btn_one gets this listener but is hidden, and onClick has no case for its id; adding an
        // address goes through add_adr instead.
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        shop_lv = findViewById(R.id.shop_lv);
        add_adr = findViewById(R.id.add_adr);
        add_adr.setOnClickListener(this);
        address();

    }

    @Override
    public void onClick(View v) {
        // One intent serves both branches: as the result data for back, and as the launch intent
        // for adding.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                intent.putExtra("address", "");
                intent.putExtra("man", "");
                // The back arrow returns empty address and man with code 1021, while the hardware
                // back key returns the same empty extras with code 1001.
                setResult(1021, intent);
                finish();
                break;
            case R.id.add_adr:
                intent.setClass(this, AddAdrActivity.class);
                // The id "0" is sent instead of a listed memadrid; REORDER_TO_FRONT brings an
                // existing AddAdrActivity instance forward instead of stacking a second one.
                intent.putExtra("addressid", "0");
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 当从添加或修改界面跳转回来的时候刷新界面
        address();

    }

    /**
     * 点击返回键时返回空地址结果并关闭当前界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled, super.onKeyDown is never called, and false is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("address", "");
            intent.putExtra("man", "");
            setResult(1001, intent);
            finish();
        }
        return false;
    }

    /**
     * Asks the server to make the given address the default, sending the member id, IsDefaut "是"
     * and the address id.
     */
    public void UpaddressDefault(String id) {
        Map<String, String> hMap = new HashMap<String, String>();
        String getUrl = "";
        try {
            getUrl = myApp.getNewURL() + HttpToPc.eidt_address_def;
            hMap.put("MemID", userid);
            hMap.put("IsDefaut", "是");
            hMap.put("MemAdrID", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataRequest = new DataOfString(getApplicationContext(), getUrl);
        dataRequest.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) { // 加载完成监听器
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The list reloads only on code "0", but the message below is shown for any
                    // code.
                    if (jsonObject.getString("code").equals("0")) {
                        address();
                    }
                    // The server message is URL-decoded as UTF-8 before display; a missing
                    // "messgin" field throws into the catch and no toast appears.
                    String reposeValue = URLDecoder.decode(jsonObject.getString("messgin"), "UTF-8");
                    Toast.makeText(AdrListActivity.this, reposeValue, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataRequest.StringFromAndPutNet(hMap);
    }

    /*
     * ( 根据用户id获取地址列表)
     */
    private void address() {
        Map<String, String> hMap = new HashMap<String, String>();
        String getUrl = "";
        try {
            getUrl = myApp.getNewURL() + HttpToPc.Address_list;
            hMap.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataRequest = new DataOfString(getApplicationContext(), getUrl);
        dataRequest.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) { // 加载完成监听器
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // A fresh list is built rather than appended to, so reloading after an add,
                    // delete or default change never shows duplicates.
                    if (jsonObject.getString("code").equals("0")) {
                        list = new ArrayList<Address>();
                        JSONArray ja = jsonObject.getJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject order = ja.getJSONObject(i);
                            Address address = new Address();
                            // Every field is read with getString, so one entry missing any key
                            // throws, ends the loop in the catch and leaves the previous adapter
                            // on screen.
                            address.setId(order.getString("memadrid"));
                            address.setAddress(order.getString("adr"));
                            address.setIsmr(order.getString("isdefaut"));
                            address.setMan(order.getString("getman"));
                            address.setPhone(order.getString("getphone"));
                            address.setStoreIDInProvinceID(order.getString("provinceid"));
                            address.setStoreIDInProvinceName(order.getString("province"));
                            address.setStoreIDInCityID(order.getString("cityid"));
                            address.setStoreIDInCityName(order.getString("city"));
                            address.setStoreIDInDistrictID(order.getString("districtid"));
                            address.setStoreIDInDistrictName(order.getString("district"));

                            list.add(address);
                        }
                        // The adapter gets the launching intent's BuyCustomerID extra, which is
                        // null when absent, plus this activity.
                        adapter = new AdrAdapter(AdrListActivity.this, list, getIntent().getStringExtra("BuyCustomerID"),
                                AdrListActivity.this);
                        shop_lv.setAdapter(adapter);
                        // Set on every load, replacing the earlier listener, so clicks always
                        // index the newest list.
                        shop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                // Tapping row 2 copies list.get(2)'s address, contact, phone, id
                                // and the three region ids and names into the result.
                                intent.putExtra("address", list.get(position).getAddress());
                                intent.putExtra("man", list.get(position).getMan());
                                intent.putExtra("phone", list.get(position).getPhone());
                                intent.putExtra("id", list.get(position).getId());

                                intent.putExtra("storeidinprovinceid", list.get(position).getStoreIDInProvinceID());
                                intent.putExtra("storeidincityid", list.get(position).getStoreIDInCityID());
                                intent.putExtra("storeidindistrictid", list.get(position).getStoreIDInDistrictID());

                                intent.putExtra("storeidinprovincename", list.get(position).getStoreIDInProvinceName());
                                intent.putExtra("storeidincityname", list.get(position).getStoreIDInCityName());
                                intent.putExtra("storeidindistrictname", list.get(position).getStoreIDInDistrictName());

                                // A pick returns code 1001, the same code as the back key, but
                                // with a non-empty address.
                                setResult(1001, intent);
                                finish();
                            }
                        });

                    } else {
                        // On a non-zero code the current list and adapter stay as they were and
                        // only the decoded message is shown.
                        String reposeValue = URLDecoder.decode(jsonObject.getString("messgin"), "UTF-8");
                        Toast.makeText(AdrListActivity.this, reposeValue, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataRequest.StringFromAndPutNet(hMap);
    }

    /**
     * Deletes by address id alone; no member id is sent with this request.
     */
    public void del(String id) {
        Map<String, String> hMap = new HashMap<String, String>();
        String getUrl = "";
        try {
            getUrl = myApp.getNewURL() + HttpToPc.del_address;
            hMap.put("MemAdrID", id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataRequest = new DataOfString(getApplicationContext(), getUrl);
        dataRequest.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) { // 加载完成监听器
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0")) {
                        address();
                    }
                    String reposeValue = URLDecoder.decode(jsonObject.getString("messgin"), "UTF-8");
                    Toast.makeText(AdrListActivity.this, reposeValue, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataRequest.StringFromAndPutNet(hMap);
    }
}
