/*
 * Shows the member's group-buy zones as rows with join and win counts, and sends taps on rows,
 * buttons and status tabs to other screens. Each onResume starts a chain: TurnTypeWinnum loads the
 * per-zone counts into zongcountList. Only when that reply's code is "0" does getDatasByID load
 * the zone list, pair each zone with its counts by turntype into pgdatas, and call setView to
 * rebuild the rows. Both requests send the member id stored in the "MyUserInfo" preferences. Tap
 * handlers read that id again, and an empty id sends the user to LogonActivity instead of a zone
 * screen.
 */
package com.wk.asshop;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.entity.PinChannel;
import com.wk.asshop.entity.ZhongCount;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class WtGradeActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout pintuaning, nozhone, zhong,order_layout;
    private TextView title, btn_one1a, btn_two1a;
    private ImageView back;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Zone rows in server order. An entry's index is also its row's position and view id in
     * order_layout, and every click listener looks its entry up by that index.
     */
    private List<PinChannel> pgdatas = new ArrayList<>();
    List<CharSequence> list = new ArrayList<>();
    private ArrayList<String> notices = new ArrayList<>();
    private static final String PREFS_NAME = "MyUserInfo";
    /**
     * Cached member id, where an empty string means no one is logged in. onCreate, onClick and the
     * row listeners read it again from preferences. onResume does not, so the requests use the
     * value last read.
     */
    private String userid;
    private TextView count;
    /**
     * Count entries from the last successful TurnTypeWinnum reply, one per data element.
     * getDatasByID matches them to zones by name.
     */
    private List<ZhongCount> zongcountList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wtgrade);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        StatusBarUtil.setStatusBarColor(WtGradeActivity.this, ContextCompat.getColor(WtGradeActivity.this, R.color.ring_color));
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The empty default is the logged-out marker that every click path tests with equals("").
        userid = settings.getString("userid", "");
        back = findViewById(R.id.back);
        // A "havback" extra of "0" hides the back arrow, and any other value shows it.
        if (getIntent().getStringExtra("havback").equals("0")) {
            back.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
        }
        back.setOnClickListener(this);
        order_layout = findViewById(R.id.order_layout) ;
        pgdatas = new ArrayList<>();
        count = findViewById(R.id.count);
        // A fixed label that no server reply changes.
        count.setText("50单  (各专区独立计算)");
        pintuaning = findViewById(R.id.pintuaning);
        pintuaning.setOnClickListener(this);
        nozhone = findViewById(R.id.nozhone);
        nozhone.setOnClickListener(this);
        zhong = findViewById(R.id.zhong);
        zhong.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.setText("活动");
        btn_one1a = findViewById(R.id.btn_one1a);
        // Both buttons start hidden. Their handlers in onClick still index into pgdatas directly,
        // so they need the zone list loaded first.
        btn_one1a.setVisibility(View.GONE);
        btn_one1a.setOnClickListener(this);
        btn_two1a = findViewById(R.id.btn_two1a);
        btn_two1a.setVisibility(View.GONE);
        btn_two1a.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the counts and rows each time the screen
        // comes back to the front, for example after PinTuanMsgActivity or LogonActivity closes.
        TurnTypeWinnum();
    }

    @Override
    public void onClick(View v) {
        // Read again on every tap so that a login made in LogonActivity counts here without
        // reopening this screen.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = settings.getString("userid", "");
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_one1a:
                if (userid.equals("")) {
                    intent.setClass(WtGradeActivity.this, LogonActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    // When the first zone's name contains "799", this opens the second zone, and
                    // otherwise the first. It is the reverse of btn_two1a's choice, and it needs
                    // index 1 to exist whenever index 1 is chosen.
                    if(pgdatas.get(0).getChannel_Name().contains("799")){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pinchannel", pgdatas.get(1));
                        intent.putExtras(bundle);
                        intent.setClass(WtGradeActivity.this, PinTuanMsgActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pinchannel", pgdatas.get(0));
                        intent.putExtras(bundle);
                        intent.setClass(WtGradeActivity.this, PinTuanMsgActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.btn_two1a:
                if (userid.equals("")) {
                    intent.setClass(WtGradeActivity.this, LogonActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                } else {
                    // A confirmation dialog goes first. dismiss runs on either answer, but
                    // PinTuanMsgActivity opens only on confirm.
                    new CommonDialog_del(this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // This picks index 0 when its name contains "799" and index 1
                                // otherwise, so the two buttons aim at opposite zones out of the
                                // first two.
                                if (pgdatas.get(0).getChannel_Name().contains("799")){
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("pinchannel", pgdatas.get(0));
                                    intent.putExtras(bundle);
                                    intent.setClass(WtGradeActivity.this, PinTuanMsgActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("pinchannel", pgdatas.get(1));
                                    intent.putExtras(bundle);
                                    intent.setClass(WtGradeActivity.this, PinTuanMsgActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    startActivity(intent);
                                }
                            }
                            dialog.dismiss();
                        }
                    }).setTitle("您即将进入的是799专区【非99专区】，是否继续？").show();
                }
                break;
            // The three status tabs open MywtActivity with the same flag and differ only in the
            // pintype string they pass. They need no login check here.
            case R.id.pintuaning:
                intent.putExtra("pintype", "进行中");
                intent.setClass(WtGradeActivity.this, MywtActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.nozhone:
                intent.putExtra("pintype", "未拼中");
                intent.setClass(WtGradeActivity.this, MywtActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.zhong:
                intent.putExtra("pintype", "成功");
                intent.setClass(WtGradeActivity.this, MywtActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
        }
    }

    /**
     * Requests the zone list for userid and, on code "0", rebuilds pgdatas and then calls setView.
     * It reads zongcountList while building, so it must run after TurnTypeWinnum has filled that
     * list, which is why TurnTypeWinnum calls it. Any other code leaves pgdatas and the rows as
     * they were. A reply that fails to parse before the clear reaches the catch, which redraws the
     * old pgdatas.
     */
    private void getDatasByID() {
        Map<String, String> params = new HashMap<>();
        String url = myApp.getNewURL() + HttpToPc.pinchannel_list;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The callback is set before StringFromAndPutNet is called with params, so the reply
        // handler is in place when the request goes out.
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String type = jsonObject.getString("code");
                    if (type.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The list is cleared before parsing. If an exception stops the loop
                        // partway, pgdatas holds only the rows parsed so far, and the catch shows
                        // those rows, so that every row shown is the channel at its position.
                        pgdatas.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = jsonArray.getJSONObject(i);
                            PinChannel pg = new PinChannel();
                            String start = "";
                            // Keeps the hour and minute from the second space-separated token. For
                            // example, a token of 09:30:00 gives 09:30. With no space the time
                            // stays empty. A token shorter than five characters throws, and the
                            // catch then shows the rows built so far.
                            if(js.getString("prebegindate").contains(" ")){
                                start = js.getString("prebegindate").split(" ")[1].substring(0,5);
                            }
                            String end = "";
                            if(js.getString("preendtime").contains(" ")){
                                end = js.getString("preendtime").split(" ")[1].substring(0,5);
                            }
                            // For example, turntype 799 with times 09:30 and 21:00 gives "[799专区]
                            // 09:30-21:00". Missing times give "[799专区]  -".
                            String message1 = "["+ js.getString("turntype")+"专区]  "+start+"-"+end;
                            // Only the "进行中" turnflag shows the time window. Every other flag gets
                            // the fixed not-started text and an empty second line.
                            if (js.getString("turnflag").equals("进行中")){
                                pg.setMessage1(message1);
                                pg.setMessage2("马上就成团了");
                            }else {
                                pg.setMessage1("拼团未开始");
                                pg.setMessage2("");
                            }
                            // Links each channel to the count entry whose name equals its
                            // turntype. If several entries match, the last one wins. If none
                            // matches, the channel keeps zero counts (the member joined none there).
                            pg.setZhongCounts(new ZhongCount());
                            for (int j = 0; j < zongcountList.size(); j++) {
                                if(js.getString("turntype").equals(zongcountList.get(j).getName())){
                                    pg.setZhongCounts(zongcountList.get(j));
                                }
                            }
                            // turntype becomes both the id and the displayed name with the zone
                            // suffix added. So the "799" and "1499" checks in setView and onClick
                            // test the turntype text, for example "799专区".
                            pg.setPinChannelID(js.getString("turntype"));
                            pg.setChannel_Name(js.getString("turntype") + "专区");
                            // A fixed group size that every zone shows in the rentuan field.
                            pg.setPinManCount("30");
                            pgdatas.add(pg);
                        }
                        // Called inside the callback after the whole list is built, so each
                        // inflated row matches a finished entry.
                        setView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    setView();
                }
            }
        });
        dataOfString.StringFromAndPutNet(params);
    }
    /**
     * Clears order_layout and then inflates one grade_item per pgdatas entry, so repeated calls
     * from each resume replace the rows instead of adding more.
     */
    private void setView(){
        order_layout.removeAllViews();
        for (int i = 0; i < pgdatas.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(WtGradeActivity.this);
            View view = inflater.inflate(R.layout.grade_item, null);
            final ImageView imageView = view.findViewById(R.id.image);
            // The first matching check wins. A name containing "1499" gets one background, a name
            // containing "799" gets another, and any other name gets the default.
            if(pgdatas.get(i).getChannel_Name().contains("1499")){
                imageView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.ysjjbg));
            }else if(pgdatas.get(i).getChannel_Name().contains("799")){
                imageView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.qjjbg));
            }else {
                imageView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.jjbg));
            }
            final TextView name = view.findViewById(R.id.name);
            final TextView allcount = view.findViewById(R.id.allcount);
            final TextView daycount = view.findViewById(R.id.daycount);
            final TextView rentuan = view.findViewById(R.id.rentuan);
            final TextView type = view.findViewById(R.id.type);
            final TextView message = view.findViewById(R.id.message);
            final TextView jointuan = view.findViewById(R.id.jointuan);
            final TextView joincoun = view.findViewById(R.id.joincoun);
            TextView dayjoincoun = view.findViewById(R.id.dayjoin);
            // Reads the counts attached in getDatasByID: the matched entry, or zero counts.
            dayjoincoun.setText("今日参与:"+pgdatas.get(i).getZhongCounts().getDayjoin());
            joincoun.setText("已参与:"+pgdatas.get(i).getZhongCounts().getJoinallcount());
            allcount.setText("本轮中:"+pgdatas.get(i).getZhongCounts().getAllcount());
            daycount.setText("今日中:"+pgdatas.get(i).getZhongCounts().getDaycount());
            name.setText(pgdatas.get(i).getChannel_Name());
            rentuan.setText(pgdatas.get(i).getPinManCount());
            type.setText(pgdatas.get(i).getMessage1());
            message.setText(pgdatas.get(i).getMessage2());
            // Captures the index, not the entry. The listeners read pgdatas.get(pro) at tap time,
            // so after a rebuild they act on whatever entry now sits at that position.
            final int pro = i;
            jointuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in this order: a "1499" zone only shows the toast and never
                    // checks login, an empty userid goes to login, and only then is the zone
                    // opened or confirmed.
                    if(pgdatas.get(pro).getChannel_Name().contains("1499")){
                        Toast.makeText(WtGradeActivity.this, "暂未开放，敬请期待！！！", Toast.LENGTH_SHORT).show();
                    }else {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        userid = settings.getString("userid", "");
                        if (userid.equals("")) {
                            Intent intent = new Intent();
                            intent.setClass(WtGradeActivity.this, LogonActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }else {
                            // A zone opens directly unless its name contains "799" and its
                            // joinallcount is exactly "0". For example, a 799 zone with "3" joins
                            // opens at once, the same zone with "0" asks first, and a non-799 zone
                            // opens whatever its count.
                            if(!pgdatas.get(pro).getChannel_Name().contains("799") || !pgdatas.get(pro).getZhongCounts().getJoinallcount().equals("0")){
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("pinchannel", pgdatas.get(pro));
                                intent.putExtras(bundle);
                                intent.setClass(WtGradeActivity.this, PinTuanMsgActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            }else {
                                new CommonDialog_del(WtGradeActivity.this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        // Navigates only on confirm, and it serializes the same
                                        // pgdatas entry that the direct path sends under the
                                        // "pinchannel" key.
                                        if (confirm) {
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("pinchannel", pgdatas.get(pro));
                                            intent.putExtras(bundle);
                                            intent.setClass(WtGradeActivity.this, PinTuanMsgActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivity(intent);
                                        }
                                        dialog.dismiss();
                                    }
                                }).setTitle("您即将进入的是799专区【非99专区】，是否继续？").show();
                            }
                        }
                    }
                }
            });
            // Uses the same routing as the jointuan listener, so tapping a row's image or its join
            // text leads to the same screen or dialog.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pgdatas.get(pro).getChannel_Name().contains("1499")){
                        Toast.makeText(WtGradeActivity.this, "暂未开放，敬请期待！！！", Toast.LENGTH_SHORT).show();
                    }else {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        userid = settings.getString("userid", "");
                        if (userid.equals("")) {
                            Intent intent = new Intent();
                            intent.setClass(WtGradeActivity.this, LogonActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        } else {
                            if (!pgdatas.get(pro).getChannel_Name().contains("799") || !pgdatas.get(pro).getZhongCounts().getJoinallcount().equals("0")) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("pinchannel", pgdatas.get(pro));
                                intent.putExtras(bundle);
                                intent.setClass(WtGradeActivity.this, PinTuanMsgActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            } else {
                                new CommonDialog_del(WtGradeActivity.this, R.style.dialogno, new CommonDialog_del.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("pinchannel", pgdatas.get(pro));
                                            intent.putExtras(bundle);
                                            intent.setClass(WtGradeActivity.this, PinTuanMsgActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                            startActivity(intent);
                                        }
                                        dialog.dismiss();
                                    }
                                }).setTitle("您即将进入的是799专区【非99专区】，是否继续？").show();
                            }
                        }
                    }
                }
            });
            // The view id is the row's index in pgdatas and the tag is the zone's turntype, so a
            // row can be found by either value.
            view.setId(i);
            view.setTag(pgdatas.get(i).getPinChannelID());
            order_layout.addView(view);
        }
    }
    /**
     * Requests the member's per-zone counts, and on code "0" replaces zongcountList and then calls
     * getDatasByID. Any other code or a parse exception ends the chain here, so the zone rows stay
     * as last drawn and the counts already attached to them do not change.
     */
    private void TurnTypeWinnum(){
        Map<String, String> params = new HashMap<>();
        String url = myApp.getNewURL() + HttpToPc.TurnTypeWinnum;
        try {
            params.put("MemID", userid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String type = jsonObject.getString("code");
                    if (type.equals("0")) {
                        // Cleared only after the code check, so a failed reply keeps the previous
                        // counts.
                        zongcountList.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject js = jsonArray.getJSONObject(i);
                            ZhongCount zhongCount = new ZhongCount();
                            // org.json's getString turns a JSON null into the text "null", which
                            // is caught here. Missing wins show as "本轮中:0", but a null winnum_day
                            // becomes an empty string, so that row reads "今日中:" with nothing after
                            // it.
                            if(js.getString("winnum").equals("null")){
                                zhongCount.setAllcount("0");
                            }else {
                                zhongCount.setAllcount(js.getString("winnum"));
                            }
                            if (js.getString("winnum_day").equals("null")){
                                zhongCount.setDaycount("");
                            }else {
                                zhongCount.setDaycount(js.getString("winnum_day"));
                            }
                            // The name is the key that getDatasByID compares with each zone's
                            // turntype. The join counts are kept exactly as received, and a
                            // joinallcount of "0" is what brings up the 799 confirmation dialog.
                            zhongCount.setName(js.getString("turntype"));
                            zhongCount.setDayjoin(js.getString("pin_count_day"));
                            zhongCount.setJoinallcount(js.getString("pin_count"));
                            zongcountList.add(zhongCount);
                        }
                        // Chained here so that the zone list is built only once the counts it
                        // pairs with are in place.
                        getDatasByID();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(params);
    }
}
