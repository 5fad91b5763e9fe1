/*
 * Produces TLS sockets from an SSLContext whose only trust manager is a CertTrustManager.
 * createFactory must run first: it stores the two certificates in static fields shared with
 * CertTrustManager and builds sslContext, which every createSocket overload uses. Each socket made
 * by these overloads passes through enableStrongProtocols, which adds TLSv1.1 and TLSv1.2 to the
 * enabled protocols when the socket supports them. When the last of those protocols is
 * unsupported, the socket is left unchanged and errorListener is told.
 */
package app.http.client;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class PinnedSocketFactory extends SocketFactory {
	SSLContext sslContext = null;
	/**
	 * Used as the log tag by CertTrustManager.
	 */
	String tag = "MySSLSocketFactory";
	ErrorListener errorListener;
	
	public interface ErrorListener {
		public void onError(ErrorType e);
	}
	
	public enum ErrorType {
		
		ERROR_PROTOCOL_NOT_SUPPORT,
		
		ERROR_CIPHER_NOT_SUPPORT
	}
	
	/**
	 * The certificates go into static fields, so the most recent call decides them for every
	 * instance. validate becomes the trust manager's certificateMode. The returned factory is the
	 * context's own, so its sockets do not pass through enableStrongProtocols.
	 */
	public SSLSocketFactory createFactory(Certificate trustedCertf, Certificate backupCertf, boolean validate) {
		
		this.trustedCert= trustedCertf;
		this.backupCert =backupCertf;
		CertTrustManager tm = new CertTrustManager(this,validate);
		try {
			sslContext = SSLContext.getInstance("TLS");
			// A null key manager list means no client certificate is offered, and a null
			// SecureRandom selects the default source.
			sslContext.init(null, new TrustManager[] { tm }, null);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {

			e.printStackTrace();
		}
		return sslContext.getSocketFactory();
	}

	static Certificate trustedCert;
	
	static Certificate backupCert;

	@Override
	public Socket createSocket(String host, int port) throws IOException,
			UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
		try {
			// A failure while adjusting protocols is printed, and the socket is returned as
			// created.
			sslSocket = enableStrongProtocols(sslSocket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sslSocket;
		
	}
	@Override
	public Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException, UnknownHostException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
		try {
			sslSocket = enableStrongProtocols(sslSocket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sslSocket;
	}
	
	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
		try {
			sslSocket = enableStrongProtocols(sslSocket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sslSocket;
	}
	
	public SSLContext getSslContext() {
		return sslContext;
	}
	
	/**
	 * Only adds protocols and never removes any. For example, enabled {TLSv1} with all three
	 * supported becomes {TLSv1, TLSv1.1, TLSv1.2}. The socket is returned whether or not it was
	 * changed.
	 */
	private SSLSocket enableStrongProtocols(SSLSocket s) throws Exception {

		if (s != null)
		{
			String PROTOCOLS[] = {"TLSv1.1", "TLSv1.2"};
			String cipherSuites[] = {};

			List<String> supportedProtocols= new ArrayList<>(Arrays.asList(s.getSupportedProtocols()));
			
			List<String> supportedCipherSuites= new ArrayList<>(Arrays.asList(s.getSupportedCipherSuites()));
			
			List<String> enabledProtocols= new ArrayList<>(Arrays.asList(s.getEnabledProtocols()));
			
			List<String> enableCipherSuites= new ArrayList<>(Arrays.asList(s.getEnabledCipherSuites()));
			
			List<String> useProtocols = new ArrayList<String>();
			
			List<String> useCipherSuites = new ArrayList<String>();
			
			// counter equals the array length only on the last item, so the error fires only when
			// TLSv1.2 is unsupported. For example, support for only TLSv1 and TLSv1.1 reports
			// ERROR_PROTOCOL_NOT_SUPPORT.
			int counter = 0;
			for (String item:PROTOCOLS)
			{
				counter++;
				if(!supportedProtocols.contains(item) && counter==PROTOCOLS.length){
					if(errorListener!=null)
						errorListener.onError(ErrorType.ERROR_PROTOCOL_NOT_SUPPORT);
					return s;
				}
				
			}
			
			counter = 0;
			// cipherSuites is empty, so this check and the cipher additions below do nothing.
			for (String item:cipherSuites)
			{
				counter++;
				if(!supportedCipherSuites.contains(item) && counter==cipherSuites.length){
					if(errorListener!=null)
						errorListener.onError(ErrorType.ERROR_CIPHER_NOT_SUPPORT);
					return s;
				}
			}
			
			// Collects only protocols that are supported but not yet enabled, so none is listed
			// twice.
			for (int i = 0; i< PROTOCOLS.length; i++)
			{
			    if ( supportedProtocols.contains(PROTOCOLS[i]) && !enabledProtocols.contains(PROTOCOLS[i]))
			    	useProtocols.add(PROTOCOLS[i]);
			}
			for (int i = 0; i< cipherSuites.length; i++)
			{	
			
				if ( supportedCipherSuites.contains(cipherSuites[i]) && !enableCipherSuites.contains(cipherSuites[i]))
					useCipherSuites.add(cipherSuites[i]);
			}
			
			for(String v: useProtocols)
				enabledProtocols.add(v);
			for(String v: useCipherSuites)
				enableCipherSuites.add(v);
				
			// The combined lists replace the socket's enabled sets.
			s.setEnabledProtocols(enabledProtocols.toArray(new String[enabledProtocols.size()]));
			s.setEnabledCipherSuites(enableCipherSuites.toArray(new String[enableCipherSuites.size()]));

			
		}

		return s;
	}
	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
			throws IOException {
		SSLSocket sslSocket =  (SSLSocket) sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
		try {
			sslSocket = enableStrongProtocols(sslSocket);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sslSocket;
	}
}
