/*
 * Plays video through an Android MediaPlayer (FILE), a MediaCodecPlayer (FILE_EX, API 16 and
 * later) or a VideoPlayer decoder fed by input and output streams (STREAMING, INPUTSTREAM), picked
 * by config.streamType in each control method. Two stacked ScalableTextureViews hold the picture
 * with one shown at a time: the primary serves MediaPlayer, MediaCodecPlayer and H264 decoding,
 * the secondary other codecs. playVideo starts a StreamConnectTask thread for STREAMING, a
 * MediaCodecPlayer for FILE_EX, and otherwise a MediaPlayer that starts in onPrepared once
 * prepareAsync finishes. setStreams posts a delayed message whose handler builds and starts the
 * decoder. Player and decoder callbacks reach a single MediaListener as integer events, and sizing
 * either fits the video by aspect ratio or, in matrix mode, hands the size to the views.
 */
package com.drarano.media.ui;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import app.http.client.PinnedSocketFactory;
import app.http.engine.StringCodec;
import app.logging.Logger;
import app.media.player.MediaCodecPlayer;
import app.media.player.VideoPlayer;

import com.drarano.Decoder.Video.DecoderFactory.CodecType;

import app.core.media.resources.ErrorMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Acts as its own listener for the secondary view's surface, the MediaPlayer callbacks and the
 * VideoPlayer decoder callbacks; the primary view's surface events go to the inner SurfaceListener
 * instead.
 */
public class MediaView extends RelativeLayout implements TextureView.SurfaceTextureListener, VideoPlayer.VideoPlayerListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener {
	/**
	 * Message codes for handler: setConfig posts MSG_UPDATE_VIEW, setStreams posts MSG_START_PLAY,
	 * and handleMessage also reacts to MSG_ERROR.
	 */
	int MSG_UPDATE_VIEW = 1799;
	int MSG_START_PLAY = 1800;
	int MSG_UNUSED = 1801;
	int MSG_ERROR= 1901;

	/**
	 * Wraps the primary view's SurfaceTexture; created when that texture becomes available, handed
	 * to the MediaPlayer, and released together with it in releaseMediaPlayer.
	 */
	Surface surface;
	/**
	 * Only used for StreamType.FILE; created lazily in playFile and reused across files until
	 * releaseMediaPlayer drops it.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Stream decoder for STREAMING and INPUTSTREAM, rebuilt on each MSG_START_PLAY; the recording
	 * methods and getResW/getResH require it to be set.
	 */
	VideoPlayer decoder;
	/**
	 * Player for FILE_EX; replaced on every playFileEx after the previous one is stopped.
	 */
	MediaCodecPlayer fileReader;
	private String filePath;
	/**
	 * Last size chosen in onMeasure; SurfaceListener uses it as the video size when looping and no
	 * FILE player exists.
	 */
	int measuredWidth ;
	int measuredHeight ;
	/**
	 * Displayed video size computed by fitVideoToView; scaleView multiplies it by the scale
	 * factor.
	 */
	int videoViewWidth;
	int videoViewHeight;
	/**
	 * Reset to 1 by setConfig, playVideo and setStreams; when it is exactly 1.0, a surface resize
	 * refits the video instead of rescaling it.
	 */
	float currentScale;
	Context context;
	/**
	 * Its fields are static, so every MediaView instance and every onInfo call overwrite the same
	 * pair that listeners receive.
	 */
	public static class MessageInfo{
		public static String first;
		public static String second;
	}
	MessageInfo messageInfo;
	Thread playThread;
	/**
	 * Kept here so that a decoder built later by MSG_START_PLAY starts in the same recording
	 * state.
	 */
	private boolean recording = false;
	private String recDir;
	private String recClipName;
	RecListener recListener;
	/**
	 * init hides the secondary view; switchViewByCodec, playVideo and MSG_START_PLAY each show one
	 * of the two and hide the other.
	 */
	ScalableTextureView primaryView;
	ScalableTextureView secondaryView;
	MediaListener listener;
	/**
	 * Default config so the constructors' setConfig call has one; replacing it through setConfig
	 * changes stream type, codec and source handling for later calls.
	 */
	MediaConfig config = new MediaConfig();
	private int viewHeight;
	private int viewWidth;
	String currentUrl;
	boolean streaming;
	String logTag = "MediaView";
	/**
	 * false fits layout bounds by aspect ratio and uses the custom onMeasure; true hands the size
	 * to the views' setVideoLayout and lets onMeasure use the RelativeLayout default.
	 */
	private boolean useMatrix = false;
	float speed = 0f;
	/**
	 * Built with Handler's no-argument constructor, so its messages run on the Looper of the
	 * thread that constructed the view.
	 */
	MessageHandler handler = new MessageHandler();

	/**
	 * Streams given to setStreams; passed to the decoder on MSG_START_PLAY and closed by stopVideo
	 * for INPUTSTREAM.
	 */
	OutputStream outputStream;
	InputStream inputStream;

	public interface RecListener {
		void onRecordEvent();
	}

	public interface MediaListener {
		void onMediaEvent(int action, Object result);
	}


	/**
	 * Surface callbacks for the primary view; unlike the secondary view's handler, it creates the
	 * Surface used by MediaPlayer and frees the player when the texture is destroyed.
	 */
	class SurfaceListener implements TextureView.SurfaceTextureListener{
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int w, int h) {
			Logger.log(logTag, "onSurfaceTextureAvailable", "entry ");
			// The Surface is created for every stream type so a later playFile finds it; an
			// existing FILE player is attached at once because playFile may have created it while
			// no surface existed.
			MediaView.this.surface = new Surface(surface);
			if(null != mediaPlayer && ( config != null)&&(config.streamType == MediaConfig.StreamType.FILE)){
				try{
					Logger.log(logTag, "onSurfaceTextureAvailable", "setSurface ");
					mediaPlayer.setSurface(MediaView.this.surface);
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			Logger.log(logTag, "onSurfaceTextureDestroyed", "releaseMediaPlayer ");
			// Stopping first resets a FILE player; releaseMediaPlayer then also releases the
			// Surface built from this texture.
			stopVideo();
			releaseMediaPlayer();

			// Returning true lets the TextureView release the SurfaceTexture, as the secondary
			// view's handler also does.
			return true;
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
			Logger.log(logTag, "onSurfaceTextureSizeChanged", "start");
			int w ,h;
			// Size source order: the FILE player's video size, else the measured layout size when
			// looping, else config's brightness and contrast values used as width and height.
			if((null != mediaPlayer)&&(config.streamType == MediaConfig.StreamType.FILE)){
				w = mediaPlayer.getVideoWidth();
				h = mediaPlayer.getVideoHeight();
			} else {
				if(config.isLoop()){
					w = measuredWidth;
					h = measuredHeight;
				} else {
					w = config.getBrightness();
					h = config.getContrast();
				}
				Logger.log(logTag, "onSurfaceTextureSizeChanged", "width=" + w);
				Logger.log(logTag, "onSurfaceTextureSizeChanged", "height=" + h);
			}

			// In fit mode a scale other than exactly 1.0 is reapplied around the view center
			// rather than refitting; setViewSize ignores zero sizes, such as a player that reports
			// no video size yet.
			if(!useMatrix) {
				if (currentScale == 1.0) {
					setViewSize(w, h);
				} else {
					setScale(currentScale);
				}

			}
			else{
				setViewSize(w, h);
			}

		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {

		}



	}


	/**
	 * No Surface is created here; the stream decoder receives the view itself in decoder.init.
	 */
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		Log.i(logTag, "onSurfaceTextureAvailable");

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.i(logTag, "onSurfaceTextureDestroyed");
		// Only stops playback; the MediaPlayer is not released here, unlike in SurfaceListener.
		stopVideo();
		return true;
	}

	/**
	 * Single dispatch point for events; with no listener set, events are dropped.
	 */
	void notifyListener(int action,Object result){
		if(listener != null)listener.onMediaEvent(action,result);

	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		Log.i(logTag, "onSurfaceTextureSizeChanged");
		int w ,h;
		// Same sizing as SurfaceListener without the loop case: any existing MediaPlayer's size
		// regardless of stream type, else config's brightness and contrast values.
		if(null != mediaPlayer){
			w = mediaPlayer.getVideoWidth();
			h = mediaPlayer.getVideoHeight();
		} else {
			w = config.getBrightness();
			h = config.getContrast();

		}


		if(!useMatrix) {
			if (currentScale == 1.0) {
				setViewSize(w, h);
			} else {
				setScale(currentScale);
			}

		}
		else{
			setViewSize(w, h);
		}

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	/**
	 * No-op without a player. The Surface is released and nulled too, so the next playFile sets a
	 * null surface until the primary texture becomes available again.
	 */
	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			Logger.log(logTag, "releaseMediaPlayer", "MediaPlayer - release ");
			if(surface!= null){
				surface.release();
				surface = null;
			}
			if (mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}


	@Override
	public void onCompletion(MediaPlayer mp) {
		// Also reached after onError, because onError returns false.
		notifyListener(1893,null);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.log(logTag, "onError", "MediaPlayer - what = " + what + ", extra = " + extra);
		notifyListener(1892,what);

		// Returning false tells MediaPlayer the error was not handled, so it goes on to call
		// onCompletion; listeners see 1892 with the what code and then 1893.
		return false;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// getDefaultSize returns the spec size for AT_MOST and EXACTLY, and viewWidth or
		// viewHeight only for UNSPECIFIED.
		if(!useMatrix){

			int width = getDefaultSize(viewWidth, widthMeasureSpec);
			int height = getDefaultSize(viewHeight, heightMeasureSpec);
			Logger.log(logTag, "onMeasure", "width=" + width);
			Logger.log(logTag, "onMeasure", "height=" + height);
			measuredWidth = width;
			measuredHeight = height;
			setMeasuredDimension(width, height);
		}
		else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}


	}

	@Override
	public void onPrepared(MediaPlayer mp) {


		Logger.log(logTag, "onPrepared", "MediaPlayer = " + mp);

		// Fits both views to the prepared video size before playback starts.
		if (null != mediaPlayer)	{
			Logger.log(logTag, "onPrepared", "setViewSize ");
			setViewSize(mediaPlayer.getVideoWidth(),mediaPlayer.getVideoHeight());
		}
		// Reached only through prepareAsync in playFile, so start always follows a completed
		// preparation.
		startVideoPlayback();


	}


	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// Zero dimensions are ignored, keeping the previous fit.
		if((null != mediaPlayer) && (0 != width) && (0 != height)){

			Logger.log(logTag, "onVideoSizeChanged", "setViewSize ");
			setViewSize(width,height);
		}

	}




	private void startVideoPlayback() {
		Log.v(logTag, "startVideoPlayback");
		Logger.log(logTag, "startVideoPlayback", "MediaPlayer - start ");
		mediaPlayer.start();
		// The same 1891 event is sent when MSG_START_PLAY starts a decoder, so listeners get it on
		// both paths.
		notifyListener(1891,null);

	}

	/**
	 * Returns the secondary view whenever the primary is not VISIBLE, even if the secondary is
	 * hidden too; the matrix operations act on whichever it returns.
	 */
	private ScalableTextureView getCurrentView(){
		if(primaryView.getVisibility() == View.VISIBLE){
			return primaryView;
		}
		else{
			return secondaryView;
		}

	}
	/**
	 * Must run after init because it writes through to both views; the flag then decides the path
	 * taken in setViewSize, onMeasure and the surface-size callbacks.
	 */
	public void setUseMatrix(boolean use){
		useMatrix = use;
		primaryView.setUseMatrix(use);
		secondaryView.setUseMatrix(use);
	}

	public int getVideoViewWidth(){
		return videoViewWidth;
	}
	public int getVideoViewHeight(){
		return videoViewHeight;
	}
	/**
	 * Center of the view showing the video: the primary for an active FILE player, else the
	 * visible one. Example: left 0, top 656 and size 1080x607 give (540, 959).
	 */
	public Point getVideoViewCenter(){
		Point center = new Point(0,0);
		TextureView view;
		if(isPlayerActive()){
			view = primaryView;
		}
		else{
			if(primaryView.getVisibility() == View.VISIBLE){
				view = primaryView;
			}
			else{
				view = secondaryView;
			}

		}
		int x = view.getLeft();
		int y = view.getTop();
		int width = view.getWidth();
		int height = view.getHeight();
		int offsetX = width/2;
		int offsetY = height/2;
		center.set(x+offsetX,y+offsetY);
		return center;
	}
	/**
	 * Moves a view so its center lands on position while keeping its current size; a 200x100 view
	 * centered at (500,400) gets bounds 400, 350, 600, 450.
	 */
	private void centerView(ScalableTextureView view, Point position){
		if(view == null){
			return;
		}
		int width = view.getWidth();
		int height = view.getHeight();
		int offsetX = width/2;
		int offsetY = height/2;
		int left = position.x - offsetX;
		int top = position.y - offsetY;
		int right =  left + view.getWidth();
		int bottom = top + view.getHeight();
		view.setLayoutBounds(left, top, right, bottom);
	}

	public void setViewPosition(Point position){

		if(position == null){
			return;
		}
		centerView(primaryView, position);
		centerView(secondaryView, position);
	}

	public void resetScale(){
		getCurrentView().resetMatrix();
	}
	public float getMatrixScale(){
		return getCurrentView().getCurrentScale();
	}

	/**
	 * Resizes a view to videoViewWidth/Height times scale around the current video center.
	 * Example: 1080x607 at scale 2 around (540,960) gives 2160x1214 with bounds -540, 353, 1620,
	 * 1567.
	 */
	private void scaleView(ScalableTextureView view, float scale){
		if(view == null){
			return;
		}
		float width = videoViewWidth * scale;
		float height = videoViewHeight * scale;
		Point center = getVideoViewCenter();
		int x = center.x;
		int y = center.y;
		int offsetX = (int)(width/2.0f);
		int offsetY = (int)(height/2.0f);
		int left = x - offsetX;
		int top = y - offsetY;
		int right =  left + (int)width;
		int bottom = top + (int)height;
		view.setLayoutBounds(left, top, right, bottom);
	}

	/**
	 * Fits the video's aspect ratio inside this layout's size, centers it, and records the fitted
	 * size for scaleView; callers must pass non-zero sizes, as setViewSize ensures.
	 */
	private void fitVideoToView(ScalableTextureView view, int videoWidth, int videoHeight)
	{
		if(view == null){
			return;
		}
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		double actualVideoRatio = (double) videoWidth / (double) videoHeight;
		double actualVideoRatioInverse = (double) videoHeight / (double) videoWidth;

		double width;
		double height;
		int w = getWidth();
		int h = getHeight();
		int aw = w;
		int ah = h;
		// Picks the limiting axis: layout 1080x1920 with video 1920x1080 gives 0.5625 < 1.78, so
		// width 1080 and height 1080*1080/1920 = 607, then left 0 and top (1920-607)/2 = 656.
		if (((double) w / (double) videoWidth) < ((double) h / (double) videoHeight)) {
			width = (double) w;
			height = (double) w * actualVideoRatioInverse;
		} else {
			width = (double) h * actualVideoRatio;
			height = (double) h;
		}

		lp.height = (int) height;
		lp.width = (int) width;
		int left = ((aw - (int) width) / 2);
		int top = ((ah - (int) height) / 2);
		int right = left + lp.width;
		int bottom = top + lp.height;
		view.setLayoutBounds(left, top, right, bottom);
		videoViewWidth = lp.width;
		videoViewHeight = lp.height;
	}
	/**
	 * Zero width or height leaves the views unchanged. In matrix mode setVideoLayout gets true for
	 * the primary view and false for the secondary.
	 */
	public void setViewSize(int width, int height){
		if((0 != height)&&(0 != width) ){
			if(!useMatrix){
				fitVideoToView(primaryView,width, height);
				fitVideoToView(secondaryView,width, height);
			}
			else{
				primaryView.setVideoLayout(true, width, height);
				secondaryView.setVideoLayout(false, width, height);
			}


		}

	}


	public void setListener(MediaListener mediaPlayerListener) {
		listener = mediaPlayerListener;
	}
	public void setOnRecListener(RecListener recListener) {
		this.recListener = recListener;
	}


	/**
	 * Only for an active FILE player; negative positions are ignored and any exception from seekTo
	 * is swallowed.
	 */
	public void seekVideo(int position) {
		if(isPlayerActive()&&(position >= 0)){
			try{
				Logger.log(logTag, "seekVideo", "seekTo");
				mediaPlayer.seekTo(position);
			}
			catch (Exception e){

			}

		}
	}

	/**
	 * True only for StreamType.FILE with a MediaPlayer present; a null config counts as inactive.
	 */
	boolean isPlayerActive(){
		if(config == null){
			return false;
		}
		boolean result = false;
		if((config.streamType == MediaConfig.StreamType.FILE)&&(mediaPlayer != null)){
			result = true;
		}
		return result;
	}

	/**
	 * Each engine is paused only when the stream type selects it; FILE_EX needs API 16 or later,
	 * the same gate under which playVideo creates the reader.
	 */
	public void pauseVideo() {
		if(config == null){
			return;
		}
		if((config.streamType == MediaConfig.StreamType.FILE_EX ) && (Build.VERSION.SDK_INT >= 16)){
			if(fileReader != null){
				fileReader.pause();
			}
		}
		if((config.streamType == MediaConfig.StreamType.STREAMING ) || (config.streamType == MediaConfig.StreamType.INPUTSTREAM )){
			if(decoder != null){

				decoder.pauseDecoder();
			}
		}

		if((config.streamType == MediaConfig.StreamType.FILE) && (mediaPlayer != null)){
			Logger.log(logTag, "pauseVideo", "pause");
			mediaPlayer.pause();
		}
	}

	/**
	 * Mirrors pauseVideo; for FILE, MediaPlayer.start continues from the paused position.
	 */
	public void resumeVideo() {
		if(config == null){
			return;
		}
		if((config.streamType == MediaConfig.StreamType.FILE_EX ) && (Build.VERSION.SDK_INT >= 16)){
			if(fileReader != null){
				fileReader.resume();
			}
		}
		if((config.streamType == MediaConfig.StreamType.STREAMING ) || (config.streamType == MediaConfig.StreamType.INPUTSTREAM )){
			if(decoder != null){

				decoder.resumeDecoder();
			}
		}

		if((config.streamType == MediaConfig.StreamType.FILE) && (mediaPlayer != null)){
			Logger.log(logTag, "resumeVideo", "start");
			mediaPlayer.start();
		}
	}
	
	/**
	 * Stops whichever engine the stream type selects. STREAMING only stops the decoder, while
	 * INPUTSTREAM also closes both streams, each in its own try so one failing close does not skip
	 * the other.
	 */
	public void stopVideo() {
		if(config == null){
			return;
		}
		if((config.streamType == MediaConfig.StreamType.FILE_EX ) && (Build.VERSION.SDK_INT >= 16)){
			if(fileReader != null){
				fileReader.stop();
			}
		}
		if(config.streamType == MediaConfig.StreamType.STREAMING ){
			if(decoder != null){

				decoder.stopStream(20000);
			}
		}

		// Stopping and then resetting returns the player to its idle state, so playFile can set a
		// new data source; any exception from these calls is swallowed.
		if((config.streamType == MediaConfig.StreamType.FILE) && (null != mediaPlayer) ){
			try{
				if(mediaPlayer.isPlaying()){
					Logger.log(logTag, "stopVideo", "mMediaPlayer stop");
					mediaPlayer.stop();
				}
				if(!mediaPlayer.isPlaying()) {
					Logger.log(logTag, "stopVideo", "mMediaPlayer reset");
					mediaPlayer.reset();
					Logger.log(logTag, "stopVideo", "mMediaPlayer reset finish");
				}
			}
			catch (Exception e){

			}	
		
		}

		if(config.streamType == MediaConfig.StreamType.INPUTSTREAM ){
			if(decoder != null){

				decoder.stopStream(20000);
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
	/**
	 * FILE uses the MediaPlayer's own state, FILE_EX asks fileReader only on API 16 and later, and
	 * every other type reports decoder.isRunning; the result is false when the chosen player is
	 * missing. config must be non-null unless a FILE player is active.
	 */
	public boolean isPlaying() {
		boolean result = false;

			if(isPlayerActive()){
				try{
					result = mediaPlayer.isPlaying();

				}
				catch (Exception e){

				}
			}
			else{
				if(config.streamType == MediaConfig.StreamType.FILE_EX){
					if(Build.VERSION.SDK_INT >= 16){
						if(fileReader != null){
							result = fileReader.isPlaying();
						}

					}
				}
				else{
					if(decoder != null){
						result = decoder.isRunning();
					}
				}

			}

		return result;
	}

	public void setRecClipName(String recClipName) {
		this.recClipName = recClipName;
	}

	/**
	 * Requires a decoder, which exists only after MSG_START_PLAY. The clip is named
	 * recClipName_yyyy-MM-dd_HH-mm-ss in the default time zone and saved under path; an unset
	 * recClipName gives the prefix null.
	 */
	public void startRecording(String path) {

		recDir = path;
		recording = true;
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat tf = new SimpleDateFormat("HH-mm-ss");
		String dateString = df.format(now);
		String timeString = tf.format(now);
		String newName = recClipName + "_" + dateString + "_" + timeString ;
		decoder.setRecordPath(recDir);
		decoder.setRecordFileName(newName);
		decoder.setRecordDoneListener(new PlaybackStateListener(this));
		decoder.setRecording(recording);

	}




	public String getRecordName() {
		return decoder.getRecordFileName();
	}

	/**
	 * The flag always clears, but the decoder is told only when no FILE player is active; a
	 * decoder built later picks up the flag in MSG_START_PLAY.
	 */
	public void stopRecording() {
		recording = false;
		if(!isPlayerActive()){
			if(decoder != null){
				decoder.setRecording(recording);

			}

		}

	}

	/**
	 * Returns 0 when no FILE player is active or getDuration throws.
	 */
	public int getVideoDuration() {
		int result = 0;
		if(isPlayerActive()){
			try{
				Logger.log(logTag, "getVideoDuration", "getDuration");
				result = mediaPlayer.getDuration();
			}
			catch (Exception e){

			}

		}
		return result;
	}

	/**
	 * Returns -1 for no active FILE player or a failed query, unlike getVideoDuration, which
	 * returns 0.
	 */
	public int getVideoCurrentPosition() {
		int result = -1;
		if(isPlayerActive()){
			try{
				result = mediaPlayer.getCurrentPosition();
			}
			catch (Exception e){

			}

		}
		return result;
	}

	public void setSpeed(float _speed) {
		this.speed = _speed;
	}

	/**
	 * Forwarded only when a decoder exists; a decoder built later by MSG_START_PLAY does not
	 * receive it.
	 */
	public void setReadingTimeout(int timeout) {
		if(decoder != null){
			decoder.setLostFrameTimeout(timeout);
		}

	}
	
	public String getDecoderName() {
		String result = "";
		if(decoder != null){
			result = decoder.getDecoderName();
		}
		return result;
	}
	/**
	 * Resets the URL, streaming flag and scale, then posts MSG_UPDATE_VIEW so the shown view is
	 * switched on the handler's thread after this returns; a null config makes that switch a
	 * no-op.
	 */
	public void setConfig(MediaConfig _config) {
		config = _config;
		currentUrl = "";
		streaming = false;
		currentScale = (float)1.0;
		handler.sendMessage(handler.obtainMessage(MSG_UPDATE_VIEW, null));

	}
	
	/**
	 * A null config or url does nothing. STREAMING leaves view visibility to the stream path;
	 * every other type shows the primary view, and INPUTSTREAM also reaches playFile here. FILE_EX
	 * below API 16 plays nothing. Exceptions go straight to the listener as 1892.
	 */
	public void playVideo(String url) {

		if((config == null) || (url == null)){
			return;
		}
		currentUrl = url;
		currentScale = (float)1.0;


		try{
			if(config.streamType == MediaConfig.StreamType.STREAMING){
				startStreamThread(url);
			}
			else {
				secondaryView.setVisibility(INVISIBLE);
				primaryView.setVisibility(VISIBLE);
				if(config.streamType == MediaConfig.StreamType.FILE_EX ){
					if (Build.VERSION.SDK_INT >= 16) {
						playFileEx(url);
					}
				}
				else{
					playFile(url);
				}
			}
		}catch (Exception e){
			if(listener != null){
				listener.onMediaEvent(1892,e.getMessage());
			}
		}

	}
	/**
	 * Frees any MediaPlayer and stops the previous reader before building a new one that renders
	 * into the primary view; config.getTimeout() is the value passed to setFrameRate.
	 */
	void playFileEx(String filePath) {
		releaseMediaPlayer();
		if(fileReader != null){
			fileReader.stop();
		}
		fileReader = new MediaCodecPlayer();
		fileReader.setFrameRate(config.getTimeout());
		fileReader.init(primaryView);
		fileReader.setListener(new MediaEventListener(this));
		fileReader.startPlayback(filePath, false);
	}
	/**
	 * Reuses or creates the single MediaPlayer, wires every callback to this view, sets the data
	 * source from config, then prepares asynchronously; playback begins in onPrepared.
	 */
	void playFile(String path) {
		filePath = path;

		if (null== mediaPlayer){
			Logger.log(logTag, "playfile", "new MediaPlayer");
			mediaPlayer = new MediaPlayer();
			// A fresh player is reset so it is in the idle state that setDataSource needs.
			mediaPlayer.reset();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try{
				if(surface == null){
					Logger.log(logTag, "playfile", "new MediaPlayer mSurface == null");
				}
				else{
					Logger.log(logTag, "playfile", "new MediaPlayer mSurface != null");
				}
				mediaPlayer.setSurface(surface);

			}catch (Exception e){
				e.printStackTrace();
			}

		}
		else{
			// Stopping first and then resetting whenever playback has ended puts a used player
			// back into the idle state that setDataSource needs.
			if(mediaPlayer.isPlaying()){
				Logger.log(logTag, "playfile", "old MediaPlayer : stop");
				mediaPlayer.stop();
			}
			if(!mediaPlayer.isPlaying()){
				Logger.log(logTag, "playfile", "old MediaPlayer : reset");
				mediaPlayer.reset();
			}
			mediaPlayer.setSurface(surface);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}


        try {
			// Headers take precedence over sourceType. With neither a LOCAL_FILE nor a
			// RESOURCE_ASSET source, no data source is set. Exceptions are reported as 1892
			// with their message.
			if((config.headers != null)&&(config.headers.size() > 0)) {
                Logger.log(logTag, "playfile", "setDataSource mHeaderMap != null");
                mediaPlayer.setDataSource(context, Uri.parse(path), config.headers);
            }
            else if(config.sourceType == MediaConfig.SourceType.LOCAL_FILE){
                Logger.log(logTag, "playfile", "setDataSource mHeaderMap = null");
                mediaPlayer.setDataSource(context, Uri.parse(path));
            }
            else if(config.sourceType == MediaConfig.SourceType.RESOURCE_ASSET){
                Logger.log(logTag, "playfile", "setDataSource RESOURCE_ASSET");
				AssetFileDescriptor afd = context.getAssets().openFd(path);
				mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
            }

			// Looping is only ever switched on here, never off.
			if(config.isLoop()) {
				mediaPlayer.setLooping(config.isLoop());
			}
            Logger.log(logTag, "playfile", "MediaPlayer : prepareAsync");
            mediaPlayer.prepareAsync();

        }
        catch (Exception e){
            notifyListener(1892,e.getMessage());
        }

	}

	/**
	 * Interrupts and drops any earlier connect thread before starting a new StreamConnectTask that
	 * is given this view.
	 */
	void startStreamThread(String path){
		if(playThread != null){
			playThread.interrupt();
			playThread = null;
		}

		playThread =  new Thread(new StreamConnectTask(this));
		playThread.start();
	}
	/**
	 * Adds Basic auth built from config.name and config.path as name:path and encoded by
	 * StringCodec, only when name is non-empty and path is non-null; otherwise no header is set.
	 */
	private void setAuth(HttpURLConnection httpClient) {

		if((!TextUtils.isEmpty(config.name))&&(config.path != null)){
			String auth = config.name+":"+config.path;
			String header = "Basic " + StringCodec.encode(auth);
			httpClient.setRequestProperty("Authorization", header);
		}
	}

	/**
	 * Builds an HTTPS connection that uses PinnedSocketFactory's SSL context, 30 s read and
	 * connect timeouts, fixed headers and optional Basic auth. Any exception is logged and the
	 * method returns whatever was assigned, which is null if it failed before the factory was set.
	 * openConnection does not connect yet.
	 */
	public HttpURLConnection getHttpsClient(String path) {
		HttpsURLConnection client = null;
		try
		{
			URL url = new URL(path);
			HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			PinnedSocketFactory sf = new PinnedSocketFactory( );
			SSLContext sslContext = sf.getSslContext();
			connection.setSSLSocketFactory(sslContext.getSocketFactory());
			// the connection is only returned once the socket factory is set
			client = connection;
			client.setReadTimeout(30000);
			client.setConnectTimeout(30000);
			client.setRequestProperty("accept", "*/*");
            client.setRequestProperty("connection", "Keep-Alive");// 维持长连接
            client.setRequestProperty("User-Agent","Mozilla/5.0");
			setAuth(client);

		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.logError("MediaView", "getHttpsClient", e.getMessage());
		}
		return client;
	}
	public HttpURLConnection getHttpConnection(String path) {
		HttpURLConnection client = null;
		// Any path whose scheme is "https" takes the HTTPS branch.
		if(path.regionMatches(true, 0, "https:", 0, 6)){
			client = getHttpsClient(path);
		}
		else{
			client = getHttpClient(path);
		}
		return client;
	}

	/**
	 * Plain HTTP version with the same timeouts and auth but no Keep-Alive header; returns null if
	 * the URL or connection cannot be created.
	 */
	private HttpURLConnection getHttpClient(String path) {
		HttpURLConnection client = null;
		try
		{
			URL url = new URL(path);
			client = (HttpURLConnection) url.openConnection();
			client.setReadTimeout(30000);
			client.setConnectTimeout(30000);
			client.setRequestProperty("accept", "*/*");
			client.setRequestProperty("User-Agent","Mozilla/5.0");

			//使用用户名和密码的方式认证
			setAuth(client);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError("MediaView", "getHttpClient", e.getMessage());
			}
		return client;
	}

	/**
	 * Listeners get the shared holder rather than a copy, so its values change with the next
	 * onInfo call on any instance.
	 */
	@Override
	public void onInfo(String event, String message) {
		messageInfo.first = event;
		messageInfo.second = message;
		notifyListener(1890,messageInfo);
	}
	@Override
	public void onError2(String message) {
		notifyListener(1892,message);
	}
	@Override
	public void onStreamStopped() {
		notifyListener(1896,null);
	}

	@Override
	public void onFrameReady() {
		notifyListener(1895,null);
	}

	/**
	 * Keeps the width and rescales the height to 10/16 of it: 1920x1080 gives newHeight 1200 and
	 * scaleHeight 1200/1080 ≈ 1.11, so the result is 1920x1200. Integer division floors w/16
	 * first.
	 */
	private Bitmap cropBitmap(Bitmap bitmap){
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		int newHeight = (w/16)*10;
		float scaleWidth = ((float) w) / w;
		float scaleHeight = ((float) newHeight) / h;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newBitmap;
	}

	/**
	 * Returns false only when every pixel in both the top and the bottom row has zero red, green
	 * and blue; alpha is not checked, and any non-black pixel or a zero width leaves the result
	 * true.
	 */
	private boolean hasContent(Bitmap newBitmap){
		boolean xResult = false;
		boolean yResult = false;
		try
		{
			int w = newBitmap.getWidth();
			int h = newBitmap.getHeight();
			for(int i = 0; i < w; i ++){
				int r = Color.red(newBitmap.getPixel(i, 0));
				int g = Color.blue(newBitmap.getPixel(i, 0));
				int b = Color.green(newBitmap.getPixel(i, 0));
				if((r != 0)||(g != 0)||(b != 0)){
					xResult = false;
					break;
				}
				xResult = true;
			}
			if(xResult){
				for(int i = 0; i < w; i ++){
					int r = Color.red(newBitmap.getPixel(i, h-1));
					int g = Color.blue(newBitmap.getPixel(i, h-1));
					int b = Color.green(newBitmap.getPixel(i, h-1));
					if((r != 0)||(g != 0)||(b != 0)){
						yResult = false;
						break;
					}
					yResult = true;
				}
			}
		}
		catch (Exception e)

		{
			e.printStackTrace();
		}
		boolean result = true;
		if((xResult == true) && (yResult == true)){
			result = false;
		}

		return result;
	}

	/**
	 * For H264 the frame is cropped only when hasContent is true and then scaled to config's
	 * brightness by contrast values as pixel size; other codecs keep the view's bitmap. Example:
	 * 1920x1200 with 1280 and 720 scales by 0.667 and 0.6 to 1280x720.
	 */
	private Bitmap captureView(TextureView view,  String filePath, MediaConfig.ImageFormat format){

		Bitmap bitmap = null;

		if(view != null){
			if(config.codec == CodecType.H264){
				if(hasContent(view.getBitmap())){
					bitmap = cropBitmap(view.getBitmap());
				}
				else{
					bitmap = view.getBitmap();
				}

			}
			else{
				bitmap = view.getBitmap();
			}
			if((config.codec == CodecType.H264) && (bitmap != null)){
				float scalr = (float) config.brightness/bitmap.getWidth();
				float scala = (float) config.contrast/bitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.setScale(scalr, scala);
				bitmap = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);

			}
			// Writes only for a non-empty path, creating its parent directory first. A path
			// without a slash throws inside the try and is only logged, and a format other than
			// JPEG or PNG leaves an empty file; the bitmap is returned either way.
			if((filePath != null) && (filePath.length() > 0)){
				try
				{

					String dirName = filePath.substring(0, filePath.lastIndexOf("/"));
					File dirFile = new File(dirName);
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					File file = new File(filePath);
					FileOutputStream out = new FileOutputStream(file);
					if(format == MediaConfig.ImageFormat.JPEG){
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					}
					else if(format == MediaConfig.ImageFormat.PNG){
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					out.flush();
					out.close();

				}
				catch (Exception e)
				{
					Log.e(MediaView.class.getSimpleName(), "Error writing bitmap", e);
				}
			}
		}
		return bitmap;
	}
	/**
	 * Captures the primary view if it is visible, otherwise the secondary if visible, otherwise
	 * returns null without writing a file.
	 */
	public Bitmap captureFrame(String fileName, MediaConfig.ImageFormat format) {
		Bitmap result = null;
		if(primaryView.getVisibility() == View.VISIBLE){
			result = captureView(primaryView, fileName, format);
		}
		else if(secondaryView.getVisibility() == View.VISIBLE){
			result = captureView(secondaryView, fileName, format);
		}
        return result;
    }

	/**
	 * A null input stream is ignored. Otherwise the streams are stored and MSG_START_PLAY is
	 * posted after 1000 ms; the handler, not this call, builds and starts the decoder.
	 */
	public void setStreams(InputStream inputStream, OutputStream outputStream) {

		currentScale = (float)1.0;

		if(inputStream != null){
			this.inputStream = inputStream;
			this.outputStream = outputStream;
			streaming = true;
			handler.sendMessageDelayed(handler.obtainMessage(MSG_START_PLAY, null), 1000);
		}
	}
	/**
	 * The scale is relative to the last fitted size, not the current one: calling setScale(2)
	 * twice leaves 2x, not 4x.
	 */
	public void setScale(float scale) {
		currentScale = scale;
		scaleView(primaryView, scale);
		scaleView(secondaryView, scale);

	}

	public float getCurrentScale() {
		return currentScale;
	}


	/**
	 * These three forward to the view from getCurrentView, so they act on the secondary view
	 * whenever the primary is not visible.
	 */
	public void translateView(float dx, float dy){
		ScalableTextureView view = getCurrentView();
		view.setScaleRange(dx,dy);
	}

	public void moveView(float dx, float dy){
		ScalableTextureView view = getCurrentView();
		view.panBy(dx, dy);
	}

	public void zoomView(float scale, float px, float py){
		ScalableTextureView view = getCurrentView();
		view.scaleAt(scale, px, py);
	}

	/**
	 * Both read from the decoder, so they require a stream decoder built by MSG_START_PLAY.
	 */
	public int getResH() {
		return decoder.getVideoHeight();
	}

	public int getResW() {
		return decoder.getVideoWidth();
	}

	/**
	 * Only acts when a MediaPlayer exists, and setStreamMute mutes the device's whole music stream
	 * rather than this player alone.
	 */
	public void setMute(boolean mute) {
		if(mediaPlayer != null){
			if(mute){
				((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
			else{
				((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).setStreamMute(AudioManager.STREAM_MUSIC, false);
			}

		}
	}

	/**
	 * After this, methods that use primaryView or secondaryView dereference null, so they must not
	 * be called.
	 */
	public void clearViews() {
		primaryView = null;
		secondaryView = null;
	}

	/**
	 * Must run before any other call; the constructors do this. Both views share one WRAP_CONTENT
	 * LayoutParams object and are added primary first, so the secondary is drawn on top; only the
	 * primary starts visible.
	 */
	public void init(Context _context){
		context = _context;
		messageInfo = new MessageInfo();
		primaryView = new ScalableTextureView(context);
		secondaryView = new ScalableTextureView(context);
		LayoutParams pp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		primaryView.setLayoutParams(pp);
		secondaryView.setLayoutParams(pp);
		addView(primaryView);
		addView(secondaryView);
		secondaryView.setVisibility(View.INVISIBLE);
		primaryView.setSurfaceTextureListener(new SurfaceListener());
		secondaryView.setSurfaceTextureListener(this);
	}
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Fits the views to config's brightness and contrast values, builds an H264 or MJPEG
			// decoder, attaches it to the primary view for H264 or the secondary otherwise,
			// reports 1891, applies the stored recording flag, then starts it; any exception
			// becomes 1892.
			if(msg.what == MSG_START_PLAY){
				try{
					setViewSize(config.brightness,config.contrast);
					if (config.codec == CodecType.H264) {
						decoder = new VideoPlayer(context,CodecType.H264, MediaView.this);
					} else {
						decoder = new VideoPlayer(context,CodecType.MJPEG, MediaView.this);
					}
					if(decoder != null){
						if(config.getCodec() == CodecType.H264){
							Logger.log(logTag, "ActionHandler", "CMD_PLAY_PF H264");
							secondaryView.setVisibility(View.INVISIBLE);
							primaryView.setVisibility(View.VISIBLE);
							decoder.init(primaryView,inputStream,outputStream,config.bufferSize);

						}
						else{
							Logger.log(logTag, "ActionHandler", "CMD_PLAY_PF MJPEG");
							primaryView.setVisibility(View.INVISIBLE);
							secondaryView.setVisibility(View.VISIBLE);
							decoder.init(secondaryView,inputStream,outputStream,config.bufferSize);
						}
						notifyListener(1891,null);
						decoder.setRecording(recording);
						decoder.start(config.brightness,config.contrast);

					}
				}catch (Exception e){
					notifyListener(1892,e.getMessage());
				}

			}
			else if(msg.what == MSG_ERROR){
				notifyListener(1892,ErrorMessages.get("CMD_ERROR"));
			}
			else if(msg.what == MSG_UPDATE_VIEW){
				switchViewByCodec();
			}
		}
	}

	/**
	 * Runs from MSG_UPDATE_VIEW; H264 uses the primary view and every other codec the secondary,
	 * matching the decoder's view choice in MSG_START_PLAY. A null config or codec leaves
	 * visibility as it is.
	 */
	private  void switchViewByCodec(){
		if((config != null) && (config.getCodec() != null)){

			if(config.getCodec() == CodecType.H264){
				secondaryView.setVisibility(View.INVISIBLE);
				primaryView.setVisibility(VISIBLE);
			}
			else{
				primaryView.setVisibility(View.INVISIBLE);
				secondaryView.setVisibility(VISIBLE);
			}
		}
	}


	/**
	 * Each constructor runs init and then setConfig with the default config from the field
	 * initializer, which posts the first MSG_UPDATE_VIEW.
	 */
	public MediaView(Context context) {
		super(context);
		init(context);
		setConfig(config);
	}
	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		setConfig(config);
	}

	public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		setConfig(config);
	}
}
