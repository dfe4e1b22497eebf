/*
 * Lets the user fill in and save their real name and ID card number, and holds the logic for a
 * phone SMS code countdown. On create it fires two independent requests: get_mem_info fills the
 * name and ID fields, and meminfo1 shows the save button only when the account is not yet
 * verified. Saving validates the inputs, shows a modal progress dialog, arms an 8-second timeout
 * in mHandler, then posts a signed request on a background thread. Whichever finishes first owns
 * the dialog: the background thread clears progressDialog so the timeout sees nothing to dismiss,
 * and the timeout offers a retry dialog if the request is still running. The SMS code path locks
 * the phone field and runs a Timer that ticks a 60-second countdown through a second handler.
 */
package com.wk.asshop;

import android.app.Dialog;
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

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class WxrzActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The what-code that mHandler treats as the save timeout; it is only read, never assigned.
     */
    private static int MSG_DISMISS_DIALOG;
    private static final String PREFS_NAME = "MyUserInfo";
    private ImageView back;
    private TextView btn_one;
    private TextView btn_two;
    private TextView getphnoeno;
    private TextView zh;
    private Button btn;
    private EditText username;
    private EditText usercode;

    /**
     * Written by the background save thread and read by the timeout handler on the UI thread, so
     * it is volatile to make the cleared value visible across threads.
     */
    private volatile Dialog progressDialog;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Raw response of the last save request, written on the background thread.
     */
    String result;
    /**
     * Countdown timer for the SMS code button, created on each request and cancelled by handler
     * when the count reaches zero.
     */
    Timer timer;

    /**
     * Fires 8 seconds after a save starts; it acts only if the progress dialog is still set and
     * showing, meaning no response has arrived yet.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // Retry prompt: if the user confirms, the same dialog is shown again, the
                    // 8-second timeout is re-armed and the save is sent again, otherwise only the
                    // prompt closes.
                    new CommonDialog_http(WxrzActivity.this, R.style.dialogno, new CommonDialog_http.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirmed) {
                            if (confirmed && progressDialog != null) {
                                progressDialog.show();
                                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000L);
                                score();
                            }
                            dialog.dismiss();
                        }
                    }).setTitle("链接超时，请重试！").show();
                }
            }
        }
    };

    private TextView title;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置应用无标题

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_wxrz);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("账号设置");

        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_one.setOnClickListener(this);

        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        btn_two.setOnClickListener(this);

        //设置返回
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        zh = findViewById(R.id.zh);
        // Long-press is turned off on the phone field, which blocks the text selection menu.
        zh.setLongClickable(false);

        usercode = findViewById(R.id.usercode);


        btn = findViewById(R.id.btn);
        btn.setOnClickListener(this);

        username = findViewById(R.id.username);


        getphnoeno = findViewById(R.id.getphnoeno);
        getphnoeno.setOnClickListener(this);

        // Both requests run at the same time and do not depend on each other's results.
        get_mem_info();
        meminfo1();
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

                // Checked in order: empty name, empty ID number, then ID format through
                // Utils.isIDCard; the first failure shows a toast and nothing is sent.
                if(username.getText().toString().equals(""))
                {
                    Toast.makeText(WxrzActivity.this, "用户姓名不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(usercode.getText().toString().equals("")){
                    Toast.makeText(WxrzActivity.this, "身份证号不能为空！",Toast.LENGTH_SHORT).show();
                    return;
                }

                if(!Utils.isIDCard(usercode.getText().toString()))
                {
                    Toast.makeText(WxrzActivity.this, "身份证号码错误！",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Not cancellable, so only a server response or the 8-second timeout can close it.
                progressDialog = new Dialog(this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog_show);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView txtView = progressDialog.findViewById(R.id.id_tv_loadingmsg);
                txtView.setText("正在保存");
                progressDialog.show();
                // The timeout is queued before the request starts, so a slow request is always
                // covered.
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000L);
                score();
                break;
            case R.id.getphnoeno:

                // Only an exact 11-character phone number passes; a 10- or 12-character value is
                // rejected here.
                if (zh.getText().toString().length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (zh.getText().toString().equals("")) {
                    Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The phone field is locked so the number cannot change while the countdown runs;
                // handler unlocks it at zero.
                zh.setFocusable(false);
                zh.setFocusableInTouchMode(false);

                // After a 1 s delay the task posts 60, 59, … once per second; handler shows "60s"
                // down to "1s", and the 61st tick (0) resets the button.
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    int i = 60;
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = i--;
                        handler.sendMessage(msg);
                    }
                };
                timer.schedule(task, 1000, 1000);
                phoneCode();
                break;

        }
    }

    /**验证码*/
    private void phoneCode() {
        Map map = new HashMap();
        String url = myApp.getNewURL() + HttpToPc.ems_login_check;
        try {
            map.put("phone", zh.getText().toString());
            map.put("type", "Register");
            String timestamp = System.currentTimeMillis() / 1000 + "";
            map.put("time", timestamp);
            // The token is the MD5 of phone + timestamp (in seconds) + a fixed salt string, so it
            // matches the time value sent with it.
            map.put("token", MD5.md5(zh.getText().toString() + timestamp + "YOUR_TOKEN_SALT"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String RequestStr) {
                try {
                    JSONObject json = new JSONObject(RequestStr);
                    String code = json.getString("code");
                    // A code of "0" is silent success; any other code shows the server's "msg"
                    // after URL-decoding it as UTF-8.
                    if (!code.equals("0")) {
                        String msg = URLDecoder.decode(json.getString("msg"), "UTF-8");
                        Toast.makeText(WxrzActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(map);
    }

    /**
     * Receives countdown ticks on the UI thread: above zero it removes the click listener and
     * shows the seconds left, at zero it cancels the timer and restores the listener and the phone
     * field's focus.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what > 0) {
                getphnoeno.setOnClickListener(null);
                getphnoeno.setText(msg.what + "s");
            } else {
                getphnoeno.setText("重新获取");
                timer.cancel();
                getphnoeno.setOnClickListener(WxrzActivity.this);
                zh.setFocusable(true);
                zh.setFocusableInTouchMode(true);
            }

        }

    };

    /**
     * Builds the save request and posts it off the UI thread, because HttpUtils.sendPostMessage is
     * called directly rather than through the callback-based DataOfString.
     */
    private void score() {
        Map map = new HashMap();
        try {
            map.put("MemID", userid);
            map.put("IDCard", usercode.getText().toString());
            map.put("RealName", username.getText().toString());
            map.put("timestamp", System.currentTimeMillis() / 1000 + "");
            // The sign is computed over MemID, IDCard, RealName and timestamp before "sign" itself
            // is added: keys upper-cased, formatted by Utils.formatUrlMap, followed by a fixed
            // key, then MD5-hashed.
            map.put("sign", MD5.md5(Utils.formatUrlMap(Utils.toUpperKey(map), false, true) + "YOUR_SIGN_KEY"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result = HttpUtils.sendPostMessage(map, "utf-8", myApp.getNewURL() + HttpToPc.edit_mem_info);
                        JSONObject json = new JSONObject(result);

                        String code = json.getString("code");

                        String messgin = json.getString("messgin");
                        // Takes the dialog and clears the field in one step, so the timeout in
                        // mHandler finds null and shows no retry prompt once a response has
                        // arrived.
                        Dialog shown = progressDialog;
                        progressDialog = null;
                        if (shown != null) {
                            shown.dismiss();
                        }
                        // On code "0" the screen finishes; the toast is still posted to the UI
                        // thread with the application context, so the server message appears
                        // either way.
                        if (code.equals("0")) {

                            finish();
                        }
                        Log.e("e", messgin);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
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

    //验证手机号
    public static boolean isMobile(final String str) {
        Pattern p = null;
        Matcher m = null;
        p = Pattern.compile("^(13[0-9]|15[012356789]|17[013678]|18[0-9]|14[57]|19[89]|166)[0-9]{8}");
        m = p.matcher(str);
        return m.matches();
    }

    private void get_mem_info() {
        Map map = new HashMap();
        String url = myApp.getNewURL() + HttpToPc.get_mem_info;
        try {
            map.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String RequestStr) {
                try {
                    JSONObject json = new JSONObject(RequestStr);
                    String code = json.getString("code");
                    if (code.equals("0")) {
                        JSONObject jsonObject = json.getJSONObject("data");
                        // A JSON null comes back from getString as the text "null", so that case
                        // shows a hint instead of filling the field.
                        if(jsonObject.getString("realname").equals("null"))
                        {
                            username.setHint("请输入真实姓名");
                        }else
                        {
                            username.setText(jsonObject.getString("realname"));
                        }

                        if(jsonObject.getString("idcard").equals("null"))
                        {
                            usercode.setHint("请输入身份证号");
                        }else
                        {
                            usercode.setText(jsonObject.getString("idcard"));
                        }
                    } else {
                        String messgin = json.getString("messgin");
                        Toast.makeText(getApplicationContext(), messgin, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(map);
    }

    /**
     * Reads the account status from the first element of "data"; an empty array throws and is only
     * logged, which leaves the save button as the layout defines it.
     */
    private void meminfo1() {
        Map map = new HashMap();
        String url = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            map.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String RequestStr) {
                try {
                    JSONObject json = new JSONObject(RequestStr);
                    String code = json.getString("code");
                    if (code.equals("0")) {
                        JSONArray array = json.getJSONArray("data");
                        JSONObject jsonObject = array.getJSONObject(0);
                        // The save button is shown only when "isrealv_temporary" is "否" (not yet
                        // verified) and hidden for any other value.
                        if (jsonObject.getString("isrealv_temporary").equals("否")) {
                            btn.setVisibility(View.VISIBLE);

                        } else {
                            btn.setVisibility(View.GONE);

                        }

                    } else {
                        String messgin = json.getString("messgin");
                        Toast.makeText(getApplicationContext(), messgin, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(map);
    }
}
