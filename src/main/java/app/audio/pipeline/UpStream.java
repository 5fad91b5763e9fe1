/*
 * Base for audio upload streams: setServer stores host and port, open turns them into endpoint,
 * and subclasses set connection and implement write.
 */
package app.audio.pipeline;

import app.audio.info.AudioInfo;
import app.http.engine.HttpEngine;
import app.tunnel.config.TunnelConfig;
import java.nio.ByteBuffer;

public abstract class UpStream {
	protected String endpoint;
	String host;
	int port;

	public void setServer(String host, int port) {
		this.host = host;
		this.port = port;
	}

	protected HttpEngine connection;

	public HttpEngine getConnection() {
		return connection;
	}

	public abstract void write(AudioBuffer aBuffer) throws Exception;

	public void open(AudioInfo session) throws Exception {
		// With setServer not yet called this yields "null:0", since string concatenation prints a
		// null host as null.
		this.endpoint = host + ':' + port;
	}

	public void write2(ByteBuffer byteBuffer) throws Exception {
		if(this.connection != null)
			this.connection.getChannel().write(byteBuffer);
	}

	public void close() {
		// connection is nulled after closing, so repeated close calls and later write2 calls do
		// nothing.
		if( connection != null ) {
			System.out.println("[upload] upstream close");
			connection.close();
			connection = null;
		}
	}

	public void open(TunnelConfig tunnelConfig) {
		this.endpoint = host + ':' + port;
	}
}
