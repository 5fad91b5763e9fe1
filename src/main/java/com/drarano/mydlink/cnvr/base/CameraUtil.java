/*
 * Helpers for the camera list screens. One looks up a camera icon bitmap in the image loader's
 * cache and falls back to a bundled resource. The other computes the local-midnight timestamp of a
 * given day.
 */
package com.drarano.mydlink.cnvr.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.http.client.ImageLoader;
import app.resources.DrawableRes;

import java.util.Calendar;

public class CameraUtil
{
    // Tries the cached icon keyed by MAC address, then by model name, then falls back to the default icon.
    public static Bitmap loadCameraIcon(Context context, String model, String macAddress)
    {
        // The MAC key has its colons removed and is lowercased, so "00:1A:2B:3C:4D:5E" becomes
        // "001a2b3c4d5e". macAddress must be non-null.
        Bitmap bmp = ImageLoader.getInstance(context).loadCached(macAddress.replace(":", "").toLowerCase());
        if(bmp != null)
        {
            return bmp;
        }
        // The model key swaps hyphens for underscores and is lowercased, so "AB-100" becomes
        // "ab_100". model must be non-null.
        String url = model.replace("-", "_").toLowerCase();
        bmp = ImageLoader.getInstance(context).loadCached(url);
        if(bmp != null)
        {
            return bmp;
        }
        bmp = BitmapFactory.decodeResource(context.getResources(), DrawableRes.a_d_no_icon);
        return bmp;
    }


    /**
     * Returns 00:00:00.000 in the device time zone on the day that contains nTime. An nTime of
     * zero or less uses today instead. For example, 14:30 on some day gives 00:00 of that same
     * day.
     */
    public static long getDayStartMillis(long nTime)
    {
        Calendar calendar = Calendar.getInstance();
        if(nTime > 0)
        {
            calendar.setTimeInMillis(nTime);
        }
        Calendar startCal = Calendar.getInstance();
        // The six-argument set below does not touch milliseconds, so they are cleared here first.
        startCal.set(Calendar.MILLISECOND, 0);
        startCal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        return startCal.getTimeInMillis();
    }
}
