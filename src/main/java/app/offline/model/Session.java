/*
 * Holder for a session's title, room, teacher and start and end longs. The image-URL accessors
 * read and write title, and the grid-spec accessors read and write teacher; room can be set but
 * not read back.
 */
package app.offline.model;

public class Session {
  private String title = "";

  private String room = "";

  private String teacher = "";

  private long start = 0L;

  private long end = 0L;

  public String getGridSpec() {
    return teacher;
  }

  public void setRoom(String room) {
    this.room = room;
  }

  public void setGridSpec(String teacher) {
    this.teacher = teacher;
  }

  public void setEnd(long end) {
    this.end = end;
  }

  public long getEnd() {
    return this.end;
  }

  public void setImageUrl(String value) {
    title = value;
  }

  public void setStart(long start) {
    this.start = start;
  }

  public String getImageUrl() {
    return this.title;
  }

  public long getStart() {
    return this.start;
  }
}
