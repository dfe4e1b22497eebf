package com.wk.asshop.unit;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's location, through Android's LocationManager: the newest fix its enabled providers hold. */
public class LocationUtils1 {
    private static LocationUtils1 instance;
    private Context context;

    public static synchronized LocationUtils1 getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils1();
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    /** The newest last-known fix, or null when the device has none or the app may not read it. */
    public Location showLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }
}
