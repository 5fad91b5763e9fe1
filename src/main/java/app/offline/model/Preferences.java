/*
 * Set of integer layout and limit settings, each with a preset default that the no-argument
 * constructor keeps. Setters overwrite single values without any range check, and no getters are
 * declared here.
 */
package app.offline.model;

public class Preferences {
  int repeatLimit = 2;
  int gap = 3;
  int maxItems = 31;
  int spacing = 4;

  int padding = 4;
  int threshold = 70;
  int margin = 5;

  public Preferences() {}

  public void setPadding(int padding) {
    this.padding = padding;
  }

  public void setRepeatLimit(int repeatLimit) {
    this.repeatLimit = repeatLimit;
  }

  public void setSpacing(int value) {
    spacing = value;
  }

  public void setThreshold(int value) {
    threshold = value;
  }

  public void setMaxItems(int maxItems) {
    this.maxItems = maxItems;
  }

  public void setMargin(int value) {
    margin = value;
  }

  public void setGap(int gap) {
    this.gap = gap;
  }
}
