package com.drarano.mydlink.cnvr.timeline;

import app.openapi.OpenApiHelper;
import com.drarano.mydlink.cnvr.event.EventDatabase;

/**
 * Label and number are kept in step: setValue always rewrites text, but setText only rewrites
 * value when the text parses.
 */
public class TimeValue {

    public boolean selected = false;

    public String text = "";
    public int value = 0;

    public EventDatabase span;
    public OpenApiHelper eventType;

    ///////////////////////////////////////////////////////////////////////////
    //===========================================================================
    /**
     * Updates the label and time value.
     * @param text  The label.
     */
    //---------------------------------------------------------------------------
    public void setText(String text) {
        this.text = text;
        try {
            // A non-numeric or null label throws here, so text changes but value keeps its last
            // number: setText("12") then setText("abc") leaves value 12.
            this.value = Integer.parseInt(text);
        } catch (NumberFormatException ex) {
            // Not a number: the previous value is kept.
        }
    }

    //===========================================================================
    /**
     * Returns the time value.
     * @return  The time value.
     */
    //---------------------------------------------------------------------------
    public int getValue( ) {
        return this.value;
    }

    //===========================================================================
    /**
     * Updates the time value and label.
     * @param value The time value.
     */
    //---------------------------------------------------------------------------
    public void setValue(int value) {
        this.value = value;
        try {
            this.text = String.valueOf(value);
        } catch (Exception ex) {
        }
    }
}
