/*
 * Checks for stored credentials and signals the result through one of two events.
 */
package com.dalredor.myedgeconnect.view_model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dalredor.myedgeconnect.domain.use_cases.UseCaseFactory
import io.reactivex.Observable

class SplashViewModel : BaseViewModel() {

    val loggedInEvent = MutableLiveData<Void>()
    val notLoggedInEvent = MutableLiveData<Void>()

    fun userHasCredentials(context: Context): Observable<Boolean> {
        // Nothing runs until the caller subscribes; each emitted true fires loggedInEvent, and
        // each false fires notLoggedInEvent.
        return UseCaseFactory.getInstance(context).getIsLoggedInUseCase()
            .doOnNext {
                if (it) loggedInEvent.value = null
                else notLoggedInEvent.value = null
            }

    }
}
