/*
 * Holder for a list of Event items with an index, a count and a done flag. index is write-only
 * here, and events stays null until setEvents is called.
 */
package app.offline.model;

import java.util.List;

public class Timeline {
  private List<Event> events;
  private int index;

  public void setDone(boolean done) {
    this.done = done;
  }

  private int count;

  public int getCount() {
    return this.count;
  }

  private boolean done;

  public boolean isDone() {
    return this.done;
  }

  public List<Event> getEvents() {
    return this.events;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setEvents(List<Event> events) {
    this.events = events;
  }

  public void setCount(int count) {
    this.count = count;
  }
}
