/*
 * Shows the user's points screen, with two balances at the top and seven tabs below, each hosting
 * its own log activity, plus a header button that starts a withdrawal. onCreate reads the stored
 * user ID, wires the header, and builds the tabs in init(). clickevent() then ties the radio group
 * to the TabHost, and each checked radio button restyles the whole strip and switches the tab by
 * tag. onResume refetches member info through meminfoasd() to refresh the balances and show or
 * hide one tab. The withdrawal button runs meminfo1(), which fetches the same member info again
 * and opens either real-name verification or the withdrawal screen.
 */
package com.wk.asshop;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/**
 * TabActivity and Resources.getColor(int) are both deprecated APIs, and this class-wide annotation
 * silences the warnings for every use of them below.
 */
@SuppressWarnings("deprecation")
public class JfjlTabMenu extends TabActivity {

    /**
     * Assigned from getTabHost() in init(); the radio listener installed by clickevent() calls
     * setCurrentTabByTag on it, so init() has to run before any radio button can be checked.
     */
    public TabHost mth;
    public RadioGroup radioGroup;
    /**
     * Each tabN radio button pairs with the lineN underline view and the TAB_N tag; the listener
     * keeps exactly one pair highlighted.
     */
    RadioButton tab1, tab3, tab2, tab4, tab5, tab6, tab7;
    TextView line7, line6, line4, line1, line3, line2, line5;
    private ImageView back;
    private TextView title, btn_one, btn_two, dqjf, djjf;
    /**
     * Read from shared preferences in onCreate and sent as the MemID parameter; when nothing is
     * stored it falls back to the empty string, and that empty ID is still sent.
     */
    private String userid;
    /**
     * Name of the private preferences file that holds the "userid" key read in onCreate.
     */
    private final static String PREFS_NAME = "MyUserInfo";
    /**
     * The seven TAB_ strings are both the TabSpec tags and the indicator labels; the radio
     * listener selects tabs by these tags, so each must stay unique.
     */
    public static final String TAB_1 = "余额";
    public static final String TAB_2 = "充值记录";
    public static final String TAB_3 = "提现记录";
    public static final String TAB_4 = "消费积分";
    public static final String TAB_5 = "业绩记录";
    public static final String TAB_6 = "轮次记录";
    public static final String TAB_7 = "订单退款";
    /**
     * Application singleton whose getNewURL() supplies the base URL that both member-info requests
     * append HttpToPc.meminfo to.
     */
    private MyApplication myApp = MyApplication.getInstance();
    private String IsRealV_temporary = "";
    private String IsRealV = "";
    /**
     * Container shown or hidden together with tab5, depending on the "lev" value returned by
     * meminfoasd().
     */
    private LinearLayout ll_6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the window feature and orientation are set before setContentView,
        // and views are looked up only after the layout is inflated.
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the platform throws;
        // removing the title bar leaves room for the custom header views in activity_jfjl.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_jfjl);

        // Tints the status bar with the same ring_color used to highlight the selected tab, so the
        // bar matches the header.
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));

        // MODE_PRIVATE limits the file to this app; the same PREFS_NAME file must be where the
        // user ID was written for the lookup below to find it.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        //衔接用户ID
        userid = settings.getString("userid", "");
        //标题
        title = findViewById(R.id.title);
        // The header views belong to a shared title-bar layout, so each screen sets the title and
        // button texts itself; here btn_two is hidden and btn_one becomes the withdrawal entry.
        title.setText("积分管理");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("积分提现");
        //点击事件
        btn_one.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Withdrawal does not open directly; it first refetches member info so the
                // real-name check uses current server data rather than anything cached on this
                // screen.
                meminfo1();
            }
        });

        btn_two = findViewById(R.id.btn_two);
        // GONE rather than INVISIBLE, so the hidden button also takes no space in the header.
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        // Only the exact string "0" hides the back arrow; any other value shows it. The extra is
        // dereferenced without a null check, so every caller launching this screen must put
        // "havback" in the intent.
        if (getIntent().getStringExtra("havback").equals("0")) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // dqjf and djjf receive the "score" and "againscore" values from meminfoasd(); until that
        // response arrives they keep their layout text.
        dqjf = findViewById(R.id.dqjf);
        djjf = findViewById(R.id.djjf);
        ll_6 = findViewById(R.id.ll_6);
        // init() must come before clickevent(): it fills the tab and line fields and creates the
        // TabHost that the radio listener touches.
        init();                                            //衔接布局文件
        clickevent();


        // Runtime permission checks exist only from API 23 (M); on older versions the manifest
        // grant is enough and this block is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            for (String str : permissions) {
                // As soon as one permission in the array is missing, the whole array is requested
                // with request code 101, so one prompt covers every entry.
                if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    // 申请权限
                    this.requestPermissions(permissions, 101);
                    // Leaving the loop here avoids calling requestPermissions again for later
                    // entries in the same array.
                    return;
                }
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not just the first launch, so balances shown at
        // the top refresh after the user comes back from another screen such as the withdrawal
        // screen.
        meminfoasd();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates R.menu.tab_menu into the options menu; returning true is what makes the menu
        // actually display.
        getMenuInflater().inflate(R.menu.tab_menu, menu);
        return true;
    }

    /**
     * Installs the single listener that turns a radio-button check into a tab switch. Selection is
     * driven by the radio group rather than by the TabHost's own indicators.
     */
    private void clickevent() {
        radioGroup = findViewById(R.id.main_radio);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // Every case follows the same pattern: all seven buttons get NORMAL
                        // typeface and the huise text colour, all seven underlines get f5, and
                        // then the checked pair gets BOLD, ring_color text and a ring_color
                        // underline. Adding an eighth tab means touching every case so the new
                        // pair is reset too.
                        switch (checkedId) {
                            case R.id.tab1:
                                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                line1.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line3.setBackgroundColor(getResources().getColor(R.color.f5));
                                line2.setBackgroundColor(getResources().getColor(R.color.f5));
                                tab2.setTextColor(getResources().getColor(R.color.huise));
                                tab3.setTextColor(getResources().getColor(R.color.huise));
                                tab1.setTextColor(getResources().getColor(R.color.ring_color));
                                tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab4.setTextColor(getResources().getColor(R.color.huise));
                                line4.setBackgroundColor(getResources().getColor(R.color.f5));
                                tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab5.setTextColor(getResources().getColor(R.color.huise));
                                line5.setBackgroundColor(getResources().getColor(R.color.f5));

                                tab6.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab6.setTextColor(getResources().getColor(R.color.huise));
                                line6.setBackgroundColor(getResources().getColor(R.color.f5));


                                tab7.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab7.setTextColor(getResources().getColor(R.color.huise));
                                line7.setBackgroundColor(getResources().getColor(R.color.f5));


                                // Switching by tag rather than index keeps the mapping correct
                                // even though init() adds the tabs in the order 1, 3, 2, 4, 5, 6,
                                // 7.
                                mth.setCurrentTabByTag(TAB_1);
                                break;
                            case R.id.tab2:
                                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                tab2.setTextColor(getResources().getColor(R.color.ring_color));
                                tab3.setTextColor(getResources().getColor(R.color.huise));
                                tab1.setTextColor(getResources().getColor(R.color.huise));
                                line1.setBackgroundColor(getResources().getColor(R.color.f5));
                                line3.setBackgroundColor(getResources().getColor(R.color.f5));
                                line2.setBackgroundColor(getResources().getColor(R.color.ring_color));

                                tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab4.setTextColor(getResources().getColor(R.color.huise));
                                line4.setBackgroundColor(getResources().getColor(R.color.f5));
                                tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab5.setTextColor(getResources().getColor(R.color.huise));
                                line5.setBackgroundColor(getResources().getColor(R.color.f5));

                                tab6.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab6.setTextColor(getResources().getColor(R.color.huise));
                                line6.setBackgroundColor(getResources().getColor(R.color.f5));


                                tab7.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab7.setTextColor(getResources().getColor(R.color.huise));
                                line7.setBackgroundColor(getResources().getColor(R.color.f5));

                                mth.setCurrentTabByTag(TAB_2);
                                break;
                            case R.id.tab3:
                                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                line1.setBackgroundColor(getResources().getColor(R.color.f5));
                                line3.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line2.setBackgroundColor(getResources().getColor(R.color.f5));
                                tab2.setTextColor(getResources().getColor(R.color.huise));
                                tab3.setTextColor(getResources().getColor(R.color.ring_color));
                                tab1.setTextColor(getResources().getColor(R.color.huise));
                                tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab4.setTextColor(getResources().getColor(R.color.huise));
                                line4.setBackgroundColor(getResources().getColor(R.color.f5));
                                tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab5.setTextColor(getResources().getColor(R.color.huise));
                                line5.setBackgroundColor(getResources().getColor(R.color.f5));

                                tab6.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab6.setTextColor(getResources().getColor(R.color.huise));
                                line6.setBackgroundColor(getResources().getColor(R.color.f5));


                                tab7.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab7.setTextColor(getResources().getColor(R.color.huise));
                                line7.setBackgroundColor(getResources().getColor(R.color.f5));

                                mth.setCurrentTabByTag(TAB_3);

                                break;
                            case R.id.tab4:
                                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                tab4.setTextColor(getResources().getColor(R.color.ring_color));
                                tab3.setTextColor(getResources().getColor(R.color.huise));
                                tab1.setTextColor(getResources().getColor(R.color.huise));
                                tab2.setTextColor(getResources().getColor(R.color.huise));
                                line1.setBackgroundColor(getResources().getColor(R.color.f5));
                                line3.setBackgroundColor(getResources().getColor(R.color.f5));
                                line2.setBackgroundColor(getResources().getColor(R.color.f5));
                                line4.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab5.setTextColor(getResources().getColor(R.color.huise));
                                line5.setBackgroundColor(getResources().getColor(R.color.f5));

                                tab6.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab6.setTextColor(getResources().getColor(R.color.huise));
                                line6.setBackgroundColor(getResources().getColor(R.color.f5));


                                tab7.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab7.setTextColor(getResources().getColor(R.color.huise));
                                line7.setBackgroundColor(getResources().getColor(R.color.f5));
                                mth.setCurrentTabByTag(TAB_4);
                                break;
                            case R.id.tab5:
                                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab5.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                tab5.setTextColor(getResources().getColor(R.color.ring_color));
                                tab3.setTextColor(getResources().getColor(R.color.huise));
                                tab1.setTextColor(getResources().getColor(R.color.huise));
                                tab2.setTextColor(getResources().getColor(R.color.huise));
                                line1.setBackgroundColor(getResources().getColor(R.color.f5));
                                line3.setBackgroundColor(getResources().getColor(R.color.f5));
                                line2.setBackgroundColor(getResources().getColor(R.color.f5));
                                line5.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab4.setTextColor(getResources().getColor(R.color.huise));
                                line4.setBackgroundColor(getResources().getColor(R.color.f5));

                                tab6.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab6.setTextColor(getResources().getColor(R.color.huise));
                                line6.setBackgroundColor(getResources().getColor(R.color.f5));


                                tab7.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab7.setTextColor(getResources().getColor(R.color.huise));
                                line7.setBackgroundColor(getResources().getColor(R.color.f5));
                                mth.setCurrentTabByTag(TAB_5);
                                break;
                            case R.id.tab6:
                                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab6.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                tab6.setTextColor(getResources().getColor(R.color.ring_color));
                                tab3.setTextColor(getResources().getColor(R.color.huise));
                                tab1.setTextColor(getResources().getColor(R.color.huise));
                                tab2.setTextColor(getResources().getColor(R.color.huise));
                                line1.setBackgroundColor(getResources().getColor(R.color.f5));
                                line3.setBackgroundColor(getResources().getColor(R.color.f5));
                                line2.setBackgroundColor(getResources().getColor(R.color.f5));
                                line6.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab4.setTextColor(getResources().getColor(R.color.huise));
                                line4.setBackgroundColor(getResources().getColor(R.color.f5));

                                tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab5.setTextColor(getResources().getColor(R.color.huise));
                                line5.setBackgroundColor(getResources().getColor(R.color.f5));


                                tab7.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab7.setTextColor(getResources().getColor(R.color.huise));
                                line7.setBackgroundColor(getResources().getColor(R.color.f5));
                                mth.setCurrentTabByTag(TAB_6);
                                break;
                            // The statements here are ordered differently from the other cases,
                            // but the end state is the same: six pairs reset, and tab7 with line7
                            // highlighted.
                            case R.id.tab7:
                                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab6.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab6.setTextColor(getResources().getColor(R.color.huise));
                                tab3.setTextColor(getResources().getColor(R.color.huise));
                                tab1.setTextColor(getResources().getColor(R.color.huise));
                                tab2.setTextColor(getResources().getColor(R.color.huise));
                                line1.setBackgroundColor(getResources().getColor(R.color.f5));
                                line3.setBackgroundColor(getResources().getColor(R.color.f5));
                                line2.setBackgroundColor(getResources().getColor(R.color.f5));
                                line6.setBackgroundColor(getResources().getColor(R.color.f5));
                                tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab4.setTextColor(getResources().getColor(R.color.huise));
                                line4.setBackgroundColor(getResources().getColor(R.color.f5));

                                tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab5.setTextColor(getResources().getColor(R.color.huise));
                                line5.setBackgroundColor(getResources().getColor(R.color.f5));


                                tab7.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                tab7.setTextColor(getResources().getColor(R.color.ring_color));
                                line7.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                mth.setCurrentTabByTag(TAB_7);

                                break;
                            // Checks from any view ID not listed above leave both the styling and
                            // the current tab unchanged.
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Binds the fourteen strip views and registers one TabSpec per log screen; each spec's content
     * is an Intent, so TabActivity starts that activity inside the tab's content area.
     */
    private void init() {
        tab1 = findViewById(R.id.tab1);
        tab3 = findViewById(R.id.tab3);
        tab2 = findViewById(R.id.tab2);
        tab4 = findViewById(R.id.tab4);
        tab5 = findViewById(R.id.tab5);
        tab6 = findViewById(R.id.tab6);
        tab7 = findViewById(R.id.tab7);

        line7 = findViewById(R.id.line7);
        line6 = findViewById(R.id.line6);
        line4 = findViewById(R.id.line4);
        line1 = findViewById(R.id.line1);
        line3 = findViewById(R.id.line3);
        line2 = findViewById(R.id.line2);
        line5 = findViewById(R.id.line5);
        // getTabHost() requires the layout to contain a TabHost with the framework's expected IDs;
        // it is only valid after setContentView in onCreate.
        mth = getTabHost();
        TabHost.TabSpec spec1 = mth.newTabSpec(TAB_1)
                .setIndicator(TAB_1);
        Intent intent1 = new Intent(this,
                ZrAlllogNewActivity.class);
        // Because the content is an Intent, the tab hosts the whole ZrAlllogNewActivity rather
        // than a plain view.
        spec1.setContent(intent1);
        mth.addTab(spec1);

        // spec3 is added before spec2, so TAB_3 sits at index 1 and TAB_2 at index 2; nothing here
        // selects by index except the setCurrentTab(0) call below, which still lands on TAB_1.
        TabHost.TabSpec spec3 = mth.newTabSpec(TAB_3)
                .setIndicator(TAB_3);
        Intent intent3 = new Intent();
        intent3.setClass(this, TxBJJFlogActivity.class);
        spec3.setContent(intent3);
        mth.addTab(spec3);

        TabHost.TabSpec spec2 = mth.newTabSpec(TAB_2)
                .setIndicator(TAB_2);
        Intent intent2 = new Intent();
        intent2.setClass(this, ChongzhiLogActivity.class);
        spec2.setContent(intent2);
        mth.addTab(spec2);


        TabHost.TabSpec spec4 = mth.newTabSpec(TAB_4)
                .setIndicator(TAB_4);
        Intent intent4 = new Intent();
        intent4.setClass(this, AgentlogActivity.class);
        spec4.setContent(intent4);
        mth.addTab(spec4);


        TabHost.TabSpec spec5 = mth.newTabSpec(TAB_5)
                .setIndicator(TAB_5);
        Intent intent5 = new Intent();
        intent5.setClass(this, YjlogActivity.class);
        spec5.setContent(intent5);
        mth.addTab(spec5);

        TabHost.TabSpec spec6 = mth.newTabSpec(TAB_6)
                .setIndicator(TAB_6);
        Intent intent6 = new Intent();
        intent6.setClass(this, LclogActivity.class);
        spec6.setContent(intent6);
        mth.addTab(spec6);


        // TAB_7 is added last, at index 6, and is reached only through its tag from the tab7 radio
        // button.
        TabHost.TabSpec spec7 = mth.newTabSpec(TAB_7)
                .setIndicator(TAB_7);
        Intent intent7 = new Intent();
        intent7.setClass(this, TdlogActivity.class);
        spec7.setContent(intent7);
        mth.addTab(spec7);


        // Index 0 is the first tab added, TAB_1, so the screen opens on it; the radio group's
        // initial check state comes from the layout, not from this call.
        mth.setCurrentTab(0);  //默认第一个界面
    }

    /**
     * Posts MemID to the member-info endpoint and, on success, updates the two balance texts and
     * the visibility of the tab5 area. No UI changes happen until the asynchronous response
     * arrives.
     */
    private void meminfoasd() {

        Map<String, String> params = new HashMap<String, String>();
        // Endpoint built from the application's base URL plus the HttpToPc.meminfo path;
        // meminfo1() calls the same URL.
        String URL = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The application context is passed here, so this request holds no reference to this
        // activity's context.
        DataOfString dataOfString = new DataOfString(getApplicationContext(), URL);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String data) {
                try {
                    JSONObject key = new JSONObject(data);
                    String code = key.getString("code");

                    // The response is acted on only when "code" is the string "0"; any other code,
                    // like a parse failure, leaves the views as they were.
                    if (code.equals("0")) {
                        // Only the first element of the "data" array is read; getJSONObject(0)
                        // throws on an empty array, and that exception lands in the catch below.
                        JSONObject value = key.getJSONArray("data")
                                .getJSONObject(0);
                        String lev = value.getString("lev");
                        // For example, "lev":"0" hides both ll_6 and the tab5 radio button, and
                        // "lev":"2" shows both. Hiding the button does not remove the
                        // YjlogActivity tab, which stays registered under TAB_5.
                        if (lev.equals("0")) {
                            ll_6.setVisibility(View.GONE);
                            tab5.setVisibility(View.GONE);
                        } else {
                            ll_6.setVisibility(View.VISIBLE);
                            tab5.setVisibility(View.VISIBLE);
                        }
                        // "score" goes to dqjf and "againscore" to djjf; if either key is absent,
                        // getString throws, and the remaining updates in this block are skipped.
                        dqjf.setText(value.getString("score"));
                        djjf.setText(value.getString("againscore"));
                    }
                } catch (Exception e) {
                    // Parse or lookup errors are only printed, so a bad response silently keeps
                    // the previous balances.
                    e.printStackTrace();
                }
            }

        });
        // Sends the request with the MemID parameter; the callback above runs later, once the
        // response string is delivered.
        dataOfString.StringFromAndPutNet(params);
    }

    /**
     * Refetches member info and decides where the withdrawal button leads: to WxrzActivity when
     * real-name verification is lacking, or to BenJinTxActivity otherwise. Which flag is checked
     * depends on "isrealv_temporary".
     */
    private void meminfo1() {

        Map<String, String> params = new HashMap<String, String>();
        String URL = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), URL);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String data) {
                try {
                    JSONObject key = new JSONObject(data);
                    String code = key.getString("code");

                    // On a non-"0" code the else branch below shows the server's "messgin" text
                    // instead of navigating.
                    if (code.equals("0")) {
                        JSONObject value = key.getJSONArray("data")
                                .getJSONObject(0);
                        //实名在途记录
                        if (value.getString("isrealv_temporary").equals("否")) {
                            // For example, "isrealv_temporary":"否" together with "realname":"" (or
                            // the literal string "null") shows the toast and opens WxrzActivity. A
                            // non-empty realname falls through to the withdrawal launch below.
                            if (value.getString("realname").equals("")
                                    || value.getString("realname").equals("null")) {
                                Toast.makeText(getApplicationContext(), "请先实名认证！", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(JfjlTabMenu.this, WxrzActivity.class);
                                intent.putExtra("zxuuid", "");
                                // Seconds since the epoch, built by integer division; for example,
                                // 12345678 ms becomes "12345".
                                intent.putExtra("time", "" + System.currentTimeMillis() / 1000);
                                // REORDER_TO_FRONT brings an existing WxrzActivity in this task
                                // forward instead of stacking a second copy.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                // Returning here skips the BenJinTxActivity launch below, so withdrawal
                                // only opens once the real-name check passes.
                                return;
                            }
                        } else {
                            //是否通过实名认证
                            if (value.getString("isrealv").equals("")
                                    || value.getString("isrealv").equals("null")
                                    || value.getString("isrealv").equals("否")) {
                                // Reached when "isrealv_temporary" is anything other than "否":
                                // then "isrealv" decides, and an empty value, "null" or "否" all
                                // count as unverified.
                                Toast.makeText(getApplicationContext(), "请先实名认证!！", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(JfjlTabMenu.this, WxrzActivity.class);
                                intent.putExtra("zxuuid", "");
                                intent.putExtra("time", "" + System.currentTimeMillis() / 1000);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                // As in the first branch, returning stops the withdrawal launch
                                // that follows.
                                return;
                            }
                        }
                        // Reached only when the applicable check passed: a non-empty realname in
                        // the first branch, or an "isrealv" value other than "", "null" and "否" in
                        // the second.
                        Intent intent = new Intent();
                        intent.putExtra("time", "" + System.currentTimeMillis() / 1000);
                        intent.setClass(JfjlTabMenu.this, BenJinTxActivity.class);
                        // REORDER_TO_FRONT reuses an existing BenJinTxActivity in the task if there is
                        // one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else {
                        // Error path: the server-supplied "messgin" text is shown as is; if that
                        // key is missing, getString throws and no toast appears.
                        String messgin = key.getString("messgin");
                        Toast.makeText(getApplicationContext(), messgin, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    // Any JSON error here means nothing is shown and no screen opens, so a tap on
                    // the button can end with no visible result.
                    e.printStackTrace();
                }
            }

        });
        // Each tap sends a new request, so repeated taps can trigger several launches;
        // REORDER_TO_FRONT keeps those from stacking duplicate activity copies.
        dataOfString.StringFromAndPutNet(params);
    }
}
