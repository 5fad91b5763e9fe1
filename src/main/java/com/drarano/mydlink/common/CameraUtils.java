/*
 * Static helpers for a camera app: bitmap scaling, choosing a picture for a device, downloading a
 * camera image to a file, per-MAC audio switches, locale and URL encoding, and temperature
 * conversion. getDeviceImage and isImageMissing look up the image cache with the same key: the
 * playback MAC address with colons removed and lowercased. The audio getters and setters build
 * their preference keys from that same normalized MAC, so a value written by a setter is found by
 * the matching getter. Both download methods create the target's parent folders first and report
 * success as a boolean. Many helpers catch their own exceptions instead of throwing.
 */
package com.drarano.mydlink.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.AbsListView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import app.camera.model.AppSettings;
import app.camera.model.PlaybackState;
import app.res.drawable.DrawableRes;
import app.http.client.BaseHttpUrlConnection;
import app.http.client.ConnectionConfig;
import app.http.client.ImageLoader;
import app.logging.Logger;

public class CameraUtils {
	/**
	 * Tag passed to Logger.error by the bitmap-scaling and device-image helpers.
	 */
	static private String TAG = "Function";
	
	public static boolean fileExists(String fileName) {
		boolean fileExists = false;
		
		File newFile = new File(fileName);
		
		if (newFile.exists()) {
			fileExists = true;
		}
		
		return fileExists;
	}
	
	/**
	 * Scales up only, keeping the aspect ratio; a bitmap already at least width wide is returned
	 * as is. Example: width 800 and a 400x300 bitmap give scale 2.0 and a new 800x600 bitmap. Any
	 * exception, such as a null bitmap, yields null.
	 */
	public static Bitmap enlargeBitmap(int width, Bitmap bitmap) {
		try {
			int oldWidth = bitmap.getWidth();
			int oldHeight = bitmap.getHeight();
			
			if (oldWidth < width) {
				// The float cast keeps the fraction; int division would make 800/400 work but turn
				// 600/400 into 1.
				float scale = ((float) width) / oldWidth;
	            int height = (int) (oldHeight * scale);

	            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
		} catch (Exception e) {
			bitmap = null;
			e.printStackTrace();
			Logger.error(TAG, "scaleBitmap", "Exception: " + e.getMessage());
		}
		
		return bitmap;
	}
	
	/**
	 * Mirror of enlargeBitmap that only scales down. Example: width 640 and a 1280x720 bitmap give
	 * scale 0.5 and a 640x360 bitmap. Narrower bitmaps come back unchanged, and any exception
	 * yields null.
	 */
	public static Bitmap shrinkBitmap(int width, Bitmap bitmap) {
		try {
			int oldWidth = bitmap.getWidth();
			int oldHeight = bitmap.getHeight();
			
			if (oldWidth > width) {
				float scale = ((float) width) / oldWidth;
	            int height = (int) (oldHeight * scale);

	            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
		} catch (Exception e) {
			bitmap = null;
			e.printStackTrace();
			Logger.error(TAG, "resizeBitmap", "Exception: " + e.getMessage());
		}
		
		return bitmap;
	}
	
	/**
	 * True when the cache has no entry under the normalized MAC key, the first key getDeviceImage
	 * tries; it ignores the model, snapshot and icon fallbacks.
	 */
	public static boolean isImageMissing(Context context, AppSettings settings) {
		String macAddress = settings.getPlayback().getMacAddress().replace(":", "").toLowerCase();
		
		if (ImageLoader.getInstance(context).loadCached(macAddress) == null) return true;
		
		return false;
	}
	
	/**
	 * Fallback chain: cached image under the normalized MAC, then cached image under the model
	 * name, then the settings snapshot, then the bundled camera icon. The first non-null result
	 * wins. An exception at any step, for example a null MAC, skips every later fallback and
	 * returns whatever was found so far, which may be null.
	 */
	public static Bitmap getDeviceImage(Context context, AppSettings settings) {
		Bitmap image = null;
		
		try {
			String macAddress = settings.getPlayback().getMacAddress().replace(":", "").toLowerCase();
			
			image = ImageLoader.getInstance(context).loadCached(macAddress);
			
			if (image != null) return image;
			
			// The model key is lowercased with hyphens turned into underscores, so a model with
			// hyphens is looked up under an underscore form.
			String deviceModel = settings.getPlayback().getModelName().replace("-", "_").toLowerCase();
			
			image = ImageLoader.getInstance(context).loadCached(deviceModel);
			
			if (image != null) return image;
			
			image = settings.getSnapshot();

			if (image != null) return image;
			
			image = BitmapFactory.decodeResource(context.getResources(), DrawableRes.camera_icon);
			
			if (image != null) return image;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(TAG, "getDeviceImage", "Exception: " + e.getMessage());
		}
		
		return image;
	}
	
    /**
     * The target file is created before the request. A read error inside the copy loop is printed,
     * the partial file is deleted and false is returned; otherwise the result says whether it exists.
     */
    public static boolean downloadToFile(PlaybackState controller, String httpUrl, String fileNamePath)
    {
        try
        {
            // The parent folder must exist before FileOutputStream can open the path.
            File f = new File(fileNamePath);
            File dir = f.getParentFile();
            if(!dir.exists())
            {
            	if(dir.mkdirs())
            	{
            			if(!f.exists())
            				dir.createNewFile();
            	}
            }
            else if(!f.exists())
            {
            	f.createNewFile();
            }
            
            DefaultHttpClient httpclient = new DefaultHttpClient();

            // The fixed user name and the controller's password are offered to any host on any
            // port, so the camera's authentication challenge is answered.
            httpclient.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, -1),new UsernamePasswordCredentials("admin", controller.getPassword()));
            
            HttpParams httpParams = httpclient.getParams();
            // Allows 5 seconds to connect and 15 seconds of silence between reads before the
            // request fails.
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000); 
            HttpConnectionParams.setSoTimeout(httpParams, 15000);
            
            HttpGet httpGet = new HttpGet(httpUrl);
            HttpResponse response;
            InputStream inputStream;
            
            BufferedOutputStream bos = null;  
            // If the request or opening either stream fails, the connection manager is shut down
            // and the error is rethrown to the outer catch, which returns false.
            try
            {
                response = httpclient.execute(httpGet);
                inputStream = response.getEntity().getContent();
                bos = new BufferedOutputStream(new FileOutputStream(fileNamePath));
            }
            catch (Exception e)
            {
                httpclient.getConnectionManager().shutdown();
                throw e;
            }
            byte[] buf = new byte[1024];  
            int bytes = 0;   
            boolean copied = false;
            try   
            {   
                // Copies in 1024-byte chunks until read returns -1 at the end of the body; copied
                // is set only when the loop finishes without an exception.
                while((bytes = inputStream.read(buf))!= -1)   
                {   
                    bos.write(buf, 0, bytes);          
                }    
                copied = true;
            }   
            catch (Exception e)   
            {   
                e.printStackTrace();   
            }   
            finally   
            {   
                // Closing runs whether or not the copy finished, so the file handle and the HTTP
                // connection are released on both paths.
                try   
                {    
                    bos.close();   
                    if(inputStream != null )    
                        inputStream.close(); 
                    httpclient.getConnectionManager().shutdown();
                }   
                catch (Exception e)   
                {    
                    e.printStackTrace();   
                }  
            }
    		if(copied && (new File(fileNamePath)).exists())
        		return true;
    		else
    		{
    			// A copy cut short leaves no partial file to be shown as the picture.
    			new File(fileNamePath).delete();
    			return false;
    		}
		}
        catch (Exception e) {
            e.printStackTrace();
            return false;
		}
    }
    
    /**
     * Folder under the app's private files directory; the trailing slash lets callers append a
     * file name directly.
     */
    public static String getPlaybackDir(Context context)
    {
    	return context.getFilesDir().getPath() + "/playback/";
    }
    
    /**
     * Alternative download through BaseHttpUrlConnection with the same user name, the controller's
     * password and a 15-second timeout. Only a Bitmap result is saved, re-encoded as JPEG at
     * quality 100; a null or non-Bitmap result, or any exception, returns false.
     */
    public static boolean downloadBitmapToFile(PlaybackState controller, String httpUrl, String fileNamePath)
    {
    	BaseHttpUrlConnection httpUtil = new BaseHttpUrlConnection();
    	ConnectionConfig conf=new ConnectionConfig();
    	conf.username="admin";
    	conf.password=controller.getPassword();
    	conf.timeoutMillis=15000;
    	httpUtil.setConfig(conf);
		
    	try{
			Object result=httpUtil.postForResult(httpUrl,null,null,BaseHttpUrlConnection.GET_METHOD);
    		if(result!=null)
    		{
    			if(Bitmap.class.isInstance(result))
    			{
    				Bitmap bitmap=(Bitmap)result;
    				File f = new File(fileNamePath);
    				File dir = f.getParentFile();
    				if(!dir.exists())
    				{
    					if(dir.mkdirs())
    					{
    						if(!f.exists())
    							dir.createNewFile();
    					}
    				}
    				else if(!f.exists())
    				{
    					f.createNewFile();
    				}
    				FileOutputStream out = new FileOutputStream(f);
    				// The finally block closes the stream even when compress throws; the exception
    				// then reaches the outer catch and false is returned.
    				try {
    					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
    				} finally {
    					out.close();
    				}
    				return true;
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		
		return false;
    }
    
    /**
     * Stops a running fling at once by reaching into AbsListView's private fling runnable through
     * reflection and calling its endFling. If the field, class or method cannot be found or
     * invoked on the running platform, the exception is swallowed and the list keeps scrolling.
     */
    public static void stopFling(AbsListView view)  
    {  
        try   
        {  
            Field f = AbsListView.class.getDeclaredField("mFlingRunnable");  
            f.setAccessible(true);  
            Object flingRunnable = f.get(view);  
            if (flingRunnable != null)   
            {  
                @SuppressWarnings("rawtypes")
				Class cls = Class.forName("android.widget.AbsListView$FlingRunnable");  
                Method m = cls.getDeclaredMethod("endFling");  
                m.setAccessible(true);  
                m.invoke(flingRunnable);  
            }  
        }   
        catch(Exception e)   
        {  
        }  
    }
 
    /**
     * Returns the default locale's language code, adding the country only where a regional variant
     * is wanted. Example: zh with country TW gives "zh_TW", pt with BR gives "pt_BR", pt with PT
     * gives "pt", and an empty language gives "en".
     */
    public static String getLanguageTag()
    {
    	String language="en";
    	String country="";
    	try{
    		language=Locale.getDefault().getLanguage();
    	    country=Locale.getDefault().getCountry();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	if (language == null || language.isEmpty())
    		return "en";
    	else if(language.equals("zh"))
        	language=language+"_"+country;
        else if(language.equals("pt"))
        	/**
        	 * Portuguese language has a local variant language(pt_BR)
        	 */
        {
        	if(country.equals("BR"))
        		language=language+"_"+country;
        }
    	
    	return language;
    }
    
    /**
     * Uri.encode percent-encodes every character except letters, digits and a few unreserved
     * marks, so '/', ':' and '?' are encoded as well; the input suits a single URL component, not
     * a whole URL. On an exception the input comes back unchanged.
     */
    public static String urlEncode(String url)
    {
    	try{
    		url=Uri.encode(url);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return url;
    }
    
    /**
     * Reads the per-MAC switch from the private "CAMDATA" preferences; a MAC never written reads
     * as true, and a null MAC (caught) also gives true.
     */
    public static boolean isTwoWayAudioEnabled(Context context,String mac)
    {
    	boolean enabled=true;
    	try{
			mac = mac.replace(":", "");
			mac = mac.toLowerCase();
			SharedPreferences mPrefs = context.getSharedPreferences("CAMDATA", Context.MODE_PRIVATE);
			enabled = mPrefs.getBoolean("twowayaudio"+mac,true);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return enabled;
    }
    /**
     * A stored value wins; a MAC never written reads as true through getBoolean's default, and the
     * initial false is returned only when an exception is caught, such as a null MAC.
     */
    public static boolean isBabyAudioEnabled(Context context,String mac)
    {
    	boolean enabled=false;
    	try{
			mac = mac.replace(":", "");
			mac = mac.toLowerCase();
			SharedPreferences mPrefs = context.getSharedPreferences("CAMDATA", Context.MODE_PRIVATE);
			enabled = mPrefs.getBoolean("babybkaudio"+mac,true);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	return enabled;
    }
    /**
     * Alias pairs with the same behaviour as the methods they call: full duplex maps to two-way
     * audio, background audio to the baby-audio key, isDefaultImage to isImageMissing, and
     * downloadImageRetry to the HttpURLConnection-based download.
     */
    public static boolean isFullDuplexEnabled(Context context, String mac) { return isTwoWayAudioEnabled(context, mac); }
    public static void setFullDuplexEnabled(Context context, String mac, boolean enabled) { setTwoWayAudioEnabled(context, mac, enabled); }
    public static boolean isBackgroundAudioEnabled(Context context, String mac) { return isBabyAudioEnabled(context, mac); }
    public static void setBackgroundAudioEnabled(Context context, String mac, boolean enabled) { setBabyAudioEnabled(context, mac, enabled); }
    public static Bitmap loadDeviceImage(Context context, AppSettings settings) { return getDeviceImage(context, settings); }
    public static boolean isDefaultImage(Context context, AppSettings settings) { return isImageMissing(context, settings); }
    public static boolean downloadImage(PlaybackState controller, String httpUrl, String path) { return downloadToFile(controller, httpUrl, path); }
    public static boolean downloadImageRetry(PlaybackState controller, String httpUrl, String path) { return downloadBitmapToFile(controller, httpUrl, path); }

    /**
     * Writes under the same normalized key the getter reads; commit writes to storage
     * synchronously before returning.
     */
    public static void setTwoWayAudioEnabled(Context context,String mac,boolean enabled)
    {
    	try{
			mac = mac.replace(":", "");
			mac = mac.toLowerCase();
			SharedPreferences mPrefs = context.getSharedPreferences("CAMDATA", Context.MODE_PRIVATE);
			mPrefs.edit().putBoolean("twowayaudio"+mac,enabled).commit();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    /**
     * Stores under the "babybkaudio" key read by isBabyAudioEnabled, normalizing the MAC the same
     * way.
     */
    public static void setBabyAudioEnabled(Context context,String mac,boolean enabled)
    {
    	try{
			mac = mac.replace(":", "");
			mac = mac.toLowerCase();
			SharedPreferences mPrefs = context.getSharedPreferences("CAMDATA", Context.MODE_PRIVATE);
			mPrefs.edit().putBoolean("babybkaudio"+mac,enabled).commit();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    static final CharSequence[] SIZE_UNITS = { "Bytes", "KB", "MB", "GB" };
    
    /**
     * c * 9 is computed in float, so the division keeps its fraction. Example: 100 gives 212 and
     * 37 gives 98.6.
     */
    public static float celsiusToFahrenheit(float c) {
    	return (c * 9/5) + 32;
    }
    
    /**
     * Inverse of celsiusToFahrenheit. Example: 212 gives 100, and -40 maps to -40.
     */
    public static float fahrenheitToCelsius(float f) {
    	return (f - 32) * 5/9;
    }
}
