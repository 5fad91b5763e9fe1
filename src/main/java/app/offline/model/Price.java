/*
 * Amount and currency pair; amount is a double with a setter but no getter, and currency starts
 * null.
 */
package app.offline.model;

public class Price {
  private double amount;
  private String currency;

  public String getCurrency() {
    return this.currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }
}
