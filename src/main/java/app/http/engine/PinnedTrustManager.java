/*
 * Checks a server certificate chain for a TLS connection in two stages. First, a certificate in
 * the chain must carry the same public key as one of the two certificates held statically by
 * CertSocketFactory, and each certificate before it must be signed by the next one. Then the chain
 * is walked from the start until a subject CN ending in one of two fixed domain suffixes is found,
 * and every certificate up to and including that one must be within its validity period. A failed
 * stage throws a CertificateException; verify false skips every check.
 */
package app.http.engine;

import android.util.Log;

import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

class PinnedTrustManager implements X509TrustManager {
    /**
     * Used only for its factoryName, the tag of log messages.
     */
    final CertSocketFactory owner;
    /**
     * When false, checkServerTrusted accepts any chain.
     */
    final boolean verify;

    PinnedTrustManager(final CertSocketFactory owner, final boolean verify) {
        this.owner = owner;
        this.verify = verify;
    }

    /**
     * Returns the trimmed value of the first comma-separated DN component containing attr, or an
     * empty string; for 'CN=a.b.com,O=X' and 'CN' it returns 'a.b.com'.
     */
    private String extractAttribute(String dn, String attr) {
        final String[] stuff = dn.split(",");
        for (final String s : stuff) {
            if (s.contains(attr)) {
                String[] item = s.trim().split("=");
                if (item[1] != null)
                    return item[1].trim();
            }
        }

        return "";
    }

    /**
     * Checks that each certificate from the start of the chain up to x is signed by the next one;
     * for [leaf, inter, root] with x = inter only the leaf is verified against inter's key, and x
     * at index 0 needs no check.
     */
    private boolean chainsTo(final X509Certificate[] praw, final X509Certificate x) {
        // Compares by reference, since x is an element of this same array.
        for (int i = 0; i + 1 < praw.length && praw[i] != x; i++) {
            try {
                praw[i].verify(praw[i + 1].getPublicKey());
            } catch (final Exception e) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] praw,
                                   final String auth) throws CertificateException {

        if (!(this.verify))
            return; /* check disabled */
        boolean c1 = false;
        boolean c2 = false;
        if (CertSocketFactory.certificate != null) {

            for (final X509Certificate x : praw) {
                try {
                    // Matched by public key; x.verify with that same key succeeds only when x is
                    // self-signed by it.
                    if (CertSocketFactory.certificate.getPublicKey().equals(x.getPublicKey())
                            && chainsTo(praw, x)) {
                        x.verify(CertSocketFactory.certificate.getPublicKey());
                        x.checkValidity();
                        c1 = true;
                        Log.d(owner.factoryName, "c1 checkd");
                        break;
                    }

                } catch (final Exception e) { // catch problems ...
                    e.printStackTrace();
                }
            }
        }

        // The second certificate is tried only when the first found no match.
        if (c1 == false && CertSocketFactory.trustedCertificate != null) {
            for (final X509Certificate x : praw) {
                try {
                    if (CertSocketFactory.trustedCertificate.getPublicKey()
                            .equals(x.getPublicKey()) && chainsTo(praw, x)) {
                        x.verify(CertSocketFactory.trustedCertificate
                                .getPublicKey());
                        x.checkValidity();
                        c2 = true;
                        Log.d(owner.factoryName, "c2 checkd");
                        break;
                    }

                } catch (final Exception e) { // catch problems ...
                    e.printStackTrace();
                }
            }
        }

        if (c1 == false && c2 == false) {
            Log.e(owner.factoryName,
                    "Certificate of server was different than expected signing certificate");
            throw new CertificateException(
                    "Certificate of server was different than expected signing certificate");
        }

        // Walks the chain from the start; each certificate must be currently valid, and the walk
        // stops at the first whose CN has at least three labels ending in one of the two fixed
        // suffixes.
        boolean verifiedSuc = false;
        for (int i = 0; i<praw.length; i++ ) {            
        try {
            praw[i].checkValidity();
        } catch (CertificateExpiredException e) {
            Log.e(owner.factoryName, "CertificateExpiredException");
            // Rethrown as a new exception of the same type with the same message.
            throw new  CertificateExpiredException(e.getMessage());
        } catch (CertificateNotYetValidException e) {
            Log.e(owner.factoryName, "CertificateNotYetValidException");
            throw new  CertificateNotYetValidException(e.getMessage());
        }
        
        praw[i].getExtendedKeyUsage();
        praw[i].getSubjectDN();
        
        X500Principal prnc = praw[i].getSubjectX500Principal();
        String cn= extractAttribute(prnc.getName(),"CN");
        // Example: a CN of 'api.example.com' splits into three labels, and the last two or three
        // are compared.
        String[] hosts = cn.split("\\.");
        
        if (hosts.length > 2) {
            if (hosts[hosts.length - 1].equals("com")) {
                if (hosts[hosts.length - 2].equals("mydlink")) {
                    verifiedSuc = true;
                    break;
                }
            } else if (hosts[hosts.length - 1].equals("cn")) {
                if (hosts[hosts.length - 2].equals("net")) {
                    if (hosts[hosts.length - 3].equals("mydlink")) {
                        verifiedSuc = true;
                        break;
                    }
                }
            }
        }
        }
        if (!verifiedSuc){
            // A chain with no matching CN fails the check, reported as
            // CertificateExpiredException.
            throw new  CertificateExpiredException("Certificate does not match.");
        }


    }

    @Override
    public void checkClientTrusted(final X509Certificate[] praw,
                                   final String auth) throws CertificateException {
        // not implemented
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
