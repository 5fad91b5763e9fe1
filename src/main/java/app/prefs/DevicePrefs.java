/*
 * Stores per-camera flags and passwords in SharedPreferences, keyed by the MAC with colons removed
 * and lowercased. For example, "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff". The confirmed flag
 * lives in the "confirmPassword" file, and the remember-password methods read and write that same
 * flag. Passwords live in "locallist", encrypted and decrypted through DataManager. Every write
 * uses commit, which saves synchronously and ignores its boolean result.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.base.DataManager;

public class DevicePrefs {

   public static boolean isConfirmed(Context ctx, String mac) {
      mac = mac.replaceAll(":","").toLowerCase();
      SharedPreferences prefs = ctx.getSharedPreferences("confirmPassword", ctx.MODE_PRIVATE);
      // A MAC that was never saved reads as false.
      return prefs.getBoolean(mac, false);
   }//isConfirmed

   public static void setConfirmed(Context ctx, String mac, boolean value) {
      mac = mac.replaceAll(":","").toLowerCase();
      SharedPreferences prefs = ctx.getSharedPreferences("confirmPassword", ctx.MODE_PRIVATE);
      prefs.edit().putBoolean(mac, value).commit();
   }//setConfirmed

   public static boolean isRememberPassword(Context ctx, String mac) {
      return isConfirmed(ctx, mac);
   }

   public static void setRememberPassword(Context ctx, String mac, boolean value) {
      setConfirmed(ctx, mac, value);
   }

   public static void savePassword(Context ctx, String mac) {
      clearLocalEntry(ctx, mac);
   }

   public static void clearLocalEntry(Context ctx, String mac) {
      mac = mac.replaceAll(":","").toLowerCase();
      SharedPreferences prefs = ctx.getSharedPreferences("locallist", ctx.MODE_PRIVATE);
      // Writes an empty string rather than removing the key.
      prefs.edit().putString(mac, "").commit();
   }//clearLocalEntry

   public static String loadLocalPassword(Context ctx, String mac) {
      mac = mac.replaceAll(":","").toLowerCase();
      SharedPreferences prefs = ctx.getSharedPreferences("locallist", ctx.MODE_PRIVATE);
      return DataManager.decryptString(prefs.getString(mac, ""));
   }//loadLocalPassword

   public static void saveEncodedPassword(Context ctx, String mac, String password) {
      mac = mac.replaceAll(":","").toLowerCase();
      SharedPreferences prefs = ctx.getSharedPreferences("locallist", ctx.MODE_PRIVATE);
      prefs.edit().putString(mac, DataManager.encryptString(password)).commit();
   }//saveEncodedPassword
}//DevicePrefs
