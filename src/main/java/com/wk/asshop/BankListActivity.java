/*
 * Lists the user's withdrawal channels and returns a result with code 1001 to the screen that
 * started it. onResume calls address, which fetches the channels, rebuilds the Bank list and
 * adapter, and sets a row tap to return that Bank with ischange "0". The back button and the back
 * key return ischange "1" with no Bank. The adapter is given this activity, and UpaddressDefault
 * and del are public; both sign their parameters with the "time" extra and reload through address
 * when the code is "0". The add button opens BankActivity in add mode, and coming back triggers
 * onResume, which reloads the list.
 */
package com.wk.asshop;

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
import com.wk.asshop.adapter.BankAdapter;
import com.wk.asshop.entity.Bank;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;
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

public class BankListActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title, btn_one, btn_two,addNewBank;
    private ImageView back;
    private ListView bamk_list;
    private BankAdapter adapter;
    /**
     * Replaced by a new list on each successful load. The row click listener reads this field when
     * tapped, so it always indexes the list currently shown.
     */
    private List<Bank> list = new ArrayList<>();
    private MyApplication myApp = MyApplication.getInstance();
    private String userid;
    private static final String PREFS_NAME = "MyUserInfo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bank_list);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        myApp.addActivity(this);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");
        initView();
    }

    public void initView() {
        title = findViewById(R.id.title);
        title.setText("银行卡");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        bamk_list = findViewById(R.id.bamk_list);
        addNewBank = findViewById(R.id.addNewBank);
        addNewBank.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                // Closing without a choice returns ischange "1" and no Bank; a row tap returns "0"
                // together with the Bank.
                intent.putExtra("ischange", "1");
                setResult(1001, intent);
                finish();
                break;
            case R.id.addNewBank:
                intent.setClass(BankListActivity.this, BankActivity.class);
                // BankActivity needs both "time" and "isedit"; "0" selects add mode, and its
                // submit request is signed with this timestamp.
                intent.putExtra("time", System.currentTimeMillis() / 1000 + "");//时间戳
                intent.putExtra("isedit", "0");
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so a card added in BankActivity appears after returning.
        address();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result as the toolbar back button. The method returns false
        // without calling super for every key, so key presses get no default handling here; back
        // works only through the explicit finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("ischange", "1");
            setResult(1001, intent);
            finish();
        }


        return false;
    }

    private void address() {
        Map<String, String> map = new HashMap<String, String>();
        String reqUrl = "";
        try {
            reqUrl = myApp.getNewURL() + HttpToPc.memmoneychannel;
            map.put("MemID", userid);


        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dos = new DataOfString(getApplicationContext(), reqUrl);
        dos.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if (code.equals("0")) {
                        // A fresh list and a new adapter are built on each success; on a failure
                        // code the previous list and adapter stay in place.
                        list = new ArrayList<>();
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            Bank bank = new Bank();
                            bank.setBankcode(item.getString("accno"));
                            bank.setId(item.getString("memmc"));
                            bank.setIsDeauflt(item.getString("isdefault"));
                            bank.setMemName(item.getString("mname"));
                            bank.setName(item.getString("bank"));
                            bank.setOperBank(item.getString("openbank"));
                            list.add(bank);
                        }
                        adapter = new BankAdapter(BankListActivity.this, list, BankListActivity.this);
                        bamk_list.setAdapter(adapter);
                        bamk_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                Bundle b = new Bundle();
                                // The chosen Bank is returned as a Serializable under "bank", the
                                // same key BankActivity reads in edit mode.
                                b.putSerializable("bank", list.get(position));
                                intent.putExtras(b);
                                intent.putExtra("ischange", "0");
                                setResult(1001, intent);
                                finish();

                            }
                        });
                    } else {
                        // Messages here are URL-decoded as UTF-8 before display, e.g. "a%20b"
                        // becomes "a b"; BankActivity shows "messgin" without decoding.
                        String message = URLDecoder.decode(object.getString("messgin"), "UTF-8");
                        Toast.makeText(BankListActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dos.StringFromAndPutNet(map);
    }

    /**
     * Marks channel MemMC as the user's default by sending IsDefault "是". A success reloads the
     * list, and the server message is shown in both cases.
     */
    public void UpaddressDefault(String MemMC) {
        Map<String, String> map = new HashMap<String, String>();
        String reqUrl = "";
        try {
            reqUrl = myApp.getNewURL() + HttpToPc.edit_defmemmoneychannel;
            map.put("MemID", userid);
            map.put("IsDefault", "是");
            map.put("MemMC", MemMC);
            // Uses the "time" extra of this activity's own launching intent, so every signed
            // request made while the screen is open carries the same timestamp.
            map.put("timestamp", getIntent().getStringExtra("time"));
            // Signed last, the same way as in BankActivity, so MemID, IsDefault, MemMC and
            // timestamp are all covered.
            map.put("sign", MD5.md5(Utils.formatUrlMap(Utils.toUpperKey(map), false, true) + "SIGN_KEY_PLACEHOLDER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dos = new DataOfString(getApplicationContext(), reqUrl);
        dos.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if (code.equals("0")) {
                        address();
                    }
                    String message = URLDecoder.decode(object.getString("messgin"), "UTF-8");
                    Toast.makeText(BankListActivity.this, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dos.StringFromAndPutNet(map);
    }

    /**
     * Deletes channel MemMC. Only MemMC and the timestamp are signed and sent; no MemID goes with
     * this request.
     */
    public void del(String MemMC) {
        Map<String, String> map = new HashMap<String, String>();
        String reqUrl = "";
        try {
            reqUrl = myApp.getNewURL() + HttpToPc.del_defmemmoneychannel;
            map.put("MemMC", MemMC);
            map.put("timestamp", getIntent().getStringExtra("time"));
            map.put("sign", MD5.md5(Utils.formatUrlMap(Utils.toUpperKey(map), false, true) + "SIGN_KEY_PLACEHOLDER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dos = new DataOfString(getApplicationContext(), reqUrl);
        dos.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    // A successful delete reloads the list so the removed row disappears.
                    if (code.equals("0")) {
                        address();
                    }
                    String message = URLDecoder.decode(object.getString("messgin"), "UTF-8");

                    Toast.makeText(BankListActivity.this, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dos.StringFromAndPutNet(map);
    }
}
