/*
 * Builds HttpURLConnection objects and turns server responses into a result or a typed exception.
 * openConnection3 chooses by scheme. HTTPS URLs get a pinned socket factory built from two CA
 * certificates read from the AssetManager passed to setAssets, so setAssets must run first or both
 * certificates stay null. getRedirectUri connects and returns the Location of a 302, and maps
 * every other outcome to an exception. The read helpers form a chain: readResponseString calls
 * readResponseBytes, which reads the stream that getResponseStream picks.
 */
package app.openapi;

import android.content.res.AssetManager;
import android.text.TextUtils;

import app.http.client.PinnedSocketFactory;
import app.logging.Logger;
import app.rentefen.exception.AuthException;
import app.rentefen.exception.ConfigException;
import app.rentefen.exception.DeviceException;
import app.rentefen.exception.InvalidArgumentException;
import app.rentefen.exception.ResponseException;
import app.rentefen.exception.SessionException;
import app.rentefen.exception.StatusException;
import app.rentefen.exception.StreamException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpHelper
{
    /**
     * Shared by every HTTPS connection. While it is null, both certificate loads are skipped.
     */
    private static AssetManager assets;
	private static boolean enabled = true;
	public static void setEnabled(boolean v)
	{
		enabled = v;
	}
	/**
	 * Returns null if opening, the HttpsURLConnection cast, certificate factory setup or socket
	 * factory creation throws, because the outer catch clears conn. A certificate file that fails
	 * to load only leaves its Certificate null.
	 */
	public static HttpURLConnection openHttpsConnection(String url)
	{
		
		HttpsURLConnection conn = null;
		try 
		{
	        conn = (HttpsURLConnection) new URL(url).openConnection();	        
	        
	        
		
			Certificate ca = null;
			CertificateFactory cf = null;
			BufferedInputStream bis = null;
			
			cf = CertificateFactory.getInstance("X.509");
			if(cf != null && assets != null)
			{
				try
				{ 
					// Each certificate is read in its own try, so a missing ca1.crt leaves ca null
					// and ca2.pem is still loaded.
					bis = new BufferedInputStream(assets.open("ca1.crt")); 
					ca = cf.generateCertificate(bis);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// A failure in close escapes this try and reaches the outer catch, so the
					// method returns null.
					if(bis != null) bis.close();
				}
			}
			
		
			Certificate ca2 = null;
			cf = null;
			bis = null;
			
			cf = CertificateFactory.getInstance("X.509");
			if(cf != null && assets != null)
			{
				try
				{ 
					bis = new BufferedInputStream(assets.open("ca2.pem")); 
					ca2 = cf.generateCertificate(bis);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(bis != null) bis.close();
				}
			}
			
	
    		// Either certificate may be null here. The socket factory must be set before the
    		// connection connects, and nothing here connects yet.
    		SSLSocketFactory sf = new PinnedSocketFactory().createFactory(ca, ca2, true);
    		conn.setSSLSocketFactory(sf);
    		// a failure here still hands back the configured connection
    		try
    		{
	            // Timeouts are in milliseconds, so 30000 allows 30 seconds for connecting and 30
	            // seconds for each read.
	            conn.setReadTimeout(30000);
	            conn.setConnectTimeout(30000);
	            conn.setRequestProperty("accept", "*/*");
	            conn.setRequestProperty("connection", "Keep-Alive");
	            conn.setRequestProperty("User-Agent", "Mozilla/5.0");
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    			Logger.error("OpenApiHttpHelper","getHttpsClient",e.getMessage());
    		}
            
		}
		catch(Exception e)
        {
			conn = null;
        	e.printStackTrace();
    		Logger.error("OpenApiHttpHelper","getHttpsClient",e.getMessage());
        }
		
        return conn;
		
	}
	/**
	 * Unlike the HTTPS path, this catch does not clear conn, so null comes back only when opening
	 * or the cast fails. A non-HTTP scheme such as ftp fails the cast.
	 */
	private static HttpURLConnection openHttpConnection(String url)
	{
		
		HttpURLConnection conn = null;

		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("User-Agent", "Mozilla/5.0");
		}
		catch(Exception e)
        {
        	e.printStackTrace();
    		Logger.error("OpenApiHttpHelper","getHttpClient",e.getMessage());
        }
		
		return conn;
		
	}
	/**
	 * Must be called before any HTTPS connection is opened, or neither pinned certificate loads.
	 */
	public static void setAssets(AssetManager m)
	{
		assets = m;
	}
	
    /**
     * Calls connect and getResponseCode, then takes one of four paths: 302 returns the Location
     * header, 400 and 503 parse the body into an exception, and any other code throws. The
     * trailing catches rewrap or rethrow, so a StreamException raised anywhere reaches the caller
     * as DeviceException.
     */
    public static String getRedirectUri(HttpURLConnection conn) throws AuthException, StreamException, SessionException, DeviceException, StatusException, ResponseException, InvalidArgumentException, ConfigException, IllegalAccessException 
    {
    	
    	try 
    	{
    		conn.connect();
    		int responseCode = conn.getResponseCode();

    		// This branch is reached only when the connection has not already followed the
    		// redirect itself. An empty Location throws DeviceException.
    		if( responseCode == HttpURLConnection.HTTP_MOVED_TEMP) 
    		{
    			String location = conn.getHeaderField("Location");
    			if(TextUtils.isEmpty(location))
    			{
    				throw new DeviceException();
    			}
    			return location;
    		}
    		else if(responseCode == 400)
    		{
    			InputStream im = null;
    			// For a 4xx code getInputStream normally throws, so the empty catch lets the error
    			// stream serve as the fallback.
    			try{ im = new BufferedInputStream(conn.getInputStream()); }catch(Exception e){}
    			if(im == null)
    			{
    				try{ im = new BufferedInputStream(conn.getErrorStream()); }catch(Exception e){}  
    			}
        		
        	    final byte[] buf = new byte[8192];
        	    int n;
        	    String respMsg = "";
        		String tmp ;
        		if(im == null) throw new StreamException();
        	    while( ( n = im.read(buf) ) > 0)
        		{		
        			tmp = new String(buf,0,n);
        			respMsg += tmp;
        		}
        	    if(!TextUtils.isEmpty(respMsg))
        	    {
            		Logger.info("OpenApiHttpHelper","getRedirectUri","(" + String.valueOf(responseCode) + ") " + "error message:" + respMsg);
        	    }
        	    
        	    // These are ordered substring tests. "code":133 must be checked before "code":13
        	    // because it contains the shorter text, and "code":13 also matches values such as
        	    // 130.
        	    if(TextUtils.isEmpty(respMsg) == false && respMsg.contains("\"code\":133"))
        	    {
        	    	throw new ResponseException();
        	    }
        	    
        	    if(TextUtils.isEmpty(respMsg) == false && respMsg.contains("\"code\":13"))
        	    {
        	    	throw new StatusException();
        	    }
        	    
        	    // The body {"error":{"code":10,"timestamp":"t"}} throws ConfigException("t"). A
        	    // 101 body that has a timestamp also contains "code":10, so it lands here as well.
        	    if(TextUtils.isEmpty(respMsg) == false && respMsg.contains("\"code\":10") && respMsg.contains("\"timestamp\":"))
        	    {
        	    	try
        	    	{
        	    		JSONObject jobj = (JSONObject) new JSONTokener(respMsg).nextValue();
        	    		JSONObject errorObj = jobj.getJSONObject("error");
        	    		final String timestamp = errorObj.getString("timestamp");
        	    		throw new ConfigException(timestamp);
        	    	}
        	    	catch(JSONException e)
        	    	{
        	    		// Malformed JSON, or a missing error object or timestamp, becomes
        	    		// StreamException and then DeviceException.
        	    		e.printStackTrace();
        	    		throw new StreamException();
        	    	}
        	    }
        	    
        	    // Reached only after every earlier test failed, so a 101 body gets here only when
        	    // it has no timestamp field.
        	    if(TextUtils.isEmpty(respMsg) == false && respMsg.contains("\"code\":101"))
        	    {
        	    	throw new IllegalAccessException();
        	    }
        	    throw new StreamException();
    		}
    		else if(responseCode == 503)
    		{
    			InputStream im = null;
    			// Uses the input stream when there is no error stream. If that read throws, the
    			// IOException surfaces as AuthException.
    			InputStream es = conn.getErrorStream();
    			im = new BufferedInputStream(es != null ? es : conn.getInputStream());
        	    final byte[] buf = new byte[8192];
        	    int n;
        	    String respMsg = "";
        		String tmp ;
        	    while( ( n = im.read(buf) ) > 0)
        		{		
        			tmp = new String(buf,0,n);
        			respMsg += tmp;
        		}
        	    if(!TextUtils.isEmpty(respMsg))
        	    {
            		Logger.info("OpenApiHttpHelper","getRedirectUri","(" + String.valueOf(responseCode) + ") " + "error message:" + respMsg);
        	    }
        	    if(TextUtils.isEmpty(respMsg)) throw new StreamException();
        	    
        	    try
        	    {
            		// The body {"data":{"info":[{"msg":"bad"}]}} throws
            		// InvalidArgumentException("bad"). An empty array or empty msg, missing keys
            		// or malformed JSON all end as DeviceException.
            		JSONObject jobj = (JSONObject) new JSONTokener(respMsg).nextValue();
            		JSONObject dataObj = jobj.getJSONObject("data");
            		JSONArray infoArray = dataObj.getJSONArray("info");
            		String errMsg = "";
            		if(infoArray != null && infoArray.length()>=1)
            		{
            			errMsg = (String) ((JSONObject)infoArray.get(0)).get("msg");
            		}
            		if(TextUtils.isEmpty(errMsg)) throw new StreamException();
            		throw new InvalidArgumentException(errMsg);
        	    }
        	    catch(JSONException e)
        	    { 
        	    	Logger.error("OpenApiHttpHelper","getRedirectUri - JSONException",e.getMessage());
					throw new StreamException();
        	    }
    		}
    		else
    		{
        		// For other error codes getInputStream typically throws, which gives
        		// AuthException. Otherwise the call throws DeviceException whether or not the body
        		// is empty.
        		InputStream im = null;
        		im = new BufferedInputStream(conn.getInputStream());
        		
        	    final byte[] buf = new byte[8192];
        	    int n;
        	    String respMsg = "";
        		String tmp ;
        	    while( ( n = im.read(buf) ) > 0)
        		{		
        			tmp = new String(buf,0,n);
        			respMsg += tmp;
        		}
        	    
        	    if(!TextUtils.isEmpty(respMsg))
        	    {
            		Logger.info("OpenApiHttpHelper","getRedirectUri","(" + String.valueOf(responseCode) + ") " + "error message:" + respMsg);
        			throw new StreamException(); 
        	    }
        	    else
        	    {
					throw new DeviceException();
        	    }
    		}
    	}
    	catch (SocketTimeoutException e) 
    	{
			Logger.error("OpenApiHttpHelper","getRedirectUri - SocketTimeoutException",e.getMessage());
			throw new SessionException();
		}
    	catch (ConnectTimeoutException e)
		{
			Logger.error("OpenApiHttpHelper","getRedirectUri - ConnectTimeoutException",e.getMessage());
			throw new SessionException();
		}
		catch (IllegalStateException e) 
		{
			Logger.error("OpenApiHttpHelper","getRedirectUri - IllegalStateException",e.getMessage());
			throw new AuthException();
		}
		catch (ClientProtocolException e) 
		{
			Logger.error("OpenApiHttpHelper","getRedirectUri - ClientProtocolException",e.getMessage());
			throw new AuthException();
		}
		catch (IOException e) 
		{
			// Any other I/O failure, including a failed connect, becomes AuthException.
			Logger.error("OpenApiHttpHelper","getRedirectUri - IOException",e.getMessage());
			throw new AuthException(); 
		}
		catch(DeviceException e)
		{
			Logger.error("OpenApiHttpHelper","getRedirectUri - ResponseIsEmptyException",e.getMessage());
			throw new DeviceException();
		}
		catch(StreamException e)
		{
			Logger.error("OpenApiHttpHelper","getRedirectUri - ResponseIsEmptyException",e.getMessage());
			throw new DeviceException();
		}
		catch(StatusException e)
		{
			// These exceptions are rethrown as new instances without the original as cause.
			// ConfigException and InvalidArgumentException are not caught, so they keep their
			// timestamp or message.
			Logger.error("OpenApiHttpHelper","getRedirectUri - UserInvalidException",e.getMessage());
			throw new StatusException();
		}
		catch(ResponseException e)
		{
			Logger.error("OpenApiHttpHelper","getRedirectUri - ServerMaintenanceException",e.getMessage());
			throw new ResponseException();
		}
		catch(IllegalAccessException e)
		{
			Logger.error("OpenApiHttpHelper","getRedirectUri - IllegalAccessException",e.getMessage());
			throw new IllegalAccessException();
		}
		
    }

	
	/**
	 * method is compared with 200 as a status code. For 200 the input stream is read; for anything
	 * else the error stream is preferred, with the input stream used when none exists. Returns
	 * null for a null conn or when getting the stream throws.
	 */
	protected static InputStream getResponseStream(HttpURLConnection conn,int method) {
		InputStream is = null;
		if(conn == null)
			return null;
		try 
		{
			Logger.info("OpenApiHttpHelper","doHttpPostRtnStream","Method:"+ conn.getRequestMethod() + " responseCode = " + method);
			if (method == 200) {
				is = conn.getInputStream();
			} else {
				is = conn.getErrorStream();
				if(is==null)
					is = conn.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}
	
	/**
	 * Buffers the whole body in memory. A null stream makes read throw, and the catch then returns
	 * null.
	 */
	protected static byte[] readResponseBytes(HttpURLConnection conn,int method) {
		byte[] res = null;
		try
		{
			InputStream is = getResponseStream(conn,method);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int n;
			final byte[] buf = new byte[8192];
			while((n = is.read(buf)) > 0) {
				bos.write(buf,0,n);
			}
			res = bos.toByteArray();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	public static HttpURLConnection openConnection3(String url) 
	{
		// This property is process-wide, not tied to the returned connection.
		System.setProperty("http.keepAlive", "false");
		HttpURLConnection conn;
		// The choice is a scheme test, so only a URL starting with "https:" selects the pinned path.
		if (url.regionMatches(true, 0, "https:", 0, 6)) {
			conn = HttpHelper.openHttpsConnection(url);
		} else {
			conn = HttpHelper.openHttpConnection(url);
		}

		return conn;
	}

	protected static String readResponseString(HttpURLConnection conn,int method) {
		String s = "";
		try {
			byte[] bys = readResponseBytes(conn,method);
			// If readResponseBytes returns null, new String throws and the catch leaves "", so any
			// failure reads as an empty string.
			s = new String(bys);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}
