/*
 * Mutable row model for the camera selection list. CameraListAdapter reads these fields on every
 * bind to set the texts and icon, and the visibility and enabled state of the checkbox, arrow,
 * firmware button, status and billing views and mask. By default the checkbox and arrow are
 * visible but disabled, the firmware button and status are hidden, and billing is shown.
 */
package com.drarano.mydlink.cnvr.list;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;

import app.resources.DrawableRes;

public class CameraItem
{
    private String deviceName = "test";
    private String subject = "test";
    private String billingStatus = "";
    private boolean checked = false;
    /**
     * The adapter applies isChecked to the checkbox whether this flag is set or clear.
     */
    private boolean selectionLocked = false;
    private boolean checkEnabled = false;
    private boolean arrowEnabled = false;
    private boolean fwVisible = false;
    private boolean statusVisible = false;
    private boolean billingVisible = true;
    private boolean arrowVisible = true;
    /**
     * When false, the adapter ignores checkEnabled and enables the checkbox only while it is
     * unchecked. A checked row then cannot be unticked by the user.
     */
    private boolean checkSelectable = true;
    /**
     * Drawable resource id that the adapter passes to CheckBox.setButtonDrawable on each bind.
     */
    private int checkButtonDrawable = DrawableRes.style_checkbox_login;
    private String statusText = "";
    private boolean checkVisible = true;
    private String fwText = "";
    /**
     * Zero means no background resource. The adapter then uses buttonColor, or white if that is
     * null.
     */
    private int fwBackgroundRes = 0;
    /**
     * -1 keeps the layout's own size for the firmware button. Any other value, like fwHeight, is
     * written into its LayoutParams in pixels.
     */
    private int fwWidth = -1;
    private int fwHeight = -1;
    private Bitmap icon;
    /**
     * Only its default color is used, as the firmware button background, and only when
     * fwBackgroundRes is 0.
     */
    private ColorStateList buttonColor;
    /**
     * Opaque payload for whoever owns the list. The adapter does not read it.
     */
    private Object tag;
    /**
     * Switches the row's mask view between VISIBLE and INVISIBLE.
     */
    private boolean maskVisible = false;
    /**
     * Applied as the firmware button's text color only in the branch where buttonColor is used.
     */
    private ColorStateList buttonTextColor;

    public CameraItem()
    {
    }

    public void setButtonColor(ColorStateList btnColor)
    {
        buttonColor = btnColor;
    }

    public void setFwText(String txt)
    {
        fwText = txt;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    /**
     * When this is null, the adapter leaves the row's ImageView unchanged on bind.
     */
    public Bitmap getIcon()
    {
        return icon;
    }

    public void setMaskVisible(boolean visible)
    {
        maskVisible = visible;
    }

    public boolean isCheckEnabled()
    {
        return checkEnabled;
    }

    public boolean isCheckVisible()
    {
        return checkVisible;
    }

    public int getCheckButtonDrawable()
    {
        return checkButtonDrawable;
    }


    public boolean isChecked()
    {
        return checked;
    }

    public String getDeviceName()
    {
        return deviceName;
    }

    public boolean isSelectionLocked()
    {
        return selectionLocked;
    }

    public ColorStateList getButtonColor()
    {
        return buttonColor;
    }

    public int getFwBackgroundRes()
    {
        return fwBackgroundRes;
    }

    public String getFwText()
    {
        return fwText;
    }

    public int getFwHeight() {
        return fwHeight;
    }

    public ColorStateList getButtonTextColor()
    {
        return buttonTextColor;
    }

    public int getFwWidth() {
        return fwWidth;
    }

    public String getStatusText()
    {
        return statusText;
    }

    public boolean isStatusVisible()
    {
        return statusVisible;
    }

    public String getSubject()
    {
        return subject;
    }

    public Object getTag()
    {
        return tag;
    }

    public boolean isArrowVisible()
    {
        return arrowVisible;
    }

    public boolean isBillingVisible()
    {
        return billingVisible;
    }

    public boolean isMaskVisible()
    {
        return maskVisible;
    }

    public void setIcon(Bitmap icon)
    {
        this.icon = icon;
    }

    public void setButtonTextColor(ColorStateList textColor)
    {
        buttonTextColor = textColor;
    }

    public boolean isFwVisible()
    {
        return fwVisible;
    }

    public void setSelectionLocked(boolean locked)
    {
        selectionLocked = locked;
    }

    public boolean isCheckSelectable()
    {
        return checkSelectable;
    }

    public void setDeviceName(String name)
    {
        deviceName = name;
    }

    public String getBillingStatus()
    {
        return billingStatus;
    }

    public void setCheckVisible(boolean visible)
    {
        checkVisible = visible;
    }

    public void setCheckButtonDrawable(int resid)
    {
        checkButtonDrawable = resid;
    }

    public void setCheckEnabled(boolean enabled)
    {
        checkEnabled = enabled;
    }

    public boolean isArrowEnabled()
    {
        return arrowEnabled;
    }

    public void setArrowEnabled(boolean enabled)
    {
        arrowEnabled = enabled;
    }

    public void setTag(Object data)
    {
        tag = data;
    }
}
