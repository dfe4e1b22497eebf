/*
 * Binds each Baodan to an item_baodan_log row through RowAdapter. The amount gets a "报单金额:"
 * prefix, the review type is shown as given, and the time gets a "时间:" prefix.
 */
package com.wk.asshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wk.asshop.R;
import com.wk.asshop.entity.Baodan;

import java.util.List;

/** One row per payment submission (BaodanlogActivity): amount, review state and submission time. */
public class BaodanLogAdapter extends RowAdapter<Baodan> {

    public BaodanLogAdapter(Context context, List<Baodan> datas) {
        super(context, datas, R.layout.item_baodan_log);
    }

    @Override
    protected void bind(Baodan data, View row) {
        ((TextView) row.findViewById(R.id.bdmoney)).setText("报单金额:" + data.getHkMoney());
        ((TextView) row.findViewById(R.id.vtype)).setText(data.getOpertype());
        ((TextView) row.findViewById(R.id.time)).setText("时间:" + data.getTime());
    }
}
