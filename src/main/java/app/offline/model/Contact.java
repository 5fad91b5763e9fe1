/*
 * Mutable holder for a contact's name, address and phone, all starting null. The device-id
 * accessor pair reads and writes the phone field.
 */
package app.offline.model;

public class Contact {
  String name;
  String address;
  String phone;

  public String getAddress() {
    return address;
  }

  public String getName() {
    return name;
  }

  public String getDeviceId() {
    return phone;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDeviceId(String phone) {
    this.phone = phone;
  }
}
