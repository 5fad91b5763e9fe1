/*
 * One stream profile, made of a codec name plus width and height; the package-private fields are
 * readable across this package.
 */
package app.rentefen.model;

public class ProfileEntry {
    String codec;
    int width;
    int height;

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public String getCodec() {
        return codec;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
