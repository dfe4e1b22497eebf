/*
 * Hosts five order tabs inside a TabActivity, each running BankOrderActivity with a different
 * "ordertype" extra and the first with none. onCreate sets the header, then init looks up the
 * radio buttons and underline views and builds the tabs, and clickevent binds the radio group so
 * that checking a button switches the tab and restyles the bar. init has to run before clickevent
 * because the listener uses mth and the tab and line fields it assigns. The checked tab's text is
 * bold and its underline white, while every other tab is normal with a ring_color underline. On
 * API 23 and up it then asks for external-storage write permission if it is not granted.
 */
package com.wk.asshop;

import android.Manifest;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.wk.asshop.view.StatusBarUtil;

public class backOrderTabMenu extends TabActivity {
    /**
     * Assigned in clickevent; it stays null before that call.
     */
    public RadioGroup radioGroup;
    /**
     * Assigned in init from the activity's own TabHost.
     */
    public TabHost mth;
    RadioButton tab1;
    RadioButton tab2;
    RadioButton tab3;
    RadioButton tab4;
    RadioButton tab5;

    TextView line1;
    TextView line2;
    TextView line3;
    TextView line4;
    TextView line5;
    /**
     * Each constant is both the tab tag and its indicator text, and setCurrentTabByTag relies on
     * the tags used in init. The ordertype extras are separate literals, so TAB_2 shows "待支付" but
     * sends "未支付", and renaming a label does not change what BankOrderActivity receives.
     */
    public static final String TAB_1 = "全部";
    public static final String TAB_2 = "待支付";
    public static final String TAB_3 = "待发货";
    public static final String TAB_4 = "已发货";
    public static final String TAB_5 = "799待退货";

    private TextView title;
    private TextView btn_one;
    private TextView btn_two;

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, as the framework rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_order_tab1);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this,R.color.ring_color));
        title = findViewById(R.id.title);
        title.setText("订单管理");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backOrderTabMenu.this.finish();
            }
        });
        // Must stay ahead of clickevent so the listener's fields are set before any check change
        // can fire.
        init();
        clickevent();

        // Runtime permissions exist only from API 23; older versions get them at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

            // The first permission found missing triggers one request for the whole array and the
            // loop stops, so at most one dialog is raised; the result comes back with request code
            // 101.
            for (int i = 0; i < mPermissionList.length; i++) {
                // 检查权限
                if (checkSelfPermission(mPermissionList[i]) != PackageManager.PERMISSION_GRANTED) {
                    // 请求权限
                    requestPermissions(mPermissionList, 101);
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

    private void clickevent() {
        radioGroup = findViewById(R.id.main_radio);
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Every case follows the same pattern: bold and a white underline for the
                        // chosen tab, normal text and ring_color for the other four, then switch
                        // by tag. A sixth tab would need its own case and updates to all five
                        // existing ones.
                        switch (checkedId) {

                            case R.id.tab1:
                                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                line1.setBackgroundColor(getResources().getColor(R.color.white));
                                line2.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line3.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line4.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                line5.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                // Shows the tab with no ordertype extra.
                                mth.setCurrentTabByTag(TAB_1);
                                break;
                            case R.id.tab2:
                                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                line1.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line2.setBackgroundColor(getResources().getColor(R.color.white));
                                line3.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line4.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                line5.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                mth.setCurrentTabByTag(TAB_2);
                                break;

                            case R.id.tab3:
                                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                line1.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line2.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line3.setBackgroundColor(getResources().getColor(R.color.white));
                                line4.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                line5.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                mth.setCurrentTabByTag(TAB_3);
                                break;
                            case R.id.tab4:
                                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                line1.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line2.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line3.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line4.setBackgroundColor(getResources().getColor(R.color.white));
                                tab5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                line5.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                mth.setCurrentTabByTag(TAB_4);
                                break;
                            // Unlike the other cases, tab5's typeface is set before the lines,
                            // which does not change the result.
                            case R.id.tab5:
                                tab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                tab5.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                line1.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line2.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line3.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line4.setBackgroundColor(getResources().getColor(R.color.ring_color));
                                line5.setBackgroundColor(getResources().getColor(R.color.white));
                                mth.setCurrentTabByTag(TAB_5);
                                break;
                        }
                    }
                });

    }

    private void init() {
        tab1 = findViewById(R.id.tab1);
        tab2 = findViewById(R.id.tab2);
        tab3 = findViewById(R.id.tab3);
        tab4 = findViewById(R.id.tab4);
        tab5 = findViewById(R.id.tab5);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
        line4 = findViewById(R.id.line4);
        line5 = findViewById(R.id.line5);

        // TabActivity.getTabHost needs a TabHost in the layout with the framework tabhost id.
        mth = this.getTabHost();
        TabHost.TabSpec spec = mth.newTabSpec(TAB_1).setIndicator(TAB_1);
        // No extra is added, so BankOrderActivity gets no ordertype for the first tab.
        Intent order2 = new Intent(this, BankOrderActivity.class);
        spec.setContent(order2);
        mth.addTab(spec);

        spec = mth.newTabSpec(TAB_2).setIndicator(TAB_2);
        Intent order = new Intent();
        order.setClass(this, BankOrderActivity.class);
        // Sets the ordertype value BankOrderActivity receives for this tab; it differs from the
        // TAB_2 label.
        order.putExtra("ordertype", "未支付");
        spec.setContent(order);
        mth.addTab(spec);

        spec = mth.newTabSpec(TAB_3).setIndicator(TAB_3);
        Intent order1 = new Intent();
        order1.setClass(this, BankOrderActivity.class);
        order1.putExtra("ordertype", "待发货");
        spec.setContent(order1);
        mth.addTab(spec);

        spec = mth.newTabSpec(TAB_4).setIndicator(TAB_4);
        Intent order3 = new Intent();
        order3.setClass(this, BankOrderActivity.class);
        order3.putExtra("ordertype", "已发货");
        spec.setContent(order3);
        mth.addTab(spec);

        spec = mth.newTabSpec(TAB_5).setIndicator(TAB_5);
        Intent order4 = new Intent();
        order4.setClass(this, BankOrderActivity.class);
        // The extra is "待退货" while the tab tag and label is TAB_5.
        order4.putExtra("ordertype", "待退货");
        spec.setContent(order4);
        mth.addTab(spec);

        // Selects the first tab; it leaves the radio buttons and underline colours alone, so they
        // only change once a radio check fires the listener.
        mth.setCurrentTab(0);

    }

}
