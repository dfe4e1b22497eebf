package com.wk.asshop.unit;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.wk.asshop.MainActivity;

import java.util.List;
import java.util.Locale;

/** The city the device is in: its newest location fix (LocationUtils1), named by Android's Geocoder. */
public class LocationUtils {
    /** Shows the city on the home screen once it is known; nothing while the device has no fix or no geocoder. */
    public static void getCNBylocation(Context context, final MainActivity activity) {
        final Location location = LocationUtils1.getInstance(context).showLocation();
        if (location == null || !Geocoder.isPresent()) {
            return;
        }
        final Geocoder geocoder = new Geocoder(context, Locale.CHINA);
        new Thread() {
            @Override
            public void run() {
                try {
                    List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (found != null && !found.isEmpty() && found.get(0).getLocality() != null) {
                        final String city = found.get(0).getLocality();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.uptext(city);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
