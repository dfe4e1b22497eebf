/*
 * Lists the member's principal-points ledger entries with a select-all checkbox and lets the user
 * either hand the selected entries back to the calling screen for withdrawal or submit them to the
 * server for conversion. onCreate starts two independent requests: getbjjf fills the
 * withdrawable-principal label, and show_button rebuilds logList with every row unselected. The
 * "queding" button packs the selected ids and their summed score into the activity result. The
 * "changescore" button asks for confirmation, shows a blocking progress dialog, arms an 8-second
 * timeout message on mHandler and calls changeSCJF, which posts a signed request on a worker
 * thread. Every exit path sets result code 1001 with an "ischange" extra.
 */
package com.wk.asshop;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.TxLogAdapter;
import com.wk.asshop.dialog.CommonDialog_del;
import com.wk.asshop.dialog.CommonDialog_http;
import com.wk.asshop.entity.Log;
import com.wk.asshop.http.HttpToPc;
import com.wk.asshop.unit.MD5;
import com.wk.asshop.unit.Utils;
import com.wk.asshop.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import request.DataOfString;
import request.VolleyCallBck;

public class TxlogActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PREFS_NAME = "MyUserInfo";
    private String userid;
    private ListView list;
    private List<Log> logList = new ArrayList<Log>();
    private TxLogAdapter adapter;
    private ImageView back;
    private TextView title, changescore;
    private TextView btn_one, btn_two, queding;
    private CheckBox istx;
    private TextView dqjf;
    private MyApplication myApp = MyApplication.getInstance();
    /**
     * Raw response text of the last conversion request, written on the worker thread in
     * changeSCJF.
     */
    String result;
    /**
     * Volatile because changeSCJF reads and clears it on a worker thread while the main thread
     * creates, shows and checks it; once a response has set it to null, the pending timeout finds
     * nothing to dismiss.
     */
    private volatile Dialog progressDialog;
    /**
     * Never assigned, so it holds the default 0 and every message with what 0 sent to mHandler is
     * treated as the timeout signal.
     */
    private static int MSG_DISMISS_DIALOG;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Arrives 8 seconds after a conversion starts; if the progress dialog is still
            // showing, no response has cleared it yet, so it is dismissed and a retry prompt is
            // offered.
            if (MSG_DISMISS_DIALOG == msg.what) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    // 链接时间过长提示框
                    new CommonDialog_http(TxlogActivity.this, R.style.dialogno,
                            new CommonDialog_http.OnCloseListener() {

                                @Override
                                public void onClick(Dialog dialog, boolean result) {
                                    // Retrying re-shows the same progress dialog, arms another
                                    // 8-second timeout and resends the last changejson with the
                                    // current totalScore.
                                    if (result && progressDialog != null) {
                                        progressDialog.show();
                                        mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
                                        changeSCJF(changejson);
                                    }
                                    dialog.dismiss();
                                }
                            }).setTitle("链接超时，请重试！").show();
                }
            }
        }
    };
    /**
     * JSON array of {"id": ...} objects built by the changescore click and kept so a timeout retry
     * can resend exactly the same selection.
     */
    String changejson;
    /**
     * JSON array of {"logid": ...} objects handed back to the caller by the queding click; stays
     * "" until then.
     */
    String jsonstr = "";
    /**
     * Sum of the selected rows' scores; reset to 0 at the start of each submit handler and also
     * included in the signed conversion request.
     */
    double totalScore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_txlog);
        StatusBarUtil.setStatusBarColor(TxlogActivity.this, ContextCompat.getColor(TxlogActivity.this, R.color.ring_color));

        SharedPreferences mysettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        userid = mysettings.getString("userid", "");
        title = findViewById(R.id.title);
        title.setText("本金积分");
        btn_one = findViewById(R.id.btn_one);
        btn_one.setText("提现");
        btn_one.setVisibility(View.GONE);
        btn_one.setOnClickListener(this);
        btn_two = findViewById(R.id.btn_two);
        btn_two.setVisibility(View.GONE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        // 是否提现
        istx = findViewById(R.id.istx);
        // Select-all toggles the ischange flag of every loaded row between "是" and "否", which is
        // the flag both submit handlers filter on; rows loaded later by show_button start as "否"
        // whatever the checkbox shows.
        istx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    for (int i = 0; i < logList.size(); i++) {
                        logList.get(i).setIschange("是");
                    }
                    istx.setText("取消全选");
                } else {
                    for (int i = 0; i < logList.size(); i++) {
                        logList.get(i).setIschange("否");
                    }
                    istx.setText("全选");
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        queding = findViewById(R.id.queding);
        queding.setOnClickListener(this);
        changescore = findViewById(R.id.changescore);
        changescore.setOnClickListener(this);
        // The launching intent must carry a "type" extra; with "zhuanhuan" the withdraw-selection
        // button is hidden, leaving only conversion.
        if (getIntent().getStringExtra("type").equals("zhuanhuan")) {
            queding.setVisibility(View.GONE);
        }

        list = findViewById(R.id.loglist);
        dqjf = findViewById(R.id.dqjf);
        getbjjf();
        show_button();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing progress dialog so it is not left attached to a destroyed
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            // Backing out reports ischange "1", so the caller can tell that no selection is being
            // returned.
            Intent intent = new Intent();
            intent.putExtra("ischange", "1");
            setResult(1001, intent);
            finish();
        } else if (id == R.id.changescore) {
            totalScore = 0;
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < logList.size(); i++) {
                    if (logList.get(i).getIschange().equals("是")) {
                        JSONObject object = new JSONObject();
                        object.put("id", logList.get(i).getId());
                        jsonArray.put(object);
                        // Scores are stored with a sign prefix such as "+10" or "-4", and the
                        // helper falls back to 0 when a string cannot be converted; selecting
                        // those two rows gives totalScore 6 if both parse as signed numbers.
                        double scoreSize = Utils.convertToDouble(logList.get(i).getScore(), 0);
                        totalScore += scoreSize;
                    }
                }
                changejson = jsonArray.toString();
                new CommonDialog_del(TxlogActivity.this, R.style.dialogno,
                        new CommonDialog_del.OnCloseListener() {

                            @Override
                            public void onClick(Dialog dialog, boolean result) {

                                // Only a confirmed dialog starts the request; cancelling just
                                // closes it, leaving changejson and totalScore computed but
                                // unsent.
                                if (result) {

                                    progressDialog = new Dialog(TxlogActivity.this,
                                            R.style.progress_dialog);
                                    progressDialog.setContentView(R.layout.dialog_show);
                                    // Not cancelable, so the user cannot leave it while the
                                    // request is in flight; it is closed only by the response or
                                    // by the timeout handler.
                                    progressDialog.setCancelable(false);
                                    progressDialog.getWindow().setBackgroundDrawableResource(
                                            android.R.color.transparent);
                                    TextView msg = (TextView) progressDialog
                                            .findViewById(R.id.id_tv_loadingmsg);
                                    msg.setText("正在保存");
                                    progressDialog.show();
                                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 8000);
                                    changeSCJF(changejson);

                                }
                                dialog.dismiss();
                            }

                        }).setTitle("确定转换吗？").show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.queding) {
            totalScore = 0;
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < logList.size(); i++) {
                    if (logList.get(i).getIschange().equals("是")) {
                        JSONObject object = new JSONObject();
                        object.put("logid", logList.get(i).getId());
                        jsonArray.put(object);
                        double scoreSize = Utils.convertToDouble(logList.get(i).getScore(), 0);
                        totalScore = totalScore + scoreSize;
                    }
                }
                jsonstr = jsonArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A selection is returned only when the signed total is positive, so selecting
            // nothing, or only negative rows, keeps the screen open with a prompt.
            if (totalScore > 0) {
                Intent intent = new Intent();
                intent.putExtra("ischange", "0");
                intent.putExtra("jsonstr", jsonstr);
                // The total travels as text built by string concatenation, e.g. 6.0 becomes "6.0".
                intent.putExtra("a", totalScore + "");
                setResult(1001, intent);
                finish();
            } else {
                Toast.makeText(this, "请选择提现记录!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void show_button() {
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.getisback_money;
        try {
            params.put("MemID", userid);
            // An empty time value is sent along with the member id; the callback below treats any
            // code other than "0" as an error and toasts the server's "messgin" text.
            params.put("time", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataOfString dataOfString = new DataOfString(getApplicationContext(), url);
        dataOfString.setVolleyCallBck(new VolleyCallBck() {
            @Override
            public void getStringFromVolley(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.getString("code").equals("0")) {
                        logList.clear();
                        JSONArray payloads = response.getJSONArray("data");
                        for (int i = 0; i < payloads.length(); i++) {
                            JSONObject data = payloads.getJSONObject(i);
                            Log log = new Log();
                            log.setAfter_Score(data.getString("after_back_money"));
                            if (data.getString("left_back_money").equals("null")) {
                                log.setBefore_Score("0");
                            } else {
                                log.setBefore_Score(data.getString("left_back_money"));
                            }
                            log.setId(data.getString("id"));
                            // money_stare "加" marks an increase and gets a "+" prefix; anything
                            // else is shown as a decrease with "-". The submit handlers' sums rely
                            // on this sign.
                            if (data.getString("money_stare").equals("加")) {
                                log.setScore("+" + data.getString("back_money"));
                            } else {
                                log.setScore("-" + data.getString("back_money"));
                            }
                            log.setOper_date(data.getString("create_date"));
                            log.setOper_type(data.getString("oper_type"));
                            log.setOutDesc(data.getString("desc"));
                            if (data.getString("money_type").equals("null")) {
                                log.setComefrom("");
                            } else {
                                log.setComefrom(data.getString("money_type"));
                            }
                            if (data.getString("desc").equals("null")) {
                                log.setComefromdesc("");
                            } else {
                                log.setComefromdesc(data.getString("desc"));
                            }

                            // Every fetched row starts collapsed and unselected, so a reload
                            // clears any earlier selection.
                            log.setIsShow("否");
                            log.setIschange("否");
                            logList.add(log);
                        }
                        adapter = new TxLogAdapter(TxlogActivity.this, logList);
                        list.setAdapter(adapter);
                    } else {
                        String mess = response.getString("messgin");
                        Toast.makeText(TxlogActivity.this, mess, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(params);
    }

    private void getbjjf() {
        Map<String, String> params = new HashMap<String, String>();
        String url = myApp.getNewURL() + HttpToPc.non_fee_money;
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
                    JSONObject response = new JSONObject(result);
                    if (response.getString("code").equals("0")) {
                        String m = response.getString("non_fee_money");
                        // A JSON null arrives as the text "null" and is shown as 0, the same as a
                        // non-zero response code.
                        if (m.equals("null")) {
                            dqjf.setText("可提本金:0");
                        } else {
                            dqjf.setText("可提本金:" + response.getString("non_fee_money"));
                        }
                    } else {
                        dqjf.setText("可提本金:0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dataOfString.StringFromAndPutNet(params);
    }

    // 转换double
    public static double convertToDouble(String doubleStr, double defaultVal) {
        if (TextUtils.isEmpty(doubleStr))
            return defaultVal;
        else {
            try {
                return Double.parseDouble(doubleStr);
            } catch (Exception e) {
                return defaultVal;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only on the key release and returns ischange "1" like the back button; other keys
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                Intent intent = new Intent();
                intent.putExtra("ischange", "1");
                setResult(1001, intent);
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void changeSCJF(String json) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("MemID", userid);
            params.put("json", json);
            params.put("leftscore", totalScore + "");

            // Unix time in seconds, sent as "time" and also part of the signed string.
            String time = (System.currentTimeMillis() / 1000) + "";
            params.put("time", time);
            // The token is the MD5 of member id, selection JSON, total and timestamp concatenated
            // with a fixed suffix; totalScore is appended as a double, so 6 becomes "6.0",
            // matching the leftscore parameter built the same way.
            String token = MD5.md5(userid + json + totalScore + time + "YOUR_TOKEN_SALT");
            params.put("token", token);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        result = HttpUtils.sendPostMessage(params, "utf-8", myApp.getNewURL() + HttpToPc.roll_out_score);
                        JSONObject rep = new JSONObject(result);
                        String code = rep.getString("code");
                        String messgin = rep.getString("messgin");
                        // Taking and nulling the shared dialog before dismissing it means the
                        // timeout handler, if it fires later, sees null and shows no retry prompt.
                        Dialog shown = progressDialog;
                        progressDialog = null;
                        if (shown != null) {
                            shown.dismiss();
                        }
                        android.util.Log.e("e", messgin);
                        // UI changes must run on the main thread; on code "0" the activity closes
                        // with ischange "1", and the server message is shown either way.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code.equals("0")) {

                                    Intent intent = new Intent();
                                    intent.putExtra("ischange", "1");
                                    setResult(1001, intent);
                                    finish();
                                }
                                Toast.makeText(getApplicationContext(), messgin, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
