/*
 * Holds int ids for raw resources; two are assigned in the static block, not inline.
 */
package app.res.drawable;

public final class RawRes {
    public final static int beep = 2131623936;
    public final static int camera_click;
    public final static int silence;

    static {
        camera_click = 2131623937;
        silence = 2131623938;
    }
}
