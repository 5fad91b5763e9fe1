package com.drarano.mydlink.playback;

/**
 * Sorts newest first, comparing major, then minor, then patch as integers. For example, 3.0.0
 * comes before 2.9.9. A differing part that is not numeric throws NumberFormatException.
 */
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
  public int compareTo(Object paramObject)
  {
    VersionKey localObject = (VersionKey)paramObject;
    if (!majorPart.equals(localObject.majorPart)) {
      return Integer.parseInt(localObject.majorPart) - Integer.parseInt(majorPart);
    }
    if (!minorPart.equals(localObject.minorPart)) {
      return Integer.parseInt(localObject.minorPart) - Integer.parseInt(minorPart);
    }
    if (!patchPart.equals(localObject.patchPart)) {
      return Integer.parseInt(localObject.patchPart) - Integer.parseInt(patchPart);
    }
    return 0;
  }
}
