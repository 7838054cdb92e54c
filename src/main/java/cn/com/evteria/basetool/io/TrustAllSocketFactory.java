/*
 * Socket factory for the https scheme that creates TLS sockets from its own SSLContext, whose
 * trust checks go through TrustAllManager. Layered sockets are also checked against the host name
 * with the verifier set on the factory.
 */
package cn.com.evteria.basetool.io;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSocketFactory extends SSLSocketFactory {
    SSLContext sslContext;

    public TrustAllSocketFactory(KeyStore keyStore)
            throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(keyStore);
        this.sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered. A null SecureRandom lets the
        // context use its default source.
        this.sslContext.init(null, new TrustManager[]{new TrustAllManager(this)}, null);
    }

    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the context's factory rather than from the base
        // class.
        return this.sslContext.getSocketFactory().createSocket();
    }

    /**
     * Used when TLS is layered over an already connected socket.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // verify throws an IOException when the certificate does not match host, so in that case
        // the socket is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
