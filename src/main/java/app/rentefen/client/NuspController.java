/*
 * Drives a NUSP session: each public command builds a fresh NuspConnection and starts a
 * RequestThread, which connects, reads the reply and passes it to the ResponseListener with a
 * command number. The numbers are 1 login, 2 I/O query, 3 online check, 4 PTZ, 5 describe, 6
 * setup, 7 play, 8 teardown and 9 keep-alive. login must run first, because it stores the base URL
 * and port that later requests use and it resets CSeq. describe, getCamerasOnlineState,
 * performPTZAction and teardown set the shared device field, which setupStream and play read.
 * Replies arrive on worker threads.
 */
package app.rentefen.client;

import app.http.engine.CryptoUtil;
import app.logging.Logger;

import java.io.IOException;

public class NuspController {
	private String tag = "NuspUtil";
	/**
	 * Used and then incremented by login, queryIODevice, keepAlive and performPTZAction. Since
	 * login resets it to 0, login sends CSeq 0 and the next counted request sends 1.
	 */
	private int cseq;	
	private String username;
	private String password;
	private String baseUrl;
	private String port;
	private DeviceConfig device;
	private ResponseListener listener;
	/**
	 * Each command overwrites its reference, so only the latest setup and login threads can be
	 * cancelled. ioThread is replaced by every other command and is never cancelled here.
	 */
	private RequestThread ioThread;
	private RequestThread streamThread;
	private RequestThread loginThread;

	public NuspController(String username, String password, ResponseListener listener) {
		this.username = username;
		this.password = password;
		this.listener = listener;
	}

	/**
	 * device must already be set, for example by describe, because the stream name comes from its
	 * index: index 2 gives baseUrl + "live#2_Low". The Integer.MAX_VALUE ms read timeout keeps
	 * reads on this long-lived connection from timing out.
	 */
	public void setupStream(String ses) {
		Logger.debug(tag, "setup", "stream --> SETUP");
		NuspConnection session = new NuspConnection();
		session.setVersion("NUSP/2.0");
		session.setMethod("SETUP");
		session.addHeader("User-Session-No", ses);
		session.addHeader("Transport", "TCP");
		session.addHeader("EnableVideo","1");
		session.addHeader("EnableAudio","0");	
		session.setReadTimeout(Integer.MAX_VALUE);
		
		String stream = "live#"+device.getIndex()+"_Low";
		String uri = baseUrl + stream;
		streamThread = new RequestThread(6, uri, port, session, listener);
		streamThread.start();	
	}

	/**
	 * Closing a connection whose thread is still reading makes that thread report status -1. A
	 * setup or login connection already handed to the listener is closed as well.
	 */
	public void stopAll(){		
		stopStream();		
		if(loginThread!=null)
			loginThread.cancel();				
	}
	
	public void stopStream(){		
		if(streamThread!=null)
			streamThread.cancel();
	}
	// Query Device
	public void queryIODevice(String ses) {
		Logger.debug(tag, "queryIODevice", "control --> QUERYIODEV");
		NuspConnection session = new NuspConnection();
		session.setMethod("QUERYIODEV");
		session.addHeader("CSeq",Integer.toString(cseq++));
		session.addHeader("User-Session-No", ses);
		ioThread = new RequestThread(2, baseUrl, port, session, listener);
		ioThread.start();
	}

	// Keeps the user session open; the reply is answered as command 9, which NvrController ignores
	public void keepAlive(String ses) {
		Logger.debug(tag, "keepAlive", "control --> KEEPALIVE");
		NuspConnection session = new NuspConnection();
		session.setMethod("KEEPALIVE");
		session.addHeader("CSeq",Integer.toString(cseq++));
		session.addHeader("User-Session-No", ses);
		ioThread = new RequestThread(9, baseUrl, port, session, listener);
		ioThread.start();
	}

	// Login
	public void login(String uri, String port) {
		NuspConnection session = new NuspConnection();
		Logger.debug(tag, "Login", "connnect");
		this.cseq = 0;
		this.baseUrl = uri;
		this.port = port;
		Logger.info(tag, "Login", "control --> USERLOGIN " + this.username);

		byte[] passwordBytes = CryptoUtil.rc4Crypt(this.password,
				null);
		String passwordLenth = 0 + "";
		if (passwordBytes != null)
			passwordLenth = passwordBytes.length + "";
		session.setMethod("USERLOGIN");
		session.addHeader("CSeq", Integer.toString(cseq++));
		session.addHeader("Username", this.username);
		session.addHeader("Password-Length", passwordLenth);
		session.addHeader("HasTextSession", "1");
		session.addHeader("NUSP-Version", "2.0");
		session.addHeader("ClientCodepageCap", "65001");
		// Gives login a 20 s read timeout instead of the 10 s default.
		session.setReadTimeout(20 * 1000);
		loginThread = new RequestThread(1, this.baseUrl, this.port,
				session, listener, passwordBytes);
		
		loginThread.start();
	}

	/**
	 * Names the stream with the camera's quality, not its index: quality 1 gives baseUrl +
	 * "live#1_Low". device is set before the thread is built, so the reply reports this camera.
	 */
	public void getCamerasOnlineState(final DeviceConfig camera) {
		Logger.debug(tag, "getCamerasOnlineState", "getCamerasOnlineState = "+camera.getSerial());
		NuspConnection session = new NuspConnection();				
		session.setMethod("DESCRIBE");
		session.addHeader("CSeq","0");
		session.addHeader("Accept","application/h264");
		String stream = "live#"+camera.getQuality()+"_Low";
		String uri = baseUrl + stream;
		this.device = camera;
		ioThread = new RequestThread(3, uri, port, session, listener);
		ioThread.start();
	}
	
	public void performPTZAction(final DeviceConfig camera,String control, String ses) {
		Logger.debug(tag, "performPTZAction", "performPTZAction = "+control);
		NuspConnection session = new NuspConnection();
		session.setMethod("PTZCONTROL");
		session.addHeader("CSeq",Integer.toString(cseq++));	
		session.addHeader("User-Session-No", ses);
		session.addHeader("Control", control);
		
		this.device = camera;
		String stream = "live#"+camera.getQuality();
		String uri = baseUrl + stream;
		ioThread = new RequestThread(4, uri, port, session, listener);
		ioThread.start();
	}
	
	/**
	 * Sends one request per thread and calls the listener at most once.
	 */
	private class RequestThread extends Thread {
		private NuspConnection connection;
		private ResponseListener listener;
		private String url;
		private int cmdType = 0;
		private String port;
		private byte[] data;
		/**
		 * Read from the outer device field when the thread is constructed, so a later command that
		 * changes device does not change the camera this reply reports.
		 */
		private final DeviceConfig camera = device;

		public RequestThread(int cmdType, String url, String port, NuspConnection session, ResponseListener listener) {
			this.cmdType = cmdType;
			this.url = url;
			this.port = port;
			this.connection = session;
			this.listener = listener;
		}

		public RequestThread(int cmdType, String url, String port, NuspConnection session, ResponseListener listener, byte[] data) {
			this.cmdType = cmdType;
			this.url = url;
			this.port = port;
			this.connection = session;
			this.listener = listener;
			this.data = data;
		}
		
		public void cancel() {
			if (connection != null)
				connection.close();
		}

		/**
		 * getStatusCode performs the single reply parse; readResponse and getResponseHeaders then
		 * return its cached results. Only an IOException reaches the listener, with status -1 and
		 * the message in command, and such a failure always closes the connection.
		 */
		@Override
		public void run() {
			boolean cancel = false;
			try {
				connection.connect(url, port, data);
				int status = connection.getStatusCode();
				SessionResponse response = new SessionResponse();
				response.reason = connection.readResponse();
				response.headers = connection.getResponseHeaders();
				response.channel = connection.getChannel();
				response.input = connection.getInputStream();
				response.output = connection.getOutputStream();
				response.camera = camera;
				listener.onResponse(this.cmdType, status, response);
			} catch (IOException e) {
				cancel = true;
				SessionResponse cmdresponse = new SessionResponse();
				cmdresponse.command = e.getMessage();
				listener.onResponse(this.cmdType, -1,cmdresponse);					
				Logger.error(tag, "sendCmd (IOException)", e.getMessage());						
			}finally{
				// On success, every command except setup and login closes its connection once
				// onResponse returns. The streams and channel passed in the response are therefore
				// usable only during that callback.
				if(!cancel){
					// setup (6) and login (1) keep their connection open
					if (cmdType != 6 && cmdType != 1)					
						if (connection != null)
							connection.close();
				}
				else
					if(connection != null)
						connection.close();		
			}
		}
	}
	
	/**
	 * Sets device and then names the stream from its index, the same way setupStream and play do.
	 * Calling describe and then those two therefore targets one stream name.
	 */
	public void describe(final DeviceConfig camera) {
		Logger.debug(tag, "describe", "stream --> DESCRIBE");
		NuspConnection session = new NuspConnection();
		session.setVersion("NUSP/2.0");
		session.setMethod("DESCRIBE");
		session.addHeader("CSeq","0");
		session.addHeader("Accept","application/h264");
		
		this.device = camera;
		String stream = "live#"+device.getIndex()+"_Low";
		String uri = baseUrl + stream;
		ioThread = new RequestThread(5, uri, port, session, listener);
		ioThread.start();
	}
	
	/**
	 * Sends the session in a Session header, whereas setup and the control commands use
	 * User-Session-No. CSeq is fixed at 2.
	 */
	public void play(String ses) {
			Logger.debug(tag, "play", "stream --> PLAY");
			NuspConnection session = new NuspConnection();
			session.setVersion("NUSP/2.0");
			session.setMethod("PLAY");
			session.addHeader("CSeq","2");
			session.addHeader("Session",ses);
			session.addHeader("Transport", "TCP");
			String stream = "live#"+device.getIndex()+"_Low";
			String uri = baseUrl + stream;
			ioThread = new RequestThread(7, uri, port, session, listener);
			ioThread.start();
	}
	
	/**
	 * Builds "live#" plus quality with no _Low suffix, as performPTZAction does, and sets device
	 * before creating the thread.
	 */
	public void teardown(DeviceConfig camera, String ses) {
		Logger.debug(tag, "teardown", "teardown");
		String stream = "live#"+camera.getQuality();
		String uri = baseUrl + stream;
		NuspConnection session = new NuspConnection();
		session.setMethod("TEARDOWN");
		session.addHeader("CSeq","0");
		session.addHeader("Session",ses);
		this.device = camera;
		ioThread = new RequestThread(8, uri, port, session, listener);
		ioThread.start();
		
	}
}
