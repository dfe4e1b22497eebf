/*
 * Checkout screen for a single good: it shows the good passed in the launching intent, lets the
 * user change the quantity, pick a delivery address and choose points, balance or mixed payment,
 * then posts a signed order to the server. onCreate wires the views, computes the total with heji
 * and starts two asynchronous loads, the default address and the member's balance and points,
 * whose results fill the fields that the submit checks read later. PayType is the shared state
 * that heji, the submit checks and score all branch on. Submission runs on a worker thread,
 * covered by a progress dialog and a Handler timeout that offers a retry.
 */
package com.wk.asshop;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.dialog.CommonDialog_http;
import com.wk.asshop.entity.Address;
import com.wk.asshop.entity.Good;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.Constants;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class SytActivity  extends AppCompatActivity implements View.OnClickListener{

    /**
     * Holds the most recently created screen; it is assigned in onCreate and is not cleared
     * anywhere in this class.
     */
    public static SytActivity instance;
    private TextView title,btn_one,btn_two;
    private ImageView back;
    private Good good;
    private TextView goodname;
    private TextView price;
    private TextView count;
    private ImageView delgood;
    private ImageView addgood;
    private ImageView goodurl;
    private TextView guige;
    private TextView postpfice;
    private MyApplication myApp = MyApplication.getInstance();
    private TextView allmoney;
    private LinearLayout shdz;
    /**
     * Only the street part of the address, without province, city or district; score sends it as
     * GetAdr.
     */
    private String address = "";
    private TextView gotoorder;
    private TextView userName,userPhoto,userAdr;
    /**
     * Only its three region IDs are used here, filled from the default address or from the picker
     * result.
     */
    private Address adr=new Address();
    private TextView dqjf;
    /**
     * Stays null until an address loads or is picked, and submitting is refused while it is null
     * or empty.
     */
    private String adrId;
    private EditText ly;
    private ImageView score_pay,blend_pay,money_pay;
    private TextView blend;
    private TextView score,new_score,new_money_hh,new_score_hh,new_money;
    private LinearLayout layout_yezf,layout_hhzf;
    private EditText balance;
    private TextView score_name;
    private String TrustID="";
    /**
     * One of three labels (points, mixed, balance), starting as points; heji, the submit checks
     * and score branch on it, and a mixed submit may rewrite it.
     */
    private String PayType="积分支付";
    /**
     * myScore is the member's available balance (server field "score") and myagentScore the
     * available points ("againscore"); both are parsed with a fallback of 0, so checks made before
     * meminfo answers treat them as zero.
     */
    private String myScore="",myagentScore="";
    private String userid;
    private static final String PREFS_NAME = "MyUserInfo";
    private String uuid;
    private IWXAPI iwxapi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_syt);
        instance = this;
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this,R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid=settings.getString("userid","");
        // Android ID plus the launching intent's "time" extra, fixed for the life of this screen,
        // so a retried submission sends the same UUID.
        uuid=getAndroidId()+getIntent().getStringExtra("time");
        title=this.findViewById(R.id.title);
        title.setText("收银台");
        btn_one=this.findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two=this.findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back=this.findViewById(R.id.back);
        back.setOnClickListener(this);
        layout_yezf=this.findViewById(R.id.layout_yezf);
        layout_hhzf=this.findViewById(R.id.layout_hhzf);
        layout_yezf.setVisibility(View.GONE);
        layout_hhzf.setVisibility(View.GONE);
        shdz=this.findViewById(R.id.shdz);
        shdz.setOnClickListener(this);
        score_name=this.findViewById(R.id.score_name);
        // The intent must carry a "good" extra; every total and order field is read from it.
        good =(Good) this.getIntent().getSerializableExtra("good");
        // A good whose sale type is balance payment gets that label on the payment row; every
        // other type shows consumption points.
        if(good.getGoodSaleType().equals("余额支付")){
            score_name.setText("余额支付");
        }else {
            score_name.setText("消费积分");
        }
        goodname=this.findViewById(R.id.goodname);
        goodname.setText(good.getName());
        price=this.findViewById(R.id.price);
        price.setText(good.getPrice());
        count=this.findViewById(R.id.count);
        count.setText("1");
        delgood=this.findViewById(R.id.delgood);
        delgood.setOnClickListener(this);
        addgood=this.findViewById(R.id.addgood);
        addgood.setOnClickListener(this);
        guige=this.findViewById(R.id.guige);
        guige.setText(good.getGoodStandard());
        goodurl=this.findViewById(R.id.goodurl);
        // The image is loaded asynchronously through the shared loader and display options.
        BaseActivity.imageLoader.displayImage(good.getUrl(), goodurl,
                MyApplication.getOptions(), myApp.getAnimateFirstListener());
        postpfice=this.findViewById(R.id.postpfice);
        postpfice.setText("包邮");
        allmoney=this.findViewById(R.id.allmoney);
        gotoorder=this.findViewById(R.id.gotoorder);
        gotoorder.setOnClickListener(this);
        userName=this.findViewById(R.id.userName);
        userPhoto=this.findViewById(R.id.userPhoto);
        userAdr=this.findViewById(R.id.userAdr);
        dqjf=this.findViewById(R.id.dqjf);
        ly=this.findViewById(R.id.ly);
        score_pay=this.findViewById(R.id.score_pay);
        score_pay.setOnClickListener(this);
        blend_pay=this.findViewById(R.id.blend_pay);
        blend_pay.setOnClickListener(this);
        blend=this.findViewById(R.id.blend);
        balance=this.findViewById(R.id.balance);
        // Limits the balance part of a mixed payment to numeric input with a decimal point.
        balance.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        money_pay=this.findViewById(R.id.money_pay);
        money_pay.setOnClickListener(this);
        score=this.findViewById(R.id.score);
        new_money=this.findViewById(R.id.new_money);
        new_score_hh=this.findViewById(R.id.new_score_hh);
        new_money_hh=this.findViewById(R.id.new_money_hh);
        new_score=this.findViewById(R.id.new_score);

        // heji runs first so the total exists before the watcher and the two network calls that
        // read or fill related fields.
        heji();
        setTextChange();
        Defaut_Address();
        meminfo();
    }

    /**
     * 监听用户输入
     */
    private void setTextChange(){
        balance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Splits the total between balance and points: with a total of 100.00 and 30 typed
                // as balance, the points part becomes 70.00.
                double balance_in =Utils.convertToDouble(balance.getText().toString(), 0);
                double all = Utils.convertToDouble(allmoney.getText().toString(), 0);
                double balance_out = all-balance_in;
                // Typing more than the total, for example 150 against 100.00, resets the balance
                // field to the total.
                if(balance_out<0){
                    // Setting the text here re-enters this watcher, which computes a remainder of
                    // 0 and writes 0.00, and then the next line sets the points part to 0.
                    balance.setText(new java.text.DecimalFormat("0.00").format(all));
                    blend.setText("0");
                }else{
                    blend.setText(new java.text.DecimalFormat("0.00").format(balance_out));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                this.finish();
                break;
            case R.id.shdz:
                Intent intent=new Intent();
                intent.setClass(SytActivity.this,AdrListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivityForResult(intent,1001);
                break;
            case R.id.delgood:
                // An unparseable count counts as 0, and anything below 2 is pinned to 1, so the
                // quantity never drops under one.
                int count_in=Utils.convertToInt(count.getText().toString(), 0);
                if(count_in<2){
                    count.setText("1");
                }else{
                    count_in = count_in-1;
                    count.setText(""+count_in);
                }
                heji();
                break;
            case R.id.addgood:
                int count_in2=Utils.convertToInt(count.getText().toString(), 0);
                // No upper limit is applied; heji recomputes the total after each change.
                count_in2 = count_in2+1;
                count.setText(""+count_in2);
                heji();
                break;
            case R.id.gotoorder:
                // An address ID must be present, from the default address or from the picker.
                if(adrId==null||adrId.equals("")){
                    Toast.makeText(SytActivity.this, "请选择收货地址！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 选了混合支付，每次提交都按当前两部分金额重新判断
                if (layout_hhzf.getVisibility() == View.VISIBLE) {
                    PayType = "混合支付";
                }
                // Points payment needs the available points to cover the whole total, compared as
                // doubles.
                if (PayType.equals("积分支付")){
                    if(Utils.convertToDouble(myagentScore, 0)>=Utils.convertToDouble(allmoney.getText().toString(), 0)){

                    }else {
                        Toast.makeText(SytActivity.this, "消费积分不足，请选择其他支付方式！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else if(PayType.equals("混合支付")){
                    // In mixed mode the balance part must not exceed the available balance, and
                    // the points part must not exceed the available points.
                    if(Utils.convertToDouble(balance.getText().toString(), 0)>Utils.convertToDouble(myScore, 0)){
                        Toast.makeText(SytActivity.this, "余额不足，无法支付！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(Utils.convertToDouble(myagentScore, 0)>=Utils.convertToDouble(blend.getText().toString(), 0)){

                    }else {
                        Toast.makeText(SytActivity.this, "消费积分不足，无法支付！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // With no points part the order is sent as a balance payment, and with no
                    // balance part as a points payment; when both parts are 0 the second check
                    // wins and it goes as points.
                    if(Utils.convertToDouble(blend.getText().toString(), 0)>0){

                    }else {
                        PayType="余额支付";
                    }
                    if(Utils.convertToDouble(balance.getText().toString(), 0)>0){

                    }else {
                        PayType="积分支付";
                    }
                }else {
                    // Balance payment needs the available balance to cover the whole total.
                    if(Utils.convertToDouble(allmoney.getText().toString(), 0)>Utils.convertToDouble(myScore, 0)){
                        Toast.makeText(SytActivity.this, "余额不足，无法支付！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Nothing is sent until the user confirms; the dialog closes either way.
                CommonDialog_del dialog1=new CommonDialog_del(SytActivity.this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            progressDialog= new Dialog(SytActivity.this, R.style.progress_dialog);
                            progressDialog.setContentView(R.layout.dialog_show);
                            progressDialog.setCancelable(false);
                            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            TextView msg = progressDialog.findViewById(R.id.id_tv_loadingmsg);
                            msg.setText("正在提交");
                            progressDialog.show();
                            // Arms the timeout: if the dialog is still showing after 15 seconds,
                            // mHandler offers a retry.
                            mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 15000);
                            score();
                        }
                        dialog.dismiss();
                    }
                }).setTitle("确定提交订单吗？");
                dialog1.show();
                break;
            case R.id.score_pay:
                PayType="积分支付";
                score_pay.setImageResource(R.mipmap.benjinon);
                blend_pay.setImageResource(R.mipmap.benjinoff);
                money_pay.setImageResource(R.mipmap.benjinoff);
                layout_yezf.setVisibility(View.GONE);
                layout_hhzf.setVisibility(View.GONE);
                heji();
                break;
            case R.id.blend_pay:
                if(Utils.convertToDouble(myagentScore,0)>0){
                    PayType="混合支付";
                    layout_yezf.setVisibility(View.GONE);
                    layout_hhzf.setVisibility(View.VISIBLE);
                    score_pay.setImageResource(R.mipmap.benjinoff);
                    blend_pay.setImageResource(R.mipmap.benjinon);
                    money_pay.setImageResource(R.mipmap.benjinoff);
                    heji();
                }else {
                    Toast.makeText(SytActivity.this, "当前消费积分为0，无法积分+余额支付！", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.money_pay:
                PayType="余额支付";
                money_pay.setImageResource(R.mipmap.benjinon);
                score_pay.setImageResource(R.mipmap.benjinoff);
                blend_pay.setImageResource(R.mipmap.benjinoff);
                layout_yezf.setVisibility(View.VISIBLE);
                layout_hhzf.setVisibility(View.GONE);
                heji();
                break;
        }
    }

    /**
     * Recomputes the total from the good's price and postage and the shown quantity, then fills
     * the fields of the selected payment type.
     */
    private void heji(){
        double price_in=Utils.convertToDouble(good.getPrice(), 0);
        double postpfice_in=Utils.convertToDouble(good.getPostpfice(), 0);
        double count_in=Utils.convertToDouble(count.getText().toString(), 0);
        // For example, a price of 12.5, a quantity of 3 and postage of 0 give 37.50.
        double all = postpfice_in+(price_in*count_in);
        allmoney.setText(new java.text.DecimalFormat("0.00").format(all));
        if(PayType.equals("积分支付")){
            // Points payment shows the whole total as the points to spend.
            dqjf.setText(allmoney.getText().toString());
        }else if(PayType.equals("混合支付")){
            // Mixed payment first uses the available points and puts the rest on balance: total
            // 100.00 and points 30 give a balance of 70.00, and the watcher then sets the points
            // part to 30.00.
            double balance_out=Utils.convertToDouble(allmoney.getText().toString(),0)-Utils.convertToDouble(myagentScore,0);
            if(balance_out<=0){
                // When the points cover the total, for example total 20.00 and points 30, the
                // whole total goes to points and the balance part becomes 0.
                blend.setText(allmoney.getText().toString());
                balance.setText("0");
            }else {
                balance.setText(new java.text.DecimalFormat("0.00").format(balance_out));
            }
        }else {
            // Balance payment shows the whole total as the balance to spend.
            score.setText(allmoney.getText().toString());
        }
    }
    /**
     * Raw response body, written by the worker thread in score.
     */
    String result;
    /**
     * Builds the order parameters, signs them and posts them on a background thread; the response
     * closes the screen on success or shows the server message.
     */
    private void score(){
        Map<String, String> map = new HashMap<String, String>();
        try {
            map.put("PayType",PayType);
            map.put("MemID",userid);
            // Only the amount fields depend on the payment type; a part that is not used is sent
            // as an empty string.
            if(PayType.equals("积分支付")){
                map.put("SaleScore",allmoney.getText().toString());
                map.put("SaleMoney","");
            }else if(PayType.equals("混合支付")){
                map.put("SaleScore",blend.getText().toString());
                map.put("SaleMoney",balance.getText().toString());
            }else {
                map.put("SaleScore","");
                map.put("SaleMoney",allmoney.getText().toString());
            }
            map.put("GetMan",userName.getText().toString());
            map.put("GetPhone",userPhoto.getText().toString());
            map.put("GetAdr",address);
            map.put("ProvinceID",adr.getStoreIDInProvinceID());
            map.put("CityID",adr.getStoreIDInCityID());
            map.put("DistrictID",adr.getStoreIDInDistrictID());
            map.put("GoodInfoID",good.getId());
            map.put("GoodName",good.getName());
            map.put("ImageUrl",good.getUrl());
            map.put("GoodNum",count.getText().toString());
            map.put("Price",good.getPrice());
            map.put("OrderMoney",allmoney.getText().toString());
            map.put("OrderFlag","已支付");
            map.put("BuyerDesc",ly.getText().toString());
            map.put("UUID",uuid);
            map.put("MemAdrID",adrId);
            // Uses the same timestamp that went into uuid, so a resubmission is signed with
            // identical values.
            map.put("timestamp", getIntent().getStringExtra("time"));
            // The signature is the MD5 of the upper-cased, formatted parameters with a fixed
            // suffix; it is computed before "sign" is added, so the signature does not cover
            // itself.
            map.put("sign", MD5.md5(Utils.formatUrlMap(Utils.toUpperKey(map), false,true)+"SIGN_SECRET_PLACEHOLDER"));
            // The HTTP post blocks, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result=HttpUtils.sendPostMessage(map,"utf-8", myApp.getNewURL()+ HttpToPc.Add_order);
                        // Clearing the field before parsing tells the timeout handler that a
                        // response came back, so it will not offer a retry.
                        Dialog shown = progressDialog;
                        progressDialog =null;
                        if (shown != null) {
                            shown.dismiss();
                        }
                        // The response carries a status in "code" and a message in "messgin"; a
                        // parse failure is only printed.
                        JSONObject json = new JSONObject(result);
                        String state = json.getString("code");
                        String info = json.getString("messgin");
                        // Toasts and finish must run on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Code "0" means the order was accepted, so the checkout closes.
                                if(state.equals("0")){
                                    SytActivity.this.finish();
                                    Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG).show();

                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used when opening the address list.
        if(requestCode==1001){
            // An empty "man" extra falls back to reloading the default address.
            if(data.getStringExtra("man").equals("")){
                Defaut_Address();
            }else {
                userName.setText(data.getStringExtra("man"));
                userPhoto.setText(data.getStringExtra("phone"));
                // The displayed address joins province, city, district and street names, while
                // address keeps only the street.
                userAdr.setText(data.getStringExtra("storeidinprovincename")+data.getStringExtra("storeidincityname")+
                        data.getStringExtra("storeidindistrictname")+data.getStringExtra("address"));
                address=data.getStringExtra("address");
                adrId = data.getStringExtra("id");
                adr.setStoreIDInProvinceID(data.getStringExtra("storeidinprovinceid"));
                adr.setStoreIDInCityID(data.getStringExtra("storeidincityid"));
                adr.setStoreIDInDistrictID(data.getStringExtra("storeidindistrictid"));
            }
        }
    }

    /**
     * 获取默认地址
     */
    private void Defaut_Address(){
        // Loads the member's default delivery address and fills the address fields and IDs when
        // the server returns code "0".
        Map<String, String> map = new HashMap<String, String>();
        String url=myApp.getNewURL()+ HttpToPc.Defaut_Address;
        try {
            map.put("MemID",userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString data=new DataOfString(getApplicationContext(),url);
        data.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String state = json.getString("code");
                    if(state.equals("0")){
                        JSONArray array = json.getJSONArray("data");
                        // Only the first entry of the returned array is used.
                        JSONObject object = array.getJSONObject(0);
                        userName.setText(object.getString("getman"));
                        userPhoto.setText(object.getString("getphone"));
                        userAdr.setText(object.getString("province")+object.getString("city")+object.getString("district")+object.getString("adr"));
                        address=object.getString("adr");
                        adrId = object.getString("memadrid");
                        adr.setStoreIDInProvinceID(object.getString("provinceid"));
                        adr.setStoreIDInCityID(object.getString("cityid"));
                        adr.setStoreIDInDistrictID(object.getString("districtid"));
                    }else{
                        // Without a default address the prompt text is shown and adrId keeps its
                        // previous value.
                        userName.setText("选择收货地址");
                        userAdr.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        data.StringFromAndPutNet(map);
    }

    /**
     * 获取会员余额积分信息
     */
    private void meminfo(){
        // Loads the member's balance and points into myScore, myagentScore and their display
        // fields.
        Map<String, String> map = new HashMap<String, String>();
        String url=myApp.getNewURL()+ HttpToPc.meminfo;
        try {
            map.put("MemID",userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString data=new DataOfString(getApplicationContext(),url);
        data.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String state = json.getString("code");
                    if(state.equals("0")){
                        JSONArray array = json.getJSONArray("data");
                        JSONObject object = array.getJSONObject(0);
                        // The server can send the literal text "null", which is shown and stored
                        // as 0.
                        if(object.getString("score").equals("null")){
                            myScore="0";
                            new_money.setText("0");
                            new_money_hh.setText("0");
                        }else {
                            myScore=object.getString("score");
                            new_money.setText(object.getString("score"));
                            new_money_hh.setText(object.getString("score"));
                        }
                        if(object.getString("againscore").equals("null")){
                            new_score_hh.setText("0");
                            new_score.setText("0");
                            myagentScore="0";
                        }else {
                            myagentScore=object.getString("againscore");
                            new_score_hh.setText(object.getString("againscore"));
                            new_score.setText(object.getString("againscore"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        data.StringFromAndPutNet(map);
    }
    /**
     * Never assigned, so its default 0 is the message code both posted and matched.
     */
    private static int MSG_DISMISS_DIALOG;
    /**
     * Volatile because the worker thread in score clears it while the UI thread reads it.
     */
    private volatile Dialog progressDialog;
    /**
     * Created on the main thread, so timeout messages are handled there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_DISMISS_DIALOG == msg.what){
                // The dialog is still up only if no response has cleared it in time.
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    CommonDialog_http dialog1 = new CommonDialog_http(SytActivity.this, R.style.dialogno, new CommonDialog_http.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // A retry reuses the same dialog, allows 8 seconds this time and
                            // resubmits with the same UUID and timestamp.
                            if (confirm && progressDialog != null) {
                                progressDialog.show();
                                mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
                                score();
                            }
                            dialog.dismiss();
                        }
                    }).setTitle("链接超时，请重试！");
                    dialog1.show();
                }
            }
        }
    };

    /**
     * 查询微信APPID
     */
    private void getAppId(){
        // Requests payment parameters for the order ID in TrustID, sending a token made from the
        // ID, the current Unix time in seconds and a fixed suffix.
        Map<String, String> map = new HashMap<String, String>();
        String url=myApp.getNewURL()+ HttpToPc.wxpayandroid_shop;
        try {
            map.put("OderID",TrustID);
            String time  = System.currentTimeMillis()/1000+"";
            map.put("time",time);
            map.put("token",MD5.md5(TrustID+time+"TOKEN_SECRET_PLACEHOLDER"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString data=new DataOfString(getApplicationContext(),url);
        data.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String errorCode = json.getString("errorCode");
                    // Only errorCode "0" moves on to the payment call; other results are ignored.
                    if(errorCode.equals("0")){
                        JSONObject responseData = json.getJSONObject("responseData");
                        toWXPay(responseData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        data.StringFromAndPutNet(map);
    }

    /**
     * Reads the app_response object and sends a WeChat PayReq built from its fields.
     */
    private void toWXPay(JSONObject object) {
        try {
            JSONObject app_response = object.getJSONObject("app_response");
            String appid = app_response.getString("appid");
            // Writes the app ID and this screen's name into shared static Constants.
            Constants.APP_ID=appid;
            Constants.Name="SytActivity";
            String partnerid = app_response.getString("partnerid");
            String prepayid = app_response.getString("prepayid");
            String noncestr = app_response.getString("noncestr");
            String timestamp = app_response.getString("timestamp");
            String sign = app_response.getString("sign");
            iwxapi = WXAPIFactory.createWXAPI(this, null);
            // The API handle is registered with the returned app ID before the request is sent.
            iwxapi.registerApp(appid);
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {

                    PayReq request = new PayReq();
                    request.appId = appid;
                    request.partnerId = partnerid;
                    request.prepayId= prepayid;
                    // WeChat app payment uses the fixed package value "Sign=WXPay".
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr= noncestr;
                    request.timeStamp= timestamp;
                    request.sign=sign;
                    iwxapi.sendReq(request);
                }
            };

            // The pay request is sent from a new thread rather than the calling one.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取手机的唯一设备号
     */
    private String getAndroidId() {
        // Reads the device's Settings.Secure.ANDROID_ID, used as the first part of uuid.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
