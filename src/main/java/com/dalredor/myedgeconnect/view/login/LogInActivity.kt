/*
 * Login screen that binds a LogInViewModel to the layout and turns its observable state into UI.
 * An error flag toggles the inline error text and the username field's selected state, and a
 * message resource id fills that text. A loading flag shows or hides an overlay on the root frame,
 * and a login event moves on to the device list. The observers are registered in onCreate only
 * after binding.vm is set, since each one reaches the model through it and registers nothing while
 * it is null.
 */
package com.dalredor.myedgeconnect.view.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dalredor.myedgeconnect.R
import com.dalredor.myedgeconnect.databinding.ActivityLogInBinding
import com.dalredor.myedgeconnect.util.Utils
import com.dalredor.myedgeconnect.view.navigator.Navigator
import com.dalredor.myedgeconnect.view_model.LogInViewModel
import com.dalredor.myedgeconnect.view_model.ViewModelFactory
import java.util.Locale

class LogInActivity : AppCompatActivity() {

    companion object {
        /**
         * Navigator.navigateToLogIn reaches this screen through here.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LogInActivity::class.java))
        }
    }

    /**
     * Assigned first thing in onCreate; reading it before then throws.
     */
    lateinit var binding: ActivityLogInBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView<ActivityLogInBinding>(this, R.layout.activity_log_in)

        // The provider keeps one model for this activity across configuration changes, so
        // observers re-attach to the same state.
        binding.vm = ViewModelProviders.of(this, ViewModelFactory(this)).get(LogInViewModel::class.java)

        observeError()
        observeErrorMessageResource()
        observeLoading()
        observeSignIn()

        // Unlike a successful login, this does not finish the login screen.
        findViewById<ImageButton>(R.id.settingButton).setOnClickListener {
            Navigator.navigateToSettings(this)
        }
    }

    private fun observeErrorMessageResource() {
        binding.vm?.errorMessageResource?.observe(
            this,
            Observer<Int> { id ->

                if (id != null) {
                        // Null, zero or negative ids leave the current text unchanged.
                        if (id > 0) {
                            findViewById<TextView>(R.id.error_message).text = String.format(Locale.getDefault(), getString(id))
                        }
                }

        })
    }

    private fun observeSignIn() {
        binding.vm?.logInEvent?.observe(
            this,
            Observer {

                // Any emission counts as success, and the event value is ignored.
                Navigator.navigateToDeviceList(this@LogInActivity)

                // Removes login from the back stack, so Back from the device list does not return
                // here.
                finish()
        })
    }

    private fun observeLoading() {
        binding.vm?.loading?.observe(
            this,
            Observer<Boolean> { isLoading ->
                when (isLoading) {
                    // Null is treated like false, so the overlay is hidden unless the value is
                    // exactly true.
                    null -> {
                        Utils.ViewUtils.Util.hideLoading(this@LogInActivity.findViewById<FrameLayout>(R.id.view_root))
                    }

                    false -> {
                        Utils.ViewUtils.Util.hideLoading(this@LogInActivity.findViewById<FrameLayout>(R.id.view_root))
                    }

                    true -> {
                        Utils.ViewUtils.Util.showLoading(this@LogInActivity.findViewById<FrameLayout>(R.id.view_root), R.layout.snippet_loading)
                    }
                }
        })
    }

    private fun observeError() {
        binding.vm?.error?.observe(
            this,
            Observer<Boolean> { hasError ->
                when (hasError) {
                    // Null clears the error: the message is hidden, shown once as a toast, then
                    // emptied, so the toast must be built before the text is reset.
                    null -> {
                        findViewById<TextView>(R.id.error_message).visibility = View.GONE
                        Toast.makeText(this, findViewById<TextView>(R.id.error_message).text, Toast.LENGTH_SHORT).show()
                        findViewById<TextView>(R.id.error_message).text = ""
                    }

                    false -> {
                        findViewById<TextView>(R.id.error_message).visibility = View.GONE
                        // The username frame's selected state mirrors the flag; the null branch
                        // leaves it as it was.
                        findViewById<FrameLayout>(R.id.username).isSelected = hasError
                    }

                    true -> {
                        findViewById<TextView>(R.id.error_message).visibility = View.VISIBLE
                        findViewById<FrameLayout>(R.id.username).isSelected = hasError
                    }

                }
            })
    }
}
