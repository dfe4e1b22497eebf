/*
 * Transfers points from the logged-in member to another member id after a balance check, a
 * payment-password prompt and a confirm dialog. On start, meminfo loads the available balance into
 * kyjf, and the verification button calls tomeminfo to show the recipient's name, phone and avatar
 * for checking. A confirmed transfer shows a non-cancelable progress dialog, arms an 8-second
 * timeout on mHandler and calls score, which posts a signed request on a worker thread. score and
 * the timeout share progressDialog: the worker sets it to null when the reply arrives, and the
 * timeout only offers a retry if it still finds a showing dialog. A success code clears uuid and
 * closes the screen.
 */
package com.wk.asshop;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.dialog.CommonDialog_http;
import com.wk.asshop.dialog.CommonDialog_mem_msg;
import com.wk.asshop.dialog.PayDialog;
import com.wk.asshop.dialog.SetPayDialog;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/**
 *   积分转出的界面.
 */
public class UserJfzcActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title,btn_one,btn_two,kyjf,verification;
    private ImageView back;
    private EditText jsr,zcjf,desc;
    private Button button_login;
    /**
     * uuid is built once in onCreate from the device id plus the "time" extra and is sent with
     * every transfer attempt, including retries.
     */
    private String userid,Pay_Password,uuid;
    private static final String PREFS_NAME="MyUserInfo";
    private MyApplication myApp = MyApplication.getInstance();
    String result;
    /**
     * Volatile because the worker thread in score writes it while the main thread reads it in the
     * timeout handler, the retry and onDestroy.
     */
    private volatile Dialog progressDialog;
    /**
     * Runs on the main thread when the 8-second timer fires: if the progress dialog is still
     * showing, no reply has cleared it yet, so the dialog is closed and a retry prompt is offered.
     */
    private Handler mHandler=new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    CommonDialog_http commonDialog = new CommonDialog_http(UserJfzcActivity.this, R.style.dialogno, new CommonDialog_http.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // A retry reshows the same dialog object, rearms the 8-second timer
                            // and resends with the same uuid and timestamp; if a reply has nulled
                            // the field in the meantime, nothing is resent.
                            if(confirm && progressDialog != null){
                                progressDialog.show();
                                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
                                score();
                            }
                            dialog.dismiss();
                        }
                    }).setTitle("链接超时，请重试！");
                    commonDialog.show();
                }
            }
        }
    };
    /**
     * The only message id that handleMessage checks for.
     */
    private static int MSG_DISMISS_DIALOG = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_user_jfzc);
        StatusBarUtil.setStatusBarColor(UserJfzcActivity.this, ContextCompat.getColor(this,R.color.ring_color));
        SharedPreferences setting = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid=setting.getString("userid","");
        // Example: a device id "a1b2" and a "time" extra "123" give the uuid "a1b2123".
        uuid=getAndroidId()+getIntent().getStringExtra("time");
        title=findViewById(R.id.title);
        title.setText("积分转出");
        btn_one=findViewById(R.id.btn_one);
        btn_one.setText("明细");
        btn_one.setOnClickListener(this);
        btn_two=findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back=findViewById(R.id.back);
        back.setOnClickListener(this);
        kyjf=findViewById(R.id.kyjf);
        jsr=findViewById(R.id.jsr);
        // The recipient field accepts digits only, while the amount field below also allows a
        // decimal point.
        jsr.setInputType(InputType.TYPE_CLASS_NUMBER);
        zcjf=findViewById(R.id.zcjf);
        zcjf.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        jsr.setText(getIntent().getStringExtra("zxuuid"));
        // When a non-empty recipient id other than the text "null" is passed in, the field is made
        // read-only by removing its key listener.
        if(!getIntent().getStringExtra("zxuuid").equals("") && !getIntent().getStringExtra("zxuuid").equals("null")){
            jsr.setKeyListener(null);
        }
        desc=findViewById(R.id.desc);
        button_login=findViewById(R.id.button_login);
        button_login.setOnClickListener(this);
        verification=findViewById(R.id.verification);
        verification.setOnClickListener(this);
        // Fills kyjf with the current balance; until the reply arrives, the balance check in
        // onClick reads whatever text kyjf already shows.
        meminfo();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a still-visible progress dialog so it is not left attached to a finished
        // activity.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_one:
                Intent zcIntent=new Intent();
                zcIntent.setClass(UserJfzcActivity.this,ZclogActivity.class);
                zcIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(zcIntent);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.button_login:
                // The checks run in this order: recipient, then amount, then balance, then payment
                // password. Only the first failure is reported.
                if(jsr.getText().toString().equals("")){
                    Toast.makeText(UserJfzcActivity.this,"请输入接收人！",Toast.LENGTH_SHORT).show();
                }else if(zcjf.getText().toString().equals("")){
                    Toast.makeText(UserJfzcActivity.this,"请输入转出积分！",Toast.LENGTH_SHORT).show();
                }else{
                    // Unparsable or empty text becomes 0 in both values, so an unloaded balance
                    // blocks any positive transfer.
                    double zc=convertToDouble(zcjf.getText().toString(),0);
                    double ky=convertToDouble(kyjf.getText().toString(),0);
                    // Strictly less: with a balance of 100, an amount of 100 passes and 150 is
                    // refused.
                    if(ky<zc){
                        Toast.makeText(UserJfzcActivity.this,"可用积分不足！",Toast.LENGTH_SHORT).show();
                    }else{
                        SharedPreferences setting = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        Pay_Password=setting.getString("Pay_Password","");
                        // A stored password that is empty or the text "null" counts as unset and
                        // opens SetPayDialog instead of the password prompt.
                        if(Pay_Password!=null && !Pay_Password.equals("") && !Pay_Password.equals("null")){
                            // The password dialog leads to a second confirm dialog; the transfer
                            // only starts when both are confirmed.
                            PayDialog mybean=new PayDialog(UserJfzcActivity.this, new PayDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm,String pay_pass) {
                                    if(confirm){
                                        CommonDialog_del commonDialog = new CommonDialog_del(UserJfzcActivity.this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                                            @Override
                                            public void onClick(Dialog dialog, boolean confirm) {
                                                if (confirm) {
                                                    // A new progress dialog is created for each
                                                    // confirmed transfer and cannot be dismissed by the
                                                    // user, so only the reply or the timeout closes it.
                                                    progressDialog = new Dialog(UserJfzcActivity.this, R.style.progress_dialog);
                                                    progressDialog.setContentView(R.layout.dialog_show);
                                                    progressDialog.setCancelable(false);
                                                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                    TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
                                                    msg.setText("正在保存");
                                                    progressDialog.show();
                                                    // The timer is armed before the request starts, so
                                                    // the timeout runs even if the worker thread fails
                                                    // before it clears the dialog.
                                                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
                                                    score();
                                                }
                                                dialog.dismiss();
                                            }
                                        }).setTitle("确定转出吗？");
                                        commonDialog.show();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            mybean.show();
                        }else {
                            SetPayDialog sd=new SetPayDialog(UserJfzcActivity.this);
                            sd.show();
                        }
                    }
                }
                break;
            case R.id.verification:
                tomeminfo();
                break;
        }
    }

    /**
     * Sends the transfer with the current recipient and amount texts. The map is signed first and
     * the sign value is added after, so sign is not part of its own hash.
     */
    private void score() {
        final Map<String,String> map=new HashMap<String, String>();
        try {
            map.put("MemID", userid);
            map.put("ToMemID", jsr.getText().toString());
            map.put("money", zcjf.getText().toString());
            map.put("uuid", uuid);
            map.put("timestamp", getIntent().getStringExtra("time"));
            // The hash covers the map with its keys upper-cased and formatted by
            // Utils.formatUrlMap, followed by a constant string appended before hashing.
            String sign = MD5.md5(Utils.formatUrlMap(Utils.toUpperKey(map), false, true) + "YOUR_SIGN_SALT");
            map.put("sign",sign);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A blocking HTTP post, which is why it runs on a new thread rather than
                        // the main thread.
                        result= HttpUtils.sendPostMessage(map, "utf-8", myApp.getNewURL()+HttpToPc.roll_out_mem);
                        JSONObject json =new JSONObject(result);
                        String code=json.getString("code");
                        String msg = json.getString("messgin");
                        // The field is set to null before dismissing, so a timeout that fires
                        // afterwards finds null and offers no retry.
                        Dialog shown = progressDialog;
                        progressDialog = null;
                        if (shown != null) {
                            shown.dismiss();
                        }
                        Log.e("e", msg);
                        // Toast and finish must run on the main thread. The server's "messgin"
                        // text is shown for both success and failure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On code "0", uuid is cleared and the screen closes; any other
                                // code leaves the form open for another try.
                                if (code.equals("0")) {
                                    uuid="";
                                    finish();
                                }
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //获取会员信息
    private void meminfo(){
        // Reads the member id again from preferences rather than relying on the value loaded in
        // onCreate.
        SharedPreferences setting = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid=setting.getString("userid","");
        Map<String,String> map=new HashMap<String, String>();
        String url = myApp.getNewURL()+ HttpToPc.meminfo;
        try {
            map.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString request = new DataOfString(getApplicationContext(), url);
        request.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String str) {
                try {
                    JSONObject json=new JSONObject(str);
                    if(json.getString("code").equals("0")){
                        JSONArray arr=json.getJSONArray("data");
                        // Only the first element of "data" is read; its "score" becomes the
                        // balance used by the check in onClick.
                        JSONObject obj=arr.getJSONObject(0);
                        kyjf.setText(obj.getString("score"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.StringFromAndPutNet(map);
    }
    /**
     * 转double
     */
    public static double convertToDouble(String s, double defaultValue) {
        // Examples: "" or null give the default, "12.5" gives 12.5, "abc" gives the default
        // through the caught exception.
        if(TextUtils.isEmpty(s)){
            return defaultValue;
        }
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 获取android手机唯一识别码信息。
     *
     * @return String
     */
    private String getAndroidId() {
        // The per-device id from Settings.Secure, used as the first part of uuid.
        return Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //获取被转人会员信息
    private void tomeminfo(){
        // Looks up whatever is currently typed in the recipient field, which may be empty; a
        // non-zero code shows the server's message as a toast.
        Map<String,String> map=new HashMap<String, String>();
        String url = myApp.getNewURL()+ HttpToPc.tomeminfo;
        try {
            map.put("to_MemID", jsr.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString request = new DataOfString(getApplicationContext(), url);
        request.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String str) {
                try {
                    JSONObject json=new JSONObject(str);
                    if(json.getString("code").equals("0")){
                        JSONObject to_mem=json.getJSONObject("to_mem");
                        // The dialog only displays the recipient's avatar URL, name and phone;
                        // closing it does not change any field on this screen.
                        CommonDialog_mem_msg commonDialog = new CommonDialog_mem_msg(UserJfzcActivity.this, R.style.dialogno, to_mem.getString("memlogourl"), to_mem.getString("memname"), to_mem.getString("memphone"), new CommonDialog_mem_msg.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                dialog.dismiss();
                            }
                        }).setTitle("信息校验:");
                        commonDialog.show();
                    }else{
                        Toast.makeText(UserJfzcActivity.this, json.getString("messgin"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.StringFromAndPutNet(map);
    }
}
