package com.drarano.mydlink.cnvr.timeline;

import android.app.Fragment;

/**
 * Turns the host activity when the tablet timeline player enters (4, sensor) or leaves (3, behind)
 * fullscreen.
 */
class FormatCancelListener {
    static void applyOrientation(Fragment fragment, int orientation) {
        if (fragment.getActivity() != null)
            fragment.getActivity().setRequestedOrientation(orientation);
    }
}
