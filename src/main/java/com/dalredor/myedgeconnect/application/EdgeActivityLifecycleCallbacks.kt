package com.dalredor.myedgeconnect.application

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler

class EdgeActivityLifecycleCallbacks(
    val lifecycleCallbacks: LifecycleCallback,
) : Application.ActivityLifecycleCallbacks {

    /**
     * Counts started activities, so moving between two activities never reaches zero and reports
     * no background.
     */
    private var numStarted = 0

    /** What was last reported, so a delayed callback that the count has overtaken is dropped. */
    private var inForeground = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        if (numStarted == 0) {
            // The foreground callback runs 1000 ms after the first start, unless the app was left
            // meanwhile.
            Handler().postDelayed({
                if (numStarted > 0 && !inForeground) {
                    inForeground = true
                    lifecycleCallbacks.onForeground()
                }
            }, 1000)
        }
        numStarted++
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        numStarted--
        if (numStarted == 0) {
            // The background callback runs 500 ms after the last stop, unless an activity started
            // meanwhile.
            Handler().postDelayed({
                if (numStarted == 0 && inForeground) {
                    inForeground = false
                    lifecycleCallbacks.onBackground()
                }
            }, 500)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    interface LifecycleCallback {
        fun onForeground()
        fun onBackground()
    }

}
