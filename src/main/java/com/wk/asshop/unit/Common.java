package com.wk.asshop.unit;

import android.content.Context;

import com.wk.asshop.Application.HttpUtils;
import com.wk.asshop.Application.MyApplication;

import java.net.HttpURLConnection;
import java.net.URL;

/** The app's version, and plain reads from the server. */
public class Common {

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** GETs a server path (relative to the server address) and returns the body, or "" when it fails. */
    public static String getdelorderr(String path) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(MyApplication.getInstance().getNewURL() + path).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            return HttpUtils.readAll(conn.getInputStream(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
