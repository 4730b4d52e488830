/*
 * Reports whether the device has a connected active network by asking the system connectivity
 * service; any failure along the way counts as offline.
 */
package com.bridezo.web;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class CheckNetwork {
    public static boolean isInternetAvailable(final Context context) {
        try {

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service and a missing active network both end as false below.
            NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            return networkInfo != null && networkInfo.isConnected();

        } catch (Exception ignored) {
            return false;
        }
    }
}
