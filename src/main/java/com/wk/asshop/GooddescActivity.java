/*
 * Product detail screen for a Good passed in as the Serializable extra "good". onCreate fills the
 * name, the price labelled as money or points, and the struck-through original price. It
 * configures ImageLoader, builds a one-image carousel from the product URL, and loads the server's
 * description page into a WebView. Clicks re-read the stored user id. Without a user they open the
 * login screen; otherwise the order button opens SytActivity with the good and the favourite
 * button calls change(). change() posts the current favourite state and flips good.getType() and
 * its label only when the server returns code "0".
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.cycleviewpager.CycleViewPager;
import com.wk.asshop.cycleviewpager.ViewFactory;
import com.wk.asshop.entity.ADInfo;
import com.wk.asshop.entity.Good;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

// 商品描述
public class GooddescActivity extends AppCompatActivity implements
        View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";// 用户信息
    /**
     * Read in onCreate and read again on every click, so a login made from this screen counts on
     * the next tap.
     */
    private String userid;
    private TextView title;
    private TextView btn_one, btn_two;
    private ImageView back1, shoucangimage;
    private TextView show_name;
    private WebView new_web;

    private TextView goodname, price, guige, firstprice, isshoucang;
    /**
     * The product shown. getType() holds the favourite flag ("是" means favourited), which change()
     * reads to build its request and then flips on success.
     */
    private Good good;
    private LinearLayout gotoorder, shoucang, shouye;
    private MyApplication myApp = MyApplication.getInstance();
    private List<ImageView> views = new ArrayList<ImageView>();
    /**
     * Carousel data: one ADInfo built from the product's own image URL in onCreate.
     */
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    // 轮播控件
    private CycleViewPager cycleViewPager;
    // 轮播监听对象
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            cycleViewPager.isCycle();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_gooddesc);

        StatusBarUtil.setStatusBarColor(GooddescActivity.this, ContextCompat.getColor(GooddescActivity.this, R.color.ring_color));
        
        // 获取用户信息
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("商品详情");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        firstprice = findViewById(R.id.firstprice);
        back1 = findViewById(R.id.back1);
        back1.setOnClickListener(this);
        shoucangimage = findViewById(R.id.shoucangimage);
        isshoucang = findViewById(R.id.isshoucang);
        gotoorder = findViewById(R.id.gotoorder);
        gotoorder.setOnClickListener(this);
        shoucang = findViewById(R.id.shoucang);
        shoucang.setOnClickListener(this);
        shouye = findViewById(R.id.shouye);
        shouye.setOnClickListener(this);
        goodname = findViewById(R.id.goodname);
        price = findViewById(R.id.price);
        guige = findViewById(R.id.guige);
        // There is no null check: this screen requires the "good" extra to be present.
        good = (Good) getIntent().getSerializableExtra("good");
        show_name = findViewById(R.id.show_name);
        // Sale type "余额" shows a money price and a buy label; any other value shows the price as
        // points with an exchange label.
        if (good.getGoodSaleType().equals("余额")) {
            show_name.setText("去购买");
            price.setText("￥" + good.getPrice());
        } else {
            show_name.setText("去兑换");
            price.setText("积分: " + good.getPrice());
        }
        goodname.setText(good.getName());
        guige.setText(good.getGoodStandard());
        String price1 = "￥" + good.getFirstprice();
        SpannableString costprice = new SpannableString(price1);
        // The span covers the whole text, from 0 to its length, so the currency sign is struck
        // through too; for example, "￥99" spans 0 to 3.
        costprice.setSpan(new StrikethroughSpan(), 0, price1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstprice.setText(costprice);
        ADInfo info1 = new ADInfo();
        info1.setId(good.getId());
        info1.setUrl(good.getUrl());
        info1.setContent("");
        // infos must hold at least one entry before initialize(), which reads its first and last
        // items.
        infos.add(info1);

        if (good.getType().equals("是")) {
            isshoucang.setText("已收藏");
        } else {
            isshoucang.setText("收藏");
        }
        // ImageLoader is configured before initialize() builds the carousel image views.
        configImageLoader();
        // 初始化页面
        initialize();


        // 商品详情网页
        new_web = findViewById(R.id.new_web);
        new_web.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Detail page URL: the base URL, then getGoodCount, then "?GoodInfoID=" and the product
        // id.
        String url = myApp.getNewURL()
                + HttpToPc.getGoodCount + "?GoodInfoID="
                + good.getId();
        System.out.println(url);
        new_web.loadUrl(url);
        new_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links clicked inside the description load in this WebView, and returning true
                // keeps them from opening another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * 初始化Viewpager页面
     */
    private void initialize() {
        // The carousel is a fragment declared in the layout, looked up through the platform
        // FragmentManager rather than the support one.
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(
                R.id.fragment_cycle_viewpager_content);

        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1)
                .getUrl()));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);

        // 加载数据
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        // 设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(5000);
        // 设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();

    }

    /**
     * 配置ImageLoder
     */
    private void configImageLoader() {
        // 初始化ImageLoader
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象

        // ImageLoader is a process-wide singleton; this sets its global configuration with LIFO
        // task order and MD5-named disc cache files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // 完成配置
        ImageLoader.getInstance().init(config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View even) {
        // The id is re-read from preferences so a login finished in LogonActivity takes effect
        // without recreating this screen.
        userid = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("userid",
                "");
        switch (even.getId()) {
            case R.id.back1:
                finish();
                break;
            case R.id.gotoorder:
                if (userid.equals("")) {
                    Intent login = new Intent();
                    login.setClass(GooddescActivity.this, LogonActivity.class);
                    login.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(login);
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("good", good);
                intent.putExtras(bundle);
                // Seconds since the epoch as text, sent alongside the good to SytActivity.
                intent.putExtra("time",
                        System.currentTimeMillis() / 1000 + "");
                intent.setClass(GooddescActivity.this,
                        SytActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.shoucang:
                if (userid.equals("")) {
                    Intent login = new Intent();
                    login.setClass(GooddescActivity.this, LogonActivity.class);
                    login.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(login);
                    return;
                }
                change();
                break;
            // The home button only closes this screen, the same as back1.
            case R.id.shouye:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The request type is "1" when the good is currently favourited and "0" when it is not, sent
     * with MemID and GoodID.
     */
    public void change() {
        Map<String, String> map = new HashMap<String, String>();
        final String httpUrl = myApp.getNewURL()
                + HttpToPc.goodcollect;
        try {
            map.put("MemID", userid);
            if (good.getType().equals("是")) {
                map.put("type", "1");
            } else {
                map.put("type", "0");
            }
            map.put("GoodID", good.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString post = new DataOfString(getApplicationContext(), httpUrl);
        post.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                String responsCode;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    responsCode = jsonObject.getString("code");
                    if (responsCode.equals("0")) {
                        // The flag and label flip only on code "0", so a refused request leaves
                        // both as they were.
                        if (good.getType().equals("是")) {
                            good.setType("否");
                            isshoucang.setText("收藏");
                        } else {
                            good.setType("是");
                            isshoucang.setText("已收藏");
                        }
                    }
                    // The server's "messgin" is shown for success and refusal alike; if the key is
                    // absent, getString throws and no toast appears, though a successful flip
                    // above has already happened.
                    String messgin = jsonObject.getString("messgin");
                    Toast.makeText(GooddescActivity.this, messgin,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        post.StringFromAndPutNet(map);
    }
}
