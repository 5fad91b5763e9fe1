/*
 * Fits video into a TextureView with a matrix and supports clamped zoom and panning. onMeasure
 * builds baseMatrix from the view size and the video aspect ratio set by setVideoLayout, copies it
 * into transformMatrix and applies it. scaleAt and panBy then change transformMatrix, and recenter
 * pulls the content back inside the view edges after each change. setVideoLayout, onMeasure,
 * scaleAt, panBy and resetMatrix do nothing unless setUseMatrix(true) was called first.
 */
package com.drarano.media.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.view.TextureView;

import app.logging.Logger;

public class ScalableTextureView extends TextureView
{
	private static String TAG = "CustomTextureView";
	private boolean fillScreen = true;
	
    /**
     * Zoom limits for scaleAt, settable with setScaleRange; panBy also needs the current scale to
     * be above minScale.
     */
    private float maxScale = 4f;
    private float minScale = 1f;

    private Matrix transformMatrix;
    private Matrix baseMatrix;
    /**
     * Video width divided by height; while it is 0, onMeasure leaves the matrix untouched.
     */
    private float videoAspectRatio;
    
	private int viewWidth;
    private int viewHeight;
    
    /**
     * Scratch buffer for Matrix.getValues: indexes 0 and 4 hold the X and Y scale, and 2 and 5 the
     * X and Y translation.
     */
    private float[] matrixValues = new float[9];
    
    private boolean matrixEnabled = false;

	public ScalableTextureView(Context context)
	{
		super(context);
        baseMatrix = new Matrix();
		transformMatrix = new Matrix();
	}
	
	public void setVideoLayout(boolean isFullScreen, int videoWidth, int videoHeight) {
		if(!this.matrixEnabled)
			return;
		
		fillScreen = isFullScreen;
		videoAspectRatio = (float)videoWidth / (float)videoHeight;
		try
		{
			// Resetting before requestLayout lets the next onMeasure rebuild from identity.
			// Without it, a second centering translation would stack onto the first when
			// fillScreen is false.
			baseMatrix.reset();
			requestLayout(); //will go to onMeasure()
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.error(TAG, "setVideoLayout", "Exception: " + e.getMessage());
		}
	}	
	
    public void setScaleRange(float minScale, float maxScale)
    {
    	this.minScale = minScale;
    	this.maxScale = maxScale;
    }
	
	/** Returns the scale of the image. */
	public float getCurrentScale()
	{
		transformMatrix.getValues(matrixValues);
		float ret;
		if(matrixValues[0] > matrixValues[4])
			ret = matrixValues[0];
		else
			ret = matrixValues[4];
		
		return ret;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if(!this.matrixEnabled)
			return;
		
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		int scaleToWidth = this.viewWidth;
		int scaleToHeight = this.viewHeight;
		
		float measureAspectRatio;
		float layoutAspectRatio;
		if(videoAspectRatio == 0)
			return;
		
		measureAspectRatio = (float)viewWidth / (float)viewHeight;
		layoutAspectRatio = videoAspectRatio / measureAspectRatio;
		
        // Ratios within 1% of each other keep the full view size. Example: a 1000x500 view (2.0)
        // and 16:9 video (about 1.778) give about 0.889, so the width shrinks to 888, scaleX is
        // 0.888 and the content shifts 56 pixels right to center it.
        if (layoutAspectRatio - 1f > 0.01f) {
            scaleToHeight = (int)((float)viewWidth / videoAspectRatio);
        } else if (layoutAspectRatio - 1f < -0.01f) {
        	scaleToWidth = (int)((float)viewHeight * videoAspectRatio);
        } 

		float scaleX = (float)scaleToWidth / (float)viewWidth;
        float scaleY = (float)scaleToHeight / (float)viewHeight;
        
        // When fillScreen is false, no scale is set and only the centering translation is applied.
        if(fillScreen){
        	baseMatrix.setScale(scaleX, scaleY);
        }
        float translateX = (float)(viewWidth - scaleToWidth);
        float translateY = (float)(viewHeight - scaleToHeight);
        baseMatrix.postTranslate(translateX / 2.0f, translateY / 2.0f);
        
        // transformMatrix restarts from baseMatrix on every measure, which drops any earlier zoom
        // or pan.
        transformMatrix.set(baseMatrix);
        this.recenter();
        
        this.setTransform(transformMatrix);
	}
	
	public void setUseMatrix(boolean enabled)
	{
		this.matrixEnabled = enabled;
	}
	
	private void recenter() {
        transformMatrix.getValues(matrixValues);
        float currentScaleX = matrixValues[0];
        float currentScaleY = matrixValues[4];
        float currentTrasnlateX = matrixValues[2];
        float currentTrasnlateY = matrixValues[5];
        
        float trasnlateX = computeOffset(currentTrasnlateX, viewWidth, viewWidth * currentScaleX);
        float trasnlateY = computeOffset(currentTrasnlateY, viewHeight, viewHeight * currentScaleY);
        
        if (trasnlateX != 0 || trasnlateY != 0) {
        	transformMatrix.postTranslate(trasnlateX, trasnlateY);
        }
    }
    
    /**
     * Returns the shift that brings the translation back into range. Content smaller than the view
     * may sit between 0 and the spare space; larger content may sit between the negative overflow
     * and 0. Example: view 1000, scaled 2000 and translation -1200 is below -1000, so the delta is
     * 200.
     */
    private float computeOffset(float currTranslate, float viewDimension, float scaledImageDimension) 
    {
        float delta = 0; 
        float deltaMin;
        float deltaMax;
        
        if (scaledImageDimension <= viewDimension) {
            deltaMax = viewDimension - scaledImageDimension;
            deltaMin = 0;
        } else {
        	deltaMin = viewDimension - scaledImageDimension;
            deltaMax = 0;
        }
        
        if (currTranslate < deltaMin){
            delta = -currTranslate + deltaMin;
        }
        
        else if (currTranslate > deltaMax) {
            delta = -currTranslate + deltaMax;
        }
        return delta;
    }

    /**
     * Performs zoom operation
     *
     * @param scale - target scale of the image, clamped to the scale range
     * @param focalX - focal point in pixels along the X axis. This point
     *                 will remain at the same coordinates
     * @param focalY - focal point in pixels along the Y axis. This point
     *                 will remain at the same coordinates
     */
    public void scaleAt(float scale, float focalX, float focalY) {
		if(!this.matrixEnabled)
			return;
		
		// The target is clamped first, so 6 with limits 1 to 4 becomes 4. It is then turned into a
		// factor relative to the larger current axis scale.
		scale = Math.min(this.maxScale, Math.max(scale, this.minScale));
        transformMatrix.getValues(matrixValues);
        
        float deltaScale = 1.0f;
        
        if (matrixValues[0] > matrixValues[4]) {
            deltaScale = scale / matrixValues[0];
        } else {
            deltaScale = scale / matrixValues[4];
        }
    	// While either axis is at or below the view size, the zoom pivots on the view center
    	// instead of the focal point.
    	if(matrixValues[0] * this.viewWidth  <= this.viewWidth || matrixValues[4] * this.viewHeight <= this.viewHeight)
        	transformMatrix.postScale(deltaScale, deltaScale, this.viewWidth/2, this.viewHeight/2);
        else
        	transformMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
    	
        this.recenter();
        this.setTransform(transformMatrix);
        this.invalidate();
    }
    
    public void panBy(float deltaX, float deltaY) {
		if(!this.matrixEnabled)
			return;
		
        transformMatrix.getValues(matrixValues);
        float currentScaleX = matrixValues[0];
        float currentScaleY = matrixValues[4];
        
        float scale;
        if ( currentScaleX > currentScaleY ) {
        	scale = currentScaleX;
        } else {
        	scale = currentScaleY;
        }

        if(scale > this.minScale){
        	// An axis that is not enlarged beyond the view ignores its delta.
        	float x = (currentScaleX * this.viewWidth <= this.viewWidth) ? 0 : deltaX;
        	float y = (currentScaleY * this.viewHeight <= this.viewHeight) ? 0 : deltaY;
        	transformMatrix.postTranslate(x, y);
        	this.recenter();
        	this.setTransform(transformMatrix);
        	this.invalidate();
        }
    }
    
    public void resetMatrix()
    {
		if(!this.matrixEnabled)
			return;
		
		baseMatrix.reset();
    	this.requestLayout();
    }
    
    public void setLayoutBounds(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}
}
