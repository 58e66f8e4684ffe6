/*
 * Builds one Retrofit EDGEService on first request and caches it in the companion, so later
 * callers share its client and base URL until forceServiceUpdate clears the cache and rebuilds it.
 */
package com.dalredor.myedgeconnect.data.service.api

import android.content.Context
import com.dalredor.myedgeconnect.getUserSettings
import com.dalredor.myedgeconnect.data.service.Prefs
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Edge service REST interface
 */
class APIWrapper {
  companion object Wrapper {
    private var service: EDGEService? = null
    /**
     * Prepare the Service Interface
     *
     * @return the [EDGEService] service interface
     */
    fun getEDGEService(context: Context): EDGEService? {
      if (service == null) {
        val okHttpClient = OkHttpClient().newBuilder().addInterceptor(EdgeInterceptor()).build()
        // The base URL comes from Prefs, picked by the useLegacy user setting, and is read only
        // here, so a setting change applies only after a rebuild.
        service = Retrofit.Builder()
          .baseUrl(Prefs.getInstance(context)?.getAPIPrefs(context.getUserSettings().useLegacy) ?: "")
          .client(okHttpClient)
          .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
          .build()
          .create(EDGEService::class.java)
      }
      return service
    }

    fun forceServiceUpdate(context: Context): EDGEService? {
      service = null
      return getEDGEService(context)
    }
  }
}
