/*
 * Keeps two per-device records in private SharedPreferences, keyed by the MAC address with colons
 * removed and lower-cased, so "AA:BB:CC:DD:EE:FF" and "aabbccddeeff" share a key. The "locallist"
 * file holds an IP string passed through LiteUtils.encodeString. The "confirmPassword" file holds
 * a flag that reads false if it was never set. Every write uses commit, which stores it before the
 * method returns.
 */
package com.drarano.mydlink.lite20;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalListStore
{

    public static void saveLocalEntry(Context context, String macAddress, String ip) {
        String mac = macAddress.replaceAll(":", "");
        mac = mac.toLowerCase();

        SharedPreferences preferences = context.getSharedPreferences("locallist", Context.MODE_PRIVATE);
        preferences.edit().putString(mac, LiteUtils.encodeString(ip)).commit();
    }

    public static void clearLocalEntry(Context context, String macAddress) {
        String mac = macAddress.replaceAll(":", "");
        mac = mac.toLowerCase();

        SharedPreferences preferences = context.getSharedPreferences("locallist", Context.MODE_PRIVATE);
        // Stores "" instead of removing the key. loadLocalEntry then decodes "" exactly as it
        // would for a MAC that was never saved, because getString also defaults to "".
        preferences.edit().putString(mac, "").commit();
    }

    public static String loadLocalEntry(Context context, String macAddress) {
        String mac = macAddress.replaceAll(":", "");
        mac = mac.toLowerCase();

        SharedPreferences preferences = context.getSharedPreferences("locallist", Context.MODE_PRIVATE);
        String ip = preferences.getString(mac, "");
        ip = LiteUtils.decodeString(ip);

        return ip;
    }

    public static void setConfirmPassword(Context context, String macAddress, boolean isShowConfirm){
        String mac = macAddress.replaceAll(":", "").toLowerCase();
        SharedPreferences preferences = context.getSharedPreferences("confirmPassword", Context.MODE_PRIVATE);
        preferences.edit().putBoolean(mac, isShowConfirm).commit();
    }

    public static boolean hasConfirmPassword(Context context, String macAddress){
        String mac = macAddress.replaceAll(":", "");
        mac = mac.toLowerCase();

        SharedPreferences preferences = context.getSharedPreferences("confirmPassword", Context.MODE_PRIVATE);
        return preferences.getBoolean(mac, false);
    }

}
