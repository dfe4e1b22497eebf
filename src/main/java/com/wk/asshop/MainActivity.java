/*
 * Runs the shop's home screen. On creation it requests the goods categories, the banner ads and
 * the notice list, and each callback fills its own view only when the JSON reply carries code "0".
 * The categories feed a horizontal bar. Picking an entry refills one shared grid, either with
 * goods of that category or, for the "本地生活" entry, with shops near the device. Both lists page
 * through the shared page, total, isfoot and goodorshop fields: a touch released at the bottom of
 * the scroll view adds the next page, and editing the search box restarts at page 1. Every
 * onResume asks the server again what the third shortcut of the function grid should do, keeping
 * the answer in mfkgg.
 */
package com.wk.asshop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.AdrGridViewAdapter;
import com.wk.asshop.adapter.GoodGridViewAdapter;
import com.wk.asshop.cycleviewpager.CycleViewPager;
import com.wk.asshop.cycleviewpager.ViewFactory;
import com.wk.asshop.entity.ADInfo;
import com.wk.asshop.entity.Good;
import com.wk.asshop.entity.NewType;
import com.wk.asshop.entity.Shop;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.LocationUtils;
import com.wk.asshop.unit.LocationUtils1;
import com.wk.asshop.view.AblGridView;
import com.wk.asshop.view.HorizontalNavigationBar;
import com.wk.asshop.view.MainHeadGrideView;
import com.wk.asshop.view.MyEditText;
import com.wk.asshop.view.MyHorizontalNavigationBar;
import com.wk.asshop.view.ScrollBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/**
 * Implements the bar's select listener, registered in setmove, so select receives positions that
 * index into newTypes.
 */
public class MainActivity extends AppCompatActivity implements HorizontalNavigationBar.OnHorizontalNavigationSelectListener {

    private ImageView showlist;

    /**
     * Five-cell shortcut grid; is_show or meminfo rebuilds its adapter on every resume, while its
     * click handler stays fixed from onCreate.
     */
    private MainHeadGrideView gview;

    /**
     * Shared result grid: getDatas puts a goods adapter on it and getshop a shops adapter, each
     * replacing the previous adapter and item click listener.
     */
    private AblGridView shopgood;
    private TextView city_name;

    /**
     * Rows for gview, refilled in place by getData; the same list object is handed to every new
     * SimpleAdapter.
     */
    private List<Map<String, Object>> data_list;//多功能数据
    private SimpleAdapter sim_adapter;//多功能行适配器
    /**
     * Member id from the preferences, empty when nobody is logged in; it is read again before grid
     * clicks, in meminfo and in is_show, because login happens on another screen.
     */
    private String userid;
    private LinearLayout pt400;
    ScrollBanner sb_demographic;

    private CycleViewPager cycleViewPager;

    /**
     * Carousel pages built by initialize: the last ad, every ad in order, then the first ad, so n
     * ads give n + 2 views.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();


    private ArrayList<NewType> new_list = new ArrayList<>();
    /**
     * Preferences file holding "userid" and "readid", the newsid of the newest notice the user
     * marked as read.
     */
    private static final String PREFS_NAME = "MyUserInfo";  //共享参数 保存cookie详细信息
    /**
     * Supplies the base URL that each request puts in front of its HttpToPc path.
     */
    private MyApplication myApp = MyApplication.getInstance();
    //多功能名称字段
    private String[] icon_name = {"我的粉丝", "我的收藏", "积分提现", "积分充值", "邀请好友"};
    /**
     * Parallel to icon_name by index and of equal length (five); meminfo swaps both arrays,
     * changing only the third label between "积分提现" and "广告赚钱".
     */
    private int[] icon = {R.mipmap.sywodefensi, R.mipmap.sywodeshoucang, R.mipmap.jifentixian, R.mipmap.chongzhijifen, R.mipmap.yaoqingzhuce};
    private ScrollView main_scrollview;
    /**
     * Footer indicator shown when another page is requested and hidden in the finally block of
     * both list callbacks.
     */
    private LinearLayout loading;
    private MyEditText goods_name;
    /**
     * Categories from getGoodType in server order; select looks up the tapped index here.
     */
    private ArrayList<NewType> newTypes = new ArrayList<>();
    /**
     * Page number sent with each list request. It starts at 1, goes back to 1 on a category change
     * or search edit, and rises by one per bottom scroll; limit is the page size sent with it.
     */
    int page = 1;
    int limit = 10;
    /**
     * Guards against overlapping page loads: "1" lets a bottom touch start one, "0" while a load
     * waits in the delayed task.
     */
    private String isfoot = "1";
    /**
     * Category id of the goods being listed; null until getGoodType's reply sets it, and sent as
     * GoodTypeID by getDatas.
     */
    String goodtypeid;

    private MyHorizontalNavigationBar mHorizontalNavigationBar;
    private ImageView mFloatBtn;
    /**
     * "是" sends the third shortcut to the real-name check in meminfo1; any other value, including
     * the starting empty string, sends it to is_watch.
     */
    private String mfkgg = "";
    /**
     * Longitude (JD_Adr) and latitude (WD_Adr) as text for getshop; they keep the last fix, or
     * stay empty, when no location is returned.
     */
    private String JD_Adr = "";
    private String WD_Adr = "";
    private GoodGridViewAdapter adapter1;
    private AdrGridViewAdapter adapter;
    /**
     * "good" or "shop", set by select; chooses which loader the bottom-scroll task calls for the
     * next page.
     */
    private String goodorshop = "good";
    /**
     * Goods shown in shopgood, cleared when page 1 arrives and appended for later pages; the item
     * click reads the tapped position from it.
     */
    private List<Good> datas;
    private List<Shop> shopList;
    /**
     * Banner tap handler given to cycleViewPager. It opens LnwDescActivity, only while the pager
     * is in cycle mode, and passes neither the tapped ADInfo nor its position, so every banner
     * leads to the same screen.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LnwDescActivity.class);
                startActivity(intent);

            }
        }

    };
    /**
     * Last total reported by either list request; a reply without "total" leaves the old value,
     * and 0 (the start value) blocks any further page load.
     */
    int total=0;

    /**
     * Finds and wires every view before starting the four requests whose callbacks use them:
     * location via LocationUtils, categories, banner ads and notices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
        setContentView(R.layout.activity_main);
        if(getSupportActionBar()!=null)
        getSupportActionBar().hide();
        userid = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("userid", "");
        datas=new ArrayList<>();
        shopList=new ArrayList<>();
        pt400 = findViewById(R.id.pt400);

        pt400.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("havback", "1");
                intent.setClass(MainActivity.this, WtGradeActivity.class);
                startActivity(intent);
            }
        });


        gview = findViewById(R.id.gview);

        shopgood = findViewById(R.id.shopgood);

        data_list = new ArrayList<Map<String, Object>>();


        // Reads userid again because login may have happened since creation; without a user every
        // cell opens LogonActivity. Positions follow icon_name: 0 KhActivity, 1 CollectActivity, 2
        // decided by mfkgg, 3 CZPGQActivity, 4 EwmActivity.
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                userid = preferences.getString("userid", "");
                if (userid.equals("")) {
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, LogonActivity.class);
                    // REORDER_TO_FRONT brings an existing instance of the target screen to the
                    // front instead of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    if (position == 0) {
                        intent.setClass(MainActivity.this, KhActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else if (position == 1) {
                        intent.setClass(MainActivity.this, CollectActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else if (position == 2) {
                        if (mfkgg.equals("是") == true) {
                            meminfo1();
                        } else {

                            is_watch();
                        }
                    } else if (position == 3) {

                        Intent intent1 = new Intent();
                        // Current time in whole seconds as text; for example 1234567890123 ms
                        // becomes "1234567890".
                        intent1.putExtra("time", System.currentTimeMillis() / 1000 + "");
                        intent1.setClass(MainActivity.this, CZPGQActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent1);
                    } else if (position == 4) {
                        intent.setClass(MainActivity.this, EwmActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                }
            }
        });
        goods_name = findViewById(R.id.goods_name);
        final Drawable drawable = getResources().getDrawable(R.mipmap.ss1);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set once
        // here to its minimum size before the watcher reuses it.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        goods_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so typing or pasting removes
                // the search icon while deletions leave it until the box is empty.
                if (count != 0) {
                    goods_name.setCompoundDrawables(null, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    goods_name.setCompoundDrawables(drawable, null, null, null);
                }
                // Every edit, including clearing the box, requests the first page of the
                // selected type again. goodtypeid is null until the type list has loaded.
                page = 1;
                getDatas(goodtypeid);
            }
        });
        loading = findViewById(R.id.loading);

        mHorizontalNavigationBar = findViewById(R.id.horizontal_navigation);
        // 设置是否需要渠道分割线
        mHorizontalNavigationBar.setChannelSplit(true);
        main_scrollview = findViewById(R.id.main_scrollview);
        // Only ACTION_UP is handled, and false is returned, so the ScrollView still gets every
        // event and scrolls normally.
        main_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The first child is the whole content, and the bottom is reached when its
                        // height is no more than scrollY plus the visible height, e.g. 2000 <=
                        // 1200 + 800.
                        if (main_scrollview.getChildAt(0).getMeasuredHeight() <= main_scrollview.getScrollY() + main_scrollview.getHeight()) {
                            if (isfoot.equals("1")) {
                                // Another page is requested only when the last list response
                                // reported a nonzero total and page has not reached it. isfoot
                                // is then set to "0", so further touches at the bottom start
                                // nothing until the delayed task sets it back to "1".
                                if(total==0||page>=total){

                                }else{
                                    isfoot = "0";
                                    page += 1;
                                    loading.setVisibility(View.VISIBLE);
                                    // Scrolls down so the loading footer just made visible comes
                                    // into view.
                                    main_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                                    // The load runs one second later on the main thread. isfoot
                                    // opens again when the request is sent, not when its reply
                                    // arrives.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 滚动后给出提示数据
                                            isfoot = "1";

                                            // Both loaders read page and limit, so page is already
                                            // raised when this runs.
                                            if (goodorshop.equals("good")) {
                                                getDatas(goodtypeid);
                                            } else {
                                                getshop();
                                            }

                                        }
                                    }, 1000);
                                }

                            }

                        }
                        break;
                }
                return false;
            }
        });
        showlist = findViewById(R.id.showlist);
        showlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, NewsListActivity.class);
                startActivity(intent);
            }
        });
        sb_demographic = findViewById(R.id.sb_demographic);
        city_name = findViewById(R.id.city_name);
        mFloatBtn = findViewById(R.id.floating_btn_main);
        mFloatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main_scrollview.scrollTo(0, 0);
            }

        });
        LocationUtils.getCNBylocation(this, this);
        // The first goods page is requested from getGoodType's callback once a category id exists,
        // so no goods load starts here.
        getGoodType();
        news_lb();
        newslist();
    }

    /**
     * Clears data_list and refills it so repeated calls keep five rows. Each row maps "image" to a
     * drawable id and "text" to a label, the keys the SimpleAdapters bind to R.id.image and
     * R.id.text; icon_name must be at least as long as icon.
     */
    public List<Map<String, Object>> getData() {
        //cion和iconName的长度是相同的，这里任选其一都可以
        data_list.clear();
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", icon_name[i]);
            data_list.add(map);
        }
        return data_list;

    }
    /**
     * Gives the bar the refilled newTypes, registers this activity for selections and marks item 0
     * current; getGoodType requests that item's goods itself right after.
     */
    public void setmove() {
        mHorizontalNavigationBar.setItems(newTypes);
        mHorizontalNavigationBar.addOnHorizontalNavigationSelectListener(this);
        mHorizontalNavigationBar.setCurrentChannelItem(0);
    }

    /**
     * The entry named "本地生活" switches the grid to nearby shops and leaves goodtypeid at the last
     * goods category; any other entry lists goods of its id. Both paths restart at page 1 and
     * reopen isfoot.
     */
    @Override
    public void select(int index) {
        if (newTypes.get(index).getName().equals("本地生活")){
            page=1;
            isfoot="1";
            goodorshop="shop";
            getshop();
        }else{
            goodtypeid = newTypes.get(index).getId();
            page=1;
            isfoot="1";
            goodorshop="good";
            getDatas(goodtypeid);
        }

    }

    /**
     * Needs at least one ad: with infos empty, infos.get(size - 1) throws and news_lb's catch only
     * logs it, leaving the banner unset. For ads A, B, C the views become C, A, B, C, A, and the
     * padding pages let the pager wrap from either end.
     */
    private void initialize() {

        //将最后一个ImageView添加进来
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content1);
        views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
        }
        //将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);

        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        //设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(5000);
        //设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * Sets up the global ImageLoader that news_lb prepares just before initialize: stub, empty-URI
     * and error images, memory and disk caching, MD5-hashed disk file names, one cached size per
     * image in memory, worker threads at NORM_PRIORITY - 2 (that is 3) and newest tasks first.
     */
    private void configImageLoader() {
        // 初始化ImageLoader
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Rebuilds the shortcut grid each time the screen comes back, for instance after logging in,
     * through is_show.
     */
    @Override
    public void onResume() {
        super.onResume();
        is_show();
    }

    //积分提现实名认证
    private void meminfo1() {
        // Checks real-name status before a withdrawal using the first entry of data. When
        // isrealv_temporary is "否", an empty or "null" realname sends the user to WxrzActivity;
        // otherwise an isrealv that is empty, "null" or "否" does. Only a passed check opens
        // BenJinTxActivity; a code other than "0" shows the server's messgin.
        Map<String, String> map = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            map.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString meminfo1 = new DataOfString(getApplicationContext(), url);
        meminfo1.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String s) {
                try {

                    JSONObject tempO = new JSONObject(s);
                    // 解析data里的item
                    String info = tempO.getString("code");
                    if (info.equals("0")) {
                        JSONArray data = tempO.getJSONArray("data");
                        // An empty data array makes getJSONObject(0) throw; the catch only logs
                        // it, so the tap then shows nothing.
                        JSONObject jsonObject = data.getJSONObject(0);

                        //实名认证

                        if (jsonObject.getString("isrealv_temporary").equals("否")) {
                            // "null" covers a JSON null, which getString returns as that text.
                            if (jsonObject.getString("realname").equals("") || jsonObject.getString("realname").equals("null")) {
                                Toast.makeText(getApplicationContext(), "请先实名认证！", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, WxrzActivity.class);
                                intent.putExtra("zxuuid", "");
                                intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                // Returns before the withdrawal screen below can open.
                                return;
                            }
                        } else {
                            if (jsonObject.getString("isrealv").equals("")
                                    || jsonObject.getString("isrealv").equals("null")
                                    || jsonObject.getString("isrealv").equals("否")) {
                                Toast.makeText(getApplicationContext(), "请先实名认证!！", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(MainActivity.this, WxrzActivity.class);
                                intent.putExtra("zxuuid", "");
                                intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                                return;
                            }

                        }
                        Intent intent = new Intent();    //跳转到提现页面
                        intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                        intent.setClass(MainActivity.this, BenJinTxActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else {
                        String message = tempO.getString("messgin");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

        });
        meminfo1.StringFromAndPutNet(map);
    }

    /**
     * Sends an empty request for the banner list; each entry's newsid and listimage become an
     * ADInfo. Only code "0" replaces infos and builds the carousel; any other code leaves the
     * banner untouched.
     */
    private void news_lb() {
        HashMap<String, String> map = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.news_lb;

        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String s) {
                try {

                    JSONObject tempO = new JSONObject(s);
                    // 解析data里的item
                    String info = tempO.getString("code");
                    if (info.equals("0")) {
                        infos.clear();
                        JSONArray data = tempO.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {

                            JSONObject jsonObject = data.getJSONObject(i);
                            ADInfo adInfo = new ADInfo();
                            adInfo.setId(jsonObject.getString("newsid"));
                            adInfo.setUrl(jsonObject.getString("listimage"));
                            adInfo.setContent("");
                            infos.add(adInfo);
                        }
                        // 广告
                        configImageLoader();
                        initialize();

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }


        });

        dataOfString.StringFromAndPutNet(map);


    }

    /**
     * Requests one page of goods in goodTypeID, filtered by the search text and fixed to the sale
     * type "换购". The reply's total is stored before its code is checked. Page 1 replaces datas and
     * later pages append, so page must be set before calling. loading is hidden in finally
     * whatever the outcome.
     */
    private void getDatas(String goodTypeID) {
        Map<String, String> map = new HashMap<>();
        String url = myApp.getNewURL() + HttpToPc.GoodInfo_list;
        try {
            map.put("MemID", userid);
            map.put("GoodTypeID", goodTypeID);
            map.put("GoodName", goods_name.getText().toString());
            map.put("GoodSaleType", "换购");
            map.put("page", "" + page);
            map.put("limit", "" + limit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString stringC = new DataOfString(getApplicationContext(), url);
        stringC.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String coder = jsonObject.getString("code");//可能是0，或者其它
                    if(jsonObject.has("total")){
                        total=jsonObject.getInt("total");
                    }
                    if (coder.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(page==1){
                            datas.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject temp_jsonobject = jsonArray.getJSONObject(i);
                            Good Good = new Good();
                            Good.setId(temp_jsonobject.getString("goodinfoid"));//商品编号
                            Good.setName(temp_jsonobject.getString("goodname"));    //商品名称
                            Good.setPrice(temp_jsonobject.getString("saleprice"));    //商品销售价格
                            Good.setUrl(temp_jsonobject.getString("goodimage"));    //商品图片
                            Good.setPostpfice(temp_jsonobject.getString("postpfice"));    //运费额
                            Good.setGoodBarCode(temp_jsonobject.getString("goodbarcode"));    //商品条形码
                            Good.setGoodSaleType("换购");    //商品销售类型
                            // A JSON null arrives as the text "null", so such goods get the
                            // placeholder texts instead.
                            if (temp_jsonobject.getString("goodstandard").equals("null")) {
                                Good.setGoodStandard("无属性");
                            } else {
                                Good.setGoodStandard(temp_jsonobject.getString("goodstandard"));    //商品属性

                            }
                            if (temp_jsonobject.getString("goodcontent").equals("null")) {
                                Good.setGoodContent("暂无简介");
                            } else {
                                Good.setGoodContent(temp_jsonobject.getString("goodcontent"));    //商品内容
                            }
                            Good.setType("否");
                            Good.setOKNum(temp_jsonobject.getString("oknum"));    //商品热卖量
                            // An empty or null first price is stored as "0".
                            if(temp_jsonobject.getString("firstprice").equals("")||temp_jsonobject.getString("firstprice").equals("null")){
                                Good.setFirstprice("0");
                            }else{
                                Good.setFirstprice(temp_jsonobject.getString("firstprice"));
                            }
                            datas.add(Good);
                        }
                        // A fresh adapter over the whole list is set every time; after page 2 of
                        // 10 items, datas holds 20 and all of them are bound again.
                        adapter1 = new GoodGridViewAdapter(MainActivity.this, datas, "商城");
                        shopgood.setAdapter(adapter1);
                        shopgood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // The position indexes datas, which is the list the current
                                // adapter shows.
                                bundle.putSerializable("good", datas.get(position));
                                intent.putExtras(bundle);
                                intent.setClass(MainActivity.this, GooddescActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Toast.makeText(MainActivity.this, jsonObject.getString("messgin"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    loading.setVisibility(View.GONE);
                }
            }
        });
        stringC.StringFromAndPutNet(map);

    }


    private void getGoodType() {
        // Requests the categories for sale type "换购". On code "0" newTypes is refilled, the bar
        // rebuilt by setmove and the first category's goods requested. An empty data array makes
        // newTypes.get(0) throw inside the try, so the bar stays empty and no goods load.
        Map<String, String> map = new HashMap<>();
        String url = myApp.getNewURL() + HttpToPc.GoodType;
        try {
            map.put("MemID", userid);
            map.put("GoodSaleType", "换购");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString stringC = new DataOfString(getApplicationContext(), url);
        stringC.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String coder = jsonObject.getString("code");//可能是0，或者其它
                    if (coder.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        newTypes.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject temp_jsonobject = jsonArray.getJSONObject(i);
                            NewType newType = new NewType();
                            newType.setId(temp_jsonobject.getString("goodtypeid"));
                            newType.setName(temp_jsonobject.getString("goodtype"));
                            newTypes.add(newType);
                        }
                        setmove();
                        goodtypeid = newTypes.get(0).getId();
                        getDatas(newTypes.get(0).getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        stringC.StringFromAndPutNet(map);

    }

    /**
     * Sends an empty request for notices, shows at most five titles in the scrolling banner and
     * pops up the newest notice unless its newsid equals the stored "readid".
     */
    private void newslist() {
        HashMap<String, String> map = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.news_list;

        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String s) {
                try {

                    JSONObject tempO = new JSONObject(s);
                    // 解析data里的item
                    String info = tempO.getString("code");
                    if (info.equals("0")) {
                        JSONArray data = tempO.getJSONArray("data");
                        List<String> list = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // Keeps indexes 0 to 4 only; the loop still walks the rest of data.
                            if (i <= 4)
                                list.add(data.getJSONObject(i).getString("title"));
                        }
                        // The size > 1 test runs before the duplication below, so a single title
                        // is set only once: ["A"] becomes ["A", "A"], and the scroller always gets
                        // at least two entries.
                        if (list.size() > 1) {

                            sb_demographic.setList(list);
                            sb_demographic.startScroll();
                        }
                        if (list.size() == 1) {
                            list.add(list.get(0));
                            sb_demographic.setList(list);
                            sb_demographic.startScroll();
                        }
                        if (list.size() > 0) {
                            // Final so the dialog's button listener can capture it.
                            final String readid = data.getJSONObject(0).getString("newsid");
                            String isread = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("readid", "");
                            // 最新一条公告未读时弹窗提示
                            if (!isread.equals(readid)) {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                                dialog.setTitle(list.get(0));
                                dialog.setMessage(data.getJSONObject(0).getString("newcontent"));
                                // This button only closes the dialog, so the same notice appears
                                // again on the next creation.
                                dialog.setPositiveButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                System.out.println("点了确定");
                                            }
                                        });
                                // Stores the notice id so that later visits compare equal and skip
                                // the dialog.
                                dialog.setNeutralButton("已读",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                System.out.println("点了确定");
                                                SaveUserDate(readid);
                                            }
                                        });
                                dialog.show();
                            }

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }


        });

        dataOfString.StringFromAndPutNet(map);


    }

    /**
     * commit writes synchronously on the calling thread and returns whether it succeeded; the
     * result is not checked.
     */
    public void SaveUserDate(String readid) {
        SharedPreferences.Editor cc = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE).edit();
        cc.putString("readid", readid);
        cc.commit();
    }

    public void uptext(String s) {

        city_name.setText(s);
    }

    //我的粉丝，我的收藏，积分充值，邀请注册
    private void meminfo() {
        // Without a user id it sets mfkgg to "否" and the third label to "广告赚钱" at once. Otherwise
        // it fetches member info: initial_purchase "1" gives "是" with "积分提现", anything else "否"
        // with "广告赚钱", and the grid is rebuilt. A code other than "0" leaves the grid unchanged,
        // while a parse error rebuilds it from the current arrays.
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = preferences.getString("userid", "");
        if (userid.equals("")) {
            mfkgg = "否";
            icon_name = new String[]{"我的粉丝", "我的收藏", "广告赚钱", "积分充值", "邀请好友"};
            icon = new int[]{R.mipmap.sywodefensi, R.mipmap.sywodeshoucang, R.mipmap.jifentixian, R.mipmap.chongzhijifen, R.mipmap.yaoqingzhuce};
            getData();
            String[] title = new String[]{"image", "text"};
            sim_adapter = new SimpleAdapter(this, data_list, R.layout.item5, title, new int[]{R.id.image, R.id.text});
            gview.setAdapter(sim_adapter);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            String url = myApp.getNewURL() + HttpToPc.meminfo;

            try {
                map.put("MemID", userid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DataOfString meminfo = new DataOfString(getApplicationContext(), url);
            meminfo.setVolleyCallBck(new VolleyCallBck() {
                @Override
                public void getStringFromVolley(String s) {
                    try {

                        JSONObject tempO = new JSONObject(s);
                        // 解析data里的item
                        String info = tempO.getString("code");
                        if (info.equals("0")) {
                            JSONArray data = tempO.getJSONArray("data");
                            JSONObject jsonObject = data.getJSONObject(0);
                            if (jsonObject.getString("initial_purchase").equals("1")) {
                                mfkgg = "是";

                                icon_name = new String[]{"我的粉丝", "我的收藏", "积分提现", "积分充值", "邀请好友"};
                                icon = new int[]{R.mipmap.sywodefensi, R.mipmap.sywodeshoucang, R.mipmap.jifentixian, R.mipmap.chongzhijifen, R.mipmap.yaoqingzhuce};
                            } else {
                                mfkgg = "否";
                                icon_name = new String[]{"我的粉丝", "我的收藏", "广告赚钱", "积分充值", "邀请好友"};
                                icon = new int[]{R.mipmap.sywodefensi, R.mipmap.sywodeshoucang, R.mipmap.jifentixian, R.mipmap.chongzhijifen, R.mipmap.yaoqingzhuce};
                            }
                            getData();
                            String[] title = new String[]{"image", "text"};
                            sim_adapter = new SimpleAdapter(MainActivity.this, data_list, R.layout.item5, title, new int[]{R.id.image, R.id.text});
                            gview.setAdapter(sim_adapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getData();
                        String[] title = new String[]{"image", "text"};
                        sim_adapter = new SimpleAdapter(MainActivity.this, data_list, R.layout.item5, title, new int[]{R.id.image, R.id.text});
                        gview.setAdapter(sim_adapter);
                    }
                }
            });
            meminfo.StringFromAndPutNet(map);
        }
    }


    /**
     * Sends an empty request and compares the reply as raw text, not JSON. Exactly "0" sets mfkgg
     * to "是" and rebuilds the grid from the current arrays: the defaults on first run, or whatever
     * meminfo last set. Any other reply hands the decision to meminfo.
     */
    private void is_show() {
        userid = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("userid", "");
        HashMap<String, String> register = new HashMap<String, String>();
        String is_showurl = myApp.getNewURL() + HttpToPc.is_show;
        DataOfString dataOfString = new DataOfString(getApplicationContext(), is_showurl);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String s) {
                if (s.equals("0")) {
                    mfkgg = "是";
                    getData();
                    String[] title = new String[]{"image", "text"};
                    sim_adapter = new SimpleAdapter(MainActivity.this, data_list, R.layout.item5, title, new int[]{R.id.image, R.id.text});
                    gview.setAdapter(sim_adapter);
                } else {
                    meminfo();
                }
            }
        });
        dataOfString.StringFromAndPutNet(register);

    }

    //判断是否可以领取广告费
    private void is_watch() {
        // Sends an empty request. Code "0" opens ShowGgActivity with the current time in seconds,
        // any other code shows messgin, and an unreadable reply is only logged.
        HashMap<String, String> register = new HashMap<String, String>();
        String is_showurl = myApp.getNewURL() + HttpToPc.is_watch;
        DataOfString dataOfString = new DataOfString(getApplicationContext(), is_showurl);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("code").equals("0")) {

                        Intent intent = new Intent();

                        intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                        intent.setClass(MainActivity.this, ShowGgActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainActivity.this, jsonObject.getString("messgin"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dataOfString.StringFromAndPutNet(register);

    }

    /**
     * Lists nearby shops for the current page. When LocationUtils1 returns no location, the
     * previous JD_Adr and WD_Adr are sent, which are empty before any fix. Shops come from the
     * "data1" array, and total, page 1 clearing and the finally block work as in getDatas, over
     * shopList and AdrGridViewAdapter.
     */
    private void getshop() {
        Location loc = LocationUtils1.getInstance(this).showLocation();//获取位置信息
        if (loc != null) {
            String result = "纬度：" + loc.getLatitude() + "经度：" + loc.getLongitude();
            JD_Adr = loc.getLongitude() + "";
            WD_Adr = loc.getLatitude() + "";
            Log.d("FLY.LocationUtils", result);
        }
        Map<String, String> map = new HashMap<>();
        String url = myApp.getNewURL() + HttpToPc.getshop;
        try {
            map.put("JD_Adr", JD_Adr);
            map.put("WD_Adr", WD_Adr);
            map.put("page", "" + page);
            map.put("limit", "" + limit);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataOfString stringC = new DataOfString(getApplicationContext(), url);
        stringC.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String s) {
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    String coder = jsonObject.getString("code");//可能是0，或者其它
                    if(jsonObject.has("total")){
                        total=jsonObject.getInt("total");
                    }
                    if (coder.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data1");
                        if(page==1){
                            shopList.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject temp_jsonobject = jsonArray.getJSONObject(i);
                            Shop shop = new Shop();
                            shop.setId(temp_jsonobject.getString("supplierid"));
                            shop.setName(temp_jsonobject.getString("supplier"));
                            shop.setDistance(temp_jsonobject.getString("distance"));
                            shop.setImageurl(temp_jsonobject.getString("supplierimage"));
                            shop.setSuppliertype(temp_jsonobject.getString("suppliertype"));
                            // The grid's cells read the goods' names; these rows list none.
                            shop.setGood1_name("");
                            shopList.add(shop);
                        }
                        adapter = new AdrGridViewAdapter(MainActivity.this, shopList);
                        shopgood.setAdapter(adapter);
                        shopgood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                // The Shop goes straight into the extra, so Shop must be
                                // Serializable or Parcelable for this putExtra to compile.
                                intent.putExtra("shop", shopList.get(position));
                                intent.setClass(MainActivity.this, AdrShopGoodActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        Toast.makeText(MainActivity.this, jsonObject.getString("messgin"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    loading.setVisibility(View.GONE);
                }
            }
        });
        stringC.StringFromAndPutNet(map);

    }


}
