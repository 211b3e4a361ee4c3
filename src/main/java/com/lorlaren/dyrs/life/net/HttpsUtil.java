package com.lorlaren.dyrs.life.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * TLS settings for the shared OkHttp client built in ServerApiManager. Certificates are checked
 * against the platform's default trust store, and host names the way OkHttp checks them.
 */
public class HttpsUtil {

    /**
     * A socket factory from a TLS context built with the default trust managers. It comes from the
     * first installed security provider, so OkHttp can read the trust manager back out of it when
     * it is handed over with the single-argument sslSocketFactory call.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        // Any missing algorithm or provider lands in the catch below, so callers only see an
        // unchecked error.
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null key store means the system's default CA certificates.
            trustManagerFactory.init((KeyStore) null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers means no client certificate is offered; a null random source lets
            // the provider use its default.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // An HTTPS client cannot be built without a TLS context, so this fails at once instead
            // of returning null.
            throw new IllegalStateException("No TLS context available", e);
        }
    }

    /**
     * Checks that the certificate names the host that was asked for, like OkHttp's own default.
     */
    public static HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }
}
