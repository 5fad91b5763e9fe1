package com.drarano.mydlink.litewizard;

/**
 * Argument keys the device list hands to the setup wizard's pages.
 */
public class WizardExtras {
    /** The setup mode; 2 is manual setup. */
    public static final String MODE = "mode";
}
