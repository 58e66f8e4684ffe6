package com.dalredor.myedgeconnect.data.service.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks the EDGE service for JSON on every call.
 */
class EdgeInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build())
}
