package app.http.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * checks the session against the requested host name
 * and against 'localhost'
 */
class LenientHostnameVerifier implements HostnameVerifier {
    final BaseHttpUrlConnection owner;

    LenientHostnameVerifier(BaseHttpUrlConnection client) {
        owner = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // Accepts the session if the default verifier matches the requested host name
            // ("localhost" only when that is the host requested); any exception rejects it.
            HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            return defaultVerifier.verify(hostname, session)
                    || ("localhost".equalsIgnoreCase(hostname)
                        && defaultVerifier.verify("localhost", session));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
