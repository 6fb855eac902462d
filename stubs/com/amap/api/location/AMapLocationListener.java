/*
 * Stand-in for the AMap location client (com.amap.api.location, under the shrunk names the app
 * calls): the published client needs its own service and the vendor's servers. A fix comes from
 * the platform's last known location; its province and city from the fix's extras ("province",
 * "city") when the provider supplies them, else from the platform Geocoder.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
