/*
 * Describes a selectable option with value, label, hint, tooltip and caption text and a duration
 * in milliseconds, set only through setters.
 */
package app.offline.model;

public class Option {
    String value = "";
    /**
     * label alone has no initializer, so it is null rather than empty until setLabel runs;
     * durationMs starts at 0.
     */
    String label;
    long durationMs;
    String hint = "";
    String tooltip = "";
    String caption = "";

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }
}
