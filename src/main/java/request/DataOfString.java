/*
 * Sends POST requests through a shared Volley queue and hands each successful response string to a
 * settable callback. The caller builds it with a context or view and a URL, sets the callback,
 * then calls one of the send methods. Errors are only logged and never reach the callback, and
 * responses that arrive with no callback set are dropped.
 */
package request;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.wk.asshop.Application.MyApplication;

import java.util.Map;

public class DataOfString {
    private RequestQueue mQueue;
    private Context context;
    private String url;
    private VolleyCallBck volleyCallBck;
    public void setVolleyCallBck(VolleyCallBck volleyCallBck) {
        this.volleyCallBck = volleyCallBck;
    }


    //构造函数，传context以及url
    public DataOfString(Context context,String url) {
        this.context = context;
        this.url = url;
        // Uses the application-wide queue instead of creating one per instance; getRequestQueue
        // creates a new queue on the application context only if this is null.
        mQueue = MyApplication.getmQueue();
    }

    public DataOfString(View v,String url){
        this(v.getContext(),url);
    }

    //从网络获取string不带参数
    public void StringFromNet(){
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(volleyCallBck!=null){
                            volleyCallBck.getStringFromVolley(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
            }

        });
        mQueue.add(mStringRequest);
    }

    //从网络获取string并带参数
    public void StringFromAndPutNet(final Map<String,String> map){
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(volleyCallBck!=null){
                            volleyCallBck.getStringFromVolley(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
            }

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        // 15 s initial timeout and up to 4 retries; with multiplier 1.0, Volley doubles the
        // timeout on each retry: 15, 30, 60, 120, 240 s.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,4,1.0f));
        mQueue.add(mStringRequest);
    }

    public RequestQueue getRequestQueue() {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mQueue;
    }
}
