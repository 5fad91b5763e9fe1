/*
 * Holder for a note's title, body, tag and author, all settable; only tag can be read back through
 * a getter.
 */
package app.offline.model;

public class Note {
  String title = "";
  String body = "";
  String tag = "";
  String author = "";

  public void setBody(String value) {
    body = value;
  }

  public void setTag(String value) {
    tag = value;
  }

  public void setAuthor(String value) {
    author = value;
  }

  public void setTitle(String value) {
    title = value;
  }

  public String getTag() {
    return tag;
  }
}
