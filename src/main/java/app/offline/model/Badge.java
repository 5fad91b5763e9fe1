package app.offline.model;

/**
 * Mutable holder for a badge's label and three int scores that start at zero. Only label and rank
 * can be read back, while level and points are write-only here.
 */
public class Badge {
  private String label;
  private int level;
  private int points;
  private int rank;

  public String getLabel() {
    return this.label;
  }

  public void setPoints(int points) {
    this.points = points;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public int getRank() {
    return this.rank;
  }

  public void setLevel(int level) {
    this.level = level;
  }
}
