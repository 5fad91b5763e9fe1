/*
 * Name and value string pair, writable through setters only.
 */
package app.offline.model;

public class Tag {
  String name = "";
  String value = "";

  public void setValue(String value) {
    this.value = value;
  }

  public void setName(String name) {
    this.name = name;
  }
}
