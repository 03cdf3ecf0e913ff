/*
 * Reports whether the active network is connected, through the application held in
 * AspenApplication.mInstance, which must be set before the first call. No active network gives
 * false.
 */
package com.galrivio.aspen_android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galrivio.aspen_android.AspenApplication;

/** Whether a connected network is active now. */
public class NetworkUtil {
    public static boolean isAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AspenApplication.mInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
