/*
 * Trust manager that hands every certificate check to the platform's default X509 trust manager,
 * taken from the default algorithm and the default trust store. Client and server chains are
 * validated exactly as the delegate decides, and any CertificateException it throws propagates
 * into the TLS handshake. TrustAllSocketFactory builds one of these for its SSLContext.
 */
package cn.com.evteria.basetool.io;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    // Platform trust manager that performs the certificate checks
    private final X509TrustManager defaultTrustManager;

    TrustAllManager(TrustAllSocketFactory socketFactory) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory use the system's default trust anchors.
        trustManagerFactory.init((KeyStore) null);
        X509TrustManager found = null;
        // The first X509TrustManager returned is used. If there is none, construction fails with
        // NoSuchAlgorithmException, and the socket factory's constructor passes that exception on.
        for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
                break;
            }
        }
        if (found == null) {
            throw new NoSuchAlgorithmException("No X509TrustManager available");
        }
        this.defaultTrustManager = found;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.defaultTrustManager.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.defaultTrustManager.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        // Returns the delegate's issuers, so the accepted authorities match the platform trust
        // store.
        return this.defaultTrustManager.getAcceptedIssuers();
    }
}
