/*
 * Settings screen for the logged-in member. meminfo fills the name, avatar and WeChat binding
 * label; five switches set which score and level figures are shown; rows open the avatar editor,
 * the payment-password dialog, cache cleaning and unbinding. Each switch change goes through
 * show_button, which posts MemID plus one flag and writes the flag to the MyUserInfo preferences
 * only when the reply code is 0. The unbind request is signed from MemID and the time extra, and
 * on success it reruns meminfo so the binding label refreshes. Stored flags use the strings 是 and
 * 否.
 */
package com.wk.asshop;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.dialog.SetPayDialog;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.BaseActivity;
import com.wk.asshop.unit.CleanDataUtils;
import com.wk.asshop.unit.Common;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.CircleImageView;
import com.wk.asshop.view.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class SetActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * btn_one and btn_two are shared title-bar buttons that are hidden on this screen.
     */
    private TextView title,btn_one,btn_two,user_name,openid;
    private ImageView back;
    /**
     * Clickable rows; onClick handles each by its view id.
     */
    private LinearLayout setpaypow,setopenid,clearhc,sethead;
    private TextView hcsize,verNames;
    private MyApplication myApp = MyApplication.getInstance();
    private CircleImageView yuanimage;
    /**
     * Sent as MemID in every request; empty when no user id is stored.
     */
    private String userid;

    private static final String PREFS_NAME = "MyUserInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_set);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));

        SharedPreferences userInfo = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = userInfo.getString("userid", "");

        user_name = findViewById(R.id.user_name);
        openid = findViewById(R.id.openid);
        sethead = findViewById(R.id.sethead);
        sethead.setOnClickListener(this);
        setpaypow = findViewById(R.id.setpaypow);
        setpaypow.setOnClickListener(this);
        setopenid = findViewById(R.id.setopenid);
        setopenid.setOnClickListener(this);
        yuanimage = findViewById(R.id.yuanimage);

        title = findViewById(R.id.title);
        title.setText("设置");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("新增");
        btn_one.setVisibility(View.GONE);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        clearhc = findViewById(R.id.clearhc);
        clearhc.setOnClickListener(this);
        hcsize = findViewById(R.id.hcsize);
        verNames = findViewById(R.id.verNames) ;
        // If reading the cache size throws, the label keeps its layout text.
        try {
            String totalSize = CleanDataUtils.getTotalCacheSize(this);
            hcsize.setText(totalSize);
        }catch (Exception e){
            e.printStackTrace();
        }
        String verName = Common.getVerName(getApplicationContext());
        // Shows the app's version name with a leading V.
        verNames.setText("V"+verName);

        // Each switch is preset from its stored flag before its listener is attached, so restoring
        // the state sends nothing; only a user toggle sends a request.
        Switch jr = findViewById(R.id.jrScore);
        String IsV_TodayScore = userInfo.getString("IsV_TodayScore", "");
        // Only the exact string 是 turns the switch on; an empty or any other stored value leaves
        // it off.
        if(IsV_TodayScore.equals("是")){
            jr.setChecked(true);
        }
        jr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    // Sends the new value; the stored flag changes only once the server answers
                    // with code 0.
                    show_button("IsV_TodayScore","是");
                }else {
                    show_button("IsV_TodayScore","否");
                }
            }
        });
        // Same pattern as above, for the IsV_TotalScore flag.
        Switch lj = findViewById(R.id.ljScore);
        String IsV_TotalScore = userInfo.getString("IsV_TotalScore", "");
        if(IsV_TotalScore.equals("是")){
            lj.setChecked(true);
        }
        lj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    show_button("IsV_TotalScore","是");
                }else {
                    show_button("IsV_TotalScore","否");
                }
            }
        });
        // Same pattern, for the IsV_Score flag.
        Switch sc = findViewById(R.id.scScore);
        String IsV_Score = userInfo.getString("IsV_Score", "");
        if(IsV_Score.equals("是")){
            sc.setChecked(true);
        }
        sc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    show_button("IsV_Score","是");
                }else {
                    show_button("IsV_Score","否");
                }
            }
        });
        // Same pattern, for the flag stored under the key IsV_AgainSocre, spelled as the server
        // and preferences use it.
        Switch fg = findViewById(R.id.fgScore);
        String IsV_AgainSocre = userInfo.getString("IsV_AgainSocre", "");
        if(IsV_AgainSocre.equals("是")){
            fg.setChecked(true);
        }
        fg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    show_button("IsV_AgainSocre","是");
                }else {
                    show_button("IsV_AgainSocre","否");
                }
            }
        });
        // Same pattern, for the IsV_Lev flag.
        Switch dj = findViewById(R.id.djLev);
        String IsV_Lev = userInfo.getString("IsV_Lev", "");
        if(IsV_Lev.equals("是")){
            dj.setChecked(true);
        }
        dj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    show_button("IsV_Lev","是");
                }else {
                    show_button("IsV_Lev","否");
                }
            }
        });
        // Runs after every view is looked up, because its callback writes into user_name,
        // yuanimage and openid.
        meminfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        // Each case matches a view registered with this listener in onCreate.
        switch (v.getId()){
            case R.id.sethead:
                Intent intent = new Intent();
                intent.setClass(SetActivity.this,AddHeadActivity.class);
                // REORDER_TO_FRONT reuses an AddHeadActivity already in the task instead of
                // opening a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.setpaypow:
                SetPayDialog payDialog = new SetPayDialog(SetActivity.this);
                payDialog.show();
                break;
            case R.id.setopenid:
                // The unbind dialog opens only when meminfo has set the label to 已绑定; otherwise
                // the tap does nothing.
                if(openid.getText().equals("已绑定")){
                    new CommonDialog_del(SetActivity.this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // The dialog is dismissed in both branches, but the request is sent
                            // only on confirm.
                            if(confirm){
                                remove_openid();
                            }
                            dialog.dismiss();
                        }
                    }).setTitle("确定取消微信绑定吗？").show();
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.clearhc:
                // The size is read again after clearing, so the label shows what remains.
                CleanDataUtils.clearAllCache(SetActivity.this);
                String totalSize = CleanDataUtils.getTotalCacheSize(SetActivity.this);
                hcsize.setText(totalSize);
                Toast.makeText(SetActivity.this, "清理成功！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 保存数据到SharedPreferences中
     */
    public void SaveUserDate(String Key,String userData){
        // Writes to the same preference file that onCreate and the other screens read; commit
        // writes synchronously.
        SharedPreferences loginUser = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = loginUser.edit();
        loginEditor.putString(Key, userData);
        loginEditor.commit();
    }

    /*
           提交显示开关设置，成功后保存到本地
       */
    private void show_button(final String key, final String val) {
        // Posts MemID and a single flag to show_button; the response callback saves the flag
        // locally and shows the server's message.
        Map<String, String> params = new HashMap<String, String>();
        String urls = myApp.getNewURL()+ HttpToPc.show_button;
        try {
            params.put("MemID",userid);
            // The flag name itself is the parameter key, so each request carries one flag, e.g.
            // {MemID: id, IsV_Lev: 否}.
            params.put(key, val);

        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(
                getApplicationContext(), urls);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String backString) {
                try {
                    JSONObject jsonObject = new JSONObject(backString);
                    String code = jsonObject.getString("code");
                    // For any other code the switch keeps its new position while the stored flag
                    // keeps its old value, so the screen shows the stored value the next time it
                    // opens.
                    if(code.equals("0")){
                        SaveUserDate(key,val);
                    }
                    // The server message is shown whatever the code; if the field is missing, the
                    // exception is only printed.
                    String msg = jsonObject.getString("messgin");
                    Toast.makeText(SetActivity.this, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dataOfString.StringFromAndPutNet(params);
    }


    /**
     * Fetches the member profile by MemID. On code 0 it fills the name, avatar and binding label
     * from the first element of data.
     */
    private void meminfo(){
        Map<String, String> params = new HashMap<String, String>();
        String urls = myApp.getNewURL()+ HttpToPc.meminfo;
        try {
            params.put("MemID",userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(
                getApplicationContext(), urls);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String backString) {
                try {
                    JSONObject jsonObject = new JSONObject(backString);
                    String code = jsonObject.getString("code");
                    if(code.equals("0")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject obj = jsonArray.getJSONObject(0);
                        // org.json returns the text "null" for a JSON null, so that literal is
                        // treated as not set.
                        if(obj.getString("memname").equals("null")){
                            user_name.setText("未设置");
                        }else {
                            user_name.setText(obj.getString("memname"));
                        }
                        if(obj.getString("memlogourl").equals("null")){
                            // An empty URL is still passed to the image loader, so its configured
                            // options decide what the avatar view shows.
                            BaseActivity.imageLoader.displayImage("", yuanimage, MyApplication.getOptions(),
                                    myApp.getAnimateFirstListener());
                        }else {
                            BaseActivity.imageLoader.displayImage(obj.getString("memlogourl"), yuanimage, MyApplication.getOptions(),
                                    myApp.getAnimateFirstListener());
                        }
                        // An empty string and JSON null both mean no binding; any other value
                        // means bound.
                        if(obj.getString("openid").equals("") || obj.getString("openid").equals("null")){
                            openid.setText("未绑定");
                        }else {
                            openid.setText("已绑定");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dataOfString.StringFromAndPutNet(params);
    }

    /**
     * Sends a signed unbind request for MemID; the timestamp is the time extra of the intent that
     * opened this screen.
     */
    private void remove_openid() {
        Map<String, String> params = new HashMap<String, String>();
        String urls = myApp.getNewURL()+ HttpToPc.remove_openid;
        try {
            params.put("MemID",userid);
            params.put("timestamp", getIntent().getStringExtra("time"));
            // Signed the same way as the reward report: keys upper-cased and joined, then MD5 of
            // the text plus the fixed suffix.
            String sign = Utils.formatUrlMap(Utils.toUpperKey(params), false, true);
            String md5_sign = MD5.md5(sign + "YOUR_SIGN_KEY");
            params.put("sign", md5_sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(
                getApplicationContext(), urls);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String backString) {
                try {
                    JSONObject jsonObject = new JSONObject(backString);
                    String code = jsonObject.getString("code");
                    if(code.equals("0")){
                        // On success the profile is fetched again, so the binding label, and with
                        // it the row's behaviour, follows the server's new state.
                        meminfo();
                    }
                    String msg = jsonObject.getString("messgin");
                    Toast.makeText(SetActivity.this, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        dataOfString.StringFromAndPutNet(params);
    }
}
