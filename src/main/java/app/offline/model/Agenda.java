/*
 * Mutable holder for a named agenda with start and end times, a published flag and a list of
 * Session objects. Only the sessions list can be read back, and it stays null until setSessions is
 * called.
 */
package app.offline.model;

import java.util.List;

public class Agenda {
  private String name = "";

  private long start = 0l;

  private long end = 0L;

  private List<Session> sessions;

  private boolean published = false;

  public void setEnd(long end) {
    this.end = end;
  }

  public void setStart(long start) {
    this.start = start;
  }

  public void setPublished(boolean published) {
    this.published = published;
  }

  public void setName(String value) {
    name = value;
  }

  public List<Session> getSessions() {
    return this.sessions;
  }

  public void setSessions(List<Session> sessions) {
    this.sessions = sessions;
  }
}
