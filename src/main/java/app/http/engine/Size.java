/*
 * Width and height fixed at construction, plus a settable text label that reads "-1" until one is
 * assigned.
 */
package app.http.engine;

public class Size {

    private int width;

    private int height;

    private String label = "-1";

    public Size(int width, int height) {
        super();
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
