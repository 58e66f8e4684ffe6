/*
 * Click listener that logs out through the web view activity's view model, which then fires the
 * activity's log-out event.
 */
package com.dalredor.myedgeconnect.view.web_view

import android.view.View

/**
 * Logout Event Listener for Web view
 */
internal class DeviceWebViewActivityLogoutListener(
        private val activity: DeviceWebViewActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.binding.vm?.logout(activity)
    }

}
