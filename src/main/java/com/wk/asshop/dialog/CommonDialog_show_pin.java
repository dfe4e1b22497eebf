package com.wk.asshop.dialog;

import android.content.Context;

import com.wk.asshop.entity.PinOrder;

/** Shows one member of a group order: avatar, (masked) name and phone. */
public class CommonDialog_show_pin extends CommonDialog_mem_msg {
    public CommonDialog_show_pin(Context context, int themeResId, PinOrder member, OnCloseListener listener) {
        super(context, themeResId, member.getUserImage(), member.getMemname(), member.getMemphone(), listener);
    }
}
