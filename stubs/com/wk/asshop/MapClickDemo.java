/*
 * STAND-IN for the Baidu map point picker (Baidu's map SDK is not served): a plain screen where the
 * merchant enters the shop's longitude and latitude. "确定" hands them back as "jd_adr" and "wd_adr"
 * with "man" set; leaving hands back "man" "" (the caller reads the extras whatever the result).
 */
package com.wk.asshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class MapClickDemo extends Activity {
    private EditText jd;
    private EditText wd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择店铺位置");
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        jd = field(page, R.id.jd, "经度");
        wd = field(page, R.id.wd, "纬度");
        Button ok = new Button(this);
        ok.setId(R.id.submit);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (!jd.getText().toString().isEmpty() && !wd.getText().toString().isEmpty()) {
                setResult(RESULT_OK, new Intent().putExtra("man", "1").putExtra("jd_adr", jd.getText().toString())
                        .putExtra("wd_adr", wd.getText().toString()));
                finish();
            }
        });
        page.addView(ok);
        setContentView(page);
        setResult(RESULT_CANCELED, new Intent().putExtra("man", ""));
    }

    private EditText field(LinearLayout page, int id, String hint) {
        EditText field = new EditText(this);
        field.setId(id);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        page.addView(field);
        return field;
    }
}
