/*
 * Lets a member register a shop or edit an existing one, including its pictures. On start it reads
 * the stored user id and asks the server for a record; if one exists it fills the form, the
 * picture grid and SupplierID. Pictures picked from camera or gallery join selectList, which the
 * three-column grid shows. The upload button sends every picture not yet in imageUrlList on its
 * own thread, and each accepted upload swaps the local path for the server path. Location and shop
 * type come back from two child screens under request codes 1001 and 1002, and submitting posts
 * the form with the server paths as a JSON-style array string.
 */
package com.wk.asshop;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.Permission;
import com.luck.picture.lib.permissions.RxPermissions;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.FullyGridLayoutManager;
import com.wk.asshop.adapter.GridImageAdapter;
import com.wk.asshop.entity.ShopType;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.UploadUtil;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

/**
 * All clicks on this screen (back, map, type picker, submit, upload) go through the single onClick
 * switch below.
 */
public class ReleaseSupplier extends BaseActivity implements View.OnClickListener{
    private RecyclerView mRecyclerView;
    private GridImageAdapter adapter;
    /**
     * jd and wd only display the coordinates with a label; the raw values sent to the server are
     * kept in JD_Adr and WD_Adr.
     */
    private TextView title,btn_one,btn_two,goodType,titleText,adr,likename, likephone,ShopDesc,jd,wd;
    private Button login_btn_login;
    private ImageView back,getJwd;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * JD_Adr and WD_Adr start empty, so addGood sends empty strings when no location was picked or
     * loaded.
     */
    private String userid,JD_Adr = "",WD_Adr = "";
    private PopupWindow pop;
    private TextView update;
    /**
     * The same cap of 5 is given to the grid adapter and to each gallery pick.
     */
    private int maxSelectNum = 5;
    /**
     * Shared with the adapter as the same list object. Entries hold local file paths until an
     * upload replaces them with server paths; entries loaded from the record already hold server
     * paths.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Server paths of pictures that are already stored; addGood builds SupplierImage only from
     * this list, and onClick uses it to skip pictures that need no upload.
     */
    private List<String> imageUrlList = new ArrayList<>();
    private static final String PREFS_NAME = "MyUserInfo";
    private LinearLayout show_shop_flag;
    /**
     * Empty for a new registration; supplier_info sets it when the server returns an existing
     * record, and addGood then sends it.
     */
    private String SupplierID = "";
    /**
     * Either built by addGood from imageUrlList or copied raw from the loaded record; if it is
     * still empty at submit, the submit stops.
     */
    private String imageurl = "";
    /**
     * Set to 1 by the upload thread that handles the last grid position.
     */
    private int isupdata = 0;
    /**
     * Stays null until a type is picked (request 1002) or a record is loaded; submitting is
     * refused while it is null.
     */
    private ShopType shopType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_release_supplier);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
        // userid is an empty string when nothing was stored, and that empty value is then sent as
        // MemID.
        SharedPreferences setting =getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = setting.getString("userid", "");
        goodType = findViewById(R.id.goodType);
        goodType.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler);
        login_btn_login = findViewById(R.id.login_btn_login);
        login_btn_login.setOnClickListener(this);
        titleText = findViewById(R.id.titleText);
        adr= findViewById(R.id.adr);
        likename = findViewById(R.id.likename);
        likephone = findViewById(R.id.likephone);
        jd = findViewById(R.id.jd);
        wd = findViewById(R.id.wd);
        ShopDesc = findViewById(R.id.ShopDesc);
        getJwd = findViewById(R.id.getJwd);
        getJwd.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.setText("商家入驻");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        update = findViewById(R.id.update);
        update.setOnClickListener(this);
        show_shop_flag = findViewById(R.id.show_shop_flag);
        show_shop_flag.setVisibility(View.GONE);
        // initWidget must run before supplier_info, because the record callback writes into
        // adapter and selectList.
        initWidget();
        supplier_info();
        // On API 23 and later, the first storage permission found missing makes it request the
        // whole array (request code 101) and leave the loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            for (String str : permissions) {
                if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 101);
                    return;
                }
            }
        }
    }


    private void initWidget() {
        // Three columns, vertical scrolling.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this, onAddPicClickListener);
        // Handing over selectList itself means that later additions only need notifyDataSetChanged
        // to appear.
        adapter.setList(selectList);
        adapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // position indexes selectList, so nothing is opened while the list is empty.
                if (selectList.size() > 0) {
                    LocalMedia media = selectList.get(position);
                    // The switch opens a picture preview for 1, video playback for 2 and audio
                    // playback for 3; any other value does nothing.
                    int picType = PictureMimeType.pictureToVideo(media.getPictureType());
                    switch (picType) {
                        case 1:
                            PictureSelector.create(ReleaseSupplier.this).externalPicturePreview(position, selectList);
                            break;
                        case 2:
                            PictureSelector.create(ReleaseSupplier.this).externalPictureVideo(media.getPath());
                            break;
                        case 3:
                            PictureSelector.create(ReleaseSupplier.this).externalPictureAudio(media.getPath());
                            break;
                    }
                }
            }
        });
    }

    /**
     * Tapping the add tile asks for storage permission every time; the choice sheet opens only
     * when it is granted, otherwise a short refusal toast appears.
     */
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            RxPermissions rxPermission = new RxPermissions(ReleaseSupplier.this);
            rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) {                            if (permission.granted) {
                               showPop();
                            } else {
                                Toast.makeText(ReleaseSupplier.this, "拒绝", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    };

    /**
     * A new popup is built on each call; the window is dimmed to half opacity while it shows, and
     * its dismiss listener restores full opacity.
     */
    private void showPop() {
        View bottomView = View.inflate(this, R.layout.layout_bottom_dialog, null);
        TextView mAlbum = bottomView.findViewById(R.id.tv_album);
        TextView mCamera =  bottomView.findViewById(R.id.tv_camera);
        TextView mCancel =  bottomView.findViewById(R.id.tv_cancel);
        pop = new PopupWindow(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that touches outside the popup and the back key can
        // dismiss it, together with outside-touchable and focusable.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // 弹出时把背景调暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // 当popWindow消失的时候，把背景透明度设置回来
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        pop.setAnimationStyle(R.style.main_menu_photo_anim);
        // Anchored to the decor view so it slides in at the bottom of the whole window.
        pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // One listener serves all three items. Camera takes a single image; the gallery allows 1
        // to maxSelectNum images in four columns. Both return under CHOOSE_REQUEST, and cancel
        // falls through to default.
        View.OnClickListener oc = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_camera:
                        PictureSelector.create(ReleaseSupplier.this)
                                .openCamera(PictureMimeType.ofImage())
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    case R.id.tv_album:
                        PictureSelector.create(ReleaseSupplier.this)
                                .openGallery(PictureMimeType.ofImage())
                                .maxSelectNum(maxSelectNum)
                                .minSelectNum(1)
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        break;
                    default:
                        break;
                }
                // Any tap closes the popup, which in turn runs the dismiss listener that undims
                // the window.
                closePopupWindow();
            }
        };
        mAlbum.setOnClickListener(oc);
        mCamera.setOnClickListener(oc);
        mCancel.setOnClickListener(oc);
    }

    /**
     * Clearing pop after dismissing makes a second call do nothing until showPop creates a new
     * popup.
     */
    public void closePopupWindow() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            pop = null;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.getJwd:
                intent = new Intent();
                intent.setClass(ReleaseSupplier.this, MapClickDemo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request 1001 carries the picked coordinates back to onActivityResult.
                startActivityForResult(intent, 1001);
                break;
            case R.id.login_btn_login:
                // Name and shop type are checked here; the picture check happens inside addGood.
                if (titleText.getText().toString().equals("")){
                    Toast.makeText(this,"请输入店铺名称！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (shopType == null){
                    Toast.makeText(this,"请选择店铺分类！",Toast.LENGTH_SHORT).show();
                    return;
                }
                addGood();
                break;
            case R.id.goodType:
                intent = new Intent();
                intent.setClass(ReleaseSupplier.this, ShopTypeListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request 1002 carries the chosen ShopType back to onActivityResult.
                startActivityForResult(intent, 1002);
                break;
            case R.id.update:
                // The loop runs only when Utils.isFastClick returns true.
                if (Utils.isFastClick()){
                    // Each upload gets its grid index i so its thread can rewrite that slot; a
                    // retries value of 1 allows one resend after a refusal.
                    for (int i = 0;i < selectList.size(); i ++){
                        // A picture already on the server (the shop's, or uploaded before) is not sent again.
                        if (!imageUrlList.contains(selectList.get(i).getPath())) {
                            updataImage(new File(selectList.get(i).getPath()),i,1);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String ress;
        // For both child screens an empty "man" extra means nothing was chosen, and the current
        // values are left as they are.
        if (requestCode == 1001){
            ress = data.getStringExtra("man");
            if (!ress.equals("")){
                JD_Adr = data.getStringExtra("jd_adr");
                WD_Adr = data.getStringExtra("wd_adr");
                ress = "纬度："+WD_Adr + "经度：" + JD_Adr;
                jd.setText("经度："+JD_Adr);
                wd.setText("纬度："+WD_Adr);
            }
        }else if (requestCode == 1002){
            ress = data.getStringExtra("man");
            if (!ress.equals("")){
                // A picked type replaces any type loaded from the existing record.
                shopType = (ShopType)data.getSerializableExtra("goodTypeA");
                goodType.setText(shopType.getShopType());
            }
        }
        // Picture results count only when RESULT_OK. New picks are appended, so they follow any
        // pictures already in the grid instead of replacing them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList1 = PictureSelector.obtainMultipleResult(data);
                    selectList.addAll(selectList1);
                    adapter.setList(selectList);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /** Uploads the picture at position i; a refused one is sent again as many times as retries says. */
    private void updataImage(final File cropFile, final int i, final int retries) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking upload, which is why it runs on a fresh thread. The reply is
                    // JSON, and a flag of "0" means the server accepted the file.
                    String ref_res = UploadUtil.uploadFile(cropFile, myApp.getNewURL()+ HttpToPc.uploadImages);
                    System.out.print(ref_res);
                    JSONObject jsonObject = new JSONObject(ref_res);
                    if (jsonObject.getString("flag").equals("0")) {
                        imageUrlList.add(jsonObject.getString("path"));
                        // Replacing the local path with the server path makes the contains check
                        // in onClick skip this picture on the next upload press.
                        selectList.get(i).setPath(jsonObject.getString("path"));
                    }else if (retries > 0) {
                        // A refused upload starts a new thread with one fewer retry. With retries
                        // 1 the file is sent at most twice, and at 0 a refusal is left alone.
                        updataImage(cropFile,i,retries - 1);
                    }
                    // Only the thread for the last grid position sets isupdata and shows the
                    // server's msg, whether its own upload was accepted or not.
                    int imageSize = selectList.size()-1;
                    if (i == imageSize){
                        isupdata = 1;
                        final String msg = jsonObject.getString("msg");
                        // Toasts must be shown from the main thread, hence runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ReleaseSupplier.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * 提交商家入驻资料
     */
    private void addGood() {
        // Example: imageUrlList [a.jpg, b.jpg] gives "[" + "\"a.jpg\"," + "\"b.jpg\",". The
        // trailing comma is then cut off and "]" added, which yields ["a.jpg","b.jpg"].
        if (imageUrlList.size() != 0){
            imageurl = "[";
            for (int i = 0;i < imageUrlList.size(); i ++) {
                imageurl += "\""+imageUrlList.get(i)+"\",";
            }
            imageurl = imageurl.substring(0, imageurl.length() - 1)+"]";
            System.out.println(imageurl);
        }
        // When imageUrlList is empty, imageurl keeps whatever it held before, such as the raw
        // array loaded from the record; only if that is empty too is the submit refused.
        if (imageurl.equals("")){
            Toast.makeText(ReleaseSupplier.this,"请上传店铺图片！",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> parms = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.Merchants_settled;
        try {
            // shopType cannot be null here, because onClick returns before addGood when no type is
            // set.
            parms.put("ShopTypeID", shopType.getId());
            parms.put("ShopName", titleText.getText().toString());
            parms.put("MemID", userid);
            parms.put("ShopAdr", adr.getText().toString());
            parms.put("JD_Adr", JD_Adr);
            parms.put("WD_Adr", WD_Adr);
            parms.put("LinkPhone", likephone.getText().toString());
            parms.put("LinkMan", likename.getText().toString());
            parms.put("ShopDesc", ShopDesc.getText().toString());
            parms.put("SupplierImage", imageurl);
            // SupplierID is sent only when supplier_info found an existing record.
            if (!SupplierID.equals("")){
                parms.put("SupplierID",SupplierID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.DataOfString revieData = new request.DataOfString(getApplicationContext(), url);
        revieData.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String volleystr) {
                try {
                    JSONObject jsonObject = new JSONObject(volleystr);
                    // Code "0" closes the screen; the "messgin" text is toasted in either case.
                    if (jsonObject.getString("code").equals("0")){
                        finish();
                    }
                    Toast.makeText(ReleaseSupplier.this,jsonObject.getString("messgin"),Toast.LENGTH_SHORT).show();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        revieData.StringFromAndPutNet(parms);
    }

    //商家资料
    private void supplier_info() {
        Map<String, String> parms = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.supplier_info;
        try {
            parms.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.DataOfString revieData = new request.DataOfString(getApplicationContext(), url);
        revieData.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String volleystr) {
                try {
                    JSONObject jsonObject = new JSONObject(volleystr);
                    // Code "0" means a record exists, and every form field is filled from "data";
                    // any other code leaves the form blank as a new registration.
                    if (jsonObject.getString("code").equals("0")){
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        titleText.setText(jsonObject1.getString("supplier"));
                        SupplierID = jsonObject1.getString("supplierid");
                        shopType = new ShopType();
                        shopType.setShopType(jsonObject1.getString("shoptype"));
                        shopType.setId(jsonObject1.getString("shoptypeid"));
                        likename.setText(jsonObject1.getString("linkman"));
                        likephone.setText(jsonObject1.getString("linkephone"));
                        adr.setText(jsonObject1.getString("shopadr"));
                        ShopDesc.setText(jsonObject1.getString("shopdesc"));
                        JD_Adr = jsonObject1.getString("jd_adr");
                        WD_Adr = jsonObject1.getString("wd_adr");
                        jd.setText("经度："+JD_Adr);
                        wd.setText("纬度："+WD_Adr);
                        // The stored value is a bracketed list of quoted paths. Example: ["a","b"]
                        // loses its brackets to give "a","b", is split on commas, and each piece
                        // loses its quotes to give a and b. A single ["a"] skips the split and
                        // gives a.
                        String Images = jsonObject1.getString("supplierimage");
                        Images = Images.substring(1,Images.length() -1);
                        if (Images.contains(",")){
                            String[] ImagesArr = Images.split(",");
                            for (int i = 0; i < ImagesArr.length; i ++){
                                LocalMedia media = new LocalMedia();
                                media.setPath(ImagesArr[i].substring(1,ImagesArr[i].length() -1));
                                selectList.add(media);
                                // Loaded paths go into both lists, so they are shown in the grid,
                                // skipped by the upload loop, and included at submit.
                                imageUrlList.add(media.getPath());
                            }
                        }else {
                            LocalMedia media = new LocalMedia();
                            media.setPath(Images.substring(1,Images.length() -1));
                            selectList.add(media);
                            imageUrlList.add(media.getPath());
                        }
                        // Keeping the raw array lets a resubmit carry the existing pictures even
                        // when nothing new is uploaded.
                        imageurl = jsonObject1.getString("supplierimage");
                        adapter.setList(selectList);
                        adapter.notifyDataSetChanged();
                        goodType.setText(jsonObject1.getString("shoptype"));
                        // For an existing record the shop flag section is shown and the submit
                        // button is relabelled for editing.
                        show_shop_flag.setVisibility(View.VISIBLE);
                        login_btn_login.setText("重新修改");
                    }else {
                        login_btn_login.setText("确定入驻");
                        show_shop_flag.setVisibility(View.GONE);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        revieData.StringFromAndPutNet(parms);
    }
}
