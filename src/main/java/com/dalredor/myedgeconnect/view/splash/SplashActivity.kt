/*
 * Launch screen that, on each resume, loads Settings, waits 200 ms and asks the SplashViewModel
 * whether stored credentials exist. It then opens the device list or the login screen and
 * finishes. The pending check is held in a SerialDisposable, so a new resume replaces an earlier
 * one, and onDestroy cancels whichever is still outstanding.
 */
package com.dalredor.myedgeconnect.view.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.dalredor.myedgeconnect.R
import com.dalredor.myedgeconnect.Settings
import com.dalredor.myedgeconnect.view.navigator.Navigator
import com.dalredor.myedgeconnect.view_model.SplashViewModel
import com.dalredor.myedgeconnect.view_model.ViewModelFactory
import io.reactivex.Observable
import io.reactivex.disposables.SerialDisposable
import java.util.concurrent.TimeUnit

class SplashActivity : AppCompatActivity() {

    private var vm: SplashViewModel? = null

    /**
     * Setting a new subscription disposes the previous one, so repeated resumes never leave two
     * timers running.
     */
    private val logInSubscription = SerialDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        vm = ViewModelProviders.of(this, ViewModelFactory(this)).get(SplashViewModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        logInSubscription.dispose()
    }

    override fun onResume() {
        // Runs on every resume, not only on first creation, and before the timer is scheduled.
        Settings.load(this)
        super.onResume()

        logInSubscription.set(
            Observable
                .timer(200, TimeUnit.MILLISECONDS)
                .switchMap {
                    vm?.userHasCredentials(this)
                }
                .subscribe {
                    if (it) {
                        Navigator.navigateToDeviceList(this)
                    } else {
                        Navigator.navigateToLogIn(this)
                    }
                    // Leaves the back stack, so Back from the next screen exits the app.
                    finish()
                }
        )
    }

}
