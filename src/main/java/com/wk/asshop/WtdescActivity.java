/*
 * Shows the details of one group-buy order passed in through the "pinTrust" intent extra, with no
 * network calls. onCreate reads the stored user id, sets up the header, then chooses which rows
 * and which status message to show from the order's winning flag. The price string picks one of
 * three product tiers, which set the image, the product label and the score shown. The rest of the
 * order fields are copied straight into their text views. The pay button opens WtGradeActivity and
 * closes this screen, and the back button only finishes it.
 */
package com.wk.asshop;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.entity.PinTrust;
import com.wk.asshop.view.StatusBarUtil;

public class WtdescActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Shared-preferences file that holds the logged-in user's data, read here for "userid".
     */
    private static final String PREFS_NAME = "MyUserInfo";
    private ImageView back;
    private LinearLayout ll_jiangjin;
    private LinearLayout ll_score;
    private LinearLayout ll_join_time;
    private LinearLayout ll_end_time;
    private TextView get_score;
    private TextView msg;
    private TextView HaveTustScore;
    private TextView havetustscore;
    private TextView need_havetustscore;

    private ImageView goodimage;
    private TextView goodname;
    private TextView btn_one;
    private TextView btn_two;
    private TextView title;

    private TextView trustid;
    private TextView trust_no;
    private TextView trustdate;
    private TextView end_date;
    private TextView paytype;
    private TextView gopay;
    private LinearLayout ll_pay_flag;
    private String userid;
    private PinTrust pinTrust;
    private MyApplication myApp = MyApplication.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置应用无标题
        setContentView(R.layout.activity_wt_desc);
        StatusBarUtil.setStatusBarColor(this,ContextCompat.getColor(this,R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid","");
        title = findViewById(R.id.title);
        title.setText("拼团详情");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
            btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        //设置返回
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        // The caller must put a PinTrust under "pinTrust"; a missing extra, or a null winning flag
        // or price, throws a NullPointerException further down in onCreate.
        pinTrust = (PinTrust)getIntent().getSerializableExtra("pinTrust");

        get_score = findViewById(R.id.get_score);
        msg = findViewById(R.id.msg);
        ll_jiangjin = findViewById(R.id.ll_jiangjin);
        ll_score = findViewById(R.id.ll_score);
        ll_join_time = findViewById(R.id.ll_join_time);
        ll_end_time = findViewById(R.id.ll_end_time);
        ll_pay_flag = findViewById(R.id.ll_pay_flag);

        // "是" (won) hides the bonus and score rows and invites the user to pick a product; "否"
        // (lost) hides the join, end and payment rows and reports the prepayment as refunded; any
        // other value, such as an empty string, is treated as still in progress.
        if(pinTrust.getIsWinning().equals("是"))
        {
            ll_jiangjin.setVisibility(View.GONE);
            ll_score.setVisibility(View.GONE);
            msg.setText("点击选择您心仪的商品");
        }else if(pinTrust.getIsWinning().equals("否"))
        {
            ll_join_time.setVisibility(View.GONE);
            ll_end_time.setVisibility(View.GONE);
            ll_pay_flag.setVisibility(View.GONE);
            msg.setText("未拼中，预付款已退回");
        }else
        {
            ll_jiangjin.setVisibility(View.GONE);
            ll_score.setVisibility(View.GONE);
            msg.setText("拼团中");
        }

        goodimage = findViewById(R.id.goodimage);
        goodname = findViewById(R.id.goodname);
        // Tiers are matched by substring, and "1499" is checked first: a price of "1499.00" gives
        // score 5, "799" gives 3, and anything else, such as "99", falls to the 0.50 tier.
        if(pinTrust.getHaveTustScore().contains("1499"))
        {
            get_score.setText("5");
            goodimage.setImageResource(R.mipmap.ysjjpttx);
            goodname.setText("【消费积分15张】 1499元30人拼团");
        }else if(pinTrust.getHaveTustScore().contains("799"))
        {
            get_score.setText("3");
            goodimage.setImageResource(R.mipmap.qjjpttx);
            goodname.setText("【消费积分8张】 799元30人拼团");
        }else
        {
            get_score.setText("0.50");
            goodimage.setImageResource(R.mipmap.jjpttx);
            goodname.setText("【消费积分1张】 99元30人拼团");
        }

        HaveTustScore = findViewById(R.id.HaveTustScore);
        // The same price string feeds three views, and only this one adds the per-item suffix.
        HaveTustScore.setText("￥ "+pinTrust.getHaveTustScore()+"/件");

        havetustscore = findViewById(R.id.havetustscore);
        havetustscore.setText("￥ "+pinTrust.getHaveTustScore());

        need_havetustscore = findViewById(R.id.need_havetustscore);
        need_havetustscore.setText("￥ "+pinTrust.getHaveTustScore());

        trustid = findViewById(R.id.trustid);
        trustid.setText(pinTrust.getId());

        trust_no = findViewById(R.id.trust_no);
        trust_no.setText(pinTrust.getTrust_no());

        trustdate = findViewById(R.id.trustdate);
        trustdate.setText(pinTrust.getTrustDate());

        end_date = findViewById(R.id.end_date);
        end_date.setText(pinTrust.getEnd_date());

        paytype = findViewById(R.id.paytype);
        paytype.setText(pinTrust.getPaytype());

        gopay = findViewById(R.id.gopay);
        // Passes "havback" = "1" to the next screen and finishes this one, so pressing back there
        // does not return to these details.
        gopay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("havback","1");
                intent.setClass(WtdescActivity.this,WtGradeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        // The user id is read again from preferences on every click, so it reflects the latest
        // stored value.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid","");

        // Only the back view is registered with this listener, so that is the only case handled.
        switch (view.getId())
        {
            case R.id.back:
                finish();
                break;
        }
    }


}
