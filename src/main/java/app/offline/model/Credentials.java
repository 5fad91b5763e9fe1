/*
 * Write-only holder for a username and password; neither value has a getter in this class.
 */
package app.offline.model;

public class Credentials {
  private String username = "";
  private String password = "";

  public void setUsername(String name) {
    this.username = name;
  }

  public void setPassword(String value) {
    this.password = value;
  }
}
