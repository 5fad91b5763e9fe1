/*
 * Shrinks a view's layout height linearly from startHeight to zero as the animation runs, then
 * hides it. For example, with startHeight 200 and interpolated time 0.25 the height is 200 - 50 =
 * 150. At exactly 1 the view becomes GONE instead of getting height 0.
 */
package app.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that collapses a view.
 * 
 * @see ExpandableScrollFragment#collapse(android.view.View)
 */
class CollapseAnimation extends Animation {
    final ExpandableScrollFragment owner;
    final View view;
    final int startHeight;

    CollapseAnimation(final ExpandableScrollFragment owner, View view, int startHeight) {
        this.owner = owner;
        this.view = view;
        this.startHeight = startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime == 1) {
            view.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams p = view.getLayoutParams();
            p.height = startHeight - (int) (startHeight * interpolatedTime);
            view.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
