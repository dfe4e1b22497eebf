/* STAND-IN for Baidu's location SDK (not served by any registry): told each fix that LocationClient gets. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
