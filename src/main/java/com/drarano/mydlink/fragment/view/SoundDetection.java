/*
 * Draws a live sound-level bar chart with a draggable threshold marker. setup stores the host and
 * settings, loads the marker bitmap and starts a background thread that reads one byte per sample
 * from the camera and keeps the newest 30 in sampleValues. That list is the lock shared by the
 * thread and drawGraph. onDraw sizes the grid from the view and, until the user drags, takes the
 * threshold from device config; a drag rewrites both the threshold and the config's soundLevel.
 */
package com.drarano.mydlink.fragment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import app.http.client.BaseHttpUrlConnection;
import app.http.client.ConnectionConfig;
import app.rentefen.model.CameraModel;
import app.logging.Logger;
import app.camera.model.AppSettings;
import app.camera.model.DeviceSettings;
import app.camera.model.PlaybackState;
import com.drarano.mydlinkplus.R;
import app.res.drawable.DrawableRes;
import app.res.drawable.StringResources;

/**
 * This class takes care of drawing the sound detection view on canvas.
 */ 
public class SoundDetection extends ImageView implements View.OnTouchListener {

	private final String logTag = "SoundDetection";
	private Paint linePaint;
	private Paint textPaint;
	private AppSettings dataSource;
	/**
	 * Created in setup before the thread starts, because both the fetch thread and drawGraph
	 * synchronize on this exact object.
	 */
	private ArrayList<Integer> sampleValues = null;
	private String host;
	private int port;
	private boolean running = true;
	private InputStream istream = null;
	/**
	 * Stays true until the first drag; while true, onDraw reloads the threshold from device config
	 * on every frame.
	 */
	private boolean autoUpdate = true;
	/**
	 * leftMargin and graphTop stay fixed, while graphRight and graphBottom are recomputed from the
	 * view size in every onDraw.
	 */
	private float leftMargin = 60;
	private float graphRight = 700;
	private float graphTop = 80;
	private float graphBottom = 520;
	/**
	 * Pixels per 10 dB, one tenth of the graph height.
	 */
	private float stepHeight = 0;
	/**
	 * Width of one of the 30 sample columns.
	 */
	private float columnWidth;
	/**
	 * Static, so every instance shares one threshold value in dB.
	 */
	private static float thresholdDb = 70;
	private boolean touchDragging;
	private float thresholdY;
	/**
	 * Rewritten by drawGraph to where the marker was last drawn; onTouch uses it as the hit area
	 * for starting a drag.
	 */
	private Rect bitmapBounds = new Rect();
	private Bitmap pointBitmap = null;
	DeviceSettings settings;

	class SoundDataFetcher implements Runnable {
		/**
		 * Reads sound level bytes from the camera's HTTP stream and keeps the
		 * last 30 of them in an ArrayList for use by drawGraph.
		 * If nothing could be read, a single sample of 60 is added.
		 */
		public void run() {
			final PlaybackState device = dataSource.getPlayback();
			String mainUrl = "http://" + host + ":" + port;

			// ALPHA cameras serve the sound endpoint at the root path, all other models under
			// /dev2.
			if (device.getModel()== CameraModel.ALPHA){
				mainUrl += "/dgsounddb.cgi";
			}
			else{
				mainUrl += "/dev2/dgsounddb.cgi";
			}
			
			final BaseHttpUrlConnection httpUrlConnection = new BaseHttpUrlConnection();
			final ConnectionConfig config = new ConnectionConfig();
			config.username="admin";
			config.password=device.getPassword();
			config.protocol = ConnectionConfig.Protocol.ONLY_HTTP;
			
			httpUrlConnection.setConfig(config);
			
			HttpURLConnection urlConnection = null;
			try {
				urlConnection = httpUrlConnection.openConnection2(mainUrl, null, null, BaseHttpUrlConnection.GET_METHOD);
				int responseCode = urlConnection.getResponseCode();
				
				if(responseCode == HttpURLConnection.HTTP_OK){
					
					istream = httpUrlConnection.getResponseStream(urlConnection);
					
					int currentInt;
					// read yields one byte, 0 to 255, or -1 at end of stream; each byte becomes
					// one sample.
					while ((currentInt = istream.read()) != -1) {
						synchronized (sampleValues) {
							// Once the list holds 30 samples the oldest at index 0 is dropped
							// before appending, so the size stays at 30.
							if (sampleValues.size() < 30) {
								sampleValues.add(Integer.valueOf(currentInt));
							} else if (sampleValues.size() >= 30) {
								sampleValues.remove(0);
								sampleValues.add(Integer.valueOf(currentInt));
							}
						}
						// postInvalidate is used because this runs off the UI thread.
						postInvalidate();
						if (!running && istream != null) {
							istream.close();
							return;
						}
					}
					
				}
			} catch (IOException e) {
				e.printStackTrace();
				Logger.logError(logTag, "DrawGetter", "IOException: " + e.getMessage());
			} finally {
				if (istream != null) {
					try {
						istream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			synchronized (sampleValues) {
				if (sampleValues.size() == 0) {
					sampleValues.add(Integer.valueOf(60));
					postInvalidate();
				}
			}
		}
	}
	
	public SoundDetection(Context context) {
		super(context);
	}

	public SoundDetection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getNewDBValue() {
		return Math.round(thresholdDb);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// Leaves 120 px on the right for the marker and 60 px below for labels. For an 820x640
			// view: graphRight 700, graphBottom 580, stepHeight (580-80)/10 = 50, columnWidth
			// (700-60)/30 ≈ 21.3.
			graphRight = getWidth() - 120;
			graphBottom = getHeight() - 60;
			stepHeight = (graphBottom - graphTop) / 10;
			columnWidth = (graphRight - leftMargin) / 30;
			if (autoUpdate) {
				thresholdDb = dataSource.getDeviceConfig().soundLevel;
				// Maps dB to y as graphBottom - dB*stepHeight/10; with 70 dB and the numbers
				// above, y = 580 - 350 = 230.
				thresholdY = graphBottom - (thresholdDb * stepHeight / 10);
			}
			drawGraph(canvas);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logError(logTag, "onDraw", e.getMessage());
		}
	}

	/**
	 * The Back key clears running so the fetch thread stops after its next byte; the event still
	 * goes to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			running=false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns true for every event so this view keeps receiving the whole gesture.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag begins only when the press lands inside the marker's last drawn bounds.
			if (bitmapBounds.contains((int) event.getX(), (int) event.getY())) {
				touchDragging = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchDragging) {
				// Clamps y between the 50 dB and 90 dB lines; with graphBottom 580 and stepHeight
				// 50, max is 330 and min is 130.
				float max = graphBottom - (stepHeight * 50 / 10);
				float min = graphBottom - (stepHeight * 90 / 10);
				thresholdY = (int) event.getY();
				if (thresholdY < min) {
					thresholdY = min;
				} else if (thresholdY > max) {
					thresholdY = max;
				}
				// Inverse of the onDraw mapping: y 230 gives (580-230)*10/50 = 70 dB.
				thresholdDb = (graphBottom - thresholdY) * 10 / stepHeight;
				autoUpdate = false;
				// The cast truncates, so 69.8 dB is stored as 69 while the label rounds it to 70.
				settings.soundLevel = (int)thresholdDb;
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			touchDragging = false;
			postInvalidate();
			break;
		}
		return true;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * While autoUpdate is true, the next onDraw replaces this value with the config's soundLevel.
	 */
	public void setNewDBValue(int newValue) {
		thresholdDb = newValue;
		postInvalidate();
	}

	/* 
	 * Sets whether the sampling thread keeps reading; when set to false,
	 * the thread closes the InputStream after the next sample and stops.
	 */
	public void setRunning(boolean running) {
		this.running = running;
	}

	public void setup(AppSettings dataSource, String host, int port) {
		this.dataSource = dataSource;
		this.host = host;
		this.port = port;
		pointBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.sound_detection_point);
		setOnTouchListener(this);
		// The initial capacity is only a hint; the list grows to 30 entries.
		sampleValues = new ArrayList<Integer>(10);
		linePaint = new Paint();
		textPaint = new Paint();
		settings = this.dataSource.getDeviceConfig();
		new Thread(new SoundDataFetcher()).start();
	}

	/**
	 * Draws the scales, the threshold marker and the sample bars to the Canvas.
	 * @param canvas	The canvas to which the graph will be drawn.
	 */
	public void drawGraph(Canvas canvas) {
		canvas.drawColor(Color.WHITE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.GRAY);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setTextSize(26);
		canvas.drawRect(leftMargin, graphTop, graphRight, graphBottom, linePaint);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(Color.DKGRAY);
		
		/*left scale*/
		int j = 0;
		// Draws 11 grid lines from 0 to 100 dB, one stepHeight apart, with the unit label placed
		// 40 px above the top line.
		for (int i = 0; i <= 100; i += 10) {
			canvas.drawText("" + i, 10, graphBottom - (j * stepHeight), linePaint);
			canvas.drawLine(leftMargin-4, graphBottom - (j * stepHeight), graphRight, graphBottom - (j * stepHeight), linePaint);
			if (i == 100) {
				canvas.drawText(getContext().getString(StringResources.camera_sd_threshold_db), 10, graphBottom - (j * stepHeight) - 40, linePaint);
			}
			j++;
		}

		/*bottom scale*/
		for (int i = 0; i <= 30; i += 5) {
			if (i != 0) {
				canvas.drawText("" + i, leftMargin + ((i + 0) * columnWidth) - (columnWidth / 2),graphBottom + 30, linePaint);
				if(i==30){
					canvas.drawText(getContext().getString(StringResources.camera_sd_threshold_sec), leftMargin + ((i + 1) * columnWidth) - (columnWidth / 2) + 15,graphBottom + 30, linePaint);
				}
			}
		}
		
		/*threshold point*/
		bitmapBounds.left = (int) (graphRight - 10);
		bitmapBounds.right = bitmapBounds.left + 120;
		bitmapBounds.top = (int) (thresholdY - 55);
		bitmapBounds.bottom = bitmapBounds.top + 120;
		canvas.drawBitmap(pointBitmap, null, bitmapBounds, linePaint);
		
		/*threshold*/
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		textPaint.setTextSize(38);
		// The rounded threshold is drawn near the marker's center.
		canvas.drawText(Integer.toString(Math.round(thresholdDb)), bitmapBounds.centerX() -13, bitmapBounds.centerY() +13, textPaint);
			
		float curX = leftMargin;
		float curY = graphBottom;
		float rightX = leftMargin + columnWidth - 1;
		float bottomY = graphBottom;
		linePaint.setStyle(Paint.Style.FILL);
		
		// Holding the lock keeps the fetch thread from shifting the list mid-draw.
		synchronized (sampleValues) {
		if (sampleValues.size() == 0) {
			return;
		}
		
		// Iterates newest to oldest, so the newest sample sits in the leftmost column; with 30
		// samples index 29 is drawn at column 0 and index 0 at column 29.
		for (int i = sampleValues.size() - 1; i >= 0; i--) {
			// A sample of 60 with stepHeight 50 gives a bar 300 px tall.
			float sampleHeight = (sampleValues.get(i) * stepHeight) / 10;
			curY = graphBottom - sampleHeight;
			rightX = leftMargin + columnWidth - 1;
			// Bars above the threshold are red, the rest blue.
			if (sampleValues.get(i) > thresholdDb) {
				linePaint.setColor(Color.RED);
			} else {
				linePaint.setColor(getResources().getColor(R.color.dlink_blue));
			}
			canvas.drawRect(curX + (columnWidth * (sampleValues.size() - 1 - i)), curY, rightX + ((columnWidth) * (sampleValues.size() - 1 - i)), bottomY, linePaint);
			/* draw threshold line */
			linePaint.setColor(getResources().getColor(R.color.dlink_blue));
			canvas.drawLine(curX, thresholdY, graphRight-10, thresholdY, linePaint);
		}
		}
	}
}
