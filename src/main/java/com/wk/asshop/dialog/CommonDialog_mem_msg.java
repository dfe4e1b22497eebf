/*
 * Extends the common OK/cancel dialog by adding views at run time to the layout that the base
 * onCreate sets, so that call must come first.
 */
package com.wk.asshop.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.R;
import com.wk.asshop.unit.BaseActivity;

/** Shows a member's avatar, name and phone, for the sender to check the recipient of a transfer. */
public class CommonDialog_mem_msg extends CommonDialog {
    private final String avatarUrl, name, phone;

    public CommonDialog_mem_msg(Context context, int themeResId, String avatarUrl, String name, String phone,
                                OnCloseListener listener) {
        super(context, themeResId, listener);
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.phone = phone;
    }

    public CommonDialog_mem_msg setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout body = (LinearLayout) findViewById(R.id.content).getParent();
        ImageView avatar = new ImageView(getContext());
        BaseActivity.imageLoader.displayImage(avatarUrl, avatar, MyApplication.getOptions());
        // The avatar, 120 by 120 pixels, goes in at index 1, right after the body's first child.
        body.addView(avatar, 1, new LinearLayout.LayoutParams(120, 120));
        for (String line : new String[]{name, phone}) {
            TextView text = new TextView(getContext());
            text.setText(line);
            text.setGravity(android.view.Gravity.CENTER);
            // Each line goes in just before the body's last child, so name and phone stay in that
            // order above it. The count is read again on each pass because the first insert grows
            // it.
            body.addView(text, body.getChildCount() - 1);
        }
    }
}
