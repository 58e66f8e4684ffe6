/*
 * Sets an activity's requested screen orientation to match the device's type.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import android.app.Activity
import android.content.pm.ActivityInfo
import com.dalredor.myedgeconnect.domain.use_cases.base.UseCase
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.entities.enumerations.DeviceType
import java.lang.ref.WeakReference

class OrientationUseCase(context: Activity, private val device: Device) : UseCase<Any>() {
    /**
     * Holds the activity only weakly; the getter's !! throws if the activity has been collected
     * before call().
     */
    private val contextReference = WeakReference(context)

    private val context: Activity
        get() = contextReference.get()!!

    /**
     * The result is always 1; only the side effect matters.
     */
    override fun call(): Any = 1.also {
        context.requestedOrientation =
            when (device.deviceType) {
                // AA128 and AA128T get full-sensor rotation; all other types, including a null
                // type, are locked to sensor portrait.
                DeviceType.AA128, DeviceType.AA128T -> ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }

    }
}
