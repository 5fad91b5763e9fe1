/*
 * Loads bitmaps from web URLs or local paths through one process-wide instance. Each bitmap is
 * decoded downsampled to a target size, kept in an LruCache sized from the heap limit, and, for
 * web images, written as a PNG under getCacheDir. requestImage wraps each new file name in an
 * ImageTask. enqueue waits on startGate until uiHandler is set, appends the task and signals
 * uiHandler; dequeue then takes tasks from the head or tail according to loadOrder. A finished
 * task releases a poolSemaphore permit and, when callbackHandler is set, posts an ImageResult to
 * it. Memory-cache keys are lowercased file names, and saveBitmap, loadCached and removeImage
 * append ".png" to the caller's key.
 */
package app.http.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ImageLoader {
	private final String logTag = "ImageGetter";
	/**
	 * Keys are lowercased file names, because cacheBitmap lowercases every key before storing.
	 */
	private LruCache<String, Bitmap> memoryCache;
	private Context context;
	
	/**
	 * Volatile so the double-checked locking in getInstance sees a fully built instance.
	 */
	private static volatile ImageLoader instance;
	private Thread dispatchThread;
	ExecutorService threadPool;
	/**
	 * Starts with max_th permits, and each ImageTask gives one back when it ends.
	 */
	volatile Semaphore poolSemaphore;
	/**
	 * Starts with no permits, so the first enqueue blocks until a permit is released.
	 */
	volatile Semaphore startGate = new Semaphore(0);
	private int maxThreads=1;
	/**
	 * Not thread-safe by itself; it is touched only inside the synchronized enqueue and dequeue.
	 */
	private LinkedList<Runnable> taskQueue;
	private QueueOrder loadOrder = QueueOrder.LIFO;
	Handler uiHandler;
    private Handler callbackHandler;
    /**
     * Holds the file names already handed to enqueue. A second request for the same last path
     * segment is dropped, even if it comes from a different directory.
     */
    private List<String> requestedNames=new ArrayList<String>();
    
    public enum QueueOrder {
    	
    	FIFO,
    	
    	LIFO
    }
    
    /**
     * Payload of the message sent to callbackHandler; key holds the request's full path, not the
     * file name.
     */
    private class ImageResult {

        Bitmap bitmap;

        ImageView view;

        String key;
    }
    
    /**
     * One load job. useCache true means url is a web address, and saveResult then writes the
     * downloaded bitmap to disk.
     */
    private class ImageTask implements Runnable {

        private String url;

        private ImageView view;

        private boolean useCache;

        private boolean saveResult;
        
        int reqWidth;
        
        int reqHeight;

        public ImageTask(String url, boolean useCache, boolean saveResult, int w, int h) {
            this.url = url;
            this.useCache = useCache;
            this.saveResult = saveResult;
            this.reqWidth=w;
            this.reqHeight=h;
        }

        public void run() {
        	
        	Bitmap bit = null;
        	// When a view is attached, its measured size replaces the width and height given at
        	// construction.
        	if (view != null) {
        		ViewSize size = measureView(view);
            	reqWidth = size.width;
            	reqHeight = size.height;
        	}
            boolean cachedFileUsed = false;
            String newPath= "";
            if(useCache) {
            	
            	int i = url.lastIndexOf("/");
            	String oldfileName = url.substring(i+1);
            	newPath = getCacheDir(context)+"/"+oldfileName;
            	bit = loadFromFile(newPath, reqWidth, reqHeight);
            	if(bit != null) {
            		cachedFileUsed = true;
            	} else {
            		
	                try {
	                	BaseHttpUrlConnection con = new BaseHttpUrlConnection();
	        			ConnectionConfig cfg = new ConnectionConfig();
	        			cfg.username="admin";
	        			cfg.password="";
	        			con.setConfig(cfg);
	        			// Only a Bitmap result is used; any other object leaves bit null.
	        			Object drawtmp = con.postForResult(url, null, null, BaseHttpUrlConnection.GET_METHOD);
	        			if(drawtmp!=null && Bitmap.class.isInstance(drawtmp) ) {
	        				bit= (Bitmap)drawtmp;
	        			}
	                    // The PNG is stored under the same last segment, so the next request for
	                    // this URL is served from disk.
	                    if(saveResult && bit!=null) {
	                    	writeToFile(url, bit, null);
	                    }
	                    
	                } catch (Exception e) {
	                	e.printStackTrace();
	                	
	                }
            	}
            }
            else {
            	// A local path is decoded directly and is never copied into the cache directory.
            	newPath = url;
            	bit = decodeFileSampled(url, reqWidth, reqHeight);
            	
            }
           
            
            String fName = "";
            if(bit != null) {
            	if(cachedFileUsed == true) {
            		
            		// Both branches give the URL's last segment, which cacheBitmap then
            		// lowercases.
            		fName = fileNameOf(newPath);
            	} else {
            		
            		fName = fileNameOf(url);
            		 
            	}
    			cacheBitmap(fName,bit);
            }
            
            ImageResult imageRulst = new ImageResult();
            // The result is read back through the memory cache with the lowercased key instead of
            // using bit directly.
            imageRulst.bitmap= getCachedBitmap(fName.toLowerCase());
            imageRulst.view = view;
            imageRulst.key = url;
            Message msg=Message.obtain();
            msg.obj= imageRulst;
            if(callbackHandler != null) {
            	
            	callbackHandler.sendMessage(msg);
            }
            // Returns this task's permit.
            poolSemaphore.release();
        }
    }
    
    private Bitmap loadFromFile(String path, int w, int h){
    	return decodeFileSampled(path, w, h);
    }
    
    /**
     * Starts the dispatch thread before the queue and pool are built. The cache gets one eighth of
     * the heap limit, e.g. 268435456 gives 33554432. A null order falls back to LIFO.
     */
    private void initialize(int max_th, QueueOrder qo) {
		dispatchThread = new RequestThread(this);
		dispatchThread.start();
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		final int cacheSize = maxMemory/8;
		memoryCache = new BitmapCache(this, cacheSize);
		threadPool = Executors.newFixedThreadPool(max_th);
		poolSemaphore = new Semaphore(max_th);
		taskQueue = new LinkedList<Runnable>();
		loadOrder = (qo == null) ? QueueOrder.LIFO : qo;
	}
    
    /**
     * Looks up "<lowercased name>.png", e.g. "Logo" becomes "logo.png", first in memory and then
     * on disk. A disk hit is decoded at full size and is not added to the memory cache.
     */
    public Bitmap loadCached(String name) {
	    	Bitmap b = null;
	    	if(name != null) {
	    	name = name.toLowerCase();
	    	String path = getCacheDir(context)+"/"+name+".png";
	    	String key=name+".png";
	    	
	    	b = (memoryCache != null) ? memoryCache.get(key) : null;
	    	if(b == null) {
	    		
	    		File file = new File(path);
	    		if (file.exists()) {
	    			b = BitmapFactory.decodeFile(path);
	    			
	    		}
	    	}
	    	
	    	
	    	}
	    	return b;
	    }
    
    // requestImage accepts web path or local path
    public String requestImage(String path, int w, int h) {
    	// Returns the last path segment as the key even when that name was already requested. If
    	// anything throws, the request is dropped and null may be returned.
    	String key = null;
    	try {
    		key = fileNameOf(path);
	    	if(key != null && !requestedNames.contains(key)) {
	    		boolean isWebPath = false;
		    	// Only strings that java.net.URL accepts are treated as web paths, which turns on
		    	// the disk cache.
		    	isWebPath = isValidUrl(path);
		    	enqueue(new ImageTask(path, isWebPath, true, w, h));
		    	
		    	requestedNames.add(key);

	    	}
	    }catch(Exception e) {
	    	
    	}
    	return key;
    }
    /**
     * Returns the text after the last '/'. A string without a slash is returned whole, because
     * lastIndexOf gives -1.
     */
    private String fileNameOf(String key) {
    	
    	return key.substring(key.lastIndexOf("/")+1);
    }
    private boolean isValidUrl(String path) {
    	URL url = null;
    	try {
			url = new URL(path);
		} catch (MalformedURLException e) { 
			url = null;
			Log.v("ImageGetter", "bad url");
			
		} 
    	return (url != null);
    }
    
    /**
     * Uses the same lowercase-plus-".png" naming as loadCached and removeImage, so all three find
     * the same file and memory entry.
     */
    public void saveBitmap(String key, Bitmap bit) {
    	if(key!=null && bit!=null) {
	    	String oldfileName = key.toLowerCase();
	    	oldfileName = oldfileName+".png";
	       
	        writeToFile(null, bit, oldfileName);
	    	
	
	    	cacheBitmap(oldfileName,bit);
    	}
       
    }
    /**
     * Drops the bitmap from memory and deletes the file. requestedNames is left unchanged, so
     * requestImage still skips this name.
     */
    public void removeImage(String key) {
    	if(key != null) {
    		key = key.toLowerCase();
    		key += ".png";
	    	if(memoryCache != null) {
	    		
	    		memoryCache.remove(key);
	    	}
	    	String path = getCacheDir(context)+"/"+key;
	    	File file = new File(path);
	    	if( file.exists()) {
	    		file.delete();
	    	}
    	}
    }
    /**
     * Null bitmaps are ignored, and keys are lowercased to match getCachedBitmap lookups.
     */
    private void cacheBitmap(String key, Bitmap bitmap) {
    	if(key != null) {
    	
	    	
	        key = key.toLowerCase();
	        if(bitmap != null) {
	        	
	            memoryCache.put(key,bitmap);
	        }
    	}
       
    }
    
    /**
     * An explicit file name wins; otherwise the name is the URL's last segment. Failures are
     * printed, not thrown, and the stream is closed in every case.
     */
    private void writeToFile(String url, Bitmap bm, String o_fileName) {
    	FileOutputStream out = null;
    	 String fileName = o_fileName;
       	  if(fileName == null) {
       		int i = url.lastIndexOf("/"); 
       		fileName = url.substring(i+1);
       	  }
       	String path = getCacheDir(context);
    	try {
    		  
    		  out = new FileOutputStream ( path+"/"+fileName );
    		  bm.compress(Bitmap.CompressFormat.PNG, 100, out);
    		} catch (Exception e) {
    		  e.printStackTrace();
    		} finally {
    		       try{
    		           if ( out != null )
    		             out.close();
    		           }
    		       catch(IOException e)
    		         {
    		          e.printStackTrace();
    		         }
    		}
    }
    
	/**
	 * The Context of the first call is kept for the whole process; later callers' contexts are
	 * ignored. The instance uses one pool thread and LIFO order.
	 */
	public static ImageLoader getInstance(Context context) {
		if(instance == null) {
			
			synchronized(ImageLoader.class) {
				
				if(instance == null)
					instance = new ImageLoader(context, 1, QueueOrder.LIFO);
			}
			
		}
		
		return instance;
	}
	
	private ImageLoader(Context context, int maxThreads, QueueOrder qo) {
		this.context = context;
		initialize(maxThreads, qo);
	}
    /**
     * Decodes in two passes. The first pass with inJustDecodeBounds only fills outWidth and
     * outHeight; the second decodes with the sample size worked out from them. A missing file
     * gives null.
     */
    private Bitmap decodeFileSampled(String filePath , int w, int h) {
    	
        Bitmap bit = null;
        try {
        	if(!new File(filePath).exists()) {
        		return null;
        	}
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds=true;
	        BitmapFactory.decodeFile(filePath, options);
	        options.inSampleSize = calculateSampleSize(options, w, h);
	        options.inJustDecodeBounds = false;
	        Log.i(logTag, "Path=" + filePath + "inSampleSize=" + options.inSampleSize);
	        bit = BitmapFactory.decodeFile(filePath, options);
	        
    	} catch(Exception e) {
    		Log.e(logTag, e.getMessage());
    	}
        return bit;
    }
    public Bitmap getCachedBitmap(String key) {
    	return (memoryCache != null) ? memoryCache.get(key) : null;
    }
    
    
    /**
     * Gives the smaller of the two rounded ratios, and only when both sides exceed the request.
     * For example, 2000x1500 with a 500x500 request gives widthRatio 4 and heightRatio 3, so 3. A
     * 400x1500 image gives 1.
     */
    private   int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
    
        if( width > reqWidth && height > reqHeight) {
    
            // Ratio of the width to the requested width
            final float widthRatio = (float) width / (float) reqWidth;
            final float heightRatio = (float) height / (float) reqHeight;
    
            // The sample size is the smaller of the rounded width and height ratios
            inSampleSize = Math.min(Math.round(heightRatio), Math.round(widthRatio));
        }
    
        return inSampleSize;
    }
    
    /**
     * Uses the app's internal files directory. External storage is used only when there is no
     * context or no path, and then only if it is mounted and writable; otherwise a fixed fallback
     * path is used. Exceptions are swallowed.
     */
    public String getCacheDir(Context ctx) {
    	String cacheDir = "";
    	try {
	    	if(ctx != null) {
	    		cacheDir = ctx.getFilesDir().getPath();
	    	}
	    	if(cacheDir == null || cacheDir.equals(""))
	    	if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 判断sd卡是否存在
	            if (Environment.getExternalStorageDirectory().canWrite()) {
	            	cacheDir = Environment.getExternalStorageDirectory().getPath();
	            }
	        } else {// 如果不存在,
	        	cacheDir = "/mnt/sdcard";
	        	}
    	} catch (Exception e) {
    		e.getMessage().toString();
    	}
        return cacheDir;
    }
    /**
     * The instance lock is held while waiting on startGate, so dequeue also blocks until the gate
     * opens.
     */
    private synchronized void enqueue(Runnable runnable) {
    	// Block until the handler exists
    	try {
    	if (uiHandler == null)
			startGate.acquire();
    	} catch(InterruptedException ex) {}
		taskQueue.add(runnable);
		uiHandler.sendEmptyMessage(0x110);
	}

	/**
	 * FIFO takes the oldest task and LIFO the newest. An empty queue makes LinkedList throw
	 * NoSuchElementException.
	 */
	final synchronized Runnable dequeue() {

		if (loadOrder == QueueOrder.FIFO)
			return taskQueue.removeFirst();
		else if (loadOrder == QueueOrder.LIFO)
			return taskQueue.removeLast();
		return null;
	}
	private class ViewSize {
		int width;
		int height;
	}
	// Reads a private int field of ImageView by reflection
	private static int readViewIntField(Object instance, String fieldName) {
	    // Returns the field's value only when it is between 1 and Integer.MAX_VALUE - 1, and 0
	    // otherwise, including when reflection fails.
	    int v = 0;
	    try {
	        Field f = ImageView.class.getDeclaredField(fieldName);
	        f.setAccessible(true);
	        v = (int) f.get(instance);
	        if(v > 0 && v < Integer.MAX_VALUE)
	        	try {
	        		Log.e("TAG", ""+v);
	        	} catch(Exception ex) {
	        		return v;
	        	}
	        else
	        	return 0;
	    } catch (Exception e) { /* Swallow... */ }
	    return v;
	}
	/**
	 * Each side falls back in turn to the laid-out size (unless the layout size is WRAP_CONTENT),
	 * the layout parameter, the max-size field and finally the screen size. For example, a
	 * MATCH_PARENT view not yet laid out has 0, then -1, so it goes on to the max field or the
	 * screen.
	 */
	private ViewSize measureView(ImageView imageView) {
		ViewSize vs = new ViewSize();
		DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
		
		int width = 0;
		int height = 0;
		
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		
		if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			width = 0; // Can't get layout width of ImageView by WRAP_CONTENT definition in xml 
	    } else {
	    	width = imageView.getWidth(); 
	    }
		if (width <= 0)
			width = params.width; 
        if (width <= 0) 
        	width = readViewIntField(imageView, "mMaxWidth"); // Check maxWidth parameter 
        if (width <= 0) 
        	width = displayMetrics.widthPixels;
        
        
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			height = 0; // Can't get layout height of ImageView by WRAP_CONTENT definition in xml 
	    } else {
	    	height = imageView.getHeight(); 
	    }
		if (height <= 0)
			height = params.height; //Check ImageView`s layout parameters
        if (height <= 0) 
        	height = readViewIntField(imageView, "mMaxHeight"); //Check maxHeight parameter 
        if (height <= 0) 
        	height = displayMetrics.heightPixels;
       
        vs.width = width;
        vs.height = height;
        return vs;
	}
}
