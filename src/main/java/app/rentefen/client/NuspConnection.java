/*
 * Sends one text request over a TCP socket and parses the status line and headers of the reply. A
 * caller sets the method, an optional version and headers, then calls connect. connect opens a
 * blocking SocketChannel and writes the request built from those fields, followed by any body
 * bytes. readResponse reads the reply header block once and caches it, and getStatusCode and
 * getResponseHeaders share that single parse. The channel and raw streams stay reachable so a
 * caller can keep using the socket, and close resets the parse state and releases the socket and
 * streams.
 */
package app.rentefen.client;

import android.util.Log;

import app.logging.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NuspConnection {
	private String tag = "NuspRequest";
	private String url;
	private String method;
	private String version="NUSP/1.0";
	/**
	 * LinkedHashMap keeps headers in the order each name was first added. Adding the same name
	 * again replaces its value in its original place.
	 */
	private Map<String, String> headers = new LinkedHashMap<String, String>();
	private Socket socket;
	private InputStream inputStream;
	private OutputStream outputStream;
	/**
	 * Both timeouts are in milliseconds. The connect timeout is fixed at 10 s; the read timeout
	 * defaults to 10 s and must be changed with setReadTimeout before connect to take effect.
	 */
	private int connectTimeout = 10*1000;
	private int readTimeout = 10*1000;
	private boolean connected;
	private boolean responseParsed=false;
	private String rawResponse;
	/**
	 * Stays -1 until a reply is parsed. It is reset to -1 by reset, and it also stays -1 when the
	 * status line has fewer than two space-separated words.
	 */
	private int statusCode = -1;
	private Map<String, String> responseHeaders = new HashMap<String, String>();

	/**
	 * Builds the request line from method, url and version, then one "Name: value" line per
	 * header, then a blank line that ends the block. For method KEEPALIVE, url U and the single
	 * header CSeq 3, the text is "KEEPALIVE U NUSP/1.0\r\nCSeq: 3\r\n\r\n".
	 */
	private String buildRequest() {
		StringBuilder request = new StringBuilder();
		request.append(method);
		request.append(" ");		
		request.append(url);	
		request.append(" ");
		request.append(version);
		request.append("\r\n");
		for (Map.Entry<String, String> header : headers.entrySet()) {
			request.append(header.getKey());
			request.append(": ");
			request.append(header.getValue());
			request.append("\r\n");
		}
		request.append("\r\n");
		return request.toString();
	}

	public void setMethod(String method) {
		this.method = method;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

	public Map<String, String> getResponseHeaders() throws IOException {
		readResponse();
		return responseHeaders;
	}

	/**
	 * connect must run first, because this reads from its socket. Only the first call touches the
	 * network; later calls return the cached text until reset or close clears responseParsed.
	 */
	public String readResponse() throws IOException {
		if (!responseParsed) {
			inputStream = socket.getInputStream();
			DataInputStream ds= new DataInputStream(inputStream);						
			StringBuilder strBuf = new StringBuilder();
			Logger.debug(tag, "getResponseRawHeader", "read header");
				String line = ds.readLine();
				// Anything before "NUSP" on the first line is dropped, so "xxNUSP/1.0 200 OK" is
				// stored as "NUSP/1.0 200 OK". A first line without NUSP closes the connection
				// before the IOException is thrown.
				if (line == null || !line.contains("NUSP")) {						
					this.close();
					throw new IOException("Invalid NUSP response "+line);
				}
				Logger.info(tag, "getResponseRawHeader", "FIRSTLINE: "+line);
				String tmp = line.substring(line.indexOf("NUSP"));						 
				strBuf.append(tmp+"\r\n");
				Logger.info(tag, "getResponseRawHeader", "FIRSTLINE: "+tmp);
				// Reading stops at the blank line that ends the headers, at end of stream, once
				// more than 32*1024 characters are buffered, or when close clears connected from
				// another thread.
				while(this.connected) {					
					 line = ds.readLine();
					 if ("".equals(line))
					 {
						 break;
					 }
					 if (line==null || (strBuf.length()>32*1024))
					 {
						 break;
					 }
					 strBuf.append(line+"\r\n");				 
				}					
				rawResponse = strBuf.toString();
										
				String[] strs = rawResponse.split("\r\n");
								
				if (strs!=null)
				{
					String[] tmpstrs = strs[0].split(" ");
					if(tmpstrs.length >= 2)
					{
						try
						{
							// The status is the second space-separated word of the first line, so
							// "NUSP/1.0 200 OK" gives 200. A non-numeric word fails the whole read
							// with an IOException.
							statusCode = Integer.parseInt(tmpstrs[1]);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							throw new IOException("Get Status Code Error!");
						}
					}	
				}
				responseHeaders.clear();
				strs = rawResponse.split("\r\n");
				// Header lines start after the status line. The name is the text before the first
				// ": " and the value is everything after it, so "A: b: c" gives A = "b: c". A line
				// with no ": " or with an empty value is skipped, and a repeated name keeps its
				// last value.
				for (int i=1;i<strs.length;i++)
				{
					String str = strs[i];
					if (str!=null && str.length()>0)
					{	
						String[] parts = str.split(": ");
						if (parts!=null&&parts.length>=2)
						{
							String name = parts[0];
							String value = str.substring(str.indexOf(": ")+2, str.length()) ;
							responseHeaders.put(name, value);
						}					
					}
				}
				responseParsed = true;
		}
		return rawResponse;
	}

	/**
	 * Returns null before connect and after close; otherwise it returns the channel that connect
	 * created the socket from.
	 */
	public SocketChannel getChannel() {
		if (socket != null)
			return socket.getChannel();
		else
			return null;
	}

	public int getStatusCode() throws IOException {
		readResponse();
		return statusCode;
	}

	/**
	 * Clears only the parse flag, the status and the connected flag. The socket, the streams and
	 * earlier headers are left untouched, so the next readResponse parses a fresh reply from the
	 * same socket.
	 */
	public void reset() {
		this.responseParsed = false;
		this.statusCode = -1;
		this.connected = false;
	}

	@Override
	public String toString() {
		return buildRequest();
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * Null until readResponse has run, because the input stream is fetched there rather than in
	 * connect.
	 */
	public InputStream getInputStream() {
		return inputStream;		
	}

	public void addHeader(String name, String value) {
		this.headers.put(name, value);
	}

	/**
	 * Returns at once if already connected. Only the host is taken from uri, while the full uri,
	 * including any "#" part, goes on the request line. The port string must be a decimal number.
	 * When data is not null, it is written right after the header block and sent in the same flush
	 * as the request body.
	 */
	public void connect(String uri, String port, byte[] data) throws IOException {
		if(connected){
			Logger.debug(tag, "connect", "NVR connected");
			return;
		}
		this.url = uri;
		SocketChannel channel = SocketChannel.open();
		// Blocking mode is needed for the stream methods of a socket obtained from a channel.
		channel.configureBlocking(true);
		socket = channel.socket();
        URI url;
        try {
            url = new URI(this.url);
        } catch (URISyntaxException ex) {
            throw new IOException("Invalid URI: " + uri);
        }

		String host = url.getHost();
        int p = Integer.parseInt(port);
		Logger.info(tag, "connect", "Try to connect "+host+":"+p);
        InetSocketAddress addr = new InetSocketAddress(host, p);
        socket.setSoTimeout(readTimeout);
        socket.connect(addr, connectTimeout);
		outputStream =socket.getOutputStream();
		outputStream.write(this.buildRequest().getBytes());								
		if (data!=null)
		{
			Logger.debug(tag, "connect", "append data");
			outputStream.write(data);
		}
        outputStream.flush();
		// Set only after the request has been fully written, so a failure anywhere above leaves
		// the object not connected.
		connected = true;
		Logger.debug(tag, "connect", "connect finished");
	}
	

	/**
	 * Each resource is nulled after it is closed, so a second call only logs and resets. Errors
	 * raised while closing are printed and not rethrown.
	 */
	public void close() {		
		Log.d(tag, method+" close");
		this.reset();
		try {
			if (this.socket != null) {
				this.socket.close();
				socket = null;
			}
			if (inputStream!=null)
			{
				inputStream.close();
				inputStream = null;
			}
			if (outputStream!=null)
			{
				outputStream.close();
				outputStream = null;
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
