/*
 * Gives every view model one CompositeDisposable for its subscriptions, disposed together when the
 * ViewModel is cleared.
 */
package com.dalredor.myedgeconnect.view_model

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel : ViewModel() {
    protected val clearedDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        clearedDisposable.dispose()
    }
}
