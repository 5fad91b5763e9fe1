/*
 * Declares callbacks for a view being attached or detached, or its position changing.
 */
package com.drarano.framework.ui.control;

import android.view.View;

public interface ItemViewListener {
    void onViewAttached(View view);
    void onViewDetached(View view);
    void onPositionChanged(int index, int viewIndex);
}
