/* STAND-IN for Baidu's map SDK (not served by any registry): the map app that navigates is not installed. */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
