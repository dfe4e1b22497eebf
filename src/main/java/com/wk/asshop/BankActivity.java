/*
 * Form for adding or editing one bank-card withdrawal channel of the user saved as "userid". The
 * "isedit" extra chooses the mode. With "1", the fields are prefilled from the serialized "bank"
 * extra and the form posts to the edit endpoint with that record's id and default flag; any other
 * value posts to the add endpoint with IsDefault "否". onCreate starts get_mem_info, whose reply
 * refills the form and locks or unlocks the holder-name field. The submit button validates the
 * four fields and calls edit_mem_bank, which signs the parameters with the "time" extra and closes
 * the screen when the code is "0".
 */
package com.wk.asshop;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.entity.Bank;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class BankActivity extends BaseActivity implements View.OnClickListener{
    private TextView title,btn_one,btn_two;
    private EditText bankcard, bankname, khbankname, name;
    private ImageView back;
    private Button btn;
    private MyApplication myApp = MyApplication.getInstance();
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    /**
     * Set only in edit mode; edit_mem_bank reads its default flag and id from it.
     */
    private Bank bank_en;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_bank);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");

        title = findViewById(R.id.title);
        title.setText("银行设置");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_one.setOnClickListener(this);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        btn_two.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);

        bankcard = findViewById(R.id.bankcard);

        bankname = findViewById(R.id.bankname);

        name = findViewById(R.id.name);

        khbankname = findViewById(R.id.khbankname);
        // Callers must supply "isedit": without it getStringExtra returns null and this equals
        // call throws. Here bankname is not prefilled; get_mem_info fills it later in edit mode.
        if (getIntent().getStringExtra("isedit").equals("1")) {
            bank_en = (Bank) getIntent().getSerializableExtra("bank");
            bankcard.setText(bank_en.getBankcode());
            name.setText(bank_en.getMemName());
            khbankname.setText(bank_en.getOperBank());
        }
        // Restricts the card-number field to a numeric keyboard.
        bankcard.setInputType(InputType.TYPE_CLASS_NUMBER);
        get_mem_info();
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

            case R.id.btn:
                // Fields are checked in the order bank, card number, holder name, opening branch,
                // and only the first empty one gets a toast. Only an exactly empty string counts
                // as missing, so spaces pass.
                if (bankname.getText().toString().equals("")) {
                    Toast.makeText(this, "银行不能为空！", Toast.LENGTH_SHORT).show();
                } else if (bankcard.getText().toString().equals("")) {
                    Toast.makeText(this, "银行卡号不能为空！", Toast.LENGTH_SHORT).show();
                } else if (name.getText().toString().equals("")) {
                    Toast.makeText(this, "开户人名称不能为空！", Toast.LENGTH_SHORT).show();
                } else if (khbankname.getText().toString().equals("")) {
                    Toast.makeText(this, "开户行不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    edit_mem_bank();
                }

                break;

        }
    }

    private void edit_mem_bank() {
        Map<String, String> map = new HashMap<String, String>();
        String reqUrl = "";
        // The same "isedit" test that prefilled the form here selects the edit or add endpoint.
        if (getIntent().getStringExtra("isedit").equals("1")) {
            reqUrl = myApp.getNewURL() + HttpToPc.editmemmoneychannel;
        } else {
            reqUrl = myApp.getNewURL() + HttpToPc.add_memmoneychannel;
        }

        try {
            if (getIntent().getStringExtra("isedit").equals("1")) {
                map.put("Bank", bankname.getText().toString());
                map.put("AccNo", bankcard.getText().toString());
                map.put("MemID", userid);
                map.put("OpenBank", khbankname.getText().toString());
                map.put("MName", name.getText().toString());
                // Editing must identify the existing record, so its default flag and MemMC id come
                // from the Bank passed in, not from the form.
                map.put("IsDefault", bank_en.getIsDeauflt());
                map.put("MemMC", bank_en.getId());
            } else {
                map.put("Bank", bankname.getText().toString());
                map.put("AccNo", bankcard.getText().toString());
                map.put("MemID", userid);
                map.put("OpenBank", khbankname.getText().toString());
                map.put("MName", name.getText().toString());
                map.put("IsDefault", "否");
            }
            map.put("ChannelName", "银行卡");
            // The timestamp is the "time" extra set by the launching screen. It must be in the map
            // before sign is computed so that it is covered by the signature.
            map.put("timestamp", getIntent().getStringExtra("time"));
            // The signature is taken over every entry put so far: Utils.toUpperKey changes the
            // keys, Utils.formatUrlMap (flags false, true) turns them into a string, a fixed
            // suffix is appended, and the result is MD5-hashed. Anything put after this line would
            // not be signed, so sign must stay last.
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
                    // On code "0" the screen closes, but the server message is still shown below;
                    // it uses the application context so the toast can appear after finish.
                    if (code.equals("0")) {
                        finish();
                    }
                    // The message is shown for both success and failure codes.
                    String message = object.getString("messgin");

                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dos.StringFromAndPutNet(map);
    }

    private void get_mem_info() {
        Map<String, String> map = new HashMap<String, String>();
        String reqUrl = myApp.getNewURL() + HttpToPc.meminfo;
        try {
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
                        JSONArray array = object.getJSONArray("data");
                        // Only the first element of "data" is read.
                        JSONObject item = array.getJSONObject(0);
                        // In edit mode all four fields, including bankname, are overwritten from
                        // the Bank extra; in add mode only the holder name is filled, from the
                        // account's realname.
                        if (getIntent().getStringExtra("isedit").equals("1")) {
                            bank_en = (Bank) getIntent().getSerializableExtra("bank");
                            bankname.setText(bank_en.getName());
                            bankcard.setText(bank_en.getBankcode());
                            name.setText(bank_en.getMemName());
                            khbankname.setText(bank_en.getOperBank());
                        } else {
                            name.setText(item.getString("realname"));
                        }

                        // The name stays editable only when isrealv_temporary equals "否". Any
                        // other value locks it, and the null key listener also blocks typing if
                        // the field is later re-enabled.
                        if (item.getString("isrealv_temporary").equals("否")) {
                            name.setEnabled(true);
                            name.setClickable(true);
                            name.setFocusable(true);
                        } else {
                            name.setEnabled(false);
                            name.setKeyListener(null);
                            name.setClickable(false);
                            name.setFocusable(false);
                        }

                    } else {
                        String message = object.getString("messgin");

                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dos.StringFromAndPutNet(map);
    }
}
