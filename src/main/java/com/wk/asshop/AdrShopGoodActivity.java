/*
 * Shows one shop passed in as the Serializable "shop" extra: its header fields, an image carousel
 * built from its image string, a paged grid of its goods, a dial button and a navigation button.
 * Goods load in pages through getDatas, which reads the shared page counter; a finger lifted at
 * the bottom of the scroll view increments page and fetches again after a one-second delay, with
 * isfoot blocking repeat triggers meanwhile. Tapping the address image starts a Baidu
 * LocationClient whose listener, myListener, opens Baidu Maps navigation from the current position
 * to the shop's coordinates, and onDestroy stops that client.
 */
package com.wk.asshop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.GoodGridViewAdapter;
import com.wk.asshop.cycleviewpager.CycleViewPager;
import com.wk.asshop.cycleviewpager.ViewFactory;
import com.wk.asshop.entity.ADInfo;
import com.wk.asshop.entity.Good;
import com.wk.asshop.entity.Shop;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.AblGridView;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class AdrShopGoodActivity extends AppCompatActivity {
    private MyApplication myApp = MyApplication.getInstance();
    private ImageView back;
    private TextView title;
    private ImageView shop_adr_img;
    private TextView btn_one, btn_two;
    private TextView shop_name, juli, shop_adr;
    private ImageView shop_phone;
    private AblGridView shopgood;
    private GoodGridViewAdapter adapter1;
    private List<Good> datas;
    /**
     * Page 1 replaces the goods list and higher pages append to it; limit is sent as the page
     * size.
     */
    int page = 1;
    int limit = 10;
    int total = 0;
    /**
     * "1" lets a scroll to the bottom request another page; "0" blocks it until the delayed
     * runnable resets it.
     */
    private String isfoot = "1";
    private LinearLayout loading;
    private ScrollView main_scrollview;
    // 轮播图
    private CycleViewPager cycleViewPager;
    /**
     * Holds the carousel images plus one wrap-around copy at each end, so n shop images give n + 2
     * views.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();

    private Shop shop;
    private String userid;
    private static final String PREFS_NAME = "MyUserInfo"; // 是否登录成功或用户密码缓存登录文件名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 禁止横屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_shop_good);
        // 设置状态栏背景色
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Every later step reads this object, so the launching intent must carry a Shop under
        // "shop".
        shop = (Shop) this.getIntent().getSerializableExtra("shop");

        title = findViewById(R.id.title);
        title.setText(shop.getName());
        btn_one = findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        shop_name = findViewById(R.id.shop_name);
        shop_name.setText(shop.getName());
        juli = findViewById(R.id.juli);
        juli.setText("距离: " + shop.getDistance());
        shop_adr = findViewById(R.id.shop_adr);
        shop_adr.setText(shop.getShop_adr());
        shop_phone = findViewById(R.id.shop_phone);
        shop_phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On Android 6.0 and later, a missing CALL_PHONE grant triggers a request with
                // code 101 and returns, so nothing dials on that tap; the number opens only on a
                // later tap once granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};
                    for (String perm : mPermissionList) {
                        if (checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(mPermissionList, 101);
                            return;
                        }
                    }
                }
                // ACTION_DIAL opens the dialer with the shop's number filled in rather than
                // placing the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shop.getLinkPhone()));
                startActivity(intent);
            }
        });

        shop_adr_img = findViewById(R.id.shop_adr_img);
        shop_adr_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new LocationClient is made on each tap, once the previous one is stopped, and
                // every location it reports opens navigation through myListener.
                if (mLocClient != null) {
                    mLocClient.stop();
                }
                mLocClient = new LocationClient(AdrShopGoodActivity.this);
                mLocClient.registerLocationListener(myListener); // 注册监听函数
                mLocClient.start();
            }
        });
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); // 获取缓存文件
        userid = settings.getString("userid", "");
        datas = new ArrayList<Good>();
        shopgood = findViewById(R.id.shopgood);
        loading = findViewById(R.id.loading);


        main_scrollview = findViewById(R.id.main_scrollview);
        main_scrollview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Bottom test: with content 2000 px tall, a 800 px viewport and scrollY 1200,
                    // 2000 <= 1200 + 800 holds and the next page is requested.
                    if (main_scrollview.getChildAt(0).getMeasuredHeight() <= main_scrollview.getScrollY()
                            + main_scrollview.getHeight()) {
                        if (isfoot.equals("1")) {
                            // Flipped before the delay so further touches at the bottom during
                            // that second do not increment page again.
                            isfoot = "0";
                            page++;
                            loading.setVisibility(View.VISIBLE);
                            main_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                            // The runnable runs on the main thread after 1000 ms, resetting isfoot
                            // before getDatas, so another page can be requested while this one is
                            // still downloading.
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    isfoot = "1";
                                    getDatas();
                                }
                            }, 1000);
                        }
                    }

                }
                // Returning false leaves the event to the ScrollView, so normal scrolling still
                // works.
                return false;
            }
        });
        String picsstr = "";

        infos.clear();
        picsstr = shop.getAllImage();
        if (picsstr != null && !picsstr.equals("")) {
            // Each comma-separated piece loses its first and last character, so "'a.jpg','b.jpg'"
            // gives a.jpg and b.jpg; a piece shorter than two characters makes substring throw
            // here.
            if (picsstr.contains(",")) {
                String pics[] = picsstr.split(",");
                for (int i = 0; i < pics.length; i++) {
                    ADInfo info = new ADInfo();
                    info.setId(i + "");
                    info.setUrl(pics[i].substring(1, pics[i].length() - 1));
                    info.setContent("");
                    infos.add(info);
                }
            } else {
                ADInfo info = new ADInfo();
                info.setId(0 + "");
                info.setUrl(picsstr.substring(1, picsstr.length() - 1));
                info.setContent("");
                infos.add(info);
            }
            // The image loader is configured only when there are images, and must be set up before
            // initialize creates the carousel's image views.
            configImageLoader();
            initialize();
        }
        // The first goods page is fetched whether or not the shop has images.
        getDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only after the first tap on the address image, hence the null check.
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initialize() {
        // The carousel is a fragment already declared in the layout, looked up by id.
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(
                R.id.fragment_cycle_viewpager_content1);
        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
        // For images A, B, C the views become C, A, B, C, A; the copied ends let the pager slide
        // past either edge and wrap round.
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        cycleViewPager.setWheel(true);
        // 设置轮播时间
        cycleViewPager.setTime(5000);
        // Called after setData, once the pager knows its image count.
        cycleViewPager.setIndicatorCenter();

    }


    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            cycleViewPager.isCycle();
        }
    };

    /**
     * Sets the global ImageLoader options: stub, empty and error images, memory and disk caching,
     * MD5-named cache files, one cached size per URI, and LIFO order so the newest requests load
     * first.
     */
    private void configImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_stub)          //加载过程中显示图片
                .showImageForEmptyUri(R.mipmap.icon_empty)  //地址为空时显示图片
                .showImageOnFail(R.mipmap.icon_error)       //加载失败显示图片
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config); // 全局初始化此配置
    }

    /**
     * (分页加载店铺商品)
     */
    private void getDatas() {
        Map<String, String> hMap = new HashMap<String, String>();
        // Built outside the try, so a failure in getNewURL propagates to the caller instead of
        // being caught.
        String getUrl = myApp.getNewURL() + HttpToPc.shopinfo;
        try {
            hMap.put("SupplierID", shop.getId());
            // Sends the current page counter, so the scroll listener must increment page before
            // calling this method.
            hMap.put("page", page + "");
            hMap.put("limit", limit + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataRequest = new DataOfString(this.getApplicationContext(), getUrl);
        dataRequest.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) { // 加载完成监听器
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnValue = jsonObject.getString("code");
                    // Kept from any response carrying it, whether or not code is "0".
                    if (jsonObject.has("total")) {
                        total = jsonObject.getInt("total");
                    }
                    if (returnValue.equals("0")) {
                        JSONArray order = jsonObject.getJSONArray("data");
                        // Clearing only on page 1 lets the first load replace old data while later
                        // pages append.
                        if (page == 1) {
                            datas.clear();
                        }
                        for (int i = 0; i < order.length(); i++) {
                            JSONObject business = order.getJSONObject(i);
                            Good good = new Good();
                            good.setId(business.getString("goodinfoid"));
                            good.setName(business.getString("goodname"));
                            good.setPrice(business.getString("saleprice"));
                            good.setUrl(business.getString("goodimage"));
                            good.setPostpfice(business.getString("postpfice"));
                            good.setGoodBarCode(business.getString("goodbarcode"));
                            // 默认换购商品
                            good.setGoodSaleType("换购");
                            // getString returns the text "null" for a JSON null, which is why the
                            // literal "null" is tested and replaced with a placeholder.
                            if(business.getString("goodstandard").equals("null"))
                            {
                                good.setGoodStandard("无属性");
                            }else{
                                good.setGoodStandard(business.getString("goodstandard"));
                            }
                            if(business.getString("goodcontent").equals("null"))
                            {
                                good.setGoodContent("暂无简介");
                            }else{
                                good.setGoodContent(business.getString("goodcontent"));
                            }
                            good.setType("否");
                            good.setOKNum(business.getString("oknum"));
                            // An empty or null firstprice becomes "0", so the adapter always
                            // receives a price string.
                            if(!business.getString("firstprice").equals("") && !business.getString("firstprice").equals("null"))
                            {
                                good.setFirstprice(business.getString("firstprice"));
                            }else{
                                good.setFirstprice("0");
                            }
                            datas.add(good);
                        }

                        // The adapter is rebuilt from the whole accumulated list, so after page 2
                        // with limit 10 the grid shows up to 20 goods.
                        adapter1 = new GoodGridViewAdapter(AdrShopGoodActivity.this, datas, "商城");
                        shopgood.setAdapter(adapter1);
                        shopgood.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("good", datas.get(position));
                                intent.putExtras(bundle);
                                intent.setClass(AdrShopGoodActivity.this, GooddescActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);

                            }
                        });
                    } else {
                        // On a non-zero code the message is shown as sent, without URL decoding,
                        // and the goods list is left unchanged.
                        String reposeValue = jsonObject.getString("messgin");
                        Toast.makeText(AdrShopGoodActivity.this, reposeValue, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                } finally {
                    // Hides the loading bar after success, a server error code or a parse failure
                    // alike.
                    loading.setVisibility(View.GONE);


                }
            }
        });
        dataRequest.StringFromAndPutNet(hMap);
    }

    /**
     * 定位SDK监听函数
     */
    public MyLocationListenner myListener = new MyLocationListenner();

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The callback can deliver no fix; nothing is opened then.
            if (location == null)
                return;

            // Web navigation is turned off, so only the installed Baidu Maps app can handle the
            // request.
            BaiduMapNavigation.setSupportWebNavi(false);// 不使用网页导航
            // Start is the device's fix; the end takes shop.getWd() as latitude and shop.getJd()
            // as longitude, each passed through Utils.convertToDouble with 0 as the second
            // argument.
            NaviParaOption para = new NaviParaOption().startPoint(new LatLng(location.getLatitude(), location.getLongitude())).startName("从这里开始")
                    .endPoint(new LatLng(Utils.convertToDouble(shop.getWd(), 0), Utils.convertToDouble(shop.getJd(), 0)))
                    .endName("到这里结束");// 设置起点/终点
            try {
                BaiduMapNavigation.openBaiduMapNavi(para, AdrShopGoodActivity.this);// 调用百度地图类的静态方法作为入口，传入定义的起点/终点的数据类，上下文
            } catch (BaiduMapAppNotSupportNaviException e) {
                // 若没有安装百度地图
                e.printStackTrace();
                // Without the Baidu Maps app the exception is caught and a toast explains why
                // navigation did not open.
                Toast.makeText(AdrShopGoodActivity.this, "您尚未安装百度地图app", Toast.LENGTH_SHORT).show();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Null until the first tap on the address image; the click handler and onDestroy both check it
     * before stopping.
     */
    LocationClient mLocClient;
}
