/*
 * Single shared entry point that builds the domain use cases. Most of them come back wrapped in
 * Observables from the Utils.Observables helpers. The others are returned as objects or run at
 * once. getInstance(context) must run before the no-argument getInstance, which returns null until
 * then. Only the application context is kept, and only weakly. Any getter that needs a context
 * re-reads the weak reference on each call.
 */
package com.dalredor.myedgeconnect.domain.use_cases

import android.app.Activity
import android.content.Context
import com.dalredor.myedgeconnect.domain.use_cases.cases.BuildLogInTransferUserCase
import com.dalredor.myedgeconnect.domain.use_cases.cases.BuildUrlUseCase
import com.dalredor.myedgeconnect.domain.use_cases.cases.IsLoggedInUseCase
import com.dalredor.myedgeconnect.domain.use_cases.cases.LogInUseCase
import com.dalredor.myedgeconnect.domain.use_cases.cases.LogOutUseCase
import com.dalredor.myedgeconnect.domain.use_cases.cases.OrientationUseCase
import com.dalredor.myedgeconnect.domain.use_cases.interfaces.DeviceUseCase
import com.dalredor.myedgeconnect.domain.use_cases.interfaces.RefreshTokenTimerUseCase
import com.dalredor.myedgeconnect.entities.Credential
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.util.Utils
import io.reactivex.Observable
import java.lang.ref.WeakReference
import com.dalredor.myedgeconnect.domain.use_cases.cases.DeviceUseCase as DeviceUseCaseImpl
import com.dalredor.myedgeconnect.domain.use_cases.cases.RefreshTokenTimerUseCase as RefreshTokenTimerUseCaseImpl

/**
 * The constructor is private; getInstance is the only way to build one.
 */
class UseCaseFactory private constructor(context: Context) {
    var contextReference: WeakReference<Context> = WeakReference(context)
    /**
     * The !! throws a NullPointerException if the weak reference has been cleared and
     * getInstance(context) has not re-bound it.
     */
    private val context: Context
        get() = contextReference.get()!!


    /**
     * Needs no context, so it works even while the context reference is empty.
     */
    fun getLogInUseCase(credential: Credential): Observable<Boolean> =
        Utils.Observables.getObservableNonNullFrom(LogInUseCase(credential))

    fun getIsLoggedInUseCase(): Observable<Boolean> =
        Utils.Observables.getObservableNonNullFrom(IsLoggedInUseCase(context))

    /**
     * Returns the shared instance that RefreshTokenTimerUseCaseImpl.getInstance hands out; the
     * factory creates no timer of its own.
     */
    fun getRefreshTokenTimerUseCase(): RefreshTokenTimerUseCase =
        RefreshTokenTimerUseCaseImpl
            .getInstance(context)

    /**
     * A new DeviceUseCaseImpl is built on every call.
     */
    fun getDeviceUseCase(): DeviceUseCase = DeviceUseCaseImpl()

    fun getLogOutUseCase(): Observable<Any> = Utils.Observables.getObservableNonNullFrom(LogOutUseCase(context))

    fun getBuildUrlUseCase(device: Device): Observable<HashMap<String, String>> =
        Utils.Observables.getObservableNonNullFrom(BuildUrlUseCase(context, device))

    /**
     * Runs the use case at once on the caller's thread, not through an Observable, so the activity
     * must still be alive.
     */
    fun updateActivityOrientation(activity: Activity, device: Device) =
        OrientationUseCase(activity, device).run {
            call()
        }

    /**
     * Unlike the other getters, this one uses the computational variant of the Observable helper.
     */
    fun getLogInTransferDataUseCase(device: Device): Observable<HashMap<String, String>> =
        Utils.Observables.getObservableNonNullComputationalFrom(BuildLogInTransferUserCase(context, device))

    companion object {
        private var instance: UseCaseFactory? = null
        fun getInstance(context: Context): UseCaseFactory {
            // Created once; later calls reuse the instance and ignore the context they pass,
            // except for the re-bind below.
            if (instance == null) {
                instance =
                    UseCaseFactory(
                        context.applicationContext
                    )
            }
            // If the stored context was collected, the caller's application context is put back,
            // so the context getter works again.
            if (instance?.contextReference?.get() == null) instance?.contextReference =
                WeakReference(context.applicationContext)
            return instance!!
        }

        // Returns null if getInstance(context) has never been called.
        fun getInstance() = instance
    }
}
