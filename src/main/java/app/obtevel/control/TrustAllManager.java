package app.obtevel.control;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of SdCardController's TrustAllSocketFactory: it accepts every certificate.
 */
class TrustAllManager implements X509TrustManager {
    final SdCardController.TrustAllSocketFactory factory;
    final SdCardController controller;

    TrustAllManager(SdCardController.TrustAllSocketFactory factory, SdCardController controller) {
        this.factory = factory;
        this.controller = controller;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
