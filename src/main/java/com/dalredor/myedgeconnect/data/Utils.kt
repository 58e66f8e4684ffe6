/*
 * Extension that gives an OkHttp builder an SSL socket factory and a trust manager. The trust
 * manager is a wrapper that hands every client check, server check and accepted-issuer list to the
 * platform's default X509 trust manager. The builder also uses OkHttp's standard hostname
 * verifier.
 */
package com.dalredor.myedgeconnect.data

import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier

fun OkHttpClient.Builder.allowInsecure(): OkHttpClient.Builder {

    // Create a trust manager that validates certificate chains with the platform's trusted CAs
    val platformTrust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }.trustManagers[0] as X509TrustManager
    // The wrapper is a pure pass-through, so its certificate decisions are exactly the platform
    // manager's, and a rejected chain throws CertificateException from checkServerTrusted.
    val trustManagers = arrayOf<TrustManager>( object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) = platformTrust.checkClientTrusted(chain, authType)
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) = platformTrust.checkServerTrusted(chain, authType)
        override fun getAcceptedIssuers(): Array<X509Certificate> = platformTrust.acceptedIssuers
    })

// Install the validating trust manager
    val sslContext = SSLContext.getInstance("SSL")
    // Passing null key managers means no client certificate is offered.
    sslContext.init(null, trustManagers, SecureRandom())

// Create an ssl socket factory with that manager
    val sslSocketFactory = sslContext.socketFactory


    // OkHttp receives the same trust manager that backs the socket factory.
    return this.sslSocketFactory(
        sslSocketFactory,
        trustManagers[0] as X509TrustManager
    ).hostnameVerifier(OkHostnameVerifier.INSTANCE)
}
