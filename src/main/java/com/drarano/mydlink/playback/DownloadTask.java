/*
 * Downloads one clip in the background to a local path, first deleting any old file unless
 * keepExisting is set. It fetches the URL through the app's connection class, using the device
 * token as password. A null stream falls back to an Apache client with basic credentials. Data is
 * written to a ".dlink" path and renamed to the final path only after writeStreamToFile succeeds.
 * Failures reach the listener as onProgress codes, and onPostExecute calls onDone once the final
 * file exists.
 */
package com.drarano.mydlink.playback;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import app.tunnel.config.TunnelConfig;
import app.http.client.BaseHttpUrlConnection;
import app.http.client.ConnectionConfig;
import app.logging.Logger;

public class DownloadTask extends AsyncTask<String, Integer, Void>{
	private String tag = "DownloadTask";
	
	TunnelConfig device;
	String url;
	String filePath;
	
	long fileSize = 0;
	/**
	 * Set by stopDownload. It only suppresses onDone and the -1 report from writeStreamToFile; the
	 * read loop does not check it and keeps copying.
	 */
	boolean stopped;
		
	/**
	 * When false, doInBackground deletes any file already at filePath before downloading.
	 */
	boolean keepExisting = false;
	PlaybackCallback listener;
	
	/**
	 * Timeout for the first attempt: 60 * 1000 = 60000 ms. The credentials fallback uses 15000 ms
	 * instead.
	 */
	int timeoutMs = 60 * 1000;
	
	public DownloadTask (TunnelConfig tunnelConfig, String fileUrl, String localFile) {
		device = tunnelConfig;
		url = fileUrl;
		
		filePath = localFile; 
	}
	
	@Override
    protected Void doInBackground(String... urls) {
		// The old file must go first, because onPostExecute takes any file at filePath as a
		// finished download.
		if (keepExisting == false)
		try {
			File mfile = new File(filePath);
			if (mfile != null && mfile.exists()) {
				Logger.warn(tag, "doInBackground", "Trace: Destination file exist");
				mfile.delete();
				mfile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			Thread.sleep(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		BaseHttpUrlConnection urlCon = new BaseHttpUrlConnection();
		ConnectionConfig config = new ConnectionConfig ();
		config.username = "admin";
		config.password = device.getToken();
		config.timeoutMillis = timeoutMs;
		urlCon.setConfig(config);
		
		try {
			InputStream ins = urlCon.fetchStream(url);
			// Branch order matters. A null stream always reaches downloadWithCredentials, whatever
			// its code, so the 401 and later branches only ever see a non-null stream.
			if (ins != null && urlCon.getResponseCode() == HttpURLConnection.HTTP_OK) {//Success
				File mfile = new File(filePath + ".dlink");
				
				File dirMFile=mfile.getParentFile();
				if (!dirMFile.exists()) {
					if(dirMFile.mkdirs() == true)
						if (!mfile.exists())
							dirMFile.createNewFile();
				} else if (!mfile.exists()) {
					mfile.createNewFile();
				}
				if (writeStreamToFile(ins, mfile)) {
					mfile.renameTo(new File(filePath));
				} else {
					if (mfile.exists())
						mfile.delete();
				}
			//Other status code.
			} else if (ins != null && urlCon.getResponseCode() == 307) {
				listener.onProgress(307);
			} else if (ins == null) {			
				// With no stream from the first attempt, the same URL is fetched again through the
				// Apache client.
				downloadWithCredentials();
			} else if (ins != null && urlCon.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED)	{
				listener.onProgress(401);
			} else if(ins != null && urlCon.getResponseCode() > 0) {
				listener.onProgress(urlCon.getResponseCode());
			} else {
				listener.onProgress(-1);
			}
			// On a 200 the stream is not closed here, because writeStreamToFile has already closed
			// it in its finally block.
			if (ins != null && urlCon.getResponseCode() != HttpURLConnection.HTTP_OK) ins.close();
		} catch(Exception ex) {
			ex.printStackTrace();
			listener.onProgress(-1);
		}
		
		return null;
	}
	
    public void stopDownload() {
    	stopped = true;
    }    
	
	/**
	 * Second attempt at the same URL with basic credentials for any host and port and 15000 ms
	 * connect and read timeouts. If no listener is set, a non-200 status or a failed write is
	 * thrown as IOException; otherwise the status goes to onProgress. The connection manager is
	 * shut down in every case.
	 */
	void downloadWithCredentials() throws Exception {		
		DefaultHttpClient con = new DefaultHttpClient();
		con.getCredentialsProvider().setCredentials(
                new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
                new UsernamePasswordCredentials("admin", device.getToken()));

		HttpParams httpParams = con.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
		HttpConnectionParams.setSoTimeout(httpParams, 15000);		    
	        
        HttpGet get = new HttpGet(url);    	        
        try {
        HttpResponse response = con.execute(get);
        if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK) {
        	// A retry task has no listener; its runnable reports what is thrown.
        	if (listener == null) throw new java.io.IOException("HTTP " + response.getStatusLine().getStatusCode());
        	listener.onProgress(response.getStatusLine().getStatusCode());
        	return;
        }
                
        InputStream ins = null;
        ins = response.getEntity().getContent();
    	
		File mfile = new File(filePath + ".dlink");
		File dirMFile=mfile.getParentFile();
		if (!dirMFile.exists()) {
			if(dirMFile.mkdirs() == true)
				if (!mfile.exists())
					dirMFile.createNewFile();
		} else if (!mfile.exists()) {
			mfile.createNewFile();
		}
		
		if (writeStreamToFile(ins, mfile)) {
			mfile.renameTo(new File(filePath));
		} else {
			if (mfile.exists())
				mfile.delete();
			if (listener == null) throw new java.io.IOException("download failed");
		}
		} finally {
			con.getConnectionManager().shutdown();
		}
	}
	
    /**
     * Runs on the UI thread. onDone fires only when the file is in place, a listener is set and
     * stopDownload was not called; after an error code the listener's retry or report goes on.
     */
    @Override
    protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (listener != null && !stopped && new File(filePath).exists()) {
			Logger.warn(tag, "onPostExecute", "Trace:  listener.onFinish");
			listener.onDone();
		}
	}
	
	public void setListener(PlaybackCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Copies ins to mfile in 1024-byte chunks. It returns true only when the stream reaches its
	 * end without the task being cancelled. Both streams are closed in finally, and a false result
	 * sends onProgress(-1) to a set, unstopped listener. A null stream or file returns false
	 * before that report can happen.
	 */
	protected boolean writeStreamToFile(InputStream ins, File mfile) {
		boolean bRtn = false;
	    if (ins == null || mfile == null)
	        return false;
	    
	    FileOutputStream os = null;
		try
		{
			boolean isCancel = false;
            byte[] buffer = new byte[1024];
            int len = -1;;
            int range = 0;
            
            os = new FileOutputStream(mfile);
            while(-1 != (len = ins.read(buffer))) {
            	// Cancelling breaks the loop, and the isCancelled check below then makes the
            	// result false, so the caller deletes the partial file.
            	if(isCancelled()) break;
                os.write(buffer, 0, len);
                range += len;
                // The running count grows by each read, so three full 1024-byte reads publish 3072
                // together with fileSize.
                publishProgress(range, (int) fileSize);
            }
            os.flush();
			isCancel = isCancelled();				
			if (!isCancel) bRtn = true;
		} catch(ProtocolException pe) {
				pe.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
			Logger.error(tag, "writeStream2File", ex.getMessage());
		} finally {
			try {
				if (ins != null) ins.close();
				if (os != null) os.close();
				if (!bRtn && (listener != null && !stopped)){
					listener.onProgress(-1);
				}
			} catch(Exception ee) {
				ee.printStackTrace();
			}
		}
		
		return bRtn;
	}	
}
