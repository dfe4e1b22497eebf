/*
 * Shows orders as rows of item_order and holds the code that starts WeChat app payment for an
 * order. Rows are bound with a ViewHolder cached in the row's tag, and initViews then sets text,
 * colours, the goods image and a click handler on the pickup-code button that opens a dialog for
 * the order number. Payment takes two steps: scgetAppId or wtgetAppId posts an id with a seconds
 * timestamp and an MD5 token, and on errorCode "0" hands responseData to toWXPay, which builds a
 * PayReq from its app_response and sends it through the WeChat API on a new thread.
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

public class OrderAdapter extends BaseAdapter {

    private List<Order> datas = new ArrayList<>();
    private MyApplication myApp;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Created afresh in toWXPay for each payment and then read by the thread that sends the
     * request.
     */
    private IWXAPI iwxapi;

    public OrderAdapter(Context context, List<Order> datas) {
        myApp = MyApplication.getInstance();
        this.datas = datas;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order, null);
            ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        initViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    protected class ViewHolder {
        private TextView orderno;
        private TextView goodname;
        private TextView type;
        private TextView price;
        private TextView pass_money;
        private TextView count;
        private TextView time;
        private ImageView goodimage;
        private TextView paytype;
        private TextView zf_ewm;
        private TextView money;

        public ViewHolder(View convertView) {
            orderno = convertView.findViewById(R.id.orderno);
            goodname = convertView.findViewById(R.id.goodname);
            type = convertView.findViewById(R.id.type);
            price = convertView.findViewById(R.id.price);
            count = convertView.findViewById(R.id.count);
            pass_money = convertView.findViewById(R.id.pass_money);
            time = convertView.findViewById(R.id.time);
            goodimage = convertView.findViewById(R.id.goodimage);
            paytype = convertView.findViewById(R.id.paytype);
            zf_ewm = convertView.findViewById(R.id.zf_ewm);
            money = convertView.findViewById(R.id.money);
        }
    }
    /**
     * Every visibility, colour and listener is set in both directions, because the ViewHolder may
     * still hold the previous order's state from a recycled row.
     */
    private void initViews(final Order data, ViewHolder viewHolder) {
        viewHolder.orderno.setText("订单号:" + data.getOrderno());
        viewHolder.paytype.setText("方式:" + data.getPaytype());
        viewHolder.goodname.setText(data.getGoodname());
        // Only "混合支付" (mixed payment) rows show the balance and points split; INVISIBLE rather
        // than GONE keeps the row the same height for other payment types.
        if(data.getPaytype().equals("混合支付")){
            viewHolder.money.setText("[余额:" + data.getSalemoney()+"|积分:" + data.getSalescore()+"]");
            viewHolder.money.setVisibility(View.VISIBLE);
        }else{
            viewHolder.money.setVisibility(View.INVISIBLE);
        }
        // An unpaid order shows its type in red; any other shows its shipping state in green
        // instead, so the text comes from a different field in each branch.
        if(data.getType().equals("未支付")){
            viewHolder.type.setText(data.getType());
            viewHolder.type.setTextColor(context.getResources().getColor(R.color.red));
        }else {
            viewHolder.type.setText(data.getSend_state());
            viewHolder.type.setTextColor(context.getResources().getColor(R.color.green));
        }
        viewHolder.price.setText("￥ " + data.getPrice());
        viewHolder.count.setText("数量:" + data.getCount());
        viewHolder.time.setText(data.getTime());
        // Each bind starts a new image load into the reused ImageView, which replaces whatever
        // picture the recycled row held.
        BaseActivity.imageLoader.displayImage(data.getGoodimage(), viewHolder.goodimage, MyApplication.getOptions(), myApp.getAnimateFirstListener());

        // The pickup-code button appears only for orders sent as "自提" (self pickup).
        if(data.getSendtype().equals("自提")){
            viewHolder.zf_ewm.setVisibility(View.VISIBLE);
        }else{
            viewHolder.zf_ewm.setVisibility(View.GONE);
        }

        // The listener is set again on each bind so it captures this row's order rather than the
        // one the recycled row showed before.
        viewHolder.zf_ewm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity for this cast; the dialog is built on that
                // activity's parent and is given the order number to show as a code.
                final CommonDialog_show_ewm dialog = new CommonDialog_show_ewm(((Activity)context).getParent(),
                        R.style.dialogno, data.getOrderno(),
                        new CommonDialog_show_ewm.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                dialog.dismiss();
                            }
                        }).setTitle("向商家出示二维码！");
                dialog.show();
            }
        });
    }

    /**
     * 根据订单号拿微信支付需要的值
     */
    private void scgetAppId(String OderId) {
        // A raw Map, so keys and values are untyped; every value put here is a String.
        Map param = new HashMap<>();
        String URL = myApp.getNewURL() + HttpToPc.wxpayandroid_shop;
        try {
            param.put("OderID", OderId);
            // 添加时间、加密串
            String now = System.currentTimeMillis() / 1000 + "";
            param.put("time", now);
            String tokenSource = OderId + now +"YOUR_TOKEN_SALT";
            String md5Hex = MD5.md5(tokenSource);
            param.put("token", md5Hex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataOfString dataOfString = new DataOfString(context.getApplicationContext(), URL);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String response) {
                try {
                    //2.1把String转换为jsonObject
                    JSONObject jsonObject = new JSONObject(response);
                    // Only errorCode "0" goes on to payment; any other code ends here without
                    // notice, and a body that is not JSON or lacks these keys ends in the catch.
                    if (jsonObject.getString("errorCode").equals("0")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("responseData");
                        toWXPay(jsonObject1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(param);
    }
    /**
     * 根据委托号拿微信支付需要的值
     */
    private void wtgetAppId(String TrustID) {
        // Same steps as scgetAppId, but keyed by TrustID and posted to a different endpoint.
        Map param = new HashMap<>();
        String URL = myApp.getNewURL() + HttpToPc.getWeiXinAppid;
        try {
            param.put("TrustID", TrustID);
            // 添加时间、加密串
            String now = System.currentTimeMillis() / 1000 + "";
            param.put("time", now);
            String tokenSource = TrustID + now +"YOUR_TOKEN_SALT";
            String md5Hex = MD5.md5(tokenSource);
            param.put("token", md5Hex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DataOfString dataOfString = new DataOfString(context.getApplicationContext(), URL);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String response) {
                try {
                    //2.1把String转换为jsonObject
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("errorCode").equals("0")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("responseData");
                        toWXPay(jsonObject1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(param);
    }
    /**
     * 调用微信支付
     */
    private void toWXPay(JSONObject jsonObject1) {
        try {
            JSONObject object = jsonObject1.getJSONObject("app_response");
            final String appid = object.getString("appid");
            // Stores the appid in a shared static field, so any code reading Constants.APP_ID
            // afterwards sees the one for this payment.
            Constants.APP_ID = appid;
            final String partnerId = object.getString("partnerid");
            final String prepayId = object.getString("prepayid");
            final String nonceStr = object.getString("noncestr");
            final String timeStamp = object.getString("timestamp");
            final String sign = object.getString("sign");

            // The API is created and registered with the appid from the server before any request
            // is sent through it.
            iwxapi = WXAPIFactory.createWXAPI(context,null); //初始化微信api
            iwxapi.registerApp(appid); //注册appid

            // The request is built and sent off the calling thread; a missing key in app_response
            // throws before this point, so no request is sent and the error is only printed.
            Runnable payRunnable = new Runnable() {  //在子线程中发送
                @Override
                public void run() {

                    PayReq request = new PayReq(); //调用微信支付所需的参数
                    request.appId = appid;
                    request.partnerId = partnerId;
                    request.prepayId= prepayId;
                    // A fixed package value sent with every request, not taken from the server
                    // response.
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr= nonceStr;
                    request.timeStamp= timeStamp;
                    request.sign= sign;
                    iwxapi.sendReq(request);//发送调起微信的请求

                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
