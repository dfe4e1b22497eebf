/*
 * Adds a QR code of the order number to the common OK/cancel dialog, once the base onCreate has
 * set its layout.
 */
package com.wk.asshop.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wk.asshop.R;
import com.wk.asshop.google.zxing.encoding.EncodingHandler;

/** Shows the QR code of an order number, for the merchant to scan when the goods are picked up. */
public class CommonDialog_show_ewm extends CommonDialog {
    private final String orderNo;

    public CommonDialog_show_ewm(Context context, int themeResId, String orderNo, OnCloseListener listener) {
        super(context, themeResId, listener);
        this.orderNo = orderNo;
    }

    public CommonDialog_show_ewm setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView ewm = new ImageView(getContext());
        // Encodes the order number into a 400 by 400 bitmap, which is then inserted at index 1 of
        // the content text's parent, right after its first child.
        ewm.setImageBitmap(EncodingHandler.createQRCode(orderNo, 400, 400, null));
        ((LinearLayout) findViewById(R.id.content).getParent()).addView(ewm, 1);
    }
}
