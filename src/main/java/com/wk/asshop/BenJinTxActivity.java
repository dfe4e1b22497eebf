/*
 * Drives a principal-withdrawal screen: on each resume it loads the member's real-name data and
 * the withdrawable balance from the server, and the amount field is filled only from the result of
 * TxlogActivity, which also supplies the JSON payload sent later. Pressing the submit button runs
 * a chain: a server check for real name and openid, then a pay-password dialog (or a prompt to set
 * one), then a confirmation dialog, then a progress dialog and the POST in Addaddress1. A delayed
 * handler message dismisses that progress dialog after 8 seconds and offers a retry, unless the
 * worker thread has already cleared the shared progressDialog field. Every request sends the user
 * id read from the MyUserInfo preferences as MemID.
 */
package com.wk.asshop;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.dialog.CommonDialog_http;
import com.wk.asshop.dialog.PayDialog;
import com.wk.asshop.dialog.SetPayDialog;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class BenJinTxActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText txcount; //提现金额
    private Button btn;
    /**
     * Holds the raw response of the withdrawal POST; it is written on the worker thread in
     * Addaddress1.
     */
    String result;
    private ImageView back;
    private TextView sxf;
    private LinearLayout yinhangshoukuan, weixinshoukuan;
    private MyApplication myApp = MyApplication.getInstance();
    private String userid;
    private String uuid;
    /**
     * Never assigned, so it keeps the default 0; both the delayed message and the check in
     * handleMessage use that value as the message code.
     */
    private static int MSG_DISMISS_DIALOG;
    /**
     * Volatile because the worker thread in Addaddress1 clears it while the main thread's handler
     * reads it; null means no submission is waiting for a reply.
     */
    private volatile Dialog progressDialog;
    /**
     * Created without a Looper argument while the activity is constructed, so handleMessage runs
     * on the main thread. It only acts when the progress dialog is still showing, meaning no reply
     * cleared the field within the delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // On confirm the same submission is retried: the dialog is shown again, a new
                    // 8-second timeout is posted, and Addaddress1 sends the same jsonstr and
                    // leftScore with a fresh timestamp and token.
                    new CommonDialog_http(BenJinTxActivity.this, R.style.dialogno, new CommonDialog_http.OnCloseListener() {
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm && progressDialog != null) {
                                progressDialog.show();
                                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
                                Addaddress1();
                            }
                            dialog.dismiss();
                        }
                    }).setTitle("链接超时，请重试！").show();
                }
            }
        }
    };
    /**
     * Real name from get_mem_info; while it is empty the submit button sends the user to
     * WxrzActivity instead of withdrawing.
     */
    private String Name = "";
    private String number_no = "";
    private static final String PREFS_NAME = "MyUserInfo";
    private String Pay_Password;
    /**
     * Payload returned by TxlogActivity and posted as json; it is also part of the token input.
     */
    private String jsonstr = "";
    /**
     * Amount chosen in TxlogActivity, shown in txcount and posted as leftscore.
     */
    String leftScore = "";
    private ImageView changbenjin;
    private TextView have_benji_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bjtx);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.f6));
        back= findViewById(R.id.back);
        back.setOnClickListener(this);
        // Empty string when no user id has been stored; requests then send an empty MemID.
        userid = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("userid", "");
        // If the caller passed no time extra, string concatenation appends the text null to the
        // Android ID.
        uuid = getAndroidId() + getIntent().getStringExtra("time");
        changbenjin= findViewById(R.id.changbenjin);
        changbenjin.setOnClickListener(this);
        yinhangshoukuan = findViewById(R.id.yinhangshoukuan);
        yinhangshoukuan.setOnClickListener(this);
        weixinshoukuan = findViewById(R.id.weixinshoukuan);
        weixinshoukuan.setOnClickListener(this);
        initView();
        // The amount field is not editable; its text only comes from onActivityResult after a
        // TxlogActivity selection.
        txcount.setEnabled(false);
    }
    private void initView() {
        txcount = findViewById(R.id.txcount);
        txcount.setInputType(InputType.TYPE_CLASS_PHONE);
        txcount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        sxf = findViewById(R.id.sxf);
        sxf.setLongClickable(false);
        have_benji_count= findViewById(R.id.have_benji_count);
        have_benji_count.setLongClickable(false);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from leaking when the activity ends during a
        // submission.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so returning from WxrzActivity or BankActivity refreshes the
        // real name and the balance. Both calls are asynchronous, so Name may still be empty if
        // the user taps submit before the reply arrives.
        get_mem_info();
        getbjjf();
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.btn_one://申请认证按钮
                intent = new Intent();
                intent.setClass(BenJinTxActivity.this, WxrzActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.btn://提现按钮
                 // Name stays empty until get_mem_info returns a real name, so an unverified
                 // member is redirected to WxrzActivity.
                 if (Name.equals("")) {
                    intent = new Intent();
                    intent.setClass(BenJinTxActivity.this, WxrzActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    // No amount chosen yet: opens the TxlogActivity picker with request code 1001
                    // and shows a hint; the pick arrives in onActivityResult.
                    if (txcount.getText().toString().equals("")) {
                        intent = new Intent();
                        intent.setClass(BenJinTxActivity.this, TxlogActivity.class);
                        intent.putExtra("type", "tixian");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 1001);
                        Toast.makeText(BenJinTxActivity.this, "请先选择提现本金！", Toast.LENGTH_SHORT).show();
                    } else {
                        // Both local preconditions are met; meminfo1 re-checks the account on the
                        // server before any password dialog appears.
                        meminfo1();
                    }
                }
                break;
            case R.id.weixinshoukuan:
                intent = new Intent(BenJinTxActivity.this, WxrzActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.yinhangshoukuan:
                intent = new Intent(BenJinTxActivity.this, BankActivity.class);
                // isedit 0 and the current Unix time in seconds are passed to the bank screen.
                intent.putExtra("isedit", "0").putExtra("time", System.currentTimeMillis() / 1000 + "");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.changbenjin:
                // Disabled again before the picker opens, so the picker result remains the only
                // way the amount changes.
                txcount.setEnabled(false);
                intent= new Intent(BenJinTxActivity.this,TxlogActivity.class);
                intent.putExtra("type","tixian");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent,1001);
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a 1001 result whose ischange extra is exactly 0 is applied; any other value keeps
        // the previous amount and payload.
        if (requestCode == 1001 && data != null && data.getExtras().getString("ischange").equals("0")) {
            jsonstr = data.getExtras().getString("jsonstr");
            String a = data.getExtras().getString("a");
            leftScore=a;
            // The same string a becomes both the displayed amount and leftScore, so the posted
            // amount matches what was shown.
            txcount.setText(a);
            // The fee label is set to 0 for every applied selection.
            sxf.setText("0");
        }
    }

    /**
     * 账户信息检测并发送提现
     */
    private void meminfo1() {
        // Looks up the member through meminfo; the response's data is an array and only its first
        // element is read.
        Map<String, String> params = new HashMap<String, String>();
        String URL = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString mdata = new DataOfString(getApplicationContext(), URL);
        mdata.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String Str) {
                try {
                    JSONObject aa = new JSONObject(Str);
                    if (aa.getString("code").equals("0")) {
                        JSONArray ja = aa.getJSONArray("data");
                        JSONObject news = ja.getJSONObject(0);
                        // The server may send the literal text null, so both it and an empty
                        // string count as missing. Real name is checked before openid, so only the
                        // first missing item is reported.
                        if (news.getString("realname").equals("") || news.getString("realname").equals("null")) {
                            Toast.makeText(getApplicationContext(), "请设置真实姓名！", Toast.LENGTH_SHORT).show();
                        } else
                            if (news.getString("openid").equals("") || news.getString("openid").equals("null")) {
                                Toast.makeText(getApplicationContext(), "请关注微信公众号[示例平台]！", Toast.LENGTH_SHORT).show();
                            } else {
                                SharedPreferences mStorePass = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                                // The pay password is read from local preferences, not from the
                                // server; an empty, null or literal null value opens SetPayDialog
                                // instead.
                                Pay_Password = mStorePass.getString("Pay_Password", "");
                                if (Pay_Password != null && !Pay_Password.equals("")
                                        && !Pay_Password.equals("null")) {
                                    PayDialog mPayDialog = new PayDialog(BenJinTxActivity.this, new PayDialog.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm, String password) {
                                            if (confirm) {
                                                // After the password dialog confirms, this second
                                                // confirmation dialog must also confirm before
                                                // anything is sent.
                                                new CommonDialog_del(BenJinTxActivity.this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog, boolean confirm) {
                                                        if (confirm) {
                                                            // A new progress dialog is built for each submission
                                                            // and stored in the field that the timeout handler
                                                            // and the worker thread share.
                                                            progressDialog = new Dialog(BenJinTxActivity.this, R.style.progress_dialog);
                                                            progressDialog.setContentView(R.layout.dialog_show);
                                                            progressDialog.setCancelable(false);
                                                            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                            TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
                                                            msg.setText("正在保存");
                                                            progressDialog.show();
                                                            // Posted before the request starts: if no reply
                                                            // clears progressDialog within 8000 ms, the handler
                                                            // shows the timeout dialog.
                                                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
                                                            Addaddress1();
                                                        }
                                                        dialog.dismiss();
                                                    }
                                                }).setTitle("确定提现吗？").show();
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                    mPayDialog.show();
                                } else {
                                    SetPayDialog mSetPayDialog = new SetPayDialog(BenJinTxActivity.this);
                                    mSetPayDialog.show();
                                }
                            }
                    } else {
                        // On a nonzero code the server's messgin text is shown and no dialog
                        // opens.
                        String messgin = aa.getString("messgin");
                        Toast.makeText(getApplicationContext(), messgin,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mdata.StringFromAndPutNet(params);
    }

    /**
     * 获取会员实名信息
     */
    private void get_mem_info() {
        // Unlike meminfo1, this endpoint returns data as a single object.
        Map<String, String> params = new HashMap<String, String>();
        String URL = myApp.getNewURL() + HttpToPc.get_mem_info;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString mdata = new DataOfString(getApplicationContext(), URL);
        mdata.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String Str) {
                try {
                    JSONObject aa = new JSONObject(Str);
                    if (aa.getString("code").equals("0")) {
                        JSONObject news = aa.getJSONObject("data");
                        /**
                         * 真实姓名
                         */
                        if (news.getString("realname").equals("null")) {
                            Name = "";
                        } else {
                            Name = news.getString("realname");
                        }
                        //身份证号
                        if (news.getString("idcard").equals("null")) {
                            number_no = "";
                        } else {
                            number_no = news.getString("idcard");
                        }
                    } else {
                        String messgin = aa.getString("messgin");
                        Toast.makeText(getApplicationContext(), messgin,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mdata.StringFromAndPutNet(params);
    }

    //提交数据
    private void Addaddress1() {
        // Declared final so the worker thread's Runnable can read it.
        final Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("MemID", userid);
            map.put("json", jsonstr);
            map.put("leftscore", leftScore + "");
            map.put("UUID", uuid);
            // Timestamp in whole seconds, sent as time and also included in the token.
            String issstring = System.currentTimeMillis() / 1000 + "";
            map.put("time", issstring);
            // The token is the MD5 of userid, jsonstr, leftScore, the timestamp and a fixed
            // suffix, concatenated in that order; for example userid 12, jsonstr [], leftScore 50
            // and time 1000 hash the text 12[]501000 followed by the suffix.
            map.put("token", MD5.md5(userid + jsonstr + leftScore + issstring + "TOKEN_SALT_PLACEHOLDER"));
            // HttpUtils.sendPostMessage returns the response string directly, so the call runs on
            // a new thread rather than the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result = HttpUtils.sendPostMessage(map, "utf-8", myApp.getNewURL() + HttpToPc.tx_money);
                        JSONObject aa = new JSONObject(result);
                        String code = aa.getString("code");
                        String messgin = aa.getString("messgin");
                        // The field is copied and cleared before dismissing, so once a reply has
                        // arrived the pending timeout message finds null and does nothing.
                        Dialog shown = progressDialog;
                        progressDialog = null;
                        if (shown != null) {
                            shown.dismiss();
                        }
                        Log.e("e", "" + messgin);
                        // finish and Toast need the main thread; the screen closes only on code 0,
                        // while the messgin text is shown in both cases.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code.equals("0")) {
                                    finish();
                                }
                                Toast.makeText(getApplicationContext(), messgin,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the withdrawable principal through non_fee_money; a nonzero code or the literal null
     * both show 0, while a parse failure leaves the label unchanged.
     */
    private void getbjjf() {
        Map<String, String> params = new HashMap<String, String>();
        String URL = myApp.getNewURL() + HttpToPc.non_fee_money;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString mdata = new DataOfString(getApplicationContext(), URL);
        mdata.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String Str) {
                try {
                    JSONObject aa = new JSONObject(Str);
                    if (aa.getString("code").equals("0")) {
                        if (aa.getString("non_fee_money").equals("null")) {
                            have_benji_count.setText("0");
                        } else {
                            have_benji_count.setText(aa.getString("non_fee_money"));
                        }
                    } else {
                        have_benji_count.setText("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mdata.StringFromAndPutNet(params);
    }
    /**
     * The device's Settings.Secure.ANDROID_ID; combined with the time extra it forms the UUID sent
     * with the withdrawal.
     */
    private String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
