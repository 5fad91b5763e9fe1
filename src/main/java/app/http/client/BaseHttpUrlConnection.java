package app.http.client;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import app.logging.Logger;
import app.http.engine.CryptoUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * HttpUrlConnection
 */
public class BaseHttpUrlConnection {
	public static String POST_METHOD = "POST";
	public static String GET_METHOD = "GET";


	protected String TAG = "BaseHttpURLConnEx";
	public Response result; // save http response;
	private int responseCode = -1;
	private String body = null;
	
	protected String BASIC_AUTH = "Basic";
	protected String DIGEST_AUTH = "Digest";
	protected String EMPTY_AUTH = "Empty";
	protected boolean fallbackMode;

	protected Callback callback;
	private int maxLength = 0;
	private String baseUrl; // for cmd address.
	public ConnectionConfig config = new ConnectionConfig();
	private String forcedContentType;

	// client nonce for digest auth
	private String nonce;
	int nonceCount = 0;





	public String resolveUrl(String cmd) {
		if (cmd.indexOf("http") < 0) {
			baseUrl = config.buildBaseUrl(fallbackMode);
			cmd = baseUrl + cmd;
		} else {
			return cmd;
		}
		setResultUrl(cmd);
		return cmd;
	}

	public void setConfig(ConnectionConfig httpConfig) {
		fallbackMode = true;
		if (config != null) {
			ConnectionConfig.copyFrom(config, httpConfig);
		}
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setTimeout(int timeout) {
		if (config != null)
			config.timeoutMillis = timeout;
	}

	/**
	 * Password used for basic and digest authentication.
	 */
	protected String getPassword() {
		return config.password;
	}

	protected HostnameVerifier createHostnameVerifier() {
		return new LenientHostnameVerifier(this);
	}

	protected int getMaxRetries() {
		return config.getHttpPort();
	}

	protected int getRetryDelay() {
		return config.getHttpsPort();
	}

	protected SSLSocketFactory createSslSocketFactory() {
		SSLSocketFactory sslSfFactory = null;
		try {
			final KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType()); // Create an empty keystore
			ks.load(null, null);
			sslSfFactory = new PinnedSocketFactory().createFactory(null, null, false);
		} catch (IOException e) {

			logError("getHttpsClient",e);
		} catch (KeyStoreException e) {
			e.printStackTrace();
			logError("getHttpsClient",e);
		} catch (CertificateException e) {
			e.printStackTrace();
			logError("getHttpsClient",e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			logError("getHttpsClient",e);
		} catch (Exception e) {
			e.printStackTrace();
			logError("getHttpsClient",e);
		}

		return sslSfFactory;
	}

	public void init(int resultType, Callback callback) {
		this.callback = callback;
		result = new Response(resultType);

	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getBody() {
		return body;
	}

	private void setBody(String body) {
		this.body = body;
	}

	protected String getBaseUrl() {
		return config.host;
	}

	public void setForcedContentType(String contentType) {
		forcedContentType = contentType;
	}


	protected HttpURLConnection createConnection(String urlStr) {
		HttpURLConnection conn = null;

		if (urlStr.startsWith("https")) {
			conn = createHttpsConnection(urlStr);
		} else {
			conn = createHttpConnection(urlStr);
		}
		return conn;
	}

	private HttpURLConnection createHttpsConnection(String urlStr) {
		HttpURLConnection urlConnection = null;
		HttpsURLConnection httpsConn = null;
		try {
			URL url = new URL(urlStr);

			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setReadTimeout(config.timeoutMillis);
			urlConnection.setConnectTimeout(config.timeoutMillis);

			httpsConn = (HttpsURLConnection) urlConnection;

			httpsConn.setHostnameVerifier(createHostnameVerifier());
			httpsConn.setSSLSocketFactory(createSslSocketFactory());

			setDefaultHeaders(httpsConn);

		} catch (MalformedURLException e) {
			httpsConn = null;
			logError("getHttpsClient",e);
		} catch (Exception e) {
			httpsConn = null;
			logError("getHttpsClient",e);
		}
		return httpsConn;
	}

	private HttpURLConnection createHttpConnection(String urlStr) {
		HttpURLConnection conn = null;

		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(config.timeoutMillis);
			conn.setConnectTimeout(config.timeoutMillis);

			setDefaultHeaders(conn);

		} catch (MalformedURLException e) {
			logError("getHttpClient",e);
		} catch (IOException e) {
			logError("getHttpClient",e);
		}
		return conn;
	}

	private void setDefaultHeaders(HttpURLConnection conn) {
		try {
			conn.setRequestProperty("Connection", "close");
		} catch (Exception e) {
			logError("setDefaultProperty", e);
		}
	}

	/**
	 *  Set basic authentication information
	 */
	private void setBasicAuth(HttpURLConnection conn) {
		String user = getUsername();
		String key = getPassword();
		if (user != null && user.length() != 0) {
			String unencodedKey = user + ":" + key;
			String encode = "Basic ";
			try {
				encode += Base64
						.encodeToString(unencodedKey.getBytes("UTF-8"), Base64.NO_WRAP);
				conn.setRequestProperty("Authorization", encode);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	protected String getUsername() {
		return config.username;
	}

	protected String buildDigestAuth(HttpURLConnection conn, String cmd) {

		String auth = null;
		try {
			Map<String, List<String>> headers = conn.getHeaderFields();
			if (headers == null)
				return null;

			List<String> authField = headers.get("WWW-Authenticate");
			if (authField == null)
				return null;

			String challenge = authField.get(0);
			HashMap<String, String> h = parseAuthHeader(authField);
			if (h != null) {
				String realm = h.get("Digest realm");
				String nonce = h.get("nonce");
				String qop = h.get("qop");

				String ha1 = CryptoUtil.md5Hex(getUsername() + ":" + realm + ":" + getPassword());
				String ha2 = CryptoUtil.md5Hex(conn.getRequestMethod() + ":" + cmd);

				String nc = String.format("%08d", ++nonceCount);
				String digest = "";
				String qopValue = qop;
				if (qop == null || qop.length() == 0) {
					qopValue = "auth";
				}

				if (this.nonce == null || this.nonce.length() == 0) {
					this.nonce = randomNonce(16);
				}

				digest = CryptoUtil.md5Hex(ha1 + ":" + nonce + ":" +
						nc + ":" + this.nonce + ":" + qopValue + ":" + ha2);
				
				auth = challenge + ",username=\"" + getUsername() + "\"";
				auth += ",uri=" + cmd;
				auth += ",response=\"" + digest + "\"";
				// the challenge already carries the server's qop; add the default one only when it was missing
				if (qop == null || qop.length() == 0) {
					auth += ",qop=\"" + qopValue + "\"";
				}
				auth += ",nc=" + nc;
				auth += ",cnonce=\"" + this.nonce + "\"";
			}
		} catch (Exception e) {
			logError("getDigestAuth",e);
		}

		return auth;
	}

	// used to put param via httpurlconnection
	public HttpURLConnection openConnection2(String cmd,
			HashMap<String, String> params, HashMap<String, String> headers,
			final String method) {
		return openConnectionWithAuth(cmd, params, headers, method,
				EMPTY_AUTH);

	}

	// used to put param via httpurlconnection;
	// without an auth type, a Basic or Digest challenge from the server is answered by a second request.
	protected HttpURLConnection openConnectionWithAuth(String cmd,
			HashMap<String, String> params, HashMap<String, String> headers,
			final String method, String authType) {
		int responseCode = -1;
		HttpURLConnection conn = null;
		String urlStr = "";

		try {
			urlStr = resolveUrl(cmd);

			conn = createConnection(urlStr);
			OutputStream os = null;
			BufferedWriter writer = null;
			if (method.compareToIgnoreCase(GET_METHOD) == 0) {
				conn.setRequestMethod(GET_METHOD);
			} else {
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod(POST_METHOD);
			}

			if (authType == this.EMPTY_AUTH) {
				applyHeaders(conn, headers);
			} else if (authType == this.BASIC_AUTH) {
				setBasicAuth(conn);
				applyHeaders(conn, headers);

			} else if (authType == this.DIGEST_AUTH) {
				applyHeaders(conn, headers);
			}

			if (params != null) {
				os = conn.getOutputStream();
				writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(buildQuery(params));
				writer.flush();
				writer.close();
				os.close();
			} else {
				conn.connect();
			}
			// getResponseCode
			responseCode = conn.getResponseCode();
			Logger.log("tagsecurity", "", "authType=" + authType  + " urlStr=" + urlStr + " code=" + responseCode);
			if (responseCode == HttpURLConnection.HTTP_OK ) {
				//request accepted.
			} else if (authType == this.EMPTY_AUTH) {
				Map<String, List<String>> headers2 = conn.getHeaderFields();
				
				if (headers2 == null || headers2.size() <= 0) {
					//no auth info.
				}else {
					List<String> authField = headers2.get("WWW-Authenticate");
					if (authField != null) {
						String auth2 = authField.get(0);
						if (auth2.contains(DIGEST_AUTH)) {			
							String auth = buildDigestAuth(conn, cmd);
							if (auth != null) {
								conn.disconnect();
								if (headers == null) {
									headers = new HashMap<String, String>();
								}
								headers.put("Authorization", auth);
								conn = openConnectionWithAuth(cmd, params,
										headers, method, DIGEST_AUTH);
								responseCode = conn.getResponseCode();
							}
						} else if (auth2.contains(BASIC_AUTH)) {
							conn.disconnect();
							if (headers == null) {
								headers = new HashMap<String, String>();
							}
							conn = openConnectionWithAuth(cmd, params, headers,
									method, BASIC_AUTH);
							responseCode = conn.getResponseCode();
						}			
					}		
				}	
			}
			setResultCode(responseCode);

		} catch (final IOException ioe) {
			String exceptionMsg =  ioe.getMessage();
			if(exceptionMsg != null) {
				Logger.log("tagsecurity", "", exceptionMsg + ", urlStr=" + urlStr);
			}
		} catch (Exception e) {
			String exceptionMsg =  e.getMessage();
			if(exceptionMsg != null) {
				Logger.log("tagsecurity", "", exceptionMsg + ", urlStr=" + urlStr);
			}
		}

		return conn;
	}

	protected HashMap<String, String> parseAuthHeader(
			List<String> headers) {

		if (headers == null || headers.size() <= 0)
			return null;
		HashMap<String, String> result = new HashMap<String, String>();
		for (String header : headers) {
			String[] items = header.split(",");
			if (items == null)
				continue;
			for (int i = 0; i < items.length; i++) {
				String[] vs = items[i].split("=");
				if (vs != null && vs.length == 2) {
					result.put(vs[0].trim(), vs[1].trim().replace("\"", ""));
				}
			}
		}
		return result;
	}



	public String appendParams(String urlStr, Map<String, Object> jsonParams) {
		if (jsonParams == null)
			return urlStr;

		StringBuilder urlbuilder = new StringBuilder(urlStr);
		if (urlbuilder.indexOf("?") < 0)
			urlbuilder.append('?');

		for (String key : jsonParams.keySet()) {
			urlbuilder.append('&');
			urlbuilder.append(key);
			urlbuilder.append('=');
			String value = jsonParams.get(key).toString();
			urlbuilder.append(URLEncoder.encode(value));
		}

		urlStr = urlbuilder.toString().replace("?&", "?");
		return urlStr;
	}
	
	 public boolean containsAllParams(String request, List<String> list) {
	        String params = null;
	        boolean result = true;
	        int pos = request.indexOf("?");
	        if (pos >= 0) {
	            params = request.substring(pos + 1);
	        } else {
	            params = request;
	        }

	        int size = list.size();
	        String[] paramUnits = null, vouts = null;
	        String vout = null;
	        if (params != null && params.length() > 0) {
	            paramUnits = params.split("&");
	            for (String unit : paramUnits) {
	                result = true;
	                if (unit != null && unit.length() > 0) {
	                    vouts = unit.split("=");
	                    if (vouts.length == 2) {
	                        for (int i = 0; i < size; i++) {
	                            vout = list.get(i);
	                            if (vout != null && vout.length() > 0 && vout.contains(vouts[0])) {
	                                if (vout.contains("essid=")) {
	                                    vout = vout.replace("essid=", "");
	                                    vout = "essid=" + URLEncoder.encode(vout);
	                                } else if (vout.contains("SSID")) {
	                                    vout = vout.replace("SSID=", "");
	                                    vout = "SSID=" + URLEncoder
	                                            .encode(vout);
	                                }
	                                // the first entry naming this key must carry the same value
	                                if (!vout.contains(unit)) {
	                                    result = false;
	                                }
	                                break;
	                            }
	                        }
	                    }
	                }
	                if (!result) {
	                    break;
	                }
	            }
	        }
	        return result;
	    }

	/**
	 * used to put params via httpurlconnection
	 */
	protected String buildQuery(HashMap<String, String> params) {
		StringBuilder result = new StringBuilder();
		if (params != null && params.size() > 0) {
			boolean bFirst = true;
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					if (bFirst) {
						bFirst = false;
					} else {
						result.append("&");
					}
					try {
						result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
						result.append("=");
						result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return result.toString();
	}

	// used to put header via httpurlconnection
	private void applyHeaders(HttpURLConnection conn, HashMap<String, String> headers) {
		if (headers != null) {
			if (headers.size() > 0) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					if (entry.getKey() != null && entry.getValue() != null) {
						conn.setRequestProperty(entry.getKey(), entry.getValue());
					}
				}
			}
		}
	}




	private String randomNonce(int size) {
		Random r = new Random( System.currentTimeMillis() );
		byte[] bytes = new byte[size];
		r.nextBytes(bytes);
		
		return bytesToHex(bytes,"");
	}

	private String bytesToHex(byte[] bytes, String format) {

		if(bytes == null){
			return null;
		}

		StringBuilder hex = new StringBuilder();
		for(byte b : bytes){
			String result=String.format("%02x"+format,b);
			hex.append(result);
		}
		return hex.toString();
	}


	public InputStream fetchStream(String cmd) {
		InputStream resp = null;

		try {
			HttpURLConnection conn = openConnection2(cmd, null, null, GET_METHOD);
			responseCode = conn.getResponseCode();
			conn.getContentType();
			/* get response payload */
			resp = getResponseStream(conn);

		} catch (Exception e) {
			logError("getStream",e);
		}

		return resp;
	}

	public InputStream getResponseStream(HttpURLConnection conn) {
		InputStream is = null;

		if (conn == null)
			return null;

		try {
			int rc = conn.getResponseCode();
			setResultCode(rc);
			if (rc == 200)
				is = conn.getInputStream();
			else if ((is = conn.getErrorStream()) == null)
				is = conn.getInputStream();

		} catch (Exception e) {
			e.printStackTrace();
			logError("getStream", e);
		}

		return is;
	}

	protected Object readResponse(HttpURLConnection conn) {
		Object obj;

		String contentType = conn.getContentType();
		InputStream is = getResponseStream(conn);

		if (forcedContentType != null && forcedContentType.length() > 0) {
			obj = convertData(is, forcedContentType);
		} else if (contentType != null && contentType.length() > 0) {
			obj = convertData(is, contentType);
		} else {
			obj = convertData(is, null);
		}

		return obj;
	}

	public Map<String, String> parseKeyValues(List<String> lines) {
		if (lines != null && lines.size() != 0) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < lines.size(); i++) {
				String line = lines.get(i);
				if (line != null) {
					int pos = line.indexOf("=");
					if (pos >= 0) {
						map.put(line.substring(0, pos), line.substring(pos + 1));
					} else {
						map.put(line, "");
					}
				}
			}
			return map;
		}
		return null;
	}


	protected void setResultText(String str) {
		if (result != null) {
			result.body = str;

		}
	}

	protected void setResultData(Object obj) {
		if (result != null) {
			result.payload = obj;

		}
	}

	protected void setResultUrl(String str) {
		if (result != null) {
			result.errorMessage = str;
		}
	}

	protected void setResultCode(int code) {
		if (result != null) {
			result.type = code;
		}
	}

	public Response getResult() {
		return result;
	}

	protected Object convertData(InputStream is, String contentType) {
		body = "";
		Object outObj = null;
		try {

			if (contentType == null) {
				outObj = readBytes(is);
			} else {
				if (contentType.indexOf("Byte") >= 0)
					outObj = readBytes(is);
				else if (contentType.indexOf("String") >= 0)
					outObj = readText(is);
				else if (contentType.indexOf("Bitmap") >= 0)
					outObj = readBitmap(is);
				else if (contentType.indexOf("text/plain") >= 0)
					outObj = readLines(is);
				else if (contentType.indexOf("text/xml") >= 0) {
					String strBody = null;
					Object objBody = readText(is);
					if (objBody != null && String.class.isInstance(objBody)) {
						strBody = (String) objBody;
						setBody(strBody);
						outObj = new XmlParser().parse(strBody);
						if (outObj == null) {
							outObj = getBody();
						}
					}
				} else if (contentType.indexOf("application/xml") >= 0)
					outObj = parseXmlMap(is);
				else if (contentType.indexOf("image/jpeg") >= 0 || contentType.indexOf("image/png") >= 0)
					outObj = readBitmap(is);
				else if (contentType.indexOf("application/ALPHA-inf") >= 0)
					outObj = readLines(is);
				else if (contentType.indexOf("application/json") >= 0)
				{
					String strBody = null;
					Object objBody = readText(is);
					if (objBody != null && String.class.isInstance(objBody))
					{
						strBody = (String)objBody;
						outObj = JsonConverter.parseJson(strBody);
					}
				}
				else if (contentType.indexOf("text/html") >= 0)
					outObj = readText(is);
				else if (contentType.indexOf("application/octet-stream") >= 0)
					outObj = readBitmap(is);
				else {
					outObj = readText(is);
					logError("convertData not support",null);
				}
			}

		} catch (Exception e) {
			logError("convertData Exception:",e);
		}
		return outObj;
	}

	// reads the record/enable, recycle and keepSpace values into a map
	private Map<String, String> parseXmlMap(InputStream result) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(result));
		Map<String, String> map = null;

		XmlPullParserFactory pullParserFactory;
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(reader);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = parser.getName();
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						map = new HashMap<String, String>();
						break;
					case XmlPullParser.START_TAG:
						if (name.equals("record")) {
							parser.nextTag();
							name = parser.getName();
							if ("enable".equals(name)) {
								map.put(name, parser.nextText());
							}
						}
						if (name.equals("recycle")||name.equals("keepSpace")) {
							map.put(name, parser.nextText());
						}
						break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			logError("performHttpActionForGetSDFullAction",e);
		}

		return map;
	}

	protected Object readBytes(InputStream is) {
		try {
			if (is != null) {
				byte[] buffer = new byte[16 * 1024];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int bytesRead;
				int writeRead = 0;
				while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1) {
					baos.write(buffer, 0, bytesRead);
					writeRead += bytesRead;  
					if(!(maxLength == 0 || maxLength >= writeRead))
						break;
				}
				baos.flush();

				byte[] ret = baos.toByteArray();
				setBody(new String(ret));

				return ret;
			}
		} catch (IOException e) {
			logError("getByteData",e);
		}
		return null;
	}

	private Object readBitmap(final InputStream in) {

		Object resobj = null;
		Bitmap bmp = null;

		try {
			resobj = readBytes(in);
			if (resobj != null && byte[].class.isInstance(resobj)) {
				bmp = BitmapFactory.decodeByteArray((byte[])resobj, 0, ((byte[])resobj).length);
			}
		} catch (Exception e) {
			logError("getBitmap Exception:",e);
		}

		return bmp;
	}

	protected Object readText(InputStream is) {
		String str = "";
		if (is != null) {
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(is));
				int writeRead = 0;  
				for (String line = null; (line = r.readLine()) != null;) {

					if (writeRead > 0) {
						str += ("\r\n");
					}

					str += (line);
					writeRead += line.length();
					if(!(maxLength == 0 || maxLength >= writeRead))
						break;

				}
			} catch (IOException e) {
				logError("getTextData",e);
			}
		}

		return str;
	}

	protected Object readLines(InputStream is) {
		ArrayList<String> list = null;
		String str = "";
		if (is != null) {
			try {
				BufferedReader r = new BufferedReader(new InputStreamReader(is));
				list = new ArrayList<String>();
				int writeRead = 0;  
				for (String line = null; (line = r.readLine()) != null;) {
					list.add(line);

					if (writeRead > 0) {
						str += ("\r\n");
					}

					str += (line);
					writeRead += line.length();
					if(!(maxLength == 0 || maxLength >= writeRead))
						break;
				}

			} catch (IOException e) {
				logError("getTextData",e);
			}
		}

		body = str;

		return list;
	}

	/**
	 *  log the errors in handling Connection object
	 *
	 * @param strMsg
	 * @param o
	 */
	public void logError(String strMsg, Object o) {
		String error = getErrorMessage(o);
		setResultText(error);
		Log.e(TAG, strMsg + " error = " + error);
	}

	public String getErrorMessage(Object message) {
		String result = "get Exception message fail";
		try {
			if (message == null) {
				result = "error object = null";
			} else if (SocketTimeoutException.class.isInstance(message)) {
				result = ((SocketTimeoutException) message).getMessage();
			} else if (Exception.class.isInstance(message)) {
				result = ((Exception) message).getMessage();
			} else if (IOException.class.isInstance(message)) {
				result = ((IOException) message).getMessage();
			} else if (UnsupportedEncodingException.class.isInstance(message)) {
				result = ((UnsupportedEncodingException) message)
						.getMessage();
			} else if (KeyStoreException.class.isInstance(message)) {
				result = ((KeyStoreException) message).getMessage();
			} else if (CertificateException.class.isInstance(message)) {
				result = ((CertificateException) message).getMessage();
			} else if (UnrecoverableKeyException.class.isInstance(message)) {
				result = ((UnrecoverableKeyException) message)
						.getMessage();
			} else if (NoSuchAlgorithmException.class.isInstance(message)) {
				result = ((NoSuchAlgorithmException) message).getMessage();
			} else if (KeyManagementException.class.isInstance(message)) {
				result = ((KeyManagementException) message).getMessage();
			} else result = message.toString();
		} catch (Exception e) {
			// keep the default message
		}
		return result;
	}

	public Object postForResult(String ncmd, HashMap<String, String> params, HashMap<String, String> httpHeaders, String POST_METHOD){
	    HttpURLConnection conn;
	    Object resobj = null;
	    try {
		conn = openConnection2(ncmd, params, httpHeaders, POST_METHOD);
		resobj = readResponse(conn);
		conn.disconnect();
	    } catch (Exception e) {
		logError("doHttpPostRetByte",e);
	    }
	    try {
		if (resobj == null && isLocalHttpsRedirect(this.resolveUrl(ncmd))) {
		    fallbackMode = false;
		    resobj = postForResult(ncmd, params, httpHeaders, POST_METHOD);
		}
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	    setResultData(resobj);

	    return resobj;
	}

	private boolean isLocalHttpsRedirect(String cmd)
    {
	if(cmd.contains("127.0.0.1") && cmd.contains("https")) {
	    try {
		if (config.context != null && config.deviceModel != null && !config.deviceModel.equals("")) {
		    SharedPreferences prefHttps = config.context.getSharedPreferences("IsHttps", 0);
		    SharedPreferences.Editor prefHttpsEdit = prefHttps.edit();
		    prefHttpsEdit.putBoolean(config.deviceModel, false);
		    prefHttpsEdit.commit();
		    Logger.log("tagsecurity", "", "set prefs, mIsHttps=false, cmd=" + cmd);
		    config.protocol = ConnectionConfig.Protocol.ONLY_HTTP;
		    return true;
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	else
	{
	    if((config.protocol == ConnectionConfig.Protocol.BOTH_HTTP_FISRT && fallbackMode)
		    || (config.protocol == ConnectionConfig.Protocol.BOTH_HTTPS_FISRT && fallbackMode))
	    {
		return true;
	    }
	}

	return false;
    }

}
