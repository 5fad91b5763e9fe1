package com.drarano.mydlink.cnvr.trimmode;

import android.graphics.Bitmap;

/**
 * One saved clip as the clip grid and the clip player show it; MyClipFragment fills it from a
 * clip-list page (ClipEntry), times in milliseconds.
 */
public class ClipInfo {
  public String id;
  public String name;
  /** The clip's video, which the player streams and downloads. */
  public String title;
  /** The clip's thumbnail image. */
  public String url;
  public int duration;
  public String durationText;
  public long timestamp;
  public int sequence;
  public boolean active;
  public long startTime;
  public long endTime;
  public long sourceStart;
  public long sourceEnd;
  public Bitmap thumbnail;
  public int state;
  public boolean isNew;
}
