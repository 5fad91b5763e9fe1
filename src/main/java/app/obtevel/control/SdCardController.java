/*
 * Handles SD card storage and SD card music through a single shared controller. Most public
 * operations only start a task thread that receives this controller, sometimes a parameter map or
 * file path, and the callback. The tasks then read the package-visible path fields. The class also
 * builds Apache HTTP clients matched to a URL's scheme, builds download URLs from a folder and
 * file name, and pull-parses a recording-settings XML reply into a flat map.
 */
package app.obtevel.control;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import app.http.client.Callback;

public class SdCardController extends DeviceHttpClient {
	private static SdCardController instance = null;
	/**
	 * These paths are package-visible so task classes can build requests from them;
	 * SdCardPlayThread reads sdcardPlayPath, for example.
	 */
	String sdcardPath = "/config/sdcard.cgi";
	String sdcardFormatPath = "/config/sdcard_format.cgi?format=go";
	String sdcardListPath = "/config/sdcard_list.cgi";
	private String sdcardDownloadPath = "/config/sdcard_download.cgi";
	String sdcardDeletePath = "/config/sdcard_delete.cgi";
	private String sdcardUploadPath = "/music/sdcard_upload.cgi";
	String sdcardMusicListPath = "/music/sdcard_music_list.cgi";
	String sdcardPlayPath = "/music/sdcard_play.cgi";

	private SdCardController() {
		TAG = "SDCardController";
	}

	public static SdCardController getInstance() {
		if (instance == null) {
			instance = new SdCardController();
		}

		return instance;
	}

	/**
	 * Registers only the http scheme and uses config.timeoutMillis for both the connect and the
	 * read timeout. Credentials apply to any host and realm, and only when the username is
	 * non-empty.
	 */
	private DefaultHttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		SchemeRegistry registry = new SchemeRegistry();
		Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), getMaxRetries());
		registry.register(httpScheme);
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
		DefaultHttpClient client = new DefaultHttpClient(manager, params);
		HttpConnectionParams.setConnectionTimeout(client.getParams(), config.timeoutMillis);
		HttpConnectionParams.setSoTimeout(client.getParams(), config.timeoutMillis);
		HttpConnectionParams.setStaleCheckingEnabled(client.getParams(), true);
		if (this.hasCredentials()) {
			client.getCredentialsProvider().setCredentials(AuthScope.ANY, 
					new UsernamePasswordCredentials(this.getUsername(), this.getPassword()));
		}

		return client;
	}

	/**
	 * load(null, null) creates an empty key store. If any step in the try fails, a default
	 * DefaultHttpClient is used instead; either way the timeouts and credentials below are
	 * applied.
	 */
	private DefaultHttpClient createSslHttpClient() {
		DefaultHttpClient client;
		try {
			KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			localTrustStore.load(null, null);
			TrustAllSocketFactory sf = new TrustAllSocketFactory(localTrustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(
			        new Scheme("http", PlainSocketFactory.getSocketFactory(), this.getMaxRetries()));
			registry.register(new Scheme("https", sf, this.getRetryDelay()));
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
			client = new DefaultHttpClient(manager, params);

		} catch (Exception e) {
			e.printStackTrace();
			client = new DefaultHttpClient();
		}

		HttpConnectionParams.setConnectionTimeout(client.getParams(), config.timeoutMillis);
		HttpConnectionParams.setSoTimeout(client.getParams(), config.timeoutMillis);
		HttpConnectionParams.setStaleCheckingEnabled(client.getParams(), true);
		if (hasCredentials()) {
			client.getCredentialsProvider().setCredentials(AuthScope.ANY, 
			        new UsernamePasswordCredentials(getUsername(), getPassword()));
		}

		return client;
	}

	/**
	 * Only a lowercase "https" prefix selects the TLS-capable client. "http", "HTTPS" and any
	 * other string get the plain client, and a null url throws.
	 */
	protected DefaultHttpClient createClientFor(String url) {
		return url.startsWith("https") ? this.createSslHttpClient() : this.createHttpClient();
	}

	/**
	 * A null username and an empty one both count as no credentials.
	 */
	private boolean hasCredentials() {
		String username = getUsername();
		return username != null && username.length() != 0;
	}

	/**
	 * Each of these starters returns at once and starts the task class named in its body, which
	 * gets this controller, any parameters and the callback.
	 */
	public void fetchSdcardStatus(Callback callback) {
		new SdFormatTask(this, callback).start();
	}

	public void playSdcardMusic(Map<String, Object> params, Callback callback) {
		new SdCardPlayThread(this, params, callback).start();
	}

	public void fetchSdcardList(Callback callback) {
		new SdCardStatusTask(this, callback).start();
	}

	public void formatSdcard(Callback callback) {
		new SdFullActionGetTask(this, callback).start();
	}

	public void deleteSdcardFile(Map<String, Object> params, Callback callback) {
		new SdMusicListSetTask(this, params, callback).start();
	}

	public void fetchSdcardMusicList(String filePath, Callback callback) {
		new SdFullActionSetTask(this, filePath, callback).start();

	}

	public void uploadSdcardFile(Map<String, Object> params, Callback callback) {
		new SdCardListTask(this, params, callback).start();

	}

	/**
	 * The type parameter is always video, whatever filetype is, and path gets a leading slash:
	 * (record, a.mp4) gives type=video, path=/record, file=a.mp4.
	 */
	public String getSdcardDownloadUrl(String filetype, String filename) {
		Map params = new HashMap();
		params.put("type", "video");
		params.put("path", "/" + filetype);
		params.put("file", filename);
		return createHttpConnection(appendParams(sdcardDownloadPath, params));
	}

	/**
	 * Builds the same parameters as getSdcardDownloadUrl, but hands the path to
	 * createHttpsConnection instead of createHttpConnection.
	 */
	public String getSdcardDownloadContent(String filetype, String filename) {
		Map params = new HashMap();
		params.put("type", "video");
		params.put("path", "/" + filetype);
		params.put("file", filename);
		return createHttpsConnection(appendParams(sdcardDownloadPath, params));
	}

	@SuppressWarnings("unchecked")
	final HashMap<String, String> getSdcardRecordInfo(String action) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		InputStream stream = null;
		try {
			stream = fetchStream(action);
			
			BufferedReader in = new BufferedReader(new InputStreamReader(stream));
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(in);
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				// getName is null for text and other non-tag events; only the START_TAG case uses
				// key, so those events pass through untouched.
				String key = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					params = new HashMap<String, String>();
					break;
				case XmlPullParser.START_TAG:
					if (key.equals("record")) {
						// nextTag moves to the first child of record and key is reassigned, so an
						// enable there is stored and a recycle or keepSpace there still reaches
						// the check below. nextTag throws if non-whitespace text comes first,
						// which sends the parse to the catch.
						parser.nextTag();
						key = parser.getName();
						if ("enable".equals(key)) {
							String value = parser.nextText();
							params.put(key, value);
						}
					}
					// nextText leaves the parser on the matching end tag, so the next() below
					// moves past this element.
					if (key.equals("recycle") || key.equals("keepSpace")) {
						String value = parser.nextText();
						params.put(key, value);
					}

					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// The failure is recorded in the shared result before the exception is rethrown, so a
			// caller sees both.
			result.errorMessage = getErrorMessage(e);
			
			e.printStackTrace();
			logError("getSDcardRecordInfoEx", e);
			throw e;
		} finally {
			// Runs on success and failure alike; an error while closing is only printed.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return params;

	}

	/**
	 * Starts SdFileDeleteTask with the settings map and the callback.
	 */
	public void updateSdcardRecordSettings(Map<String, Object> params, Callback callback) {
		new SdFileDeleteTask(this, params, callback).start();

	}

	class TrustAllSocketFactory extends SSLSocketFactory {
		SSLContext sslContext = SSLContext.getInstance("TLS");
		public TrustAllSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			TrustManager tm = new TrustAllManager(this, SdCardController.this);
			sslContext.init(null, new TrustManager[] { tm }, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket,
					host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
		
	}
}
