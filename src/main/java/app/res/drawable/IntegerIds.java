/*
 * Names integer entries by ascending int ID numbers starting at 2131361792. Each value is an ID to
 * be resolved, not the integer itself, and is inlined into callers at compile time.
 */
package app.res.drawable;

public final class IntegerIds {
  public static final int abc_config_activityDefaultDur = 2131361792;

  public static final int abc_config_activityShortDur = 2131361793;

  public static final int cancel_button_image_alpha = 2131361794;

  public static final int config_tooltipAnimTime = 2131361795;

  public static final int resolution_rule = 2131361797;

  public static final int status_bar_notification_info_maxnum = 2131361798;
}
