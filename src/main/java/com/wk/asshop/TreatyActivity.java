/*
 * Shows the registration agreement as a web page inside the app. onCreate sets the title, hides
 * both header buttons, makes back finish the screen, and loads the base URL plus "Index/treaty"
 * into a WebView. Links followed in that page load in the same WebView.
 */
package com.wk.asshop;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.view.StatusBarUtil;

/**
 * 注册协议页面，页面仅仅是网页展示
 */
public class TreatyActivity extends AppCompatActivity {
    private ImageView back;
    private WebView new_web;
    private TextView btn_one;
    private TextView btn_two;
    private TextView title;
    private MyApplication myApp = MyApplication.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_web);
        StatusBarUtil.setStatusBarColor(TreatyActivity.this,ContextCompat.getColor(TreatyActivity.this,R.color.ring_color));
        // 初始化控件的使用
        title = findViewById(R.id.title);
        title.setText("注册协议");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        // Both header buttons are hidden here, so back is the only header control on this screen.
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        // 屏幕返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new_web = findViewById(R.id.new_web);
        // 网页的加载的地址的指定
        WebSettings webSettings = new_web.getSettings();
        // With this mode a cached copy is used whenever one exists, even an expired one, and the
        // network is used only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置webview的缓存策略
        // JavaScript and DOM storage are turned on so the page's scripts and web storage can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The full agreement URL is printed to standard output before it is loaded.
        System.out.println(myApp.getNewURL() + "Index/treaty");
        new_web.loadUrl(myApp.getNewURL() + "Index/treaty");
        // 屏蔽跳转外部浏览器
        new_web.setWebViewClient(new WebViewClient(){
            @Override  //覆写shouldOverrideUrlLoading实现内部显示网页
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded here, whatever its host, so the user stays inside this
                // screen and back closes it.
                view.loadUrl(url); //加载新的url地址
                return true;  //返回true表示已在当前webview中自行加载
            }
        });
    }
}
