package app.offline.model;

/**
 * Clip storage of a device, in seconds: total allowed and used.
 */
public class ClipQuota {
  int total = 0;
  int used = 0;

  public int getTotal() {
    return total;
  }

  public void setTotal(int total) {
    this.total = total;
  }

  public int getUsed() {
    return used;
  }

  public void setUsed(int used) {
    this.used = used;
  }
}
