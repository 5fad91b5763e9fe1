/*
 * Draws a pan/tilt position indicator: a border and two markers, white and red, placed by top-left
 * margins inside a frame whose sizes come from three decoded bitmaps. setRange must set the pan
 * and tilt limits before placeViewAtPosition does anything. That method maps a position linearly
 * into the border area and flips tilt so that higher tilt sits higher. moveViewBy instead shifts a
 * marker by pixel deltas clamped to the frame, and getXMoveScale and getYMoveScale turn the red
 * marker's margins back into fractions of that range.
 */
package com.drarano.mydlink.fragment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.res.drawable.DrawableRes;
import app.res.drawable.LayoutRes;
import app.res.drawable.ViewIds;

public class PtzPositionViewer extends FrameLayout{
	private Context context;
		
	private ImageView bgView;
	
	private ImageView borderView;
	
	private ImageView whiteView;
	
	private ImageView redView;
	
	/**
	 * Layout uses the pixel sizes taken from these bitmaps: the big transparent one is the frame,
	 * the big white one is the border, and the small white one is a marker.
	 */
	private Bitmap smallWhiteBitmap;
	private Bitmap bigTransparentBitmap;
	private Bitmap bigWhiteBitmap;
	
	private int smallWhiteWidth;
	private int smallWhiteHeight;
	private int bigWhiteWidth;
	private int bigWhiteHeight;
	private int bigTransparentWidth;
	private int bigTransparentHeight;
	
	/**
	 * Spans are max minus min from setRange; a zero span, which is the default before setRange,
	 * makes placeViewAtPosition return without moving anything.
	 */
	private int panMin;
	private int panMax;
	private int panSpan;
	
	private int tiltMin;
	private int tiltMax;
	private int tiltSpan;
	
	private int redViewMoveX;
	private int redViewMoveY;
	
	/**
	 * MIN_VALUE marks that no position is known until placeViewAtPosition or setPanTilt sets one.
	 */
	private int panPosition = Integer.MIN_VALUE;
	private int tiltPosition = Integer.MIN_VALUE;	
	
	public PtzPositionViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		initViews(context);
	}
	
	private void initViews(Context context) {
		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(
	              Context.LAYOUT_INFLATER_SERVICE); 
		
		mInflater.inflate(LayoutRes.cam_liveview_ptzposition_viewer, this);
		
		bgView = (ImageView) this.findViewById(ViewIds.ptz_position_bg);
		
		borderView = (ImageView) this.findViewById(ViewIds.ptz_position_border);
		
		whiteView = (ImageView) this.findViewById(ViewIds.ptz_position_white);
		
		redView = (ImageView) this.findViewById(ViewIds.ptz_position_red);
		
		
		this.bigTransparentBitmap =  BitmapFactory.decodeResource(getContext().getResources(),
																  DrawableRes.liveview_pt_edge_hint_big_transparent);
		this.bigTransparentWidth = bigTransparentBitmap.getWidth();
		this.bigTransparentHeight = bigTransparentBitmap.getHeight();
		 
		this.bigWhiteBitmap =   BitmapFactory.decodeResource(getContext().getResources(),
															 DrawableRes.liveview_pt_edge_hint_big_white);
		this.bigWhiteWidth = bigWhiteBitmap.getWidth();
		this.bigWhiteHeight = bigWhiteBitmap.getHeight();
		
		this.smallWhiteBitmap = BitmapFactory.decodeResource(getContext().getResources(), 
															 DrawableRes.liveview_pt_edge_hint_small_white);
		this.smallWhiteWidth = smallWhiteBitmap.getWidth();
		this.smallWhiteHeight = smallWhiteBitmap.getHeight();
		
		centerBorder();
		
		centerWhiteAndRed();
		
	}
	
	/**
	 * Centres the border in the frame; with a 100-pixel frame and an 80-pixel border, both margins
	 * are (100-80)/2 = 10.
	 */
	private void centerBorder() {
		LayoutParams params = (LayoutParams) borderView.getLayoutParams();
		
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.leftMargin = (bigTransparentWidth-bigWhiteWidth)/2;
		params.topMargin = (bigTransparentHeight-bigWhiteHeight)/2;
		
		borderView.setLayoutParams(params);
	}
	
	/**
	 * Both markers start at the frame centre; with a 100-pixel frame and a 10-pixel marker, the
	 * margins are (100-10)/2 = 45.
	 */
	private void centerWhiteAndRed( ) {
		//set white view
		LayoutParams params = (LayoutParams) whiteView.getLayoutParams();
		
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.leftMargin = (bigTransparentWidth-smallWhiteWidth)/2;
		params.topMargin = (bigTransparentHeight-smallWhiteHeight)/2;
		
		whiteView.setLayoutParams(params);
		
		//set red view
		params = (LayoutParams) redView.getLayoutParams();
		
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.leftMargin = (bigTransparentWidth-smallWhiteWidth)/2;
		params.topMargin = (bigTransparentHeight-smallWhiteHeight)/2;
		
		redView.setLayoutParams(params);
	}
	
	/**
	 * Clamps pan and tilt into the range and records them as the current position before
	 * converting them to margins. With range -100..100, frame 100, border 80 and marker 10, pan 0
	 * gives 0.5*(80-10)+10 = 45.
	 */
	public void placeViewAtPosition(int pan, int tilt, ImageView view)
	{		
		if (panSpan == 0) {
			return;
		}
		
		if (tiltSpan == 0) {
			return;
		}
		
		if (pan > panMax) pan = panMax;
		if (tilt > tiltMax) tilt = tiltMax;
		if (pan < panMin) pan = panMin;
		if (tilt < tiltMin) tilt = tiltMin;			
		
		panPosition = pan;
		tiltPosition = tilt;
		
		int    leftMargin = panToPixel(pan);
		int    topMargin  = tiltToPixel(tilt);
		   
		setViewMargins(leftMargin, topMargin, view);
	}
	
	public void setViewMargins(int leftMargin, int topMargin, ImageView view)
	{		
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.leftMargin = leftMargin;
		// Tilt is flipped here: the given distance is subtracted from the frame's free height.
		// With the sizes above, tilt max gives 80, so 100-10-80 = 10 (the border's top), and tilt
		// min gives 10, so 80.
		params.topMargin = bigTransparentHeight - smallWhiteHeight - topMargin;
		
		view.setLayoutParams(params);
	} 
	
	public void showRedView()
	{
		redView.setVisibility(View.VISIBLE);
	}

	public int getPanPosition() {
		return panPosition;
	}

	public int getPanSpan() {
		return panSpan;
	}
	
	public ImageView getRedView() {
		return redView;
	}

	public int getRedViewMoveX() {
		return redViewMoveX;
	}

	public int getRedViewMoveY() {
		return redViewMoveY;
	}

	public int getTiltPosition() {
		return tiltPosition;
	}

	public int getTiltSpan() {
		return tiltSpan;
	}

	public ImageView getWhiteView() {
		return whiteView;
	}
	
	/**
	 * Divides by the same upper limit moveViewBy clamps to, so a marker at that limit gives 1.0;
	 * for example, a margin of 44 over 100-10-2 = 88 gives 0.5.
	 */
	public float getXMoveScale() {
		int xpx = ( ( LayoutParams ) redView.getLayoutParams() ).leftMargin;
		
		return ( float ) xpx/(float) ( bigTransparentWidth - smallWhiteWidth - 2 );
	}
	
	public float getYMoveScale() {
		int ypx = ( ( LayoutParams ) redView.getLayoutParams() ).topMargin;
		
		return ( float ) ypx/(float) ( bigTransparentHeight - smallWhiteHeight - 2 );
	}
	
	public void setRedViewMoveX(int redViewMoveX) {
		this.redViewMoveX = redViewMoveX;
	}

	public void setRedViewMoveY(int redViewMoveY) {
		this.redViewMoveY = redViewMoveY;
	}

	public void showViewer()
	{
		this.setVisibility(View.VISIBLE);
		
		showRedView();
	}
	
	private int tiltToPixel(int tilt)
	{
		float tiltPercent = (float)(tilt-tiltMin) / (float)tiltSpan;
		
		int topMargin = (int) (tiltPercent*(bigWhiteHeight-smallWhiteHeight)) 
				+ (bigTransparentHeight-bigWhiteHeight)/2;

		return topMargin;
	}
	
	public void hideRedView()
	{
		redView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Maximum comes before minimum in the parameters; max equal to min leaves a zero span.
	 */
	public void setRange(int panMax, int panMin, int tiltMax, int tiltMin)
	{
		this.panMax = panMax;
		this.panMin = panMin;
		
		this.tiltMax = tiltMax;
		this.tiltMin = tiltMin;
		
		this.panSpan = panMax-panMin;
	
		this.tiltSpan = tiltMax-tiltMin;
	
	}
	
	/**
	 * Records the position without clamping it and without moving any view.
	 */
	public void setPanTilt(int panPosition, int tiltPosition)
	{
		this.panPosition = panPosition;
		this.tiltPosition = tiltPosition;
	}
	
	public void moveViewBy(int x, int y, ImageView view)
    {		
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		
		int leftMargin = 0;
		int topMargin = 0;
		
		// The CAMDATA preference ptzreversed, true when absent, decides whether a drag moves the
		// marker against the deltas or with them.
		boolean reversed = context.getSharedPreferences("CAMDATA", Context.MODE_PRIVATE).getBoolean("ptzreversed", true);
    	if (reversed) {
    		leftMargin = params.leftMargin-x; 
    		topMargin  = params.topMargin-y;    		
    	} else {
    		leftMargin = params.leftMargin+x; 
    		topMargin  = params.topMargin+y;    		
    	}
		
		// Only negative margins are lifted, and they go to 2; the upper limit keeps 2 pixels from
		// the far edge, so a 100-pixel frame with a 10-pixel marker caps at 88.
		if (leftMargin < 0) leftMargin = 2;
		
		if (leftMargin > (bigTransparentWidth - smallWhiteWidth - 2)) {
			leftMargin = bigTransparentWidth - smallWhiteWidth - 2;
		}
		
		if (topMargin < 0) topMargin = 2;
		
		if (topMargin > (bigTransparentHeight - smallWhiteHeight - 2)) {
			topMargin = bigTransparentHeight - smallWhiteHeight - 2;
		}
			
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.leftMargin = leftMargin;
		params.topMargin = topMargin;
    	
    	view.setLayoutParams(params);
    }
	
	/**
	 * Copies only the gravity and margins, so the target marker lands exactly where the source one
	 * sits.
	 */
	public void copyPosition(ImageView toView, ImageView fromView)
	{		
		LayoutParams fromParams = (LayoutParams) fromView.getLayoutParams();
		LayoutParams toParams = (LayoutParams) toView.getLayoutParams();
		
		toParams.gravity = Gravity.LEFT | Gravity.TOP;
    	toParams.leftMargin = fromParams.leftMargin;
    	toParams.topMargin = fromParams.topMargin;
		
    	toView.setLayoutParams(toParams);
	}
	
	/**
	 * Pan is not flipped: pan min lands at the border's left edge and pan max at its right edge
	 * minus one marker width.
	 */
	private int panToPixel(int pan)
	{ 
		float panPercent = (float)(pan-panMin) / (float)panSpan;
		
		int leftMargin = (int) (panPercent*(bigWhiteWidth-smallWhiteWidth))
				+ (bigTransparentWidth-bigWhiteWidth)/2;
		
		return leftMargin;
	}
	
	public void hideViewer()
	{
		this.setVisibility(View.INVISIBLE);
	}
}
