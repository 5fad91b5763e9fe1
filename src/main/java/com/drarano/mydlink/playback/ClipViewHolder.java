/*
 * Holds the widgets of one clip row, so the clip adapter can fill a recycled row again without
 * looking its views up a second time.
 */
package com.drarano.mydlink.playback;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ClipViewHolder {
    public TextView titleText;
    public TextView formatText;    
    public CheckBox checkBox;
    public ImageView thumbnailView;
    public ProgressBar progressBar;
    public ImageView eventIcon;
}
