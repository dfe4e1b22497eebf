/*
 * STAND-IN for Baidu's map SDK (not served by any registry): navigation is handed to the Baidu Map app,
 * as a geo: view of the end point with the start point beside it; without that app it throws. This
 * stand-in has no web navigation.
 */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class BaiduMapNavigation {
    /** The map app's package. */
    public static final String MAP_APP = "com.baidu.BaiduMap";

    public static void setSupportWebNavi(boolean support) {
    }

    public static void openBaiduMapNavi(NaviParaOption option, Context context) {
        try {
            context.getPackageManager().getPackageInfo(MAP_APP, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("the map app is not installed");
        }
        String end = option.end.latitude + "," + option.end.longitude;
        Uri route = Uri.parse("geo:" + end + "?q=" + Uri.encode(end + "(" + option.endName + ")")
                + "&origin=" + option.start.latitude + "," + option.start.longitude + "&origin_name=" + Uri.encode(option.startName));
        context.startActivity(new Intent(Intent.ACTION_VIEW, route).setPackage(MAP_APP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
