/*
 * Runnable that moves the owner's toolbarScroll 4 px right every 10 ms until the end, then 8 px
 * left until the start, where it stops rescheduling itself.
 */
package app.camera.ui;

class HorizontalAutoScroller implements Runnable {
	final LiveViewFragment owner;
	boolean scrollingRight;

	HorizontalAutoScroller(LiveViewFragment owner) {
		this.owner = owner;
		this.scrollingRight = true;
	}

	@Override
	public void run() {
		// maxScroll is the content width minus the visible width, for example 500 - 300 = 200,
		// which gives 50 steps out and 25 back.
		int maxScroll = owner.toolbarScroll.getChildAt(0)
				.getMeasuredWidth() - owner.toolbarScroll.getWidth();
		if (maxScroll > 0) {
			if (this.scrollingRight) {
				owner.toolbarScroll.scrollBy(4, 0);
			} else {
				owner.toolbarScroll.scrollBy(-8, 0);
			}
			// Turn back at the right edge; stop once back at the start.
			if (owner.toolbarScroll.getScrollX() == maxScroll) {
				this.scrollingRight = false;
			} else if (owner.toolbarScroll.getScrollX() == 0) {
				return;
			}
			owner.mainHandler.postDelayed(this, 10L);
		}
	}
}
