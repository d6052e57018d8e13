/*
 * Apache HttpClient SSL socket factory that opens TLS sockets from its own SSLContext. That
 * context trusts a given key store, or the platform defaults when the store is null or empty.
 * Sockets layered over an existing connection are still checked against the inherited host name
 * verifier.
 */
package com.zalvovel.webservices;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory {

    /**
     * Created in field initialisation, before the constructor body calls init; both createSocket
     * methods need init to have finished.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public MySSLSocketFactory() throws KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableKeyException {
        this(null);
    }

    public MySSLSocketFactory(KeyStore truststore)
            throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);
        // uses the given trust store if it has entries, otherwise the platform's trusted certificates; only registered for testing builds
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // truststore.size() needs a loaded key store, which is why the POST testing path calls
        // load(null, null) first.
        tmf.init(truststore != null && truststore.size() > 0 ? truststore : null);

        // Passes no key managers, so no client certificate is offered; a null random means the
        // default source.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // This override replaces the superclass's layered socket method, so the host name is
        // checked here; a mismatch throws an IOException and no socket is returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
