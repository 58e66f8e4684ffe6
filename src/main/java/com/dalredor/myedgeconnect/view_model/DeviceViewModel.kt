/*
 * Exposes the device list, the live device states and the connection errors from the device use
 * case, and keeps a loading flag in step with them. Refresh and later changes of the "useLegacy"
 * setting set the flag true, and each emission or error of devices sets it false.
 */
package com.dalredor.myedgeconnect.view_model

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.dalredor.myedgeconnect.Settings
import com.dalredor.myedgeconnect.addTo
import com.dalredor.myedgeconnect.application.EdgeApplication
import com.dalredor.myedgeconnect.domain.use_cases.UseCaseFactory
import io.reactivex.android.schedulers.AndroidSchedulers

class DeviceViewModel : LogOutViewModel() {
    /**
     * If this chain gives null, the !! throws while the view model is being built.
     */
    private val deviceUseCase = EdgeApplication.context?.get()
            ?.let { UseCaseFactory.getInstance(it).getDeviceUseCase() }!!

    val loading = MutableLiveData<Boolean>()
    private var filter: String? = ""

    val availableDevices = deviceUseCase.getUpdatedStateDevice()

    val connectionError = deviceUseCase.getConnectionError()

    /**
     * Switching to the main thread first lets the loading setter run on the thread LiveData
     * requires.
     */
    val devices = deviceUseCase.getDevices()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { loading.value = false }
            .doOnError { loading.value = false }

    init {
        Settings.settingsUpdated
            .skip(1)
            .filter { it == "useLegacy" }
            .subscribe {
                loading.value = true
            }.addTo(clearedDisposable)
    }

    fun updateDevices(){
        deviceUseCase.refresh()
    }

    fun refresh(view: View? = null) {
        deviceUseCase.refresh()
        loading.value = true
    }

    fun applyFilter(filter: String?): Boolean {
        this.filter = filter
        deviceUseCase.applyFilter(filter)
        return true
    }

    override fun onCleared() {
        deviceUseCase.clear()
        super.onCleared()
    }
}
