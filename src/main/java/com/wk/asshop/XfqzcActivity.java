/*
 * Runs a transfer of consumption points to another member. On start it reads the stored user id,
 * builds a request id from the device's Android ID plus the "time" intent extra, and asks the
 * server for the available balance, which it shows in kyjf. A submit has to pass input checks,
 * then the pay-password dialog, then a confirmation dialog, and only then does score() post the
 * transfer on a worker thread. The shared progressDialog field ties score() to an 8-second timeout
 * in mHandler: whichever runs first clears or dismisses it, and the timeout offers a retry that
 * calls score() again.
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
import com.wk.asshop.dialog.PayDialog;
import com.wk.asshop.dialog.SetPayDialog;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class XfqzcActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    /**
     * Written on the UI thread when a transfer starts and read and cleared on score()'s worker
     * thread; volatile so each thread sees the other's write. A null value tells the timeout
     * handler that the reply has already arrived.
     */
    private volatile Dialog progressDialog;
    private ImageView back;
    private TextView title,btn_one,btn_two,kyjf;

    private EditText jsr,zcjf,desc;
    private Button button_login;

    private String userid,Pay_Password,uuid;
    String result;

    private MyApplication myApp = MyApplication.getInstance();
    /**
     * The only message code sent to mHandler; it always comes with an 8000 ms delay after score()
     * is started.
     */
    private static int MSG_DISMISS_DIALOG =0;
    /**
     * Timeout path: if the progress dialog is still showing when the delayed message fires, no
     * reply has cleared it, so it is hidden and a retry dialog appears. On confirm the same dialog
     * is shown again, a fresh 8 s timeout is armed, and score() resends. A second score() call
     * gets a new "time" value and token but keeps the same UUID.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    new CommonDialog_http(XfqzcActivity.this, R.style.dialogno, new CommonDialog_http.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm && progressDialog != null) {
                                progressDialog.show();
                                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
                                score();
                            }
                            dialog.dismiss();
                        }
                    }).setTitle("链接超时，请重试！").show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_xfqzc);
        // 状态栏颜色
        StatusBarUtil.setStatusBarColor(XfqzcActivity.this, ContextCompat.getColor(this, R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");

        // The Android ID is concatenated with the caller's "time" extra and sent as the UUID
        // parameter of every transfer request from this screen, including retries.
        uuid=getAndroidId()+getIntent().getStringExtra("time");

        title=findViewById(R.id.title);title.setText("消费积分转出");
        btn_one=findViewById(R.id.btn_one);btn_one.setText("明细");
        btn_one.setOnClickListener(this);
        btn_two=findViewById(R.id.btn_two);btn_two.setVisibility(View.GONE);
        back=findViewById(R.id.back);back.setOnClickListener(this);

        kyjf=findViewById(R.id.kyjf);

        jsr=findViewById(R.id.jsr);
        // The recipient is entered as digits only; score() sends it as MemPhone.
        jsr.setInputType(InputType.TYPE_CLASS_NUMBER);
        zcjf=findViewById(R.id.zcjf);
        // Decimal input is allowed so the amount can be compared as a double with the balance in
        // onClick.
        zcjf.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        jsr.setText(getIntent().getStringExtra("zxuuid"));
        // A prefilled recipient that is neither empty nor the literal text "null" is locked by
        // removing the key listener, so it can't be edited.
        if(!getIntent().getStringExtra("zxuuid").equals("")&&!getIntent().getStringExtra("zxuuid").equals("null")){
            jsr.setKeyListener(null);
        }
        desc=findViewById(R.id.desc);

        button_login=findViewById(R.id.button_login);
        button_login.setOnClickListener(this);

        // Fills kyjf asynchronously; until the reply arrives kyjf is empty and converts to 0 in
        // the balance check.
        meminfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.btn_one:
                Intent intent = new Intent();
                intent.setClass(XfqzcActivity.this, XfqZclogActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.button_login:
                // Checks run in order: recipient, amount, then balance. Only the first failing
                // check shows a toast.
                if(jsr.getText().toString().equals("")){
                    Toast.makeText(this,"请输入接收人！",Toast.LENGTH_SHORT).show();
                }else if (zcjf.getText().toString().equals("")){
                    Toast.makeText(this,"请输入转出积分！",Toast.LENGTH_SHORT).show();
                }else if(convertToDouble(zcjf.getText().toString(),0)>convertToDouble(kyjf.getText().toString(),0)){
                    Toast.makeText(this,"可用积分不足！",Toast.LENGTH_SHORT).show();
                }else{
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                    Pay_Password = settings.getString("Pay_Password", "");
                    // An empty or literal "null" stored pay password opens SetPayDialog instead,
                    // and no transfer is sent.
                    if(Pay_Password==null||Pay_Password.equals("")||Pay_Password.equals("null")){
                        new SetPayDialog(XfqzcActivity.this).show();
                    }else{
                        new PayDialog(XfqzcActivity.this, new PayDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm,String name) {
                                if(confirm){
                                    // The confirmation dialog is opened only after the pay dialog
                                    // confirms; the pay dialog is dismissed on either choice.
                                    new CommonDialog_del(XfqzcActivity.this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                                        @Override
                                        public void onClick(Dialog dialog, boolean confirm) {
                                            if (confirm) {
                                                // A new non-cancelable progress dialog is built for
                                                // each confirmed transfer and replaces any earlier
                                                // reference.
                                                progressDialog = new Dialog(XfqzcActivity.this, R.style.progress_dialog);
                                                progressDialog.setContentView(R.layout.dialog_show);
                                                progressDialog.setCancelable(false);
                                                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
                                                msg.setText("正在保存");
                                                progressDialog.show();
                                                // The timeout is armed before the request starts so
                                                // it can fire even if score() never gets a reply.
                                                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
                                                score();
                                            }
                                            dialog.dismiss();
                                        }
                                    }).setTitle("确定转出吗？").show();
                                }
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
                break;
        }
    }

    /**
     * Builds the transfer parameters on the UI thread, because it reads the EditTexts, then posts
     * them on a new thread. Exceptions are only printed, so a failed post or unparsable reply
     * leaves the progress dialog for the timeout handler to handle.
     */
    private void score() {
        Map<String, String> parameters = new HashMap<>();
        try {
            parameters.put("MemID", userid);
            parameters.put("MemPhone", jsr.getText().toString());
            parameters.put("score", zcjf.getText().toString());
            parameters.put("OutDesc", desc.getText().toString());
            parameters.put("UUID", uuid);
            // Unix time in seconds; the same string is both sent and folded into the token.
            String time=System.currentTimeMillis()/1000+"";
            parameters.put("time", time);
            // token = MD5 of recipient + userid + amount + description + time + a fixed suffix, in
            // that exact order. Changing any sent field or the order changes the hash.
            parameters.put("token", MD5.md5(jsr.getText().toString()+userid+zcjf.getText().toString()+
                    desc.getText().toString()+time+"YOUR_TOKEN_SALT"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlPath = myApp.getNewURL() + HttpToPc.roll_out;
                        // A blocking HTTP POST, which is why this runs off the UI thread; the body
                        // is stored in the result field.
                        result = HttpUtils.sendPostMessage(parameters, "utf-8", urlPath);
                        JSONObject jsonObject = new JSONObject(result);

                        String code = jsonObject.getString("code");
                        String messgin = jsonObject.getString("messgin");
                        // Taking the reference and then nulling it marks the request as answered,
                        // so a pending timeout message finds null and does nothing.
                        Dialog shown = progressDialog;
                        progressDialog = null;
                        if (shown != null) {
                            shown.dismiss();
                        }
                        Log.e("e", messgin);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code "0" closes the screen; the server's message is toasted
                                // whatever the code.
                                if (code.equals("0")) {
                                    finish();
                                }
                                Toast.makeText(getApplicationContext(), messgin, Toast.LENGTH_SHORT).show();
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

    /**
     * Requests member info and puts the first data item's "againscore" into kyjf. A literal "null"
     * value or any nonzero code shows " 0" instead.
     */
    private void meminfo() {
        Map<String, String> parameters = new HashMap<>();
        String urlPath = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            parameters.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), urlPath);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        JSONObject object=jsonObject.getJSONArray("data").getJSONObject(0);

                        if (object.getString("againscore").equals("null")) {
                            kyjf.setText(" 0");
                        } else {
                            kyjf.setText(object.getString("againscore"));
                        }
                    } else {
                        kyjf.setText(" 0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(parameters);
    }

    /**
     * Returns defaultValue for null or empty text or any parse failure. For example, "12.5" gives
     * 12.5 and "1,000" gives the default. Double.parseDouble trims whitespace, so " 0" gives 0.0.
     */
    public static double convertToDouble(String string, double defaultValue) {
        if (TextUtils.isEmpty(string)) return defaultValue;
        try {
            return Double.parseDouble(string);
        } catch (Exception e) {
        }

        return defaultValue;
    }

    /**
     * Reads the device's Settings.Secure.ANDROID_ID, which becomes the prefix of uuid.
     */
    private String getAndroidId() {
        return Settings.Secure.getString(
                this.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
