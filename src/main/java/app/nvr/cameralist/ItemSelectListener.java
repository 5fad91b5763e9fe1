/*
 * Callback that adapters use to report the position of a tapped row.
 */
package app.nvr.cameralist;

public interface ItemSelectListener {
    public void select(int position);
}
