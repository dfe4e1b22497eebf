/*
 * Android screen for entering a delivery address (receiver, phone, region and street details) and
 * sending it to the server as a new address or as an edit of an existing one. On creation it
 * requests the whole region list. The raw reply goes into a static string, and getAreasData parses
 * it once into a static province, city and district tree. Tapping the region field opens a dialog
 * with three linked wheels whose listeners keep the selected ids and names in fields. OK writes
 * the names into the field, and cancel restores the earlier choice. Submitting checks the inputs,
 * signs them with an MD5 token and closes the screen when the server reports success.
 */
package com.wk.asshop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.view.StatusBarUtil;
import com.wk.asshop.wheellocationselect.utils.AreasBean;
import com.wk.asshop.wheellocationselect.widget.CustomDialog;
import com.wk.asshop.wheellocationselect.widget.OnWheelChangedListener;
import com.wk.asshop.wheellocationselect.widget.WheelView;
import com.wk.asshop.wheellocationselect.widget.adapters.ArrayWheelAdapter;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/**
 * One onClick handles the back arrow, the submit button and the region field, telling them apart
 * by view id.
 */
public class AddAdrActivity extends AppCompatActivity implements View.OnClickListener {

    private MyApplication myApp = MyApplication.getInstance();
    private RequestQueue mQueue = null;
    private TextView btn_one, btn_two;
    private TextView title;
    private ImageView back;
    private Button register_btn_sure;
    private EditText get_name, get_phone, shop_adr_desc;
    /**
     * Preferences file whose "userid" entry identifies the member sent with each address; an
     * absent entry gives an empty id.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;

    /**
     * Raw region reply, shared by every instance of this screen and kept after it closes. It stays
     * empty until the first reply arrives, and the region field treats empty as "still loading".
     */
    private static String areasJson = "";
    /**
     * Parsed region tree. Once it is non-empty, getAreasData returns it as is, so later screens
     * never parse the reply again.
     */
    private static List<AreasBean> areadEntities = new ArrayList<>();

    /**
     * Static so the static getAreasData can show a toast; it holds the most recently created
     * screen.
     */
    private static Context mContext;
    protected List<String> mProvinceArray, mCityArray, mAreaArray;
    private String mProvinceId, mCityId, mAreaId;
    /**
     * Indexes into the region tree for the wheels; they start at 0, so the first dialog opens on
     * the first province and its first city.
     */
    private int mSelectProvinceIndex, mSelectCityIndex, mSelectAreaIndex;
    private String mSelectProvinceName, mSelectCityName, mSelectAreaName;
    /**
     * Three ids followed by three names, in the order the cancel listener reads them back.
     */
    private String[] mShownArea;

    /**
     * Built once, on the first dialog call after the region data parses; later calls just show the
     * same dialog.
     */
    private Dialog mAreaDialog;
    private View mAreaView;
    private WheelView mViewProvince, mViewCity, mViewArea;
    private StringRequest request;
    /**
     * "0" means adding; initView replaces it with the "addressid" extra from the launching intent.
     */
    private String isedit = "0";

    private TextView shop_adr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mean_add_adr);
        StatusBarUtil.setStatusBarColor(AddAdrActivity.this, ContextCompat.getColor(AddAdrActivity.this,R.color.ring_color));

        title = findViewById(R.id.title);
        title.setText("添加地址");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        mQueue = MyApplication.mQueue;
        // Registers this screen in the application's activity list.
        myApp.addActivity(AddAdrActivity.this);
        SharedPreferences sPreferences = getSharedPreferences(PREFS_NAME,
                Activity.MODE_PRIVATE);
        userid = sPreferences.getString("userid", "");
        // Set before initView starts the region request, so the static parser has a context for
        // its toast.
        mContext = this;
        initView();
    }

    private void initView() {
        // Sent first so the region data can arrive while the user fills in the other fields.
        areasJson();
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        get_name = findViewById(R.id.get_name);
        get_phone = findViewById(R.id.get_phone);
        shop_adr_desc = findViewById(R.id.shop_adr_desc);
        shop_adr = findViewById(R.id.shop_adr);
        shop_adr.setOnClickListener(this);
        register_btn_sure = findViewById(R.id.register_btn_sure);
        register_btn_sure.setOnClickListener(this);
        isedit = getIntent().getStringExtra("addressid");
        // In edit mode the ids and names come from the intent. Submitting without reopening the
        // dialog therefore sends the stored region, and the field no longer shows the prompt, so
        // the region check passes.
        if (isedit.equals("1")) {
            shop_adr_desc.setText(getIntent().getStringExtra("address"));
            get_name.setText(getIntent().getStringExtra("man"));
            get_phone.setText(getIntent().getStringExtra("phone"));
            mProvinceId = getIntent().getStringExtra("storeidinprovinceid");
            mCityId = getIntent().getStringExtra("storeidincityid");
            mAreaId = getIntent().getStringExtra("storeidindistrictid");
            shop_adr.setText(getIntent().getStringExtra("storeidinprovincename") + getIntent().getStringExtra("storeidincityname") + getIntent().getStringExtra("storeidindistrictname"));
            mSelectProvinceName = getIntent().getStringExtra("storeidinprovincename");
            mSelectCityName = getIntent().getStringExtra("storeidincityname");
            mSelectAreaName = getIntent().getStringExtra("storeidindistrictname");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.register_btn_sure:
                // Checks run in order and stop at the first failure, which shows a toast and sends
                // nothing.
                if (get_name.getText().toString().equals("")) {
                    Toast.makeText(AddAdrActivity.this, "收货人不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (get_phone.getText().toString().equals("")) {
                    Toast.makeText(AddAdrActivity.this, "收货人电话不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is checked: the phone text must be exactly 11 characters.
                if (get_phone.getText().toString().length() != 11) {
                    Toast.makeText(AddAdrActivity.this, "收货人电话错误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The prompt text still showing means no region was ever confirmed, so the dialog
                // opens straight away. It stays closed if the region data has not parsed yet.
                if (shop_adr.getText().toString().equals("请选择配送区域")) {
                    Toast.makeText(AddAdrActivity.this, "区域不能为空！", Toast.LENGTH_SHORT).show();
                    showSelectAreaDialog();
                    return;
                }
                if (shop_adr_desc.getText().toString().equals("")) {
                    Toast.makeText(AddAdrActivity.this, "详细地址人不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                Addaddress();
                break;
            case R.id.shop_adr:
                // An empty reply string means the region request has not answered yet.
                if (areasJson.equals("")) {
                    Toast.makeText(AddAdrActivity.this, "数据正在加载！！", Toast.LENGTH_SHORT).show();
                } else {
                    showSelectAreaDialog();
                }
                break;
        }
    }

    private void Addaddress() {
        Map<String, String> map = new HashMap<>();
        String url = "";
        // "0" sends to the add endpoint, and any other value sends to the edit endpoint.
        if (isedit.equals("0")) {
            url = myApp.getNewURL() + HttpToPc.Add_address;
        } else {
            url = myApp.getNewURL() + HttpToPc.Edit_address;
        }
        try {
            map.put("MemID", userid);
            map.put("GetMan", get_name.getText().toString());
            map.put("GetPhone", get_phone.getText().toString());
            map.put("Adr", shop_adr_desc.getText().toString());
            // This literal is also part of the token string below, so both must stay equal or the
            // signature will not match the fields.
            map.put("IsDefaut", "否");
            map.put("ProvinceID", mProvinceId);
            map.put("CityID",mCityId);
            map.put("DistrictID",mAreaId);
            // Seconds since the epoch; the same string goes into both the "time" field and the
            // token.
            String s = System.currentTimeMillis() / 1000 + "";
            map.put("time", s);
            if (isedit.equals("1")) {
                map.put("MemAdrID", getIntent().getStringExtra("id"));
                // Edit token: MD5 of the address id, member id, the three region ids, name, phone,
                // details, "否", time and a constant suffix, joined in that order. Changing any
                // field or the order changes the hash. A null id is joined as the text "null".
                map.put("token", MD5.md5(getIntent().getStringExtra("id")
                        + userid + mProvinceId + mCityId
                        + mAreaId + get_name.getText().toString()
                        + get_phone.getText().toString() + shop_adr_desc.getText().toString()
                        + "否"
                        + s
                        + "TOKEN_SALT_PLACEHOLDER"));
            } else {
                // Add token: the same sequence without the address id in front.
                map.put("token", MD5.md5(userid + mProvinceId + mCityId
                        + mAreaId + get_name.getText().toString()
                        + get_phone.getText().toString() + shop_adr_desc.getText().toString()
                        + "否"
                        + s
                        + "TOKEN_SALT_PLACEHOLDER"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Code "0" closes the screen. Any other code shows the server message after
                    // URL-decoding it as UTF-8.
                    if (object.getString("code").equals("0")) {
                        finish();
                    } else {
                        s = URLDecoder.decode(object.getString("message"), "UTF-8");
                        Toast.makeText(AddAdrActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(map);
    }

    /**
     * 获取地址信息
     */
    private void areasJson() {
        // One request loads the whole region tree, with provinces holding cities and cities
        // holding districts.
        String url = myApp.getNewURL() + HttpToPc.getAdrJson;
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String s) {
                // The reply is stored even when it reports an error, so the region field stops
                // saying "loading". getAreasData will then show the message and return null.
                areasJson = s;
                try {
                    JSONObject object = new JSONObject(s);
                    // This reply reports its status in "flag" and "messgin", not the "code" and
                    // "message" keys used by the submit reply.
                    if (!object.getString("flag").equals("0")) {
                        s = URLDecoder.decode(object.getString("messgin"), "UTF-8");
                        Toast.makeText(AddAdrActivity.this, s, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromNet();
    }

    protected void showSelectAreaDialog() {
        // The wheels write the ids and names as they turn: the area chosen so far, which the cancel puts back.
        mShownArea = new String[]{mProvinceId, mCityId, mAreaId, mSelectProvinceName, mSelectCityName, mSelectAreaName};
        // 对话框
        if (mAreaView == null && getAreasData() != null) {
            mAreaView = LayoutInflater.from(this).inflate(
                    R.layout.layout_dialog_area, null);
            mViewProvince = (WheelView) mAreaView
                    .findViewById(R.id.wheel_province);
            mViewCity = mAreaView.findViewById(R.id.wheel_city);
            mViewArea = mAreaView.findViewById(R.id.wheel_area);
            // Each wheel's first list comes from the stored indexes, which are 0 on the first
            // build.
            mViewProvince.setViewAdapter(
                    new ArrayWheelAdapter<String>(mContext, getProvinceData()));
            mViewCity.setViewAdapter(
                    new ArrayWheelAdapter<String>(mContext, getCityData(mSelectProvinceIndex)));
            mViewArea.setViewAdapter(
                    new ArrayWheelAdapter<String>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));

            mViewProvince.setVisibleItems(6);
            mViewCity.setVisibleItems(6);
            mViewArea.setVisibleItems(6);

            // Turning the province cascades downward: load that province's cities, select city 0,
            // load its districts and select district 0. The ids and names are set directly for
            // each level. For example, turning to province 1 selects its first city and that
            // city's first district.
            mViewProvince.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue,
                                      int newValue) {
                    mSelectProvinceIndex = newValue;
                    AreasBean provinceData = getAreasData().get(
                            mSelectProvinceIndex);
                    mProvinceId = provinceData.getId();
                    mSelectProvinceName = provinceData.getName();
                    mViewCity.setViewAdapter(
                            new ArrayWheelAdapter<String>(mContext, getCityData(mSelectProvinceIndex)));
                    mViewCity.setCurrentItem(0, true);
                    mSelectCityIndex = 0;

                    AreasBean cityData = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex);
                    mCityId = cityData.getId();
                    mSelectCityName = cityData.getName();

                    mViewArea.setViewAdapter(
                            new ArrayWheelAdapter<String>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
                    mViewArea.setCurrentItem(0, true);
                    mSelectAreaIndex = 0;

                    List<AreasBean> areasBeanList = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea();
                    // A city without districts gives an empty district id and name, so the
                    // confirmed text is just province plus city.
                    if (areasBeanList == null || areasBeanList.size() <= 0) {
                        mSelectAreaName = "";
                        mAreaId = "";
                    } else {
                        AreasBean areasData = areasBeanList.get(mSelectAreaIndex);
                        mAreaId = areasData.getId();
                        mSelectAreaName = areasData.getName();
                    }
                }
            });

            // Turning the city does the same as the province wheel, one level down: it reloads the
            // districts and selects the first.
            mViewCity.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue,
                                      int newValue) {
                    mSelectCityIndex = newValue;

                    AreasBean cityData = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex);
                    mCityId = cityData.getId();
                    mSelectCityName = cityData.getName();

                    mViewArea.setViewAdapter(
                            new ArrayWheelAdapter<String>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
                    mViewArea.setCurrentItem(0, true);
                    mSelectAreaIndex = 0;

                    List<AreasBean> areasBeanList = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea();
                    if (areasBeanList == null || areasBeanList.size() <= 0) {
                        mSelectAreaName = "";
                        mAreaId = "";
                    } else {
                        AreasBean areasData = areasBeanList.get(mSelectAreaIndex);
                        mAreaId = areasData.getId();
                        mSelectAreaName = areasData.getName();
                    }
                }
            });

            // Turning the district only changes the district id and name; the province and city
            // indexes stay as they are.
            mViewArea.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue,
                                      int newValue) {
                    mSelectAreaIndex = newValue;

                    AreasBean areaData = getAreasData().get(mSelectProvinceIndex)
                            .getSubarea().get(mSelectCityIndex).getSubarea().get(mSelectAreaIndex);
                    mAreaId = areaData.getId();
                    mSelectAreaName = areaData.getName();
                }
            });
            // All wheels go back to their first entries, and the province wheel notifies its
            // listeners. This overwrites any ids set in edit mode, which is why the snapshot above
            // exists.
            mViewProvince.setCurrentItem(0, true);
            mViewCity.setCurrentItem(0, true);
            mViewArea.setCurrentItem(0, true);
            mViewProvince.notifyChangingListeners();

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The snapshot is restored only if a province id existed before opening. On a
                    // first add, cancel keeps the wheel's values, but the field still shows the
                    // prompt.
                    if (mShownArea[0] != null) {
                        mProvinceId = mShownArea[0];
                        mCityId = mShownArea[1];
                        mAreaId = mShownArea[2];
                        mSelectProvinceName = mShownArea[3];
                        mSelectCityName = mShownArea[4];
                        mSelectAreaName = mShownArea[5];
                    }
                    dialog.dismiss();
                }
            });
            builder.setOkListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The ids were already set by the wheel listeners, so only the visible text
                    // needs updating here.
                    shop_adr.setText(mSelectProvinceName + mSelectCityName + mSelectAreaName);
                    dialog.dismiss();
                }
            });
            builder.setContentView(mAreaView);
            mAreaDialog = builder.create();
        }
        // Null when the region data never parsed, so tapping does nothing visible.
        if (mAreaDialog != null) {
            mAreaDialog.show();
        }
    }

    /**
     * Province names are built once and then reused. If the list came out empty, for example
     * because the data was missing, it is rebuilt on the next call.
     */
    protected List<String> getProvinceData() {
        if (mProvinceArray != null && mProvinceArray.size() > 0) {
            return mProvinceArray;
        } else {
            mProvinceArray = new ArrayList<String>();
            try {
                List<AreasBean> datas = getAreasData();
                for (AreasBean data : datas) {
                    mProvinceArray.add(data.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mProvinceArray;
        }
    }

    /**
     * 根据省份的索引返回城市名称列表
     */
    protected List<String> getCityData(int newProvinceIndex) {
        // Rebuilt on every call. A bad index or missing tree is caught, giving an empty list
        // instead of an exception.
        mCityArray = new ArrayList<String>();
        try {
            List<AreasBean> cityAreasBeans = getAreasData().get(newProvinceIndex).getSubarea();
            for (AreasBean data : cityAreasBeans) {
                mCityArray.add(data.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCityArray;
    }

    /**
     * District names for one province and city pair; failures give an empty list, as for cities.
     */
    protected List<String> getAreaData(int newProvinceIndex, int newCityIndex) {
        mAreaArray = new ArrayList<String>();
        try {
            List<AreasBean> areasBeans = getAreasData().get(newProvinceIndex).getSubarea().get(newCityIndex).getSubarea();
            for (AreasBean data : areasBeans) {
                mAreaArray.add(data.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAreaArray;
    }

    /**
     * Parses three nested levels with the same keys at each level: id, level, name, parent_id,
     * area_code and subarea. A missing key or an unparsable reply, including the empty string
     * before loading, is caught and gives null.
     */
    private static List<AreasBean> getAreasData() {
        try {
            if (areadEntities.size() > 0) {
                return areadEntities;
            }
            JSONObject object = new JSONObject(areasJson);
            if (object.getString("flag").equals("0")) {
                // Cleared before filling so entries are not added twice.
                areadEntities.clear();
                JSONArray AreaArray = object.getJSONArray("data");
                for (int i = 0; i < AreaArray.length(); i++) {
                    JSONObject AreaObject = AreaArray.getJSONObject(i);
                    AreasBean areasBean1 = new AreasBean();
                    areasBean1.setId(AreaObject.getString("id"));
                    areasBean1.setIsChecked(false);
                    areasBean1.setLevel(AreaObject.getString("level"));
                    areasBean1.setName(AreaObject.getString("name"));
                    areasBean1.setParent_id(AreaObject.getString("parent_id"));
                    // The "area_code" value is kept as the bean's postcode.
                    areasBean1.setPostcode(AreaObject.getString("area_code"));
                    JSONArray CityArray = AreaObject.getJSONArray("subarea");
                    List<AreasBean> areasBeans1 = new ArrayList<>();
                    for (int j = 0; j < CityArray.length(); j++) {
                        JSONObject CityObject = CityArray.getJSONObject(j);
                        AreasBean areasBean2 = new AreasBean();
                        areasBean2.setId(CityObject.getString("id"));
                        areasBean2.setIsChecked(false);
                        areasBean2.setLevel(CityObject.getString("level"));
                        areasBean2.setName(CityObject.getString("name"));
                        areasBean2.setParent_id(CityObject.getString("parent_id"));
                        areasBean2.setPostcode(CityObject.getString("area_code"));
                        JSONArray AdrArray = CityObject.getJSONArray("subarea");
                        List<AreasBean> areasBeans2 = new ArrayList<>();
                        for (int k = 0; k < AdrArray.length(); k++) {
                            JSONObject AdrObject = AdrArray.getJSONObject(k);
                            AreasBean areasBean3 = new AreasBean();
                            areasBean3.setId(AdrObject.getString("id"));
                            areasBean3.setIsChecked(false);
                            areasBean3.setLevel(AdrObject.getString("level"));
                            areasBean3.setName(AdrObject.getString("name"));
                            areasBean3.setParent_id(AdrObject.getString("parent_id"));
                            areasBean3.setPostcode(AdrObject.getString("area_code"));
                            areasBeans2.add(areasBean3);
                        }
                        areasBean2.setSubarea(areasBeans2);
                        areasBeans1.add(areasBean2);
                    }
                    areasBean1.setSubarea(areasBeans1);
                    areadEntities.add(areasBean1);
                }
                return areadEntities;
            } else {
                // The server's error text is shown through the static context; nothing is cached,
                // so the next call tries again.
                Toast.makeText(mContext, object.getString("messgin"), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null tells callers the tree is unavailable; the dialog builder checks for it.
        return null;
    }
}
