/*
 * Shows a fixed page from activity_hxlnw under the shared top bar: the title text is set, both
 * side buttons are hidden, and back closes the screen.
 */
package com.wk.asshop;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.view.StatusBarUtil;

/**
 * 华夏老年网
 */
public class LnwDescActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title, btn_one, btn_two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which Android requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_hxlnw);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.topbar));

        title = findViewById(R.id.title);
        title.setText("华夏老年网");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        // Both buttons get this listener even though they are hidden. onClick has no case for
        // them, so a tap falls to default.
        btn_one.setOnClickListener(this);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        btn_two.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        // Nothing is reloaded on resume, since the page depends only on its layout.
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }

    }

}
