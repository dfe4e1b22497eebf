/*
 * Lists Order records in item_unall_order rows and holds two actions: a pickup QR code dialog and
 * a WeChat Pay flow. initViews fills in order number, payment type, goods name, price, time and
 * image. It shows the balance and score split only for mixed payment, and the QR button only for
 * self pickup. scgetAppId posts the order id, a timestamp and an MD5 token to the shop payment
 * endpoint; when the reply's errorCode is 0, its responseData goes to toWXPay. toWXPay registers
 * the returned app id with the WeChat SDK and sends a PayReq, built from the reply, from a
 * background thread through the iwxapi field.
 */
package com.wk.asshop.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.dialog.CommonDialog_show_ewm;
import com.wk.asshop.entity.Order;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.Constants;
import com.wk.asshop.unit.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class UnallOrderAdapter extends BaseAdapter {
    private List<Order> datas = new ArrayList<Order>();
    private Context context;
    private LayoutInflater layoutInflater;
    private MyApplication myApp = MyApplication.getInstance();

    public UnallOrderAdapter(Context context, List<Order> datas) {
        this.datas = datas;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Order getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_unall_order, null);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }
        initViews(getItem(position), (ViewHolder) view.getTag());
        return view;
    }


    private void initViews(final Order data, final ViewHolder holder) {

        holder.orderno.setText("订单号:"+data.getOrderno());
        holder.paytype.setText("方式:"+data.getPaytype());
        holder.goodname.setText(data.getGoodname());
        holder.price.setText("￥ "+data.getPrice());
        // getPaytype must be non-null. INVISIBLE, unlike GONE, keeps the space the money line
        // takes in the layout.
        if(data.getPaytype().equals("混合支付")){ //混合支付才显示
            holder.money.setText("[余额:"+data.getSalemoney()+"|积分:"+data.getSalescore()+"]");
            holder.money.setVisibility(View.VISIBLE);
        }else{
            holder.money.setVisibility(View.INVISIBLE);
        }

        holder.time.setText(data.getTime());
        BaseActivity.imageLoader.displayImage(data.getGoodimage(), holder.goodimage, MyApplication.getOptions(), myApp.getAnimateFirstListener());
        // Both branches set visibility, so a recycled row does not keep the button from an earlier
        // self-pickup order. getSendtype must be non-null.
        if(data.getSendtype().equals("自提")){
            holder.zf_ewm.setVisibility(View.VISIBLE);
        }else{
            holder.zf_ewm.setVisibility(View.GONE);
        }
        holder.zf_ewm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts context to Activity, so the adapter must be built with an Activity context
                // or this click throws ClassCastException. The dialog is created on getParent()
                // and given the order number, and either button closes it.
                new CommonDialog_show_ewm(((Activity) context).getParent(), R.style.dialogno, data.getOrderno(),new CommonDialog_show_ewm.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {

                        dialog.dismiss();
                    }
                }).setTitle("向商家出示二维码！").show();
            }
        });
    }

    private IWXAPI iwxapi; // 微信支付api

    /**
     * 微信支付-获取参数
     *
     * @param OrderID
     */
    private void scgetAppId(String OrderID) {
        Map<String, String> map = new HashMap<String, String>();

        String payapi_shop = myApp.getNewURL() + HttpToPc.wxpayandroid_shop;
        try {
            map.put("OderID", OrderID);

            // Seconds since the epoch as text: integer division runs before concatenation, so
            // 12345678 ms gives "12345".
            String time = System.currentTimeMillis() / 1000 + "";

            map.put("time", time);
            // The MD5 input is order id, then timestamp, then the fixed string, in that order. For
            // example, order A1 at time 12345 hashes A112345 followed by that string.
            map.put("token", MD5.md5(OrderID + time + "YOUR_TOKEN_SALT"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataOfString getWxAppid = new DataOfString(context.getApplicationContext(), payapi_shop);
        getWxAppid.setVolleyCallBck(new VolleyCallBck() {
            public void getStringFromVolley(String result) {
                try {
                    JSONObject j = new JSONObject(result);
                    // Only errorCode 0 goes on to payment. Any other code ends silently, and a
                    // parse error or missing key is only printed.
                    if (j.getString("errorCode").equals("0")) {
                        JSONObject json = j.getJSONObject("responseData");
                        toWXPay(json);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        getWxAppid.StringFromAndPutNet(map);
    }

    /**
     * 微信支付
     *
     * @param responseData
     */
    private void toWXPay(JSONObject responseData) {

        try {
            // Every value comes from the app_response object inside responseData. A missing key
            // throws JSONException, which is caught below, and no payment request is sent.
            JSONObject jo = responseData.getJSONObject("app_response");

            final String appid = jo.getString("appid");
            // Stores the returned id in the shared static Constants.APP_ID, overwriting any
            // earlier value.
            Constants.APP_ID = appid;//初始化APP_ID
            final String partnerId = jo.getString("partnerid"); // 商家向财付通申请的商家id
            final String prepayId = jo.getString("prepayid");
            final String nonceStr = jo.getString("noncestr");
            final String timeStamp = jo.getString("timestamp");
            final String sign = jo.getString("sign");

            // 将该appId注册到微信
            iwxapi = WXAPIFactory.createWXAPI(context, null);
            iwxapi.registerApp(appid);

            Runnable payRunnable = new Runnable() {  // 这里注意要放在子线程
                @Override
                public void run() {
                    PayReq payRequest = new PayReq();
                    payRequest.appId = appid;
                    payRequest.partnerId = partnerId;
                    payRequest.prepayId = prepayId;
                    // The package value is a fixed literal. The other six request fields are
                    // copied unchanged from the server reply, the sign included.
                    payRequest.packageValue = "Sign=WXPay";
                    payRequest.nonceStr = nonceStr;
                    payRequest.timeStamp = timeStamp;
                    payRequest.sign = sign;
                    iwxapi.sendReq(payRequest);
                }
            };

            // sendReq runs on the new thread started here, so toWXPay can return before the
            // request is sent.
            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected class ViewHolder {

        private TextView orderno;//订单号
        private TextView goodname;// 商品名称
        private TextView price; //商品单价
        private TextView count; //商品数量
        private TextView pass_money; //已退
        private TextView time; //商品时间
        private ImageView goodimage; //商品图片
        private TextView ordertype; //订单状态
        private TextView paytype; //支付方式
        private TextView zf_ewm; //自提二维码
        private TextView money; //余额+积分

        public ViewHolder(View view) {
            orderno = view.findViewById(R.id.orderno);
            goodname = view.findViewById(R.id.goodname);
            price = view.findViewById(R.id.price);
            count = view.findViewById(R.id.count);
            pass_money = view.findViewById(R.id.pass_money);
            time = view.findViewById(R.id.time);
            goodimage = view.findViewById(R.id.goodimage);
            ordertype = view.findViewById(R.id.ordertype);
            ordertype = view.findViewById(R.id.ordertype);
            paytype = view.findViewById(R.id.paytype);
            zf_ewm = view.findViewById(R.id.zf_ewm);
            money = view.findViewById(R.id.money);

        }
    }
}
