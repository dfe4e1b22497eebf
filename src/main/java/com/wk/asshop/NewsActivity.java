/*
 * Shows the full text of one news item in a WebView. The caller passes a NewsData under the extra
 * key "NewsData". Its id is appended as the id query parameter to the app's base address plus the
 * news-detail path. That page is then loaded with JavaScript and DOM storage turned on.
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
import com.wk.asshop.entity.NewsData;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.StatusBarUtil;

public class NewsActivity extends AppCompatActivity {

    private WebView new_web;
    private TextView title,btn_one,btn_two;
    private ImageView back;
    NewsData newsData = new NewsData();
    private MyApplication myApp = MyApplication.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_web);
        StatusBarUtil.setStatusBarColor(NewsActivity.this, ContextCompat.getColor(NewsActivity.this, R.color.ring_color));
        // The extra replaces the field's initial empty object. If the extra is absent this yields
        // null, and the getId call when building the URL throws.
        newsData = (NewsData) getIntent().getSerializableExtra("NewsData");
        title = findViewById( R.id.title );
        title.setText("订单详情");
        btn_one = findViewById( R.id.btn_one );
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById( R.id.btn_two );
        btn_two.setVisibility(View.GONE);
        back = findViewById( R.id.back );
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        // This later call sets the header text shown, replacing the one set above.
        title.setText("详细内容");
        //webview
        new_web = findViewById( R.id.new_web );
        WebSettings webSettings=new_web.getSettings();
        // In this mode a cached copy is used whenever one exists, even a stale one, and the
        // network is used only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String url = myApp.getNewURL()+ HttpToPc.newsDesc+"?id="+newsData.getId();
        System.out.println(url);
        new_web.loadUrl(url);
        // The address is loaded in the same view and true is returned, so links the user follows
        // stay inside this screen instead of going to an outside browser.
        new_web.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
