/*
 * Extends SupplierGoodAdapter's row binding with the stock, the state text and two actions. The
 * shelf button follows the tab: tab "1" offers 下架 and sends 已下架, tab "3" hides the button, and any
 * other tab offers 上架 and sends 已上架. editgood posts the signed change and, on code "0", asks the
 * activity to updateView. Deletion is confirmed in a dialog and then handed to the activity.
 */
package com.wk.asshop.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.ShopGoodActivity;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.entity.SupplierGood;
import com.wk.asshop.entity.SupplierGood1;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import request.DataOfString;
import request.VolleyCallBck;

/**
 * A merchant's products in one state (goodFlag). On sale (tab "1") a product can be taken off the
 * shelf, off the shelf (tab "2") put back on it, both through Api/editgood; any product can be
 * deleted once confirmed (ShopGoodActivity.delgoodinfor). The list reloads after a change.
 */
public class ShopGoodAdapter extends SupplierGoodAdapter {
    private final MyApplication myApp = MyApplication.getInstance();
    private final String goodFlag;
    private final String tab;
    private final ShopGoodActivity activity;

    public ShopGoodAdapter(Context context, List<SupplierGood1> datas, String goodFlag, String tab, ShopGoodActivity activity) {
        super(context, datas, R.layout.item_shop_good);
        this.goodFlag = goodFlag;
        this.tab = tab;
        this.activity = activity;
    }

    @Override
    protected void bind(final SupplierGood good, View view) {
        // The parent fills the shared fields first, and the fields specific to this layout follow.
        super.bind(good, view);
        ((TextView) view.findViewById(R.id.stock)).setText("库存: " + good.getStock());
        ((TextView) view.findViewById(R.id.state)).setText(goodFlag);
        TextView shelf = view.findViewById(R.id.shelf);
        shelf.setVisibility(tab.equals("3") ? View.GONE : View.VISIBLE);
        shelf.setText(tab.equals("1") ? "下架" : "上架");
        // Listeners are set again on every bind so that a recycled row acts on the product it now
        // shows.
        shelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target state is read from tab at click time, so any tab other than "1", such
                // as "2", sends "已上架".
                editgood(good.getId(), tab.equals("1") ? "已下架" : "已上架");
            }
        });
        view.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonDialog_del(context, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Deletion itself, and any reload after it, is left to the activity.
                            activity.delgoodinfor(good.getId());
                        }
                        dialog.dismiss();
                    }
                }).setTitle("确定删除商品[" + good.getName() + "]吗？").show();
            }
        });
    }

    /** Puts the product on or takes it off the shelf (GoodFlag 已上架 or 已下架). */
    private void editgood(String id, String flag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("GoodInfoID", id);
        // The member id comes from the MyUserInfo preferences and is empty when none is stored.
        params.put("MemID", context.getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE).getString("userid", ""));
        params.put("GoodFlag", flag);
        // Seconds since the epoch, as text.
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        // All four fields above are signed: the map goes through Utils.toUpperKey and
        // Utils.formatUrlMap, a fixed key is appended, and the MD5 of the result is added to the
        // same map as sign.
        params.put("sign", MD5.md5(Utils.formatUrlMap(Utils.toUpperKey(params), false, true) + "YOUR_SIGN_KEY"));
        DataOfString datarequest = new DataOfString(context, myApp.getNewURL() + HttpToPc.editgood);
        datarequest.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    if (data.getString("code").equals("0")) {
                        // On success the activity reloads the list. A failure only shows "messgin"
                        // and leaves the row as it was.
                        activity.updateView();
                    } else {
                        Toast.makeText(context, data.getString("messgin"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Unparseable replies are only logged.
                    e.printStackTrace();
                }
            }
        });
        datarequest.StringFromAndPutNet(params);
    }
}
