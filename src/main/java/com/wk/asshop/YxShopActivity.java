/*
 * Runs a shop screen titled 积分商城 that lists goods of sale type 换购 in a grid, one category at a
 * time. On creation it requests the goods categories. When they arrive it fills the horizontal
 * navigation bar and loads page 1 of the first category. Choosing a category reloads page 1.
 * Releasing a touch at the bottom of the scroll view asks for the next page one second later. The
 * scroll listener, select and the response callbacks share state through page, total, goodtypeid,
 * isfoot and datas.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.GoodGridViewAdapter;
import com.wk.asshop.entity.Good;
import com.wk.asshop.entity.NewType;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.AblGridView;
import com.wk.asshop.view.HorizontalNavigationBar;
import com.wk.asshop.view.MyHorizontalNavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class YxShopActivity extends AppCompatActivity implements HorizontalNavigationBar.OnHorizontalNavigationSelectListener {
    /**
     * Supplies the base URL that each request path is appended to.
     */
    private MyApplication myApp = MyApplication.getInstance();
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;//用户账号
    private TextView title, btn_one, btn_two;
    private AblGridView shopgood;
    private List<Good> datas;
    private ScrollView main_scrollview;
    private GoodGridViewAdapter adapter1;
    private LinearLayout loading, nomessage;
    private MyHorizontalNavigationBar mHorizontalNavigationBar;
    private ArrayList<NewType> newTypes = new ArrayList<NewType>();
    private LoadingView loadView;
    /**
     * One-based page number sent with each goods request; it is reset to 1 whenever a category is
     * chosen.
     */
    int page = 1;
    int limit = 10;
    /**
     * Taken from the "total" key of each goods response and compared with page, so a further page
     * is requested only while page < total.
     */
    int total = 0;
    /**
     * "1" lets a bottom release request another page; it is "0" from that request until its
     * delayed runnable runs.
     */
    private String isfoot = "1";
    /**
     * Category whose goods are shown; a goods response for any other id is ignored.
     */
    String goodtypeid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_yx_shop);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        title = findViewById(R.id.title);
        title.setText("积分商城");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Falls back to "" when no user id has been saved, and that empty id is then sent as
        // MemID.
        userid = settings.getString("userid", "");
        datas = new ArrayList<>();
        loading = findViewById(R.id.loading);
        mHorizontalNavigationBar = findViewById(R.id.horizontal_navigation);
        mHorizontalNavigationBar.setChannelSplit(true);
        shopgood = findViewById(R.id.shopgood);
        nomessage = findViewById(R.id.nomessage);
        loadView = findViewById(R.id.loadView);
        loadView.setLoadingText("加载中...");

        main_scrollview = findViewById(R.id.main_scrollview);
        main_scrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false below leaves the touch to the ScrollView, so normal scrolling
                // still works; only ACTION_UP is inspected.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 判断滚动到底部
                        if (main_scrollview.getChildAt(0).getMeasuredHeight() <= main_scrollview.getScrollY() + main_scrollview.getHeight()) {
                            if (isfoot.equals("1")) {
                                // No further page is requested until a response has set a nonzero
                                // total, nor past the last page. isfoot is cleared only when a page
                                // is requested.
                                if (total != 0 && page < total) {
                                    isfoot = "0";
                                    page += 1;
                                    loading.setVisibility(View.VISIBLE);
                                    main_scrollview.fullScroll(ScrollView.FOCUS_DOWN);//滚动到底部，显示加载进度，加载下一页数据
                                    // The page is requested one second after the release, with
                                    // isfoot set back to "1" just before the request is sent.
                                    final Handler handler = new Handler();
                                    final Runnable runnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            isfoot = "1";
                                            getDatas(goodtypeid);
                                        }
                                    };
                                    handler.postDelayed(runnable, 1000);
                                }

                            }
                        }
                        break;
                }
                return false;
            }
        });
        shopgood.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The grid's adapter is always built from datas, so a grid position indexes the
                // same Good in datas.
                bundle.putSerializable("good", datas.get(
                        position));
                intent.putExtras(bundle);
                intent.setClass(YxShopActivity.this, GooddescActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        // No goods are requested until the categories response has arrived.
        getGoodType();

    }

    /**
     * Called from the categories callback once newTypes is filled. It hands the list to the bar,
     * registers this activity as its listener and marks the first item.
     */
    public void setmove() {
        mHorizontalNavigationBar.setItems(newTypes);
        mHorizontalNavigationBar.addOnHorizontalNavigationSelectListener(this);
        mHorizontalNavigationBar.setCurrentChannelItem(0);
    }

    @Override
    public void select(int position) {
        // position indexes newTypes, the same list given to the bar in setmove.
        String goodid = newTypes.get(position).getId();
        goodtypeid = goodid;
        // Only page and isfoot are reset here; datas is cleared when the page-1 response for this
        // category arrives.
        page = 1;
        isfoot = "1";
        getDatas(goodid);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asynchronous. The callback reads page and total from the fields as they are when the
     * response arrives, not as they were when the request was sent; an answer for a category
     * that is no longer chosen is dropped.
     */
    private void getDatas(final String typeid) {
        Map<String, String> params = new HashMap<String, String>();
        String requestUrl = myApp.getNewURL() + HttpToPc.GoodInfo_list;
        try {
            params.put("MemID", userid);
            // The category sent is the argument, which the callback also compares with goodtypeid.
            params.put("GoodTypeID", typeid);
            params.put("GoodSaleType", "换购");
            params.put("GoodName", "");
            params.put("page", page + "");
            params.put("limit", limit + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString getOrder = new DataOfString(this.getApplicationContext(), requestUrl);
        getOrder.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String string) {
                try {
                    if (!typeid.equals(goodtypeid)) {
                        return;
                    }
                    String moudle_type;
                    JSONObject resultjson = new JSONObject(string);

                    moudle_type = resultjson.getString("code");
                    // Without a "total" key the previous total is kept.
                    if (resultjson.has("total")) {
                        total = resultjson.getInt("total");
                    }
                    // Clearing happens before the code check, so a refused page-1 answer leaves
                    // the grid empty and shows nomessage.
                    if (page == 1) {
                        datas.clear();
                    }
                    if (moudle_type.equals("0")) {
                        JSONArray mArray;
                        mArray = resultjson.getJSONArray("data");
                        nomessage.setVisibility(View.GONE);
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject json = mArray.getJSONObject(i);
                            Good good = new Good();
                            good.setId(json.getString("goodinfoid"));
                            good.setName(json.getString("goodname"));
                            good.setPrice(json.getString("saleprice"));
                            good.setUrl(json.getString("goodimage"));
                            good.setPostpfice(json.getString("postpfice"));
                            good.setGoodBarCode(json.getString("goodbarcode"));
                            good.setGoodSaleType("换购");
                            // org.json's getString returns the text "null" for a JSON null, and
                            // that text is replaced with a placeholder here.
                            if (json.getString("goodstandard").equals("null")) {
                                good.setGoodStandard("无属性");
                            } else {
                                good.setGoodStandard(json.getString("goodstandard"));
                            }
                            if (json.getString("goodcontent").equals("null")) {
                                good.setGoodContent("暂无简介");
                            } else {
                                good.setGoodContent(json.getString("goodcontent"));
                            }
                            good.setType("否");
                            good.setOKNum(json.getString("oknum"));
                            // An empty or null firstprice becomes "0".
                            if (json.getString("firstprice").equals("") || json.getString("firstprice").equals("null")) {
                                good.setFirstprice("0");
                            } else {
                                good.setFirstprice(json.getString("firstprice"));
                            }
                            datas.add(good);
                        }
                        // A new adapter over all of datas is set after each response, so the grid
                        // shows every page loaded so far.
                        adapter1 = new GoodGridViewAdapter(
                                YxShopActivity.this, datas, "商城");
                        shopgood.setAdapter(adapter1);
                        loadView.setVisibility(View.GONE);
                    } else {
                        // For any code other than "0" nothing is added; nomessage shows only if no
                        // goods have been loaded at all.
                        adapter1 = new GoodGridViewAdapter(
                                YxShopActivity.this, datas, "商城");
                        shopgood.setAdapter(adapter1);
                        if (datas.size() == 0) {
                            nomessage.setVisibility(View.VISIBLE);
                        } else {
                            nomessage.setVisibility(View.GONE);
                        }
                        loadView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                   // Runs on every path, including the early return for another category, so the
                   // loading row is always hidden.
                   loading.setVisibility(View.GONE);
                }
            }

        });
        getOrder.StringFromAndPutNet(params);
    }

    /**
     * @Description: 得到商品分类
     */
    private void getGoodType() {

        Map<String, String> params = new HashMap<String, String>();
        String requestUrl = myApp.getNewURL() + HttpToPc.GoodType;
        try {
            params.put("MemID", userid);
            params.put("GoodSaleType", "换购");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString getOrder = new DataOfString(this.getApplicationContext(), requestUrl);
        getOrder.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String string) {
                try {
                    String moudle_type;
                    JSONObject resultjson = new JSONObject(string);
                    moudle_type = resultjson.getString("code");
                    // Only code "0" replaces the categories; any other answer leaves the bar and
                    // grid unchanged.
                    if (moudle_type.equals("0")) {
                        JSONArray mArray;
                        JSONObject json;
                        mArray = resultjson.getJSONArray("data");
                        NewType good;
                        newTypes.clear();
                        for (int i = 0; i < mArray.length(); i++) {
                            json = mArray.getJSONObject(i);
                            good = new NewType();
                            good.setId(json.getString("goodtypeid"));
                            good.setName(json.getString("goodtype"));
                            newTypes.add(good);
                        }
                        setmove();
                        // goodtypeid must be set before getDatas so that its callback's category
                        // check passes. With an empty data array, get(0) throws, the exception is
                        // caught below, and no goods are requested.
                        goodtypeid = newTypes.get(0).getId();
                        getDatas(newTypes.get(0).getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        getOrder.StringFromAndPutNet(params);

    }

}
