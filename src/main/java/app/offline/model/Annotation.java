/*
 * Mutable holder pairing a reference, title and notes with a Price and a Badge. Only the price has
 * a getter, and reference, price and badge stay null until set.
 */
package app.offline.model;

public class Annotation {
  private String reference;

  private String title = "";

  private Price price;

  private Badge badge;

  private String notes = "";

  public void setTitle(String title) {
    this.title = title;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public void setBadge(Badge badge) {
    this.badge = badge;
  }

  public Price getPrice() {
    return this.price;
  }

  public void setPrice(Price price) {
    this.price = price;
  }
}
