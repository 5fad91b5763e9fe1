/*
 * Schedule holder with a fixed kind tag, a name, a repeat interval defaulting to 3 and a new
 * Batch.
 */
package app.offline.model;

public class RecurringSchedule {
  final String kind = "R_Schedule";
  String name = "";
  int repeatEvery = 3;
  Batch batch = new Batch();

  public void setRepeatEvery(int repeatEvery) {
    this.repeatEvery = repeatEvery;
  }

  public void setBatch(Batch batch) {
    this.batch = batch;
  }

  public void setName(String name) {
    this.name = name;
  }
}
