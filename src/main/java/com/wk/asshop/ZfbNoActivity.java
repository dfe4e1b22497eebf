/*
 * Lets the signed-in member view and change the Alipay account tied to their profile. On create it
 * reads the user id from preferences and requests member info to fill in the real name and current
 * account. Pressing save shows a progress dialog, posts an 8-second timeout message, and runs a
 * signed POST on a worker thread. The volatile progressDialog is shared by the worker and the
 * timeout handler: whichever acts first clears or dismisses it, and the other then does nothing.
 */
package com.wk.asshop;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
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
import com.wk.asshop.dialog.CommonDialog_http;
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

//修改支付宝账号
public class ZfbNoActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication myApp = MyApplication.getInstance();
    private TextView title, btn_one, btn_two;
    private ImageView back;
    private Button btn;
    private String userid;
    private TextView username;   //真实姓名
    private EditText usercode;   //支付宝账号
    private static final String PREFS_NAME = "MyUserInfo";
    String result;
    /**
     * Used both as the delayed message code and as the value handleMessage checks in msg.what.
     */
    private static int MSG_DISMISS_DIALOG = 0;
    /**
     * Written on the UI thread and cleared by the worker thread, so it is volatile; a null value
     * tells the timeout handler that a response already arrived.
     */
    private volatile Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);     //去掉标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置为竖屏
        setContentView(R.layout.activity_zfbno);
        //状态栏的颜色
        StatusBarUtil.setStatusBarColor(ZfbNoActivity.this, ContextCompat.getColor(ZfbNoActivity.this, R.color.ring_color));

        // Falls back to an empty user id when no login is stored, and that empty id is sent to
        // both requests.
        SharedPreferences sp_data = getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE);
        userid = sp_data.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("支付宝设置");

        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        // Both header buttons are wired to onClick but hidden, and onClick has no case for them.
        btn_one.setVisibility(View.GONE);
        btn_one.setOnClickListener(this);

        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        btn_two.setOnClickListener(this);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        //真实姓名
        username = findViewById(R.id.username);
        username.setLongClickable(false);  //禁止长按复制
        usercode = findViewById(R.id.usercode);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);
        // Called once per creation, so the fields show server data only after that asynchronous
        // response arrives.
        meminfo();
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
            case R.id.btn:
                // Only a fully empty field is rejected; whitespace-only text is sent as typed.
                if (usercode.getText().toString().equals("")) {
                    Toast.makeText(ZfbNoActivity.this, "支付宝账号不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    //创建一个Dialog对象（使用style主题）
                    progressDialog = new Dialog(ZfbNoActivity.this, R.style.progress_dialog);
                    progressDialog.setContentView(R.layout.dialog_show);//设置Dialog中的内容为R.layout.dialog_show
                    progressDialog.setCancelable(false);//设置点击屏幕或物理返回键，Dialog不会消失
                    /**
                     * 获得Dialog的Window，
                     * 设置Window的背景为透明
                     */
                    progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    TextView tvmsg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
                    tvmsg.setText("正在保存");

                    progressDialog.show();//显示加载对话框

                    //8秒后仍未返回则视为超时
                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
                    // The timeout is posted before the request starts, so a response slower than
                    // 8000 ms always finds the dialog still showing.
                    score();
                }
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog check makes a timeout after a finished request a no-op, because the
            // worker has already nulled progressDialog.
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (ZfbNoActivity.this.progressDialog != null && ZfbNoActivity.this.progressDialog.isShowing()) {
                    progressDialog.dismiss();//让Dialog消失
                    new CommonDialog_http(ZfbNoActivity.this, R.style.dialogno, new CommonDialog_http.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // On retry the same dialog object is shown again and a new timeout is
                            // armed before the request is resent.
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

    //保存支付宝账号
    private void score() {
        // Builds the request fields, signs them, then posts from a new thread so the network call
        // stays off the UI thread.
        final Map<String, String> map = new HashMap<>();
        try {
            map.put("MemID", userid);
            map.put("AliPay_No", usercode.getText().toString());
            // The timestamp comes from the launching Intent's "time" extra rather than the clock.
            map.put("timestamp", getIntent().getStringExtra("time"));

            // The signature is built from the three fields with upper-cased keys, plus a fixed key
            // string, then MD5-hashed; "sign" is added afterwards, so it is never part of its own
            // input.
            String signParameters = Utils.formatUrlMap(Utils.toUpperKey(map), false, true);
            String stSianValue = signParameters + "YOUR_SIGN_KEY";
            String sign = MD5.md5(stSianValue);
            map.put("sign", sign);

            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Blocks this worker thread until the server replies; any failure here or
                        // in parsing is only printed, which leaves the dialog up for the timeout
                        // to handle.
                        result = HttpUtils.sendPostMessage(map, "utf-8", myApp.getNewURL() + HttpToPc.edit_AliPay_No);
                        JSONObject jsonObject = new JSONObject(result);
                        String flage = jsonObject.getString("code");
                        String message = jsonObject.getString("messgin");
                        // Taking a local copy and nulling the field first means the timeout
                        // handler sees null even if it runs during the dismiss.
                        Dialog shown = progressDialog;
                        progressDialog = null;
                        if (shown != null) {
                            shown.dismiss();//让Dialog消失
                        }
                        // Server code "0" means success, which closes the screen; any other code
                        // keeps it open and only shows the message.
                        if (flage.equals("0")) {
                            finish();
                        }

                        Log.e("e", message);
                        // The Toast is posted to the UI thread because this code runs on the
                        // worker.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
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
     * Loads the member record through the Volley wrapper and fills the name and account fields
     * from the first element of "data".
     */
    private void meminfo() {
        Map<String, String> map = new HashMap<>();
        String get_url = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            map.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataRequest = new DataOfString(getApplicationContext(), get_url);
        dataRequest.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String s) {
                try {
                    JSONObject ObjectWhole = new JSONObject(s); // 解析返回的json
                    String flage = ObjectWhole.getString("code");
                    if (flage.equals("0")) {
                        JSONArray goodsinfo = ObjectWhole.getJSONArray("data");
                        JSONObject goodsinfosecond = goodsinfo.getJSONObject(0);
                        username.setText(goodsinfosecond.getString("realname"));
                        // The server's null account arrives as the text "null", which is shown as
                        // a hint instead of being placed into the field.
                        if (goodsinfosecond.getString("alipay_no").equals("null")) {
                            usercode.setHint("请输入支付宝账号");
                        } else {
                            usercode.setText(goodsinfosecond.getString("alipay_no"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The request is sent only after the callback is set, so the response always has a
        // handler.
        dataRequest.StringFromAndPutNet(map);
    }
}
