/*
 * Holds the log-in form and its outcome. A bindable Credential feeds sendCredential, which runs
 * the log-in use case and reports through loading, error, errorMessageResource and logInEvent.
 * Editing the username or password clears an error that is shown.
 */
package com.dalredor.myedgeconnect.view_model

import android.view.View
import androidx.databinding.Observable
import androidx.lifecycle.MutableLiveData
import com.dalredor.myedgeconnect.R
import com.dalredor.myedgeconnect.addTo
import com.dalredor.myedgeconnect.domain.error.UserNotExist
import com.dalredor.myedgeconnect.domain.use_cases.UseCaseFactory
import com.dalredor.myedgeconnect.entities.Credential
import com.dalredor.myedgeconnect.entities.EntitiesWrapper

class LogInViewModel : BaseViewModel() {
    val credential = MutableLiveData<Credential>()
    val logInEvent = MutableLiveData<Void>()
    val loading = MutableLiveData<Boolean>()
    /**
     * Has three states: true for an unknown user, null for any other failure, and false for no
     * error.
     */
    val error = MutableLiveData<Boolean>()
    val errorMessageResource = MutableLiveData<Int>()

    init {
        credential.value = Credential()
        credential.value?.addOnPropertyChangedCallback(
                object : Observable.OnPropertyChangedCallback() {
                    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                        if ((propertyId == EntitiesWrapper.password ||
                                        propertyId == EntitiesWrapper.username) &&
                                (error.value != false)
                        ) {
                            error.value = false
                        }
                    }
                }
        )
    }

    fun sendCredential(view: View) {
        loading.value = true
        error.value = false
        UseCaseFactory.getInstance(view.context)
                .getLogInUseCase(credential.value!!)
                .subscribe(
                        {
                            // A Void LiveData carries no data; setting null only notifies
                            // observers.
                            logInEvent.value = null

                            error.value = false
                        }, {
                    error.value = if (it is UserNotExist) {
                        // The message resource is set before error, so observers of error read the
                        // matching text.
                        errorMessageResource.value = R.string.log_in_error
                        true
                    } else {
                        errorMessageResource.value = R.string.log_in_error_internet_access
                        null
                    }
                    // Loading ends on error or completion, but not on each emitted value.
                    loading.value = false
                },
                        {
                            loading.value = false
                        }
                )
                .addTo(clearedDisposable)
    }
}
