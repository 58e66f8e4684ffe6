/*
 * Groups static helpers: Rx sources that run work off the main thread and deliver results on it,
 * loading-overlay and visibility toggles, null-tolerant string checks, connectivity callback
 * registration, and Gson conversion of string lists. The overlay is found again by its
 * loading_root id. The network helpers rely on the same callback instance being passed to both
 * register and unregister.
 */
package com.dalredor.myedgeconnect.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.dalredor.myedgeconnect.core.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class Utils {

    object Observables{

        /**
         * Runs the callable on the io scheduler and emits on the main thread; a null result or a
         * thrown error reaches subscribers as onError.
         */
        fun <T> getObservableNonNullFrom(callable: Callable<T>):Observable<T>{
            return Observable.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Same as the io variant, but the work runs on the computation scheduler.
         */
        fun <T> getObservableNonNullComputationalFrom(callable: Callable<T>): Observable<T>{
            return Observable.fromCallable(callable)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * A null result completes without emitting, and onErrorComplete turns errors into
         * completion, so subscribers never get onError.
         */
        fun <T> getObservableNullableFrom(callable: Callable<T>): Observable<T>{
            return Maybe.fromCallable(callable)
                .onErrorComplete()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Emits a single 0 after sec seconds, observed on the main thread.
         */
        fun createTimerObservableFor(sec: Long): Observable<Long> {
            return Observable.timer(sec, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

    }

    class ViewUtils{
        companion object Util{

            /**
             * Reuses any view under root with the loading_root id, so the given layout's root must
             * carry that id; otherwise each call inflates another overlay and hideLoading finds
             * none.
             */
            fun showLoading(root: ViewGroup, @LayoutRes loadingLayout: Int): Util {
                val context: Context = root.context
                var loadingRoot: View? = root.findViewById(R.id.loading_root)
                if(loadingRoot == null) {
                    loadingRoot = LayoutInflater.from(context).inflate(loadingLayout, root, false)
                    root.addView(loadingRoot,0)
                }
                // Inserted at index 0, it is moved to the end of the children here so it draws
                // above its siblings.
                loadingRoot?.bringToFront()
                loadingRoot?.visibility = View.VISIBLE
                return this
            }

            /**
             * Only hides the overlay, which stays attached for reuse; with no overlay present
             * nothing happens.
             */
            fun hideLoading(root: ViewGroup): Util {
                val loadingRoot: View? = root.findViewById(R.id.loading_root)
                loadingRoot?.visibility = View.GONE
                return this
            }

            fun hideViews(vararg views: View?): Util{
                views.forEach {
                    it?.visibility = View.GONE
                }
                return this
            }

            fun showViews(vararg views: View?): Util{
                views.forEach {
                    it?.visibility = View.VISIBLE
                }
                return this
            }
        }
    }

    class StringUtils{
        companion object{

            /**
             * Null counts as empty, so isEmpty(null) is true and isNotEmpty(null) is false;
             * whitespace counts as not empty.
             */
            fun isEmpty(text: String?): Boolean{
                return text?.isEmpty() ?: true
            }

            fun isNotEmpty(text: String?): Boolean{
                return text?.isNotEmpty() ?: false
            }
        }
    }

    @Suppress("DEPRECATION")
    class NetworkUtils{

        /**
         * Subclasses get true from onAvailable and false from onLost or onUnavailable. The
         * callback is created once per instance, so the same object can later be unregistered.
         */
        abstract class InternalNetworkCallback {
            val networkCallBack = object : ConnectivityManager.NetworkCallback(){
                override fun onUnavailable() {
                    internetAccess(false)
                }

                override fun onAvailable(network: Network) {
                    internetAccess(true)
                }

                override fun onLost(network: Network) {
                    internetAccess(false)
                }
            }

            abstract fun internetAccess(available: Boolean)
        }

        companion object{
            fun registerNetwork(context: Context, networkCallback: InternalNetworkCallback){
                val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                // Registers this instance's networkCallBack, so unregisterNetwork must receive the
                // same InternalNetworkCallback.
                connectivityManager.registerNetworkCallback(
                    NetworkRequest.Builder().build(),
                    networkCallback.networkCallBack
                )
            }

            /**
             * A missing service skips the call, and an unregistered callback's
             * IllegalArgumentException is swallowed.
             */
            fun unregisterNetwork(context: Context, internalNetworkCallback: InternalNetworkCallback){
                try{
                    (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.unregisterNetworkCallback(internalNetworkCallback.networkCallBack)
                } catch (e: IllegalArgumentException) {
                    // callback was not registered
                }
            }
        }


    }

    class JsonConverter{

        companion object{
            @JvmStatic
            fun fromString(value: String): ArrayList<String> {
                val listType = object : TypeToken<ArrayList<String>>() {}.type
                return Gson().fromJson(value, listType)
            }

            @JvmStatic
            fun fromArrayList(list: ArrayList<String>): String {
                return Gson().toJson(list)
            }
        }
    }

}
