/*
 * Gathers the app's screen transitions in one object. Each method forwards the context, and for
 * the web view the chosen device, to the target activity's own start function, so callers need not
 * know how those activities are launched.
 */
package com.dalredor.myedgeconnect.view.navigator

import android.content.Context
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.view.SettingsActivity
import com.dalredor.myedgeconnect.view.devices.DeviceListActivity
import com.dalredor.myedgeconnect.view.login.LogInActivity
import com.dalredor.myedgeconnect.view.web_view.DeviceWebViewActivity

object Navigator {

    fun navigateToLogIn(context: Context) {
        LogInActivity.start(context)
    }

    fun navigateToDeviceList(context: Context) {
        DeviceListActivity.start(context)
    }

    fun navigateToDeviceWebView(context: Context, device: Device) {
        DeviceWebViewActivity.start(context, device)
    }

    fun navigateToSettings(context: Context) {
        SettingsActivity.start(context)
    }
}
