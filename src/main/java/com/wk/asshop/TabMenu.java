/*
 * Serves as the app's main screen: a TabHost of five activity-backed tabs, switched by a bottom
 * RadioGroup of four buttons plus a separate image button, where every tab except home first
 * requires a stored user id. On creation it builds the tabs and wires the switchers. It then
 * starts a background version check against the server and asks for storage and location
 * permissions. When the server reports a higher version code than the installed one, a dialog
 * offers the update. Accepting it downloads the APK on a worker thread under a progress dialog,
 * and results return to the UI thread through a Handler. Before the file goes to the system
 * installer, its package name and signatures are compared with the installed app's.
 */
package com.wk.asshop;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.entity.PinChannel;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.Common;
import com.wk.asshop.view.StatusBarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Tabs are switched only by code (the RadioGroup listener and the send_igv click), always through
 * setCurrentTabByTag with one of the tag constants below.
 */
public class TabMenu extends TabActivity {


    /**
     * Filled from getTabHost() in init(); the click listeners use it only when tapped, so it is
     * set by then.
     */
    public TabHost mth;
    /**
     * Each constant is both a tab's tag and its indicator text, and the switch code looks tabs up
     * by these exact values, so a tag and its addTab call must stay in step.
     */
    public static final String TAB_ABOUT = "首页";
    public static final String TAB_SHOP = "订单";
    public static final String TAB_PAGE = "我的";
    public static final String TAB_2 = "拼团";
    public static final String TAB_4 = "奖励";

    /**
     * An empty "userid" in this file means nobody is logged in, and the four gated switchers send
     * the user to LogonActivity instead.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    private MyApplication myApp = MyApplication.getInstance();

    //底部按钮
    public RadioGroup radioGroup;
    /**
     * There is no radio_button2; the fifth tab (TAB_2) is reached through send_igv, which sits
     * outside the RadioGroup.
     */
    RadioButton radio_button0, radio_button1, radio_button3, radio_button4;
    private TextView pt400;
    private ImageView send_igv;
    private List<PinChannel> pgdatas;

    /**
     * Written by postCheckNewestVersionCommand2Server on the AsyncTask's background thread and
     * read afterwards in onPostExecute and the update dialog; set to -1 when the check fails.
     */
    long m_newVerCode;
    String m_newVerName, m_appNameStr;
    long oldm_newVerCode;
    String oldm_newVerName;
    /**
     * Created on the main thread, so Runnables posted from the download thread (down, downFailed)
     * run on the UI thread.
     */
    Handler m_mainHandler;
    /**
     * Horizontal, determinate bar; its max is set from the HTTP content length once the download
     * response arrives.
     */
    ProgressDialog m_progressDlg;
    /**
     * Filled from the server's "down_address" field and passed to downFile when the user accepts
     * the update.
     */
    private String down_address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_tab_menu);
        StatusBarUtil.setStatusBarColor(TabMenu.this, ContextCompat.getColor(TabMenu.this, R.color.topbar1));
        pgdatas = new ArrayList<PinChannel>();

        // This entry opens WtGradeActivity as a standalone screen with havback "1", while the
        // TAB_2 tab hosts the same activity with havback "0".
        pt400 = super.findViewById(R.id.pt400);
        pt400.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mainIntent = new Intent();
                mainIntent.putExtra("havback", "1");
                mainIntent.setClass(TabMenu.this, WtGradeActivity.class);
                startActivity(mainIntent);
            }
        });
        // init() must run first: it creates the tabs and the button fields that the listener from
        // clickevent() switches between.
        init();
        clickevent();

        // The handler and the progress dialog are created before the version check starts, because
        // its result path can show the dialog and post to the handler.
        m_mainHandler = new Handler();
        m_progressDlg = new ProgressDialog(this);
        m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_progressDlg.setIndeterminate(false);
        // Both downFile and update build the APK path from this name, so they always refer to the
        // same file.
        m_appNameStr = "爱上优选.apk";
        // Runs the network check off the UI thread; onPostExecute then decides on the main thread
        // whether to show the update dialog.
        checkNewestVersionAsyncTask cna = new checkNewestVersionAsyncTask();
        cna.execute();

        // 申请手机读写权限(Android 6.0以上才需要申请运行时权限)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] requestPermission = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };

            // The first permission found missing triggers one request for all three under request
            // code 101, and the break keeps it to a single request; if every permission is already
            // granted, nothing is asked.
            for (int i = 0; i < requestPermission.length; i++) {
                if (checkSelfPermission(requestPermission[i]) != PackageManager.PERMISSION_GRANTED) {
                    // 有未授予的权限时一次申请全部权限
                    requestPermissions(requestPermission, 101);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tab_menu, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        radio_button0.setChecked(false);
        radio_button1.setChecked(false);
        radio_button3.setChecked(false);
        radio_button4.setChecked(false);


    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Registers the only listener that maps bottom-button checks to tabs; icons, status-bar colour
     * and the send_igv image are repainted together with each switch.
     */
    private void clickevent() {
        // 获取底部单选按钮
        radioGroup = findViewById(R.id.main_radio);
        // 设置按钮切换监听
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                //更改颜色
                Drawable drawable_shouy_hui = radioGroup.getResources().getDrawable(R.mipmap.tab_shouye_hui);
                Drawable drawable_dingdan_hui = radioGroup.getResources().getDrawable(R.mipmap.tab_dingdan_hui);
                Drawable drawable_zixun_hui = radioGroup.getResources().getDrawable(R.mipmap.tab_huodong_hui);
                Drawable drawable_wod_hui = radioGroup.getResources().getDrawable(R.mipmap.tab_wode_hui);
                Drawable drawable_shouy_red = radioGroup.getResources().getDrawable(R.mipmap.tab_shouye_red);
                Drawable drawable_dingdan_red = radioGroup.getResources().getDrawable(R.mipmap.tab_dingdan_rui);
                Drawable drawable_zixun_red = radioGroup.getResources().getDrawable(R.mipmap.tab_huodong_red);
                Drawable drawable_wod_red = radioGroup.getResources().getDrawable(R.mipmap.tab_wode_red);
                Drawable drawable_pin_red = radioGroup.getResources().getDrawable(R.mipmap.tab_pin);
                // The same "MyUserInfo" file and "userid" key are read wherever login is checked.
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                // 通过RadioGroup的Id判断选择了哪个 按钮
                switch (checkId) {
                    // Home needs no login: it turns the status bar back to topbar1, while the
                    // other tabs use ring_color.
                    case R.id.radio_button0:
                        // The group-buy tab is not the target here, so send_igv goes back to its
                        // grey icon.
                        send_igv.setImageResource(R.mipmap.tab_pin_hui);
                        StatusBarUtil.setStatusBarColor(TabMenu.this, ContextCompat.getColor(TabMenu.this, R.color.topbar1));
                        radio_button0.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_shouy_red, null, null);//必须要设置，大小
                        radio_button1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_dingdan_hui, null, null);//必须要设置，大小
                        radio_button3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_wod_hui, null, null);//必须要设置，大小
                        radio_button4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_zixun_hui, null, null);//必须要设置，大小
                        //setCurrentTabByTag可以实现tabHost跳转到对应的tab页面
                        mth.setCurrentTabByTag(TAB_ABOUT);

                        break;
                    case R.id.radio_button1:
                        // With no stored user id the tab is not switched and the icons are not
                        // repainted; LogonActivity is brought forward, reusing an existing
                        // instance if it is already in the task.
                        userid = settings.getString("userid", "");
                        if (userid.equals("")) {
                            Intent mainIntent1 = new Intent();
                            mainIntent1.setClass(TabMenu.this, LogonActivity.class);
                            mainIntent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(mainIntent1);
                        } else {
                            send_igv.setImageResource(R.mipmap.tab_pin_hui);
                            StatusBarUtil.setStatusBarColor(TabMenu.this, ContextCompat.getColor(TabMenu.this, R.color.ring_color));
                            radio_button0.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_shouy_hui, null, null);//必须要设置，大小
                            radio_button1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_dingdan_red, null, null);//必须要设置，大小
                            radio_button3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_wod_hui, null, null);//必须要设置，大小
                            radio_button4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_zixun_hui, null, null);//必须要设置，大小
                            mth.setCurrentTabByTag(TAB_SHOP);
                        }
                        break;

                    case R.id.radio_button3:
                        // Same login gate as the orders button; on success it shows TAB_PAGE with
                        // only the "mine" icon red.
                        userid = settings.getString("userid", "");
                        if (userid.equals("")) {
                            Intent mainIntent1 = new Intent();
                            mainIntent1.setClass(TabMenu.this, LogonActivity.class);
                            mainIntent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(mainIntent1);
                        } else {
                            send_igv.setImageResource(R.mipmap.tab_pin_hui);
                            StatusBarUtil.setStatusBarColor(TabMenu.this, ContextCompat.getColor(TabMenu.this, R.color.ring_color));
                            radio_button0.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_shouy_hui, null, null);//必须要设置，大小
                            radio_button1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_dingdan_hui, null, null);//必须要设置，大小
                            radio_button3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_wod_red, null, null);//必须要设置，大小
                            radio_button4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_zixun_hui, null, null);//必须要设置，大小
                            mth.setCurrentTabByTag(TAB_PAGE);

                        }
                        break;

                    case R.id.radio_button4:
                        // Same login gate again; on success TAB_4, hosting JfjlTabMenu, is shown
                        // with only its icon red.
                        userid = settings.getString("userid", "");
                        if (userid.equals("")) {
                            Intent mainIntent1 = new Intent();
                            mainIntent1.setClass(TabMenu.this, LogonActivity.class);
                            mainIntent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(mainIntent1);
                        } else {
                            send_igv.setImageResource(R.mipmap.tab_pin_hui);
                            StatusBarUtil.setStatusBarColor(TabMenu.this, ContextCompat.getColor(TabMenu.this, R.color.ring_color));
                            radio_button0.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_shouy_hui, null, null);//必须要设置，大小
                            radio_button1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_dingdan_hui, null, null);//必须要设置，大小
                            radio_button3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_wod_hui, null, null);//必须要设置，大小
                            radio_button4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_zixun_red, null, null);//必须要设置，大小
                            mth.setCurrentTabByTag(TAB_4);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Finds the bottom views, sets up the send_igv click, then adds the five tabs in a fixed order
     * and selects index 0.
     */
    private void init() {
        radio_button0 = findViewById(R.id.radio_button0);
        radio_button1 = findViewById(R.id.radio_button1);
        radio_button3 = findViewById(R.id.radio_button3);
        send_igv = findViewById(R.id.send_igv);
        // Only the home button starts red, matching setCurrentTab(0) below.
        Drawable drawable_shouy_red = getResources().getDrawable(R.mipmap.tab_shouye_red);
        radio_button0.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_shouy_red, null, null);//必须要设置，大小
        // send_igv switches to TAB_2 outside the RadioGroup: after the same login gate it unchecks
        // all four buttons, paints them grey, gives itself the active tab_pintuan icon and sets
        // the ring_color status bar.
        send_igv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                userid = settings.getString("userid", "");
                if (userid.equals("")) {
                    Intent mainIntent1 = new Intent();
                    mainIntent1.setClass(TabMenu.this, LogonActivity.class);
                    mainIntent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(mainIntent1);
                } else {
                    radio_button0.setChecked(false);
                    radio_button1.setChecked(false);
                    radio_button3.setChecked(false);
                    radio_button4.setChecked(false);

                    Drawable drawable_shouy_hui = getResources().getDrawable(R.mipmap.tab_shouye_hui);
                    Drawable drawable_dingdan_hui = getResources().getDrawable(R.mipmap.tab_dingdan_hui);
                    Drawable drawable_zixun_hui = getResources().getDrawable(R.mipmap.tab_huodong_hui);
                    Drawable drawable_wod_hui = getResources().getDrawable(R.mipmap.tab_wode_hui);
                    StatusBarUtil.setStatusBarColor(TabMenu.this, ContextCompat.getColor(TabMenu.this, R.color.ring_color));
                    radio_button0.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_shouy_hui, null, null);//必须要设置，大小
                    radio_button1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_dingdan_hui, null, null);//必须要设置，大小
                    radio_button3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_wod_hui, null, null);//必须要设置，大小
                    radio_button4.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable_zixun_hui, null, null);//必须要设置，大小
                    send_igv.setImageResource(R.mipmap.tab_pintuan);
                    mth.setCurrentTabByTag(TAB_2);
                }
            }
        });
        // Looked up after the send_igv listener is attached; that listener reads radio_button4
        // only when tapped, by which time this assignment has run.
        radio_button4 = findViewById(R.id.radio_button4);
        mth = getTabHost();// 获取TabHost

        // --------------------首页----------------------
        TabHost.TabSpec homeTS = mth.newTabSpec(TAB_ABOUT).setIndicator(TAB_ABOUT);
        Intent homeIt = new Intent(this, MainActivity.class);
        homeTS.setContent(homeIt);
        mth.addTab(homeTS);

        // --------------------订单----------------------
        TabHost.TabSpec infoTS = mth.newTabSpec(TAB_SHOP).setIndicator(TAB_SHOP);
        // The orders tab opens BdshActivity with type "1" and an empty "huangou" extra.
        Intent pageIt = new Intent();
        pageIt.putExtra("type", "1");
        pageIt.putExtra("huangou", "");
        pageIt.setClass(this,BdshActivity.class);
        infoTS.setContent(pageIt);
        mth.addTab(infoTS);


        // --------------------我的----------------------
        TabHost.TabSpec pTS = mth.newTabSpec(TAB_PAGE).setIndicator(TAB_PAGE);
        Intent pIt = new Intent(this, MyActivity.class);
        pTS.setContent(pIt);
        mth.addTab(pTS);

        // --------------------拼团----------------------
        TabHost.TabSpec topped = mth.newTabSpec(TAB_2).setIndicator(TAB_2);
        Intent toppedIt = new Intent();
        // The tab instance gets havback "0", unlike the pt400 entry, which passes "1".
        toppedIt.putExtra("havback", "0");
        toppedIt.setClass(this, WtGradeActivity.class);
        topped.setContent(toppedIt);
        mth.addTab(topped);


        // --------------------奖励----------------------
        TabHost.TabSpec four = mth.newTabSpec(TAB_4).setIndicator(TAB_4);
        Intent fourIt = new Intent();
        fourIt.putExtra("havback", "0");
        fourIt.setClass(this, JfjlTabMenu.class);
        four.setContent(fourIt);
        mth.addTab(four);


        // Index 0 is TAB_ABOUT, the first tab added, so the app opens on home.
        mth.setCurrentTab(0);
    }

    /**
     * doInBackground does the HTTP query and version comparison; onPostExecute runs on the UI
     * thread and either shows the update dialog or calls notNewVersionDlgShow.
     */
    class checkNewestVersionAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean flag = false;
            // The comparison runs only when the server answered with code "0". Example: server
            // vercode 12 against installed 11 gives true, while 11 against 11 gives false.
            if (postCheckNewestVersionCommand2Server()) {
                int vercode = Common.getVerCode(getApplicationContext());
                if (m_newVerCode > vercode) {
                    Log.e("e", "m_newVerCode=" + m_newVerCode + "----vercode=" + vercode);
                    flag = true;
                }
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {//有新版本
                doNewVersionUpdate();
            } else {
                notNewVersionDlgShow();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Parses the string returned by Common.getdelorderr for HttpToPc.banben as JSON and expects
     * the keys code, vername, vercode and down_address. Any exception, such as invalid JSON or a
     * missing key, resets the name to "" and the code to -1 and returns false.
     */
    private Boolean postCheckNewestVersionCommand2Server() {
        try {
            String rollUrl = Common.getdelorderr(HttpToPc.banben);
            System.out.println(rollUrl);
            JSONObject jo = new JSONObject(rollUrl);
            // A code other than "0" returns false and leaves the version fields as they were.
            if (jo.getString("code").toString().equals("0")) {
                m_newVerName = jo.getString("vername");
                m_newVerCode = Long.valueOf(jo.getLong("vercode"));
                down_address = jo.getString("down_address");
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            m_newVerName = "";
            m_newVerCode = -1;
            return false;
        }
    }

    private void notNewVersionDlgShow() {

    }

    /**
     * Builds a message showing the installed and offered version names and codes and offers only
     * an "update" button; accepting sets the progress texts and starts downFile with the
     * server-supplied address.
     */
    private void doNewVersionUpdate() {
        new Random().nextInt(99);
        int vercode = Common.getVerCode(getApplicationContext());
        String str = "当前版本：" + Common.getVerName(getApplicationContext()) + " Code:" + vercode + " ,发现新版本：" + m_newVerName + " Code:" + m_newVerCode + " ,是否更新？";

        Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新").setMessage(str)// 设置内容
                .setPositiveButton("更新",// 设置确定按钮
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_progressDlg.setTitle("正在下载");
                                m_progressDlg.setMessage("请稍候...");
                                downFile(down_address);
                            }
                        }).create();// 创建
        // 显示对话框
        dialog.show();
        // Size and position are changed after show(), once the dialog window exists. Example on a
        // 1080×1920 screen: width 864, height 576, placed 640 pixels below the top because of the
        // TOP gravity.
        Window window = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        p.height = (int) (display.getHeight() * 0.3); //高度设置为屏幕的0.3
        p.width = (int) (display.getWidth() * 0.8);//宽度设置为屏幕的0.8
        p.y = display.getHeight() / 3;
        dialog.getWindow().setAttributes(p);
        // With this listener a first back press is swallowed and does not dismiss the update
        // dialog.
        dialog.setOnKeyListener(keylistener);
    }

    /**
     * Returns true only for a back key event with repeat count 0, which consumes it; every other
     * key, and repeated back events, go on to the default handling.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                // 监听到按返回键并对其处理
                return true;
            } else {
                //else 这里是除了按返回键的其它消费逻辑，你可以选择消费，也可以不消费
                return false;
            }
        }
    };

    /**
     * Shows the progress dialog on the calling UI thread, then fetches the URL on a new thread and
     * streams the body into the APK file.
     */
    private void downFile(final String url) {
        m_progressDlg.show();
        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    long length = entity.getContentLength();
                    // getContentLength returns a negative value when the server does not say;
                    // progress is then never set, because of the length > 0 check below.
                    m_progressDlg.setMax((int) length);
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        File file;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            file = new File(getCacheDir().getPath(), m_appNameStr);
                        } else {
                            file = new File(Environment.getExternalStorageDirectory(), m_appNameStr);
                        }
                        fileOutputStream = new FileOutputStream(file);
                        // Copies in 1024-byte chunks while keeping a running total. Example: a
                        // 3000-byte body is read as 1024, 1024 and 952, so progress goes 1024,
                        // 2048, 3000.
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            if (length > 0) {
                                m_progressDlg.setProgress(count);
                            }
                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Runs only after the file is written and closed; down() then moves on to the
                    // install step on the main thread.
                    down();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    downFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    downFailed();
                }
            }

        }.start();
    }

    /**
     * Dialog and startActivity calls must happen on the main thread, so the worker thread posts
     * this work through m_mainHandler.
     */
    private void down() {
        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                m_progressDlg.cancel();
                update();
            }
        });
    }

    /**
     * A failed download closes the dialog on the main thread and tells the user; nothing is installed.
     */
    private void downFailed() {
        m_mainHandler.post(new Runnable() {
            @Override
            public void run() {
                m_progressDlg.cancel();
                Toast.makeText(TabMenu.this, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebuilds the same version-dependent path that downFile wrote and opens it in the system
     * package installer only if isSignedLikeThisApp accepts it; a rejected file is left where it
     * is and nothing is shown.
     */
    void update() {
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            file = new File(getCacheDir().getPath(), m_appNameStr);
        } else {
            file = new File(Environment.getExternalStorageDirectory(), m_appNameStr);
        }
        if (!isSignedLikeThisApp(file)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The authority string must equal the one the FileProvider is declared with,
                // otherwise getUriForFile throws and the catch below only prints the trace.
                Uri contentUri = FileProvider.getUriForFile(this, "com.wk.asshop.fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Lets the installer read the content URI of a file in this app's private cache.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!file.exists()) return;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            startActivity(intent);
            // Ends this app's process right after the installer is launched.
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, has this app's
     * package name, and its signature array equals the installed app's element by element; a
     * package-name lookup failure also yields false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same count and order, so an archive with an extra or
            // reordered signature is rejected.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
