/*
 * Mutable holder for an event: text fields, ranking numbers, timestamps, location values, a token
 * and a Badge. It has no logic; each accessor reads or writes one field. Tag, capacity, latitude,
 * radius, distance and token can be set but not read back through this class. Every field starts
 * at its Java default, so strings and badge are null and numbers zero until set.
 */
package app.offline.model;

public class Event {
  private String title;

  private String subtitle;

  private String notes;

  private int rank;

  private double score;

  private String url;

  private String tag;

  private int capacity;

  private int priority;

  private String organizer;

  /**
   * The class keeps no ordering between createdAt and updatedAt; each setter writes only its own
   * field, so any check that updatedAt is not earlier is the caller's job.
   */
  private long createdAt;

  private long updatedAt;

  private double latitude;

  private double longitude;

  private double radius;

  private double distance;

  private String location;

  private String token;

  /**
   * badge starts null, and getBadge returns the stored object itself, so changes to it show up on
   * this event.
   */
  private Badge badge;

  public long getCreatedAt() {
    return this.createdAt;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public String getOrganizer() {
    return this.organizer;
  }

  /**
   * The value goes into radius, which has no getter here.
   */
  public void setRadius(double ratio) {
    this.radius = ratio;
  }

  public String getUrl() {
    return this.url;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public String getTitle() {
    return this.title;
  }

  public Badge getBadge() {
    return this.badge;
  }

  public int getPriority() {
    return this.priority;
  }

  public long getUpdatedAt() {
    return this.updatedAt;
  }

  public int getRank() {
    return this.rank;
  }

  public double getScore() {
    return this.score;
  }

  public void setCreatedAt(long createdAt) {
    this.createdAt = createdAt;
  }

  public void setUpdatedAt(long updatedAt) {
    this.updatedAt = updatedAt;
  }

  public void setOrganizer(String organizer) {
    this.organizer = organizer;
  }

  public String getLocation() {
    return this.location;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getSubtitle() {
    return this.subtitle;
  }

  /**
   * Reads the longitude field; setPrice writes that same field, and no other accessor touches it.
   */
  public double getPrice() {
    return this.longitude;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setPrice(double longitude) {
    this.longitude = longitude;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public void setScore(double score) {
    this.score = score;
  }

  public void setDistance(double distance) {
    this.distance = distance;
  }

  public String getNotes() {
    return this.notes;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public void setCapacity(int capacity) {
    this.capacity = capacity;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public void setBadge(Badge badge) {
    this.badge = badge;
  }
}
