/*
 * Sort key of three numeric strings compared in the order major, minor, patch, in descending
 * order, so a higher version sorts first.
 */
package com.drarano.mydlink.playback;

public class VersionKey implements Comparable<Object>
{
  public boolean selected = false;
  public String majorPart = "";
  public String minorPart = "";
  public String patchPart = "";
  
  public VersionKey(String major, String minor, String patch)
  {
    this.majorPart = major;
    this.minorPart = minor;
    this.patchPart = patch;
  }
  
  @Override
  public int compareTo(Object o)
  {
    VersionKey other = (VersionKey)o;
    // Parts are compared as text first and parsed only when they differ. For example, 2.1.0
    // against 2.3.0 gives 3 - 1 = 2, which places 2.3.0 first.
    if (!majorPart.equals(other.majorPart)) {
      return Integer.parseInt(other.majorPart) - Integer.parseInt(majorPart);
    }
    if (!minorPart.equals(other.minorPart)) {
      return Integer.parseInt(other.minorPart) - Integer.parseInt(minorPart);
    }
    if (!patchPart.equals(other.patchPart)) {
      return Integer.parseInt(other.patchPart) - Integer.parseInt(patchPart);
    }
    return 0;
  }
}
