/*
 * Implements X509TrustManager by handing every client check, server check and accepted-issuer
 * query to the platform's default X509 trust manager. installTrustAll puts one shared instance
 * into a TLS SSLContext and installs its socket factory as the process-wide default for
 * HttpsURLConnection.
 */
package com.norvarel.framework.web.support;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * @descp 使用系统默认的ssl证书校验
 */

public class HttpsTrustManager implements X509TrustManager {
    /**
     * Created on the first installTrustAll call and reused afterwards.
     */
    private static TrustManager[] trustManagers;
    /**
     * Empty array returned when the default manager cannot be obtained.
     */
    private static final X509Certificate[] acceptedIssuers = new X509Certificate[]{};

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The interface method declares no checked exception, so a lookup failure is logged and
        // the empty array is returned.
        try {
            return defaultTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            ThrowableExtension.printStackTrace(e);
            return acceptedIssuers;
        }
    }

    /**
     * Builds a new factory on every call; init with a null KeyStore loads the system default trust
     * anchors, and the first X509TrustManager found is returned. Algorithm and keystore failures
     * are wrapped as CertificateException, so a check fails the handshake rather than passing.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    public static void installTrustAll() {
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new HttpsTrustManager()};
        }
        SSLContext sSLContext = null;
        try {
            sSLContext = SSLContext.getInstance("TLS");
            // Passing null key managers leaves key manager selection to the installed providers;
            // only the trust side is replaced.
            sSLContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            ThrowableExtension.printStackTrace(e);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(sSLContext != null ? sSLContext.getSocketFactory() : null);
    }
}
