/*
 * Collects a bank name, card number and card holder, checks that each is filled in, and posts them
 * to a server endpoint that either creates or edits a record. onCreate sets up the title bar,
 * reads the stored user id and calls initView. initView binds the inputs and, when the launching
 * intent's isedit extra is "1", pre-fills them from its extras. Pressing the submit button runs
 * the three empty checks in order and then Addaddress, whose response callback closes the screen
 * on code "0" or otherwise shows the server's decoded message.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.view.StatusBarUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class AddBankActivity extends AppCompatActivity implements View.OnClickListener {
    private final static String PREFS_NAME = "MyUserInfo";
    private String userid;
    private TextView title,btn_one,btn_two;
    private EditText bank,bankno,bank_name;
    private ImageView back;
    private Button btn;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Replaced in initView by the intent's isedit extra. "1" selects edit mode for pre-filling the
     * inputs, for choosing the edit endpoint, and for adding MemAdrID to the request.
     */
    private String isedit = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_bank);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        title=findViewById(R.id.title);
        title.setText("添加银行");
        btn_one=findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two=findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        // Empty string when no id was ever saved. The value is sent as MemID and is also the first
        // part of the token.
        SharedPreferences settingu = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userid = settingu.getString("userid", "");
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        bank=findViewById(R.id.bank);
        bankno=findViewById(R.id.bankno);
        // The phone input type brings up a numeric keypad for typing the card number.
        bankno.setInputType(InputType.TYPE_CLASS_PHONE);
        bank_name=findViewById(R.id.bank_name);
        btn=findViewById(R.id.btn);
        btn.setOnClickListener(this);
        isedit = getIntent().getStringExtra("isedit");
        // In edit mode the bank, card number and holder inputs are filled from the extras
        // "address", "man" and "phone" respectively.
        if(isedit.equals("1")){
            bank.setText(getIntent().getStringExtra("address"));
            bankno.setText(getIntent().getStringExtra("man"));
            bank_name.setText(getIntent().getStringExtra("phone"));
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn:
                // The checks stop at the first empty field, so only one toast appears per tap and
                // no request is sent.
                if(bank.getText().toString().equals("")){
                    Toast.makeText(AddBankActivity.this,"开户行不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(bankno.getText().toString().equals("")){
                    Toast.makeText(AddBankActivity.this,"卡号不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(bank_name.getText().toString().equals("")){
                    Toast.makeText(AddBankActivity.this,"持卡人不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                Addaddress();
                break;
        }
    }

    /**
     * 提交银行卡信息
     */
    private void Addaddress(){
        Map<String, String> params = new HashMap<String, String>();
        // The same isedit test picks both the endpoint here and whether MemAdrID is sent, so the
        // two always agree.
        String url = myApp.getNewURL() + (isedit.equals("1") ? HttpToPc.Edit_address : HttpToPc.Add_address);
        try {
            //设置提交的字段
            if (isedit.equals("1")) {
                params.put("MemAdrID", getIntent().getStringExtra("id"));
            }
            params.put("MemID", userid);
            params.put("GetMan", bank.getText().toString());
            params.put("GetPhone", bankno.getText().toString());
            params.put("Adr", bank_name.getText().toString());
            // Seconds since the epoch: for example, 1700000000123 ms becomes "1700000000".
            String time = System.currentTimeMillis()/1000+"";
            params.put("time", time);
            // The digest covers, in this fixed order, the user id, the three field texts and the
            // timestamp sent above, followed by a fixed suffix. Changing any sent value or the
            // order changes the token.
            params.put("token", MD5.md5(userid+bank.getText().toString()+bankno.getText().toString()
                    +bank_name.getText().toString()+time+"YOUR_TOKEN_SALT"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dt = new DataOfString(getApplicationContext(), url);
        dt.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                String s = result;
                JSONObject js;
                try {
                    js = new JSONObject(s);
                    // Any code other than "0" shows the message after URL-decoding it as UTF-8. A
                    // parse failure is only logged, and the screen stays open.
                    if(js.getString("code").equals("0")){
                        finish();
                    }else{
                        String errormsg = URLDecoder.decode(js.getString("message"), "UTF-8");
                        Toast.makeText(AddBankActivity.this,errormsg,Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        // Sends the request. The callback above runs later, when the response arrives.
        dt.StringFromAndPutNet(params);
    }
}
