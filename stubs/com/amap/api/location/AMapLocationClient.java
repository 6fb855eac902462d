/*
 * Stand-in for the AMap location client (com.amap.api.location, under the shrunk names the app
 * calls): the published client needs its own service and the vendor's servers. A fix comes from
 * the platform's last known location; its province and city from the fix's extras ("province",
 * "city") when the provider supplies them, else from the platform Geocoder.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Starts: a fix is reported now and then every interval until b(). */
    public void a() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                if (listener != null) {
                    listener.onLocationChanged(locate());
                }
                handler.postDelayed(this, option.interval);
            }
        });
    }

    /** Stops. */
    public void b() {
        started = false;
    }

    private AMapLocation locate() {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation(new Location("lbs"));
            failed.errorCode = 12;
            failed.errorInfo = "缺少定位权限";
            return failed;
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation(new Location("lbs"));
            failed.errorCode = 4;
            failed.errorInfo = "no location fix";
            return failed;
        }
        AMapLocation result = new AMapLocation(best);
        if (option.needAddress && best.getExtras() != null && best.getExtras().containsKey("city")) {
            // a fix that carries its address, as the vendor's fixes do
            result.province = best.getExtras().getString("province", "");
            result.city = best.getExtras().getString("city", "");
        } else if (option.needAddress) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    result.province = found.get(0).getAdminArea();
                    result.city = found.get(0).getLocality();
                }
            } catch (Exception e) {
                result.errorCode = 4;
                result.errorInfo = "no address";
            }
        }
        return result;
    }
}
