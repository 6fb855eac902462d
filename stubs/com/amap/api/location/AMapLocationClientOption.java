/*
 * Stand-in for the AMap location client (com.amap.api.location, under the shrunk names the app
 * calls): the published client needs its own service and the vendor's servers. A fix comes from
 * the platform's last known location; its province and city from the fix's extras ("province",
 * "city") when the provider supplies them, else from the platform Geocoder.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000;
    boolean needAddress = true;

    public void setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
    }

    /** The interval between fixes, in ms. */
    public void a(long interval) {
        this.interval = interval;
    }

    /** Whether fixes carry the address (province, city). */
    public void b(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
