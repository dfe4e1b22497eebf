package com.wk.asshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.wk.asshop.R;
import com.wk.asshop.view.PayPwdEditText;

import java.security.MessageDigest;

/**
 * Asks for the pay password and checks it against the one saved at login or when it was set
 * ("Pay_Password" in MyUserInfo, kept as its hash): the listener hears confirm only for the right password.
 */
public class PayDialog extends BaseDialog implements View.OnClickListener {
    private final OnCloseListener listener;
    private PayPwdEditText ppet;
    private String password = "";

    public PayDialog(Context context, OnCloseListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        ppet = findViewById(R.id.ppet);
        ppet.initStyle(R.drawable.edit_num_bg_red, 6, 0.33f, R.color.colorAccent, R.color.colorAccent, 20);
        ppet.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                password = str;
            }
        });
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        ppet.setFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            listener.onClick(this, false, password);
        } else if (hash(password).equals(context.getSharedPreferences("MyUserInfo", Context.MODE_PRIVATE).getString("Pay_Password", ""))) {
            listener.onClick(this, true, password);
        } else {
            Toast.makeText(context, "支付密码错误！", Toast.LENGTH_SHORT).show();
        }
    }

    /** The pay password as it is stored: its SHA-256 in hex; "" and "null" (none set) stay as they are. */
    public static String hash(String password) {
        if (password.equals("") || password.equals("null")) {
            return password;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm, String password);
    }
}
