/*
 * Builds TLS trust objects that accept only the X.509 certificates read from the given file paths.
 * createTrustManagerFactory loads each file into a fresh, empty key store. createTrustManager and
 * createSocketFactory each build their own factory from it, so the files are read once per call,
 * and both return null instead of throwing when a certificate, key store or algorithm fails.
 */
package com.talribex.swingers.net.api;

import com.talribex.swingers.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslHelper {
    private static TrustManagerFactory createTrustManagerFactory(String[] assets)
            throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store, so only the certificates added below are
        // trusted and the system ones are not.
        ks.load(null, null);
        for (int i = 0; i < assets.length; i++) {

            InputStream inputStream = FileUtils.openInputStream(assets[i]);
            try {
                // Aliases are the array indexes "0", "1" and so on, so each path gets its own
                // entry.
                ks.setCertificateEntry(String.valueOf(i), cf.generateCertificate(inputStream));
            } finally {
                // The stream is closed even when certificate parsing throws, and the null check
                // skips closing when openInputStream returned null.
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        return tmf;
    }

    protected static X509TrustManager createTrustManager(String[] assets) {
        try {
            // The first X509TrustManager the factory returns is used; if there is none, or
            // building fails, the result is null.
            for (TrustManager tm : createTrustManagerFactory(assets).getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected static SSLSocketFactory createSocketFactory(String[] assets) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = createTrustManagerFactory(assets);
            // A null key manager means the client presents no certificate of its own, and a new
            // SecureRandom seeds the context.
            context.init(null, tmf.getTrustManagers(), new SecureRandom());
            return context.getSocketFactory();

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }
}
