/*
 * Grows a view's layout height linearly from zero toward targetHeight; for example, 300 at
 * interpolated time 0.5 gives 150. At exactly 1 the height becomes WRAP_CONTENT rather than
 * targetHeight, so the view can still resize to later content.
 */
package app.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that expands a view.
 * 
 * @see ExpandableScrollFragment#expand(android.view.View)
 */
class ExpandAnimation extends Animation {
	final ExpandableScrollFragment owner;
	final View view;
	final int targetHeight;

	ExpandAnimation(final ExpandableScrollFragment owner, View view, int targetHeight) {
		this.owner = owner;
		this.view = view;
		this.targetHeight = targetHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		int newHeight;
		if (interpolatedTime == 1)
			newHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		else
			newHeight = (int) (targetHeight * interpolatedTime);
		view.getLayoutParams().height = newHeight;
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
