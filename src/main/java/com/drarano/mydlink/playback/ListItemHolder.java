/*
 * Holds the check box and name label found in one list row.
 */
package com.drarano.mydlink.playback;

import android.widget.CheckBox;
import android.widget.TextView;

public class ListItemHolder
{
  public CheckBox checkBox;
  public TextView nameView;
  
  public ListItemHolder() {}
}
