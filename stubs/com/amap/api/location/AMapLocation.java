/*
 * Stand-in for the AMap location client (com.amap.api.location, under the shrunk names the app
 * calls): the published client needs its own service and the vendor's servers. A fix comes from
 * the platform's last known location; its province and city from the fix's extras ("province",
 * "city") when the provider supplies them, else from the platform Geocoder.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String province = "";
    String city = "";

    public AMapLocation(Location location) {
        super(location);
    }

    /** The location type, as text. */
    public String a() {
        return getProvider();
    }

    /** The error code, 0 for a good fix. */
    public int c() {
        return errorCode;
    }

    public String d() {
        return errorInfo;
    }

    public String h() {
        return province;
    }

    public String i() {
        return city;
    }
}
