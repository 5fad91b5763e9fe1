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

    LenientHostnameVerifier(BaseHttpUrlConnection paramCCHttpsClient) {
        owner = paramCCHttpsClient;
    }

    @Override
    public boolean verify(String paramString, SSLSession paramSSLSession) {
        try {
            // Accepts the session if the default verifier matches the requested host name
            // ("localhost" only when that is the host requested); any exception rejects it.
            HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            return defaultVerifier.verify(paramString, paramSSLSession)
                    || ("localhost".equalsIgnoreCase(paramString)
                        && defaultVerifier.verify("localhost", paramSSLSession));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
