/*
 * Sort key holding a numeric string. compareTo orders keys in descending order, so "5" sorts
 * before "3" because 3 - 5 = -2.
 */
package com.drarano.mydlink.playback;

public class NumericKey
  implements Comparable<Object>
{
  public boolean selected = false;
  public String value = "";
  
  public NumericKey(String value)
  {
    this.value = value;
  }
  
  @Override
  public int compareTo(Object o)
  {
    NumericKey other = (NumericKey)o;
    return Integer.parseInt(other.value) - Integer.parseInt(this.value);
  }

}
