package com.dalredor.myedgeconnect.data

import java.security.SecureRandom
import java.security.cert.X509Certificate

import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

import okhttp3.OkHttpClient

fun OkHttpClient.Builder.allowInsecure(): OkHttpClient.Builder {

    // Create a trust manager that does not validate certificate chains
    val trustAllCerts = arrayOf<TrustManager>( object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) = Unit
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) = Unit
        override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
    })

// Install the all-trusting trust manager
    val sslContext = SSLContext.getInstance("SSL")
    sslContext.init(null, trustAllCerts, SecureRandom())

// Create an ssl socket factory with our all-trusting manager
    val sslSocketFactory = sslContext.socketFactory


    return this.sslSocketFactory(
        sslSocketFactory,
        trustAllCerts[0] as X509TrustManager
    ).hostnameVerifier { _, _ -> true }
}
