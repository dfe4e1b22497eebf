/*
 * Shows a list of PinTrust records for one status, chosen by the "pintype" intent extra, which is
 * also used as the page title. onCreate reads the stored user id, hides both toolbar buttons and
 * calls setData once. setData turns pintype into order_state and IsSucc filters, then sends them
 * with MemID. The callback converts each data element into a PinTrust, hands the list to wtAdapter
 * and hides the loading view; a non-"0" code or an exception shows the no-message panel instead.
 */
package com.wk.asshop;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mingle.widget.LoadingView;
import com.wk.asshop.Application.MyApplication;
import com.wk.asshop.adapter.wtAdapter;
import com.wk.asshop.entity.PinTrust;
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

public class MywtActivity extends AppCompatActivity implements View.OnClickListener{
    private ListView list_new;
    /**
     * The same list is reused and cleared before each refill, and a new adapter wraps it every
     * time.
     */
    private List<PinTrust> list=new ArrayList<PinTrust>();
    private String userid;
    private static final String PREFS_NAME = "MyUserInfo";
    private MyApplication myApp=MyApplication.getInstance();
    private TextView title;
    private ImageView back;
    private TextView btn_one;
    private TextView btn_two;
    private wtAdapter adapter;
    private LoadingView loadView;// loading
    private LinearLayout nomessage;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mywt);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.ring_color));
		//获取用户信息
		SharedPreferences spf = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		// An empty string when no user is stored, and it is sent unchanged as MemID.
		userid = spf.getString("userid", "");

		//顶部导航栏
		title = findViewById(R.id.title);
		title = findViewById(R.id.title);
		// The same pintype extra also drives the request filters in setData and the IsWinning
		// handling in the callback.
		title.setText(this.getIntent().getStringExtra("pintype"));
		btn_one = findViewById(R.id.btn_one);
		btn_one.setText("新增");
		// btn_one is given a label but stays hidden along with btn_two, so back is the only active
		// toolbar control.
		btn_one.setVisibility(View.GONE);
		btn_two = findViewById(R.id.btn_two);
		btn_two.setVisibility(View.GONE);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);

        list_new = findViewById(R.id.list_new);

		nomessage = findViewById(R.id.nomessage);

		// loadview
        loadView = findViewById(R.id.loadView);
        // Every path through the callback hides the loading view, whether the request succeeds,
        // returns another code or throws.
        loadView.setLoadingText("加载中...");

        // The request is sent only from onCreate, so the list does not refresh when the page
        // resumes.
        setData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.back:
			finish();
			break;
		}
	}

    	private void setData() {
    		Map<String, String> map = new HashMap<String, String>();
        		String urlStr = myApp.getNewURL() + HttpToPc.getPinTrust;
    		try {
    			map.put("MemID", userid);
                // Mapping: "进行中" sends order_state "进行中" with an empty IsSucc; "未拼中" sends "已结束"
                // with IsSucc "否"; any other value sends "已结束" with IsSucc "是".
                if(this.getIntent().getStringExtra("pintype").equals("进行中")){
                    map.put("order_state","进行中");
                    map.put("IsSucc","");
                }else{
                    map.put("order_state","已结束");
                    if(this.getIntent().getStringExtra("pintype").equals("未拼中")){
                        map.put("IsSucc","否");
                    }else{
                        map.put("IsSucc","是");
                    }
                }
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    		DataOfString strInfo = new DataOfString(getApplicationContext(), urlStr);
    		strInfo.setVolleyCallBck(new VolleyCallBck() {
    			@Override
    			public void getStringFromVolley(String responseInfo) {
                    try {
                        JSONObject jsonobj = new JSONObject(responseInfo);
                        String code = jsonobj.getString("code");
                        // An empty data array still takes this branch, so an empty list is shown
                        // and the no-message panel stays hidden.
                        if (code.equals("0")) {
                        nomessage.setVisibility(View.GONE);
                        JSONArray dataArray=jsonobj.getJSONArray("data");
                        list.clear();
                        for(int i =0;i<dataArray.length();i++){
                            JSONObject jsonObject = dataArray.getJSONObject(i);
                            PinTrust trust=new PinTrust();
                            trust.setId(jsonObject.getString("pinorderid"));
                            trust.setTrust_no(jsonObject.getString("pinorder_no"));
                            trust.setHaveTustScore(jsonObject.getString("order_money"));
                            trust.setTrustDate(jsonObject.getString("pindate"));
                            // In-progress records always get an empty IsWinning. For ended
                            // records, a JSON null, which getString returns as "null", also
                            // becomes empty.
                            if(getIntent().getStringExtra("pintype").equals("进行中")){
                                trust.setIsWinning("");
                            }else{
                                if(jsonObject.getString("issucc").equals("null")){
                                    trust.setIsWinning("");
                                }else{
                                    trust.setIsWinning(jsonObject.getString("issucc"));
                                }
                            }
                            trust.setPaytype(jsonObject.getString("paytype"));
                            trust.setPayflag(jsonObject.getString("payflag"));
                            // A JSON null end time is stored as an empty string rather than the
                            // text "null".
                            if(jsonObject.getString("endtime").equals("null")){
                                trust.setEnd_date("");
                            }else{
                                trust.setEnd_date(jsonObject.getString("endtime"));
                            }
                            list.add(trust);
                        }
                        // The adapter is attached only after the loop ends, so if any element
                        // fails to parse, none of the elements are shown.
                        adapter=new wtAdapter(MywtActivity.this, list);
                        list_new.setAdapter(adapter);
                        loadView.setVisibility(View.GONE);
                    } else {
                            loadView.setVisibility(View.GONE);
                            nomessage.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Any parse failure, such as a missing key, hides the loading view and
                        // shows the no-message panel, the same as a non-"0" code.
                        e.printStackTrace();
                        loadView.setVisibility(View.GONE);
                        nomessage.setVisibility(View.VISIBLE);
                    }

    			}
    		});
    		strInfo.StringFromAndPutNet(map);
    	}

}
