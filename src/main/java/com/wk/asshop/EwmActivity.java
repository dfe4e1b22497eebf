/*
 * Shows the user's invite code as text and as a QR image, with options to save the screen and copy
 * the code. onCreate requests member info once. A success reply sets the code text to the stored
 * user id and builds a 480 by 480 QR bitmap whose link carries that id. Save asks for confirmation
 * and then writes the window's drawing cache to the media store, while copy puts the user id on
 * the clipboard.
 */
package com.wk.asshop;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.google.zxing.encoding.EncodingHandler;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class EwmActivity  extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the preferences file the user id is read from in onCreate.
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private TextView title;
    private ImageView back,mImageView;
    private TextView btn_one,yqcode,copy;
    private TextView btn_two,save;
    private String userid,MemFlag;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Stays null until meminfo succeeds. The save action does nothing while it is null.
     */
    Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_ewm);

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));

        SharedPreferences userInfo = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = userInfo.getString("userid", "");

        title = findViewById(R.id.title);
        save = findViewById(R.id.save);
        title.setText("我的邀请码");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        mImageView = findViewById(R.id.mImageView);
        yqcode = findViewById(R.id.yqcode);
        save.setOnClickListener(this);
        copy = findViewById(R.id.copy);
        copy.setOnClickListener(this);

        // Runs once per activity creation; onResume does not repeat it.
        meminfo();

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_one:

                break;
            case R.id.btn_two:

                break;
            case R.id.back:
                finish();
                break;
            case R.id.save:

                // Save shows the confirmation dialog only after the QR bitmap exists.
                if(mBitmap != null){
                    new CommonDialog_del(this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // The saved image is the whole decor view as currently drawn, not
                                // mBitmap alone.
                                View view = getWindow().getDecorView();

                                view.setDrawingCacheEnabled(true);

                                final Bitmap bitmap = view.getDrawingCache();

                                // insertImage returns null when the store rejects the image, which
                                // leads to the failure toast.
                                if (MediaStore.Images.Media.insertImage(getContentResolver(),bitmap,"","") != null) {
                                    Toast.makeText(EwmActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(EwmActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                                }

                            }
                            // Dismisses the dialog whether the user confirmed or cancelled.
                            dialog.dismiss();
                        }

                    }).setTitle("确定保存图片吗？").show();

                }

                break;
            case R.id.copy:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the user id, which is the same value shown as the invite code text.
                cmb.setPrimaryClip(ClipData.newPlainText("simple text",userid));
                Toast.makeText(this, "已复制到剪切板！", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void meminfo(){

        Map<String, String> map = new HashMap<>();
        String url = myApp.getNewURL() + HttpToPc.meminfo;
        try {
            map.put("MemID", userid);

        } catch (Exception e) {
            e.printStackTrace();
        }

        DataOfString dataRequest = new DataOfString(getApplicationContext(), url);
        dataRequest.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {

                    // A reply that is not JSON, or has no code field, throws into the catch.
                    JSONObject jsonall = new JSONObject(result);
                    String Code = jsonall.getString("code");

                    if(Code.equals("0")){

                        // Reading data[0] makes a missing or empty data array throw into the
                        // catch. The code text and QR image therefore appear only when at least
                        // one record comes back.
                        jsonall.getJSONArray("data").getJSONObject(0);

                        mImageView.setVisibility(View.VISIBLE);
                        yqcode.setText(userid);

                        // Encodes a fixed link with the user id appended as PMemID, at 480 by 480
                        // pixels.
                        mBitmap = EncodingHandler.createQRCode("http://app.example/index/applogin?PMemID=" + userid, 480, 480, null);
                        mImageView.setImageBitmap(mBitmap);

                    }

                } catch (Exception e) {
                    // Errors are only logged. mBitmap stays null, so the save action remains
                    // inactive.
                    e.printStackTrace();
                }
            }
        });
        dataRequest.StringFromAndPutNet(map);
    }



}
