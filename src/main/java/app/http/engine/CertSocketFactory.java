/*
 * Builds TLS socket factories from an SSLContext whose only trust manager is a PinnedTrustManager.
 * Each new SSL socket gets TLSv1.1 and TLSv1.2 switched on where the socket supports them.
 * createSslFactory must run first, because every createSocket overload reads sslContext. It also
 * stores the two certificates in static fields, so all instances share the last pair set. Each
 * overload opens the socket from the context's factory and passes it through configureProtocols,
 * which reports an unsupported protocol or cipher through the optional ErrorListener.
 */
package app.http.engine;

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

/**
 * SSL socket factory that enables extra TLS protocols and cipher suites on the sockets it creates.
 */
public class CertSocketFactory extends SocketFactory {

    /**
     * Shared by all instances and overwritten by each createSslFactory call.
     */
    static Certificate certificate;

    static Certificate trustedCertificate;

    /**
     * Null until createSslFactory runs.
     */
    SSLContext sslContext = null;

    String factoryName = "MySSLSocketFactory";

    /**
     * When null, the unsupported cases in configureProtocols return without any report.
     */
    ErrorListener errorListener;

    /**
     * Kinds of problem reported to the ErrorListener when a socket lacks the needed protocol or
     * cipher support.
     */
    public enum SslError {
        ERROR_PROTOCOL_NOT_SUPPORT,
        ERROR_CIPHER_NOT_SUPPORT
    }

    public interface ErrorListener {
        void onError(SslError error);
    }

    public SSLSocketFactory createSslFactory(Certificate cert, Certificate trustedCert,
                                             boolean needVerify) {
        certificate = cert;
        trustedCertificate = trustedCert;
        // The trust manager gets this factory and the needVerify flag. No key managers or random
        // source are passed to init, so the platform defaults apply.
        TrustManager[] managers = {new PinnedTrustManager(CertSocketFactory.this, needVerify)};
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, managers, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return this.sslContext.getSocketFactory();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
        // A failure inside configureProtocols is printed and swallowed, so the caller still gets
        // the socket with its default protocols. The other three overloads follow the same
        // pattern.
        try {
            configureProtocols(sslSocket);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        SSLSocket sslSocket =
                (SSLSocket) sslContext.getSocketFactory().createSocket(host, port, localHost,
                        localPort);
        try {
            configureProtocols(sslSocket);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(host, port);
        try {
            configureProtocols(sslSocket);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslSocket;
    }

    /**
     * Returns the same socket it was given, and a null socket comes straight back. It only adds
     * entries, so protocols or suites already enabled stay enabled.
     */
    private SSLSocket configureProtocols(SSLSocket sslSocket) throws Exception {
        if (sslSocket == null) {
            return sslSocket;
        }
        final String[] KNOWN_PROTOCOLS = new String[] {"TLSv1.1", "TLSv1.2"};
        // KNOWN_CIPHER_SUITES is empty, so both cipher loops run zero times and the suites are set
        // back to the ones already enabled.
        final String[] KNOWN_CIPHER_SUITES = new String[] {};
        /* Protocols, Cipher Suites support from Socket */
        final List<String> supportedProtocols =
                new ArrayList<String>(Arrays.asList(sslSocket.getSupportedProtocols()));
        final List<String> supportedCipherSuites =
                new ArrayList<String>(Arrays.asList(sslSocket.getSupportedCipherSuites()));

        /* Protocols, Cipher Suites currently enabled on the Socket */
        final List<String> mProtocols =
                new ArrayList<String>(Arrays.asList(sslSocket.getEnabledProtocols()));
        final List<String> mCipherSuites =
                new ArrayList<String>(Arrays.asList(sslSocket.getEnabledCipherSuites()));

        /* Protocols, Cipher Suites to be enabled in addition */
        final List<String> newProtocolsList = new ArrayList<String>();
        final List<String> newCipherSuitesList = new ArrayList<String>();

        /* If the last known protocol is not supported, report an error and leave the Socket as is */
        int checkProtocolCount = 0;
        for (String protocol : KNOWN_PROTOCOLS) {
            // The counter makes the check fire only on the last entry. With TLSv1.1 missing but
            // TLSv1.2 present the loop goes on, while a missing TLSv1.2 ends the method with the
            // socket untouched.
            checkProtocolCount++;
            if (!supportedProtocols.contains(protocol)
                    && checkProtocolCount == KNOWN_PROTOCOLS.length) {
                if (errorListener != null) {
                    errorListener.onError(SslError.ERROR_PROTOCOL_NOT_SUPPORT);
                }
                return sslSocket;
            }
        }

        /* If the last known cipher is not supported, report an error and leave the Socket as is */
        int checkCipherCount = 0;
        for (String cipher : KNOWN_CIPHER_SUITES) {
            checkCipherCount++;
            if (!supportedCipherSuites.contains(cipher)
                    && checkCipherCount == KNOWN_CIPHER_SUITES.length) {
                if (errorListener != null) {
                    errorListener.onError(SslError.ERROR_CIPHER_NOT_SUPPORT);
                }
                return sslSocket;
            }
        }

        /*
         * Collect the known protocols/ciphers that are supported by the Socket but not yet enabled.
         */
        for (int i = 0; i < KNOWN_PROTOCOLS.length; i++) {
            // Example: supported TLSv1, TLSv1.1 and TLSv1.2 with enabled TLSv1 and TLSv1.2 gives a
            // new list of just TLSv1.1.
            if (supportedProtocols.contains(KNOWN_PROTOCOLS[i])
                    && !mProtocols.contains(KNOWN_PROTOCOLS[i])) {
                newProtocolsList.add(KNOWN_PROTOCOLS[i]);
            }
        }

        for (int i = 0; i < KNOWN_CIPHER_SUITES.length; i++) {
            if (supportedCipherSuites.contains(KNOWN_CIPHER_SUITES[i])
                    && !mCipherSuites.contains(KNOWN_CIPHER_SUITES[i])) {
                newCipherSuitesList.add(KNOWN_CIPHER_SUITES[i]);
            }
        }

        /* Add new protocol/cipher to the enabled list */
        for (String protocol : newProtocolsList) {
            mProtocols.add(protocol);
        }

        for (String cipher : newCipherSuitesList) {
            mCipherSuites.add(cipher);
        }

        /* Enable the resulting protocols/ciphers on the Socket */
        sslSocket.setEnabledProtocols(mProtocols.toArray(new String[mProtocols.size()]));
        sslSocket.setEnabledCipherSuites(mCipherSuites.toArray(new String[mCipherSuites.size()]));
        return sslSocket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort)
            throws IOException {
        SSLSocket sslSocket =
                (SSLSocket) sslContext.getSocketFactory().createSocket(host, port, localHost,
                        localPort);
        try {
            configureProtocols(sslSocket);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslSocket;
    }

}
