/*
 * Reports whether the active network is available. A null answer from ConnectivityManager, or any
 * exception while asking, counts as no network.
 */
package com.jalbevex.sime.system2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public class NetworkUtils {
    private static final Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");
    public static byte status = 0;

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo ni = getActiveNetworkInfo2(context);
        if (ni != null) {
            return ni.isAvailable();
        }
        return false;
    }

    private static NetworkInfo getActiveNetworkInfo2(Context context) {
        NetworkInfo n = null;
        // Any exception is swallowed and leaves n null, which isNetworkAvailable turns into false.
        try {
            n = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
        } catch (Exception ex) {
        }
        return n;
    }

}
