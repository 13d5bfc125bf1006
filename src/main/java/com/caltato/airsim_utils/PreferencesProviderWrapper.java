/*
 * Wraps the app's private "airsimshare" SharedPreferences for reading and writing string values.
 * It also reports whether the device has a connected active network.
 */
package com.caltato.airsim_utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registration values kept in the "airsimshare" preferences, which GetICCIDActivity also reads
 * directly, and the device's connection state.
 */
public class PreferencesProviderWrapper {
    private final Context context;
    private final SharedPreferences preferences;

    public PreferencesProviderWrapper(Context context) {
        this.context = context;
        // Opened once in the constructor; every read and write below goes through this one
        // instance.
        preferences = context.getSharedPreferences("airsimshare", Context.MODE_PRIVATE);
    }

    public String getPreferenceStringValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setPreferenceStringValue(String key, String value) {
        // apply() writes to disk in the background and returns at once, yet a read on the same
        // preferences right after already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean isValidConnectionForIncoming() {
        return isConnected();
    }

    public boolean isValidConnectionForOutgoing() {
        return isConnected();
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected; so does a network that
        // exists but is not yet connected. Both connection checks above return this same result.
        return info != null && info.isConnected();
    }
}
