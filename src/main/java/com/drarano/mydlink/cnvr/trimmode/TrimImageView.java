/*
 * An ImageView carrying a left position, a top position and a width. These are plain values set
 * and read by callers; the class itself never uses them, and all start at zero.
 */
package com.drarano.mydlink.cnvr.trimmode;

import android.content.Context;
import android.widget.ImageView;

public class TrimImageView extends ImageView{

	private float posLeft=0, posTop=0;
	private int viewWidth = 0;
	
	public float getPosLeft() {
		return posLeft;
	}
	public float getPosTop() {
		return posTop;
	}
	public int getViewWidth() {
		return viewWidth;
	}
	public void setPosLeft(float posLeft) {
		this.posLeft = posLeft;
	}
	public void setPosTop(float posTop) {
		this.posTop = posTop;
	}
	public void setViewWidth(int viewWidth) {
		this.viewWidth = viewWidth;
	}
	public TrimImageView(Context context) {
		super(context);
	}
}
