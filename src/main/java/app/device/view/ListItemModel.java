/*
 * Holds the display settings for one list row: texts, colours, margins, scales, visibility flags,
 * an icon resource and an optional bitmap. Row views such as AddItemView read it on each bind.
 * Zero, null and 1.0 values act as "use the layout default", so a new model changes nothing until
 * its fields are set.
 */
package app.device.view;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ListItemModel {
    private int backgroundColor;
    private int backgroundRes;
    private Bitmap bitmap;
    private String detail;
    private int iconRes;
    private int imageHeight;
    private int leftMargin;
    private double leftScale;
    private String note;
    private int percent;
    private boolean percentVisible;
    private boolean rightEnabled;
    private boolean rightVisible;
    private double rightScale;
    private String subtitle;
    private int subtitleMargin;
    private String title;
    private ColorStateList titleColor;


    private ColorStateList detailColor;
    private float detailTextSize;

    private boolean detailVisible;
    private int iconMargin;

    /**
     * The defaults encode "unset": background 0 and 0 falls back to the view's own colour,
     * imageHeight 0 keeps the layout height, and iconRes 0 hides the right icon.
     */
    public ListItemModel() {
        this.note = "";
        this.rightEnabled = false;
        this.rightVisible = false;
        this.imageHeight = 0;
        this.subtitleMargin = 0;
        this.iconMargin = 0;
        // Both scales start at 1.0, so image sizes stay at their layout values unless changed.
        this.leftScale = 1.0;
        this.leftMargin = 0;
        this.title = "";
        this.detail = "";
        this.iconRes = 0;
        this.rightScale = 1.0;
        this.detailVisible = false;
        this.backgroundRes = 0;
        this.backgroundColor = 0;
        this.titleColor = ColorStateList.valueOf(-16777216);
        // A percent of -1 marks "no value"; whether it is shown depends only on percentVisible.
        this.percent = -1;
    }

    public ColorStateList getDetailColor() {
        return this.detailColor;
    }

    public float getDetailTextSize() {
        return this.detailTextSize;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }

    public void setDetailVisible(boolean detailVisible) {
        this.detailVisible = detailVisible;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ColorStateList getTitleColor() {
        return this.titleColor;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getBackgroundRes() {
        return this.backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public String getDetail() {
        return this.detail;
    }

    public void setPercentVisible(boolean percentVisible) {
        this.percentVisible = percentVisible;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setNote(String note) {
        this.note = note;
    }

    // Scales the bitmap to 60dp x 60dp unless one of its sides already has that size
    public void setBitmap(Bitmap bmp) {
        int bmpWidth;
        int bmpHeight;
        if (bmp != null) {
            bmpWidth = bmp.getWidth();
            bmpHeight = bmp.getHeight();
            // The target side is 60 multiplied by the system display density: at density 2.0 both
            // targets are 120px, truncated toward zero.
            int expWidth = (int) (Resources.getSystem().getDisplayMetrics().density * 60.0f);
            int expHeight = (int) (60.0f * Resources.getSystem().getDisplayMetrics().density);
            // Matching either side is enough to keep the bitmap, so a 120x300 bitmap at density
            // 2.0 is stored unchanged.
            if (bmpWidth == expWidth || bmpHeight == expHeight) {
                this.bitmap = bmp;
                return;
            }
            //bitmap create
            Matrix matrix = new Matrix();
            // Width and height are scaled independently, so the aspect ratio is not kept: 240x180
            // at density 2.0 gives factors 0.5 and about 0.667, producing 120x120.
            float scaleWidth = ((float) expWidth) / ((float) bmpWidth);
            float scaleHeight = ((float) expHeight) / ((float) bmpHeight);
            matrix.postScale(scaleWidth, scaleHeight);

            // A new filtered bitmap is created from the full source area; the field does not keep
            // the original.
            this.bitmap = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
            return;
        }
        // Passing null clears any previously stored bitmap.
        this.bitmap = null;
    }

    public void setPercent(int pct) {
        this.percent = pct;
    }

    public int getPercent() {
        return this.percent;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getNote() {
        return this.note;
    }

    public int getLeftMargin() {
        return this.leftMargin;
    }

    public double getLeftScale() {
        return this.leftScale;
    }

    public double getRightScale() {
        return this.rightScale;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public boolean isRightVisible() {
        return this.rightVisible;
    }

    public boolean isDetailVisible() {
        return this.detailVisible;
    }

    public boolean isPercentVisible() {
        return this.percentVisible;
    }

    public void setRightVisible(boolean rightVisible) {
        this.rightVisible = rightVisible;
    }
}
