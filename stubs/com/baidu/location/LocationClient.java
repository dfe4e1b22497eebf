/*
 * STAND-IN for Baidu's location SDK (not served by any registry): start() reads the device's location
 * (Android's LocationManager, through the app's LocationUtils1) and hands it to each listener on the
 * main looper, null when the device has no fix; a client stopped before then reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.wk.asshop.unit.LocationUtils1;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        Location fix = LocationUtils1.getInstance(context).showLocation();
        final BDLocation location = fix == null ? null : new BDLocation(fix.getLatitude(), fix.getLongitude());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
