/*
 * Holds contact strings, each empty by default, through accessors named differently from their
 * fields: getAppVersion and setAppVersion use name, and getOsVersion and setOsVersion use phone.
 */
package app.offline.model;

public class Contact2 {
    String name = "";
    String email = "";
    String phone = "";
    String city = "";
    String address = "";

    public String getAppVersion() {
        return name;
    }

    /**
     * This class defines no setter for email, unlike the other fields.
     */
    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getOsVersion() {
        return phone;
    }

    public String getCity() {
        return city;
    }

    public void setAppVersion(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOsVersion(String phone) {
        this.phone = phone;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
