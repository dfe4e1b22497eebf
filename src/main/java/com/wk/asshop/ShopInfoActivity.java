/*
 * Supplier dashboard that shows the shop's profile and order totals above a four-cell grid of
 * shortcuts. onCreate reads the user id, builds the grid from the parallel icon and iconName
 * arrays, then calls supplier_info. That reply fills in the profile and stores SupplierID, and
 * only then calls getOrder, because the totals are requested by SupplierID. The scan shortcut runs
 * startQrCode, which requests camera permission and then storage permission one at a time, calling
 * itself again from onRequestPermissionsResult until both are granted. It then opens the scanner,
 * whose result goes to order_hx, which also sends SupplierID.
 */
package com.wk.asshop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.google.zxing.activity.CaptureActivity;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.CircleImageView;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/**
 * 商家中心
 */
public class ShopInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Application singleton that supplies the base URL, the image display options and the
     * first-load animation listener.
     */
    private MyApplication myApp = MyApplication.getInstance();
    // 标题
    private TextView title;
    // 按钮1
    private TextView btn_one;
    // 按钮2
    private TextView btn_two;
    // 商家名称
    private TextView shop_name;
    // 联系人
    private TextView link_mem;
    // 联系电话
    private TextView link_Photo;
    // 返回
    private ImageView back;
    // 头像
    private CircleImageView shopimage;
    // 总订单
    private TextView all_order;
    // 总销售额
    private TextView all_money;
    // 今日订单
    private TextView day_order;
    // 今日销售额
    private TextView day_money;
    // 商家功能
    private GridView shopgood;
    // 功能列表{text , image}
    private List<Map<String, Object>> data_list;
    // 功能图标
    private int[] icon = {R.mipmap.tjsp, R.mipmap.spgl, R.mipmap.ddzx, R.mipmap.ssfk};
    // 图标对应的功能
    private String[] iconName = {"添加商品", "商品管理", "订单中心",
            "消费扫码"
    };
    // 用户id
    private String userid;

    /**
     * Same preferences file name as the goods screen, so both screens read the same stored userid.
     */
    private static final String PREFS_NAME = "MyUserInfo";

    // gridview数据适配器
    private SimpleAdapter sim_adapter;
    /**
     * Empty until supplier_info succeeds. Both getOrder and order_hx send it, so a scan made
     * before the profile loads sends and signs an empty SupplierID.
     */
    private String SupplierID = "";

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉Activity上面的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_shopinfo);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color1));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
        // 取出用户id
        userid = settings.getString("userid", "");

        title = findViewById(R.id.title);
        title.setText("商家中心");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("提现");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        shop_name = findViewById(R.id.shop_name);
        link_mem = findViewById(R.id.link_mem);
        link_Photo = findViewById(R.id.link_Photo);

        all_order = findViewById(R.id.all_order);
        all_money = findViewById(R.id.all_money);
        day_order = findViewById(R.id.day_order);
        day_money = findViewById(R.id.day_money);

        shopgood = findViewById(R.id.shopgood);
        // Created before getData, which clears this list and fills it in place.
        data_list = new ArrayList<>();
        //获取数据
        getData();
        // The map keys image and text are bound, in the same order, to the image and text views of
        // the grid item layout.
        String[] from = {"image", "text"};
        int[] to = {R.id.image, R.id.text};
        sim_adapter = new SimpleAdapter(this, data_list, R.layout.shop_grad_item, from, to);
        shopgood.setAdapter(sim_adapter);
        //绑定功能区item的点击
        shopgood.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Positions follow the order of icon and iconName, so reordering those arrays
                // changes which screen each cell opens.
                if (position == 0) {
                    // Passes the current time in Unix seconds as the time extra.
                    intent.putExtra("time", System.currentTimeMillis() / 1000 + "");
                    intent.setClass(ShopInfoActivity.this, ReleaseGood.class);
                    // REORDER_TO_FRONT brings an existing instance of the target forward instead
                    // of stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else if (position == 1) {
                    intent.setClass(ShopInfoActivity.this, ShopGoodActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else if (position == 2) {
                    Intent intent1 = new Intent();
                    intent1.putExtra("time", System.currentTimeMillis() / 1000 + "");
                    intent1.setClass(ShopInfoActivity.this,
                            FhOrderTabMenu.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent1);
                } else if (position == 3) {
                    startQrCode();
                }
            }
        });
        // shopimage is looked up before supplier_info, whose reply displays the profile image into
        // it.
        shopimage = findViewById(R.id.shopimage);
        // Starts the supplier_info → getOrder chain. The order totals are filled only after both
        // replies arrive.
        supplier_info();
    }
    /**
     * Rebuilds data_list by index from icon and iconName. iconName is indexed within icon's
     * bounds, so it must be at least as long as icon. The same list instance the adapter holds is
     * returned.
     */
    public List<Map<String, Object>> getData() {
        data_list.clear();
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.back:
                ShopInfoActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取商家信息
     */

    private void supplier_info() {
        // 获取服务器地址
        Map<String, String> params = new HashMap<>();
        String serverurl = myApp.getNewURL() + HttpToPc.supplier_info;
        try {
            // 参数配置
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取数据
        DataOfString datarequest = new DataOfString(getApplicationContext(),
                serverurl);
        // 请求结果回调
        datarequest.setVolleyCallBck(new VolleyCallBck() {


            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    // Any non-zero code leaves the profile unfilled and never calls getOrder, so
                    // the totals also stay unset.
                    if (data.getString("code").equals("0")) {
                        JSONObject info = data.getJSONObject("data");
                        shop_name.setText(info.getString("supplier"));
                        link_mem.setText("联系人: " + info.getString("linkman"));
                        link_Photo.setText("联系电话: " + info.getString("linkephone"));
                        // Strips the first and last characters of supplierimage. For example,
                        // ["a.jpg","b.jpg"] becomes "a.jpg","b.jpg"; the first comma-separated
                        // entry, "a.jpg", then loses its quotes to give a.jpg.
                        String image = info.getString("supplierimage").substring(1, info.getString("supplierimage").length() - 1);
                        if (image.contains(",")) {
                            String[] image_array = image.split(",");
                            image = image_array[0];
                            image = image.substring(1, image.length() - 1);
                            BaseActivity.imageLoader.displayImage(image, shopimage, MyApplication.getOptions(), myApp.getAnimateFirstListener());
                        } else {
                            // With a single entry, such as ["a.jpg"], the outer strip leaves
                            // "a.jpg" and this strip leaves a.jpg.
                            image = image.substring(1, image.length() - 1);
                            BaseActivity.imageLoader.displayImage(image, shopimage, MyApplication.getOptions(), myApp.getAnimateFirstListener());
                        }
                        // SupplierID is stored before getOrder runs, because getOrder reads it.
                        SupplierID = info.getString("supplierid");
                        getOrder();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 发起请求
        datarequest.StringFromAndPutNet(params);
    }

    /**
     * 调用扫码
     */
    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Camera permission is checked first. A request ends this call, and
            // onRequestPermissionsResult calls back in after the user answers.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
            return;
        }
        // 申请文件读写权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Storage read permission is checked only once camera permission has been granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
            return;
        }
        Intent intent = new Intent(ShopInfoActivity.this, CaptureActivity.class);
        // Request code 11002 is how onActivityResult recognises the scanner's result.
        startActivityForResult(intent, 11002);
    }

    /**
     * 扫码结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan is handled. Any other result code, such as a cancelled scan,
        // sends nothing.
        if (requestCode == 11002) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                // The decoded text from the qr_scan_result extra is used directly as the order
                // number.
                String result = bundle.getString("qr_scan_result");
                order_hx(result);
            }
        }
    }

    /**
     * 请求权限回调
     *
     * @param requestCode  请求码，即某个权限请求的识别码
     * @param permissions  所有申请的权限数组
     * @param grantResults 申请结果数组，里面都是int类型的常量
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant re-runs startQrCode from the top, so after camera is granted the storage check
        // follows. A denial shows a toast and does not ask again.
        if (requestCode == 11003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {
                Toast.makeText(this, "请至权限中心打开本应用的相机访问权限", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 11004) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {
                Toast.makeText(this, "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    //订单核销
    private void order_hx(String order_no) {
        // 获取服务器地址
        Map params = new HashMap<>();
        // Redeems the scanned order for this supplier. The reply's messgin is toasted whether or
        // not the code is "0".
        String serverurl = myApp.getNewURL() + HttpToPc.order_hx;
        try {
            // 参数配置
            params.put("order_no", order_no);
            params.put("SupplierID", SupplierID);
            // The timestamp is read from the time extra of this activity's launch intent rather
            // than from the current clock.
            params.put("timestamp", getIntent().getStringExtra("time"));
            // 获取签名
            Map key = Utils.toUpperKey(params);

            // Signed like the other requests: MD5 over the formatted, key-transformed parameters
            // with a fixed suffix appended, computed before sign itself is added.
            String sign = MD5.md5(Utils.formatUrlMap(key, false, true) + "YOUR_SIGN_KEY");
            params.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取数据
        DataOfString datarequest = new DataOfString(getApplicationContext(),
                serverurl);
        // 请求结果回调
        datarequest.setVolleyCallBck(new VolleyCallBck() {


            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    boolean isSuccess = data.getString("code").equals("0");
                    String message = data.getString("messgin");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 发起请求
        datarequest.StringFromAndPutNet(params);
    }

    /**
     * 获取订单信息
     */
    private void getOrder() {
        // 获取服务器地址
        Map<String, String> params = new HashMap<>();
        // Requests the order totals by SupplierID. The count fields are read from the top level of
        // the reply, not from a data object as in supplier_info.
        String serverurl = myApp.getNewURL() + HttpToPc.getorder;
        try {
            // 参数配置
            params.put("SupplierID", SupplierID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取数据
        DataOfString datarequest = new DataOfString(getApplicationContext(),
                serverurl);
        // 请求结果回调
        datarequest.setVolleyCallBck(new VolleyCallBck() {


            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    // A missing key throws on that line, leaving the later fields unset while the
                    // earlier ones keep their new text.
                    all_order.setText(data.getString("count"));
                    all_money.setText(data.getString("ordermoney"));
                    day_order.setText(data.getString("count_day"));
                    day_money.setText(data.getString("ordermoney_day"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 发起请求
        datarequest.StringFromAndPutNet(params);
    }
}
