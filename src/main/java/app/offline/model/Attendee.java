/*
 * Mutable holder for an attendee's name, phone, email and postal address strings, each starting
 * non-null and replaced wholesale by its setter. No getters are declared, so the package-private
 * fields are read only from within the package.
 */
package app.offline.model;

public class Attendee {
  String firstName = "";
  String lastName = "";
  String phone = "";
  String email = "";
  String address = "";
  String city = "";
  String zip = "";

  public void setAddress(String value) {
    address = value;
  }

  public void setEmail(String value) {
    email = value;
  }

  public void setCity(String value) {
    city = value;
  }

  public void setFirstName(String value) {
    firstName = value;
  }

  public void setLastName(String value) {
    lastName = value;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public void setZip(String value) {
    zip = value;
  }
}
