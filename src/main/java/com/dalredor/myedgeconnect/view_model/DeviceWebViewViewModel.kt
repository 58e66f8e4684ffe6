/*
 * Turns the chosen device into a LogInTransfer for the web view. Setting device starts a lookup of
 * its URL data and posts the result to dataTransfer, and updateDisposable holds the current
 * subscription. Devices of an old version get only the URL; other devices also fetch a post
 * message and a remote destination.
 */
package com.dalredor.myedgeconnect.view_model

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.dalredor.myedgeconnect.addTo
import com.dalredor.myedgeconnect.domain.use_cases.UseCaseFactory
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.entities.LogInTransfer
import com.dalredor.myedgeconnect.setTo
import io.reactivex.Observable
import io.reactivex.disposables.SerialDisposable

class DeviceWebViewViewModel : LogOutViewModel() {

    val updateDisposable = SerialDisposable().addTo(clearedDisposable)

    var device: Device? = null
        set(value) {
            field = value
            updateMachineUrl()
        }

    val dataTransfer = MutableLiveData<LogInTransfer>()

    private fun updateMachineUrl() {
        UseCaseFactory.getInstance()?.let { useCaseFactory ->
            useCaseFactory.getBuildUrlUseCase(device!!)
                    .switchMap { urlMap ->
                        val isOldVersion = urlMap["is_old_version"]
                                .orEmpty()
                                .toBoolean()

                        if (isOldVersion) {
                            // For an old version the post message and destination are empty, e.g.
                            // url "u" gives LogInTransfer("", "", "u", true).
                            Observable.just(
                                    LogInTransfer(
                                            "",
                                            "",
                                            urlMap["url"] ?: "",
                                            true
                                    )
                            )
                        } else {
                            UseCaseFactory.getInstance()
                                    ?.getLogInTransferDataUseCase(device!!)
                                    ?.map {
                                        val postMessage = it["PostMessage"] ?: ""
                                        val remoteDestination = it["RemoteDestination"] ?: ""
                                        // The device's own URL is used ahead of the one in urlMap.
                                        val url = device?.url ?: urlMap["url"] ?: ""

                                        LogInTransfer(postMessage, remoteDestination, url, isOldVersion)
                                    }
                        }

                    }?.subscribe { dataTransfer.value = it }
                    ?.setTo(updateDisposable)
        }
    }

    fun updateOrientation(activity: Activity) {
        // Does nothing until a device is set.
        device?.let {
            UseCaseFactory.getInstance(activity).updateActivityOrientation(activity, it)
        }
    }
}
