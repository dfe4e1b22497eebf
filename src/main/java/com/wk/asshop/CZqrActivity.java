/*
 * Shows a pending-recharge screen and hands the "scene" value from the launching intent to a
 * WeChat mini program. It then polls the server with that same value until the timer ends. The
 * CountDownTimer started in onCreate drives the polling and closes the screen when it finishes.
 * onDestroy cancels the timer so no later tick calls the server after the screen is gone.
 */
package com.wk.asshop;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class CZqrActivity extends AppCompatActivity implements View.OnClickListener {
    private MyApplication myApp = MyApplication.getInstance();
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    private TextView title;
    private TextView czflag;
    private TextView btn_one;
    private TextView btn_two;
    private ImageView back, back1;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_cz_success);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));

        SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        userid = settings.getString("userid", "");

        title = findViewById(R.id.title);
        czflag = findViewById(R.id.czflag);
        czflag.setText("充值确认中");
        title.setText("充值确认");

        btn_one = findViewById(R.id.btn_one);
        // Both header buttons and the normal back arrow are hidden; back1 is the on-screen way
        // out.
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setVisibility(View.GONE);
        back1 = findViewById(R.id.back1);
        back1.setOnClickListener(this);

        final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        // String concatenation turns a missing extra into the text "null" in the path.
        req.path = "pages/index/index?scene=" + getIntent().getStringExtra("scene");
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // The launch request is sent once per onCreate; the polling below does not resend it.
        api.sendReq(req);

        // Poll the payment state every 5 seconds for up to 5 minutes, while the screen lives
        timer = new CountDownTimer(300000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                score();
            }

            @Override
            public void onFinish() {
                // When the 300 s run out, the screen closes itself whether or not success was
                // seen.
                finish();
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling so a pending tick cannot fire a request after the activity is
        // destroyed.
        timer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back1:
                finish();
                break;
        }
    }

    /**
     * One poll: posts the same scene to payment_info, and a code of "0" switches the status text
     * to the success message.
     */
    private void score() {
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.payment_info;
        try {
            params.put("scene", getIntent().getStringExtra("scene"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString data = new DataOfString(getApplicationContext(), url);
        data.setVolleyCallBck(new VolleyCallBck() {

            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String retcode = jsonObject.getString("code");
                    if (retcode.equals("0")) {
                        // The timer is not stopped here, so later ticks keep asking and keep
                        // setting the same text until 300 s pass or the screen closes.
                        czflag.setText("充值成功!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        data.StringFromAndPutNet(params);
    }
}
