/*
 * Shows a single web page, the trail URL passed in the "trailUrl" extra, in a WebView laid out as
 * one column, behind a title bar whose only active control is the back button.
 */
package com.wk.asshop;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.view.StatusBarUtil;

/**
 * 物流位置详情
 */
public class PossdescActivity extends AppCompatActivity implements
        OnClickListener {
    private TextView title, btn_one, btn_two;
    private ImageView back;
    private WebView new_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_possdesc);

        // 设置沉浸式状态栏
        StatusBarUtil.setStatusBarColor(PossdescActivity.this, ContextCompat.getColor(PossdescActivity.this, R.color.ring_color));
        
        title = findViewById(R.id.title);
        title.setText("位置详情");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        new_web = findViewById(R.id.new_web);
        // SINGLE_COLUMN makes the WebView lay content out in one column that fits the screen
        // width.
        new_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // This is null when the extra is absent.
        String trailUrl = getIntent().getStringExtra("trailUrl");
        System.out.println(trailUrl);
        new_web.loadUrl(trailUrl);
        new_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    // 按钮点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
