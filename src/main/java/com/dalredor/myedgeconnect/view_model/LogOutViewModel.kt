/*
 * Runs the log-out use case and fires logOutEvent when it ends, whether it completes or fails, so
 * observers hear of the end even on failure.
 */
package com.dalredor.myedgeconnect.view_model

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dalredor.myedgeconnect.addTo
import com.dalredor.myedgeconnect.domain.use_cases.UseCaseFactory

open class LogOutViewModel : BaseViewModel() {

    val logOutEvent = MutableLiveData<Void>()

    fun logout(context: Context) {
        UseCaseFactory.getInstance(context).getLogOutUseCase()
                .subscribe({
                    // Do nothing
                }, {
                    // Errors are handled the same way as completion.
                    logOutEvent.value = null
                }, {
                    logOutEvent.value = null
                })
                .addTo(clearedDisposable)
    }
}
