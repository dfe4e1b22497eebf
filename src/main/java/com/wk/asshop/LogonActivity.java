/*
 * Presents a phone-and-password sign-in screen, restores remembered credentials from the
 * "MyUserInfo" preferences, and posts the entered phone, password and Android ID to the login
 * endpoint on a background thread. Pressing login shows a non-cancelable progress dialog and
 * schedules a delayed handler message. The worker thread clears the shared progressDialog field
 * once a response parses, so the handler offers a retry only while that dialog is still showing.
 * On code "0" the first data record and form values go into preferences through SaveUserDate and
 * the activity finishes; any other code toasts the server message.
 */
package com.wk.asshop;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_http;
import com.wk.asshop.dialog.PayDialog;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogonActivity extends BaseActivity implements View.OnClickListener {
    private MyApplication myApp = MyApplication.getInstance();
    private TextView login_btn_register;
    private TextView login_text_change_pwd;

    private EditText login_phone;
    private EditText login_pwd;
    private CheckBox Login_Remember;
    private Button login_btn_login;
    private ImageView imageView;
    private TextView zcxy;

    String result;

    private static final String PREFS_NAME = "MyUserInfo";
    /**
     * Shared between the UI thread and the login worker thread; volatile so the worker's write of
     * null is visible when the handler checks the field.
     */
    private volatile Dialog progressDialog;

    public static final int EXTERNAL_STORAGE_REQ_CODE = 10;


    /**
     * Never assigned, so it holds 0, and the handler matches the empty messages that
     * sendEmptyMessageDelayed sends with what equal to 0.
     */
    private static int MSG_DISMISS_DIALOG;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, so
     * handleMessage runs on the UI thread where dialogs may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_DISMISS_DIALOG == msg.what) {

                // A dialog still showing here means no response has been parsed yet, because the
                // worker nulls the field before dismissing it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    new CommonDialog_http(LogonActivity.this, R.style.dialogno, new CommonDialog_http.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Confirming re-shows the same dialog instance and retries with a
                            // shorter 8 second window before the next timeout prompt.
                            if (confirm && progressDialog != null) {
                                progressDialog.show();
                                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8 * 1000);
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

        setContentView(R.layout.activity_logon);

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.topbar));

        login_btn_register = findViewById(R.id.login_btn_register);
        login_btn_register.setOnClickListener(this);
        zcxy = findViewById(R.id.zcxy);
        zcxy.setOnClickListener(this);
        setView();
    }

    /**
     * Starts false, so the password opens masked with the eye-off icon.
     */
    private boolean isHideFirst = false;

    private void setView() {
        imageView = this.findViewById(R.id.imageView);
        login_phone = this.findViewById(R.id.login_phone);
        login_pwd = this.findViewById(R.id.login_pwd);
        Login_Remember = this.findViewById(R.id.Login_Remember);
        login_btn_login = this.findViewById(R.id.login_btn_login);
        login_btn_login.setOnClickListener(this);
        login_text_change_pwd = this.findViewById(R.id.login_text_change_pwd);
        login_text_change_pwd.setOnClickListener(this);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        String name = settings.getString("name", "");
        String password = settings.getString("password", "");

        // Fields are prefilled only when the last successful login had "remember" checked;
        // otherwise SaveUserDate stored islogin false, so both fields stay empty, phone included.
        boolean isCheck = settings.getBoolean("islogin", false);
        if (isCheck == true) {
            login_phone.setText(name);
            // Puts the cursor after the restored phone number.
            login_phone.setSelection(login_phone.getText().toString().length());
            login_pwd.setText(password);
            Login_Remember.setChecked(true);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state; true shows the password as plain text with the eye-on
                // icon, false masks it again.
                if (isHideFirst == true) {
                    isHideFirst = false;//隐藏密码
                } else {
                    isHideFirst = true;//显示密码
                }
                if (isHideFirst) {
                    imageView.setImageDrawable(getResources().getDrawable(R.mipmap.eyeon));
                    //下面这两行代码实现:显示EditText中的内容
                    HideReturnsTransformationMethod method1 = HideReturnsTransformationMethod.getInstance();
                    login_pwd.setTransformationMethod(method1);
                } else {
                    imageView.setImageDrawable(getResources().getDrawable(R.mipmap.eyeoff));
                    //下面两行代码实现:隐藏EditText内容
                    PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                    login_pwd.setTransformationMethod(method);
                }
            }
        });

        // Applies the starting state once; with isHideFirst false this always masks the field.
        if (isHideFirst == true) {
            imageView.setImageDrawable(getResources().getDrawable(R.mipmap.eyeon));
            //下面这两行代码实现:显示EditText中的内容
            HideReturnsTransformationMethod method1 = HideReturnsTransformationMethod.getInstance();
            login_pwd.setTransformationMethod(method1);
        } else {
            imageView.setImageDrawable(getResources().getDrawable(R.mipmap.eyeoff));
            //下面两行代码实现:隐藏EditText内容
            PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
            login_pwd.setTransformationMethod(method);
        }
        // Keeps the cursor after any prefilled password once the transformation is set.
        int temp = login_pwd.getText().toString().length();
        login_pwd.setSelection(temp);

        // Runtime permission requests exist only from API 23; the whole array is requested with
        // code 101 at the first permission not yet granted.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

            for (String str : permission) {
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permission, 101);
                    return;
                }
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_register:
                Intent reintent = new Intent();
                // Seconds since the epoch as a string, e.g. 1234567 ms gives "1234".
                reintent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                reintent.setClass(LogonActivity.this, RegisterActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the target activity forward
                // instead of stacking a new one.
                reintent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(reintent);
                break;

            case R.id.login_btn_login:
                // Only a fully empty field is rejected; whitespace passes this check.
                if (login_phone.getText().toString().equals("")) {
                    Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (login_pwd.getText().toString().equals("")) {
                    Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog = new Dialog(this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog_show);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("正在登陆");
                progressDialog.show();
                // The first timeout prompt fires after 15 seconds unless the worker has cleared
                // progressDialog; score runs after show so the worker always finds the dialog set.
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 15 * 1000);
                score();
                break;
            case R.id.login_text_change_pwd:
                Intent intent = new Intent();
                intent.setClass(LogonActivity.this, ForgetProActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.zcxy:
                Intent returnIt = new Intent();
                returnIt.setClass(LogonActivity.this, TreatyActivity.class);
                returnIt.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(returnIt);
                break;
        }
    }

    /**
     * Sent as the "UUID" field of the login request.
     */
    private String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void score() {
        // The map is filled on the UI thread and then read by the worker thread.
        Map<String, String> map = new HashMap<String, String>();

        try {
            map.put("MemPhone", login_phone.getText().toString());
            map.put("PassKey", login_pwd.getText().toString());
            map.put("UUID", getAndroidId());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Blocking POST on the worker thread; the raw reply is kept in the result
                        // field.
                        result = HttpUtils.sendPostMessage(map, "utf-8", myApp.getNewURL() + HttpToPc.login);
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        String msg = object.getString("messgin");

                        // Taking and clearing the field before dismissing stops the pending
                        // timeout message from prompting; if the request or parsing throws before
                        // this point, the field stays set and the retry prompt appears when the
                        // delay ends.
                        Dialog shown = progressDialog;
                        progressDialog = null;
                        if (shown != null) {
                            shown.dismiss();
                        }

                        // "0" is the success code; the user record is the first element of the
                        // "data" array, and any missing key throws into the catch below.
                        if (code.equals("0")) {
                            JSONArray array = object.getJSONArray("data");
                            JSONObject jsonObject = array.getJSONObject(0);
                            // The checkbox decides what is stored: checked saves the password and
                            // islogin true, unchecked saves an empty password and islogin false,
                            // which controls prefilling in setView.
                            if (Login_Remember.isChecked()) {
                                SaveUserDate(login_phone.getText().toString(), login_pwd.getText().toString(), jsonObject.getString("memid"), true, jsonObject.getString("memname"),
                                        jsonObject.getString("isv_lev"), jsonObject.getString("isv_totalordernum"), jsonObject.getString("isv_score"),
                                        jsonObject.getString("isv_againsocre"), jsonObject.getString("isv_todayscore"), jsonObject.getString("isv_totalscore"), jsonObject.getString("pay_password"),
                                        "0");
                            } else {
                                SaveUserDate(login_phone.getText().toString(), "", jsonObject.getString("memid"), false, jsonObject.getString("memname"),
                                        jsonObject.getString("isv_lev"), jsonObject.getString("isv_totalordernum"), jsonObject.getString("isv_score"),
                                        jsonObject.getString("isv_againsocre"), jsonObject.getString("isv_todayscore"), jsonObject.getString("isv_totalscore"), jsonObject.getString("pay_password"),
                                        "0");
                            }
                            // Runs only after SaveUserDate has committed the preferences.
                            finish();
                        } else {
                            Log.e("e", msg);
                            // Toasts must be shown from the UI thread, so the server message is
                            // posted there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Network, JSON or missing-key failures end here with only a stack trace;
                        // the user is not told, and the timeout handler is what surfaces the
                        // failure.
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            // Covers only building the map and starting the thread; failures inside the thread are
            // caught by the inner block.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing when the activity is destroyed, such as during a
        // pending login.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 功能描述：保存用户数据。<br/>
     */
    public void SaveUserDate(String name, String password, String id, Boolean islogin, String UserName, String IsV_Lev, String IsV_TotalOrderNum,
                             String IsV_Score, String IsV_AgainSocre, String IsV_TodayScore, String IsV_TotalScore, String Pay_Password, String main) {

        // commit writes synchronously, so the values are stored before the caller calls finish;
        // callers pass "0" for main.
        SharedPreferences user = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        editor.putString("name", name);
        editor.putString("password", password);
        editor.putString("userid", id);
        // The member id is written under both "userid" and "id".
        editor.putString("id", id);
        editor.putBoolean("islogin", islogin);
        editor.putString("userName", UserName);
        editor.putString("main", main);

        editor.putString("IsV_Lev", IsV_Lev);
        editor.putString("IsV_TotalOrderNum", IsV_TotalOrderNum);
        editor.putString("IsV_Score", IsV_Score);
        editor.putString("IsV_AgainSocre", IsV_AgainSocre);
        editor.putString("IsV_TodayScore", IsV_TodayScore);
        editor.putString("IsV_TotalScore", IsV_TotalScore);
        // The pay password is stored only after passing through PayDialog.hash, not as received
        // from the server.
        editor.putString("Pay_Password", PayDialog.hash(Pay_Password));
        editor.commit();
    }

}
