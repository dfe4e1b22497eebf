/*
 * Static rules page: onCreate hides the action bar, tints the status bar, sets the header title,
 * hides both header buttons and makes the back arrow close the screen, and no data is requested.
 */
package com.wk.asshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.view.StatusBarUtil;

public class HuangouGuizeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    private TextView title, btn_one, btn_two;
    private String userid;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.activity_hg_gz);

        // getSupportActionBar can return null, so the hide call is guarded.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Status bar tint comes from the app's ring_color resource, resolved through
        // ContextCompat.
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        final SharedPreferences settings2 = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        userid = settings2.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("换购规则");

        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("提现");
        btn_one.setVisibility(View.GONE);

        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // back is the only view given this listener, so it is the only case handled.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
