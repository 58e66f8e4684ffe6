/*
 * Shows a device's web page inside a WebView, with the activity launched through start carrying a
 * Device in its intent. onCreate binds a DeviceWebViewViewModel, sets up the toolbar and WebView,
 * attaches observers and then hands the device to the view model. Each LogInTransfer the view
 * model publishes re-arms the WebViewClient's flag and loads its URL. The first finished page
 * whose origin matches the transfer's domain then gets the credential through window.postMessage.
 * A log-out event opens the log-in screen and closes the task, and open EdgeDialogBuilder dialogs
 * are dismissed on pause, destroy, back and menu actions.
 */
package com.dalredor.myedgeconnect.view.web_view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dalredor.myedgeconnect.R
import com.dalredor.myedgeconnect.databinding.ActivityMachinesWebViewBinding
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.entities.LogInTransfer
import com.dalredor.myedgeconnect.util.EdgeDialogBuilder
import com.dalredor.myedgeconnect.view.base.BaseActivity
import com.dalredor.myedgeconnect.view.navigator.Navigator
import com.dalredor.myedgeconnect.view_model.DeviceWebViewViewModel
import com.dalredor.myedgeconnect.view_model.ViewModelFactory

import kotlinx.android.synthetic.main.activity_machines_web_view.*

class DeviceWebViewActivity : BaseActivity() {

    // Kept as a field so observeTransferData can reset its flag before every load.
    private var webClient = object : WebViewClient() {
        // Credentials are posted once per loaded transfer URL
        var flag = true

        override fun onPageFinished(view: WebView?, url: String?) {
            // All three must hold: the flag is still set, isOldVersion is exactly false (a null
            // transfer or null value skips), and the page came from the transfer origin. Clearing
            // the flag makes later page finishes do nothing until the next transfer.
            if (flag && binding.vm?.dataTransfer?.value?.isOldVersion == false && isTransferOrigin(url)) {
                sendCredentials()
                flag = flag.not()
            }
        }
    }

    // Internal so DeviceWebViewActivityLogoutListener can reach the view model.
    internal lateinit var binding: ActivityMachinesWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_machines_web_view)

        binding.vm = ViewModelProviders.of(
            this,
            ViewModelFactory(this)
        ).get(DeviceWebViewViewModel::class.java)

        initToolbar()
        initWebView()

        observeLogOutEvent()
        observeTransferData()
        // Null when the intent lacks the device extra, and the view model then gets null.
        binding.vm?.device = machine
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, not only on creation.
        binding.vm?.updateOrientation(this)
    }

    override fun forceLogout() {
        binding.vm?.logout(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.logout, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                EdgeDialogBuilder.Build.dismissCurrentDialog()
                // Closes only this screen, unlike the log-out item below.
                finish()
                true
            }
            R.id.logout -> {
                EdgeDialogBuilder.Build.dismissCurrentDialog()
                // The log-out event then opens the log-in screen and finishes this task.
                forceLogout()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        EdgeDialogBuilder.Build.dismissCurrentDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        EdgeDialogBuilder.Build.dismissCurrentDialog()
    }

    override fun onBackPressed() {
        EdgeDialogBuilder.Build.dismissCurrentDialog()
        super.onBackPressed()
    }

    // Returns true without navigating, and initToolbar hides the up button anyway.
    override fun onSupportNavigateUp(): Boolean {
        return true
    }

    private val machine: Device?
        get() {
            // Read again from the intent on each access.
            return intent.getParcelableExtra(DEVICE_EXTRA)
        }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        title = ""
    }

    private fun initWebView() {
        web.webChromeClient = WebChromeClient()

        web.webViewClient = webClient
        // Also removes disk cache files, so LOAD_CACHE_ELSE_NETWORK reuses only what this session
        // caches.
        web.clearCache(true)
        web.settings.apply {
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            domStorageEnabled = true
            setJavaScriptCanOpenWindowsAutomatically(true)
            // JavaScript is needed for the page itself and for evaluateJavascript in
            // sendCredentials.
            javaScriptEnabled = true
        }
    }

    private fun observeTransferData() {
        binding.vm?.dataTransfer?.observe(this, object : Observer<LogInTransfer> {
            override fun onChanged(transfer: LogInTransfer) {
                // Re-arms posting so a new URL gets the credential even if an earlier transfer
                // already sent it.
                webClient.flag = true
                web.loadUrl(transfer.url)
            }
        })
    }

    private fun observeLogOutEvent() {
        binding.vm?.logOutEvent?.observe(this, object : Observer<Void> {
            override fun onChanged(v: Void?) {
                Navigator.navigateToLogIn(this@DeviceWebViewActivity)
                // Closes every activity of this task below this one, so back cannot return to a
                // logged-out screen.
                finishAffinity()
            }
        })
    }

    private fun isTransferOrigin(url: String?): Boolean {
        val domain = binding.vm?.dataTransfer?.value?.domain ?: return false
        val uri = Uri.parse(url ?: return false)
        if (!uri.scheme.equals("https", ignoreCase = true)) return false
        val host = uri.host ?: return false
        val origin = if (uri.port == -1) host else "$host:${uri.port}"
        return origin.equals(domain, ignoreCase = true)
    }

    private fun sendCredentials() {
        binding.vm?.dataTransfer?.value?.let { transfer ->
            val script = "javascript:(function(){window.postMessage(${transfer.credential}," +
                    "'https://${transfer.domain}');})()"
            // The null callback means the script's result is ignored.
            web.evaluateJavascript(script, null)
        }
    }

    companion object {
        /**
         * The same key is used by start to write the extra and by machine to read it.
         */
        private const val DEVICE_EXTRA =
            "device_extra"

        fun start(
            context: Context,
            machine: Device
        ) {
            val intent = Intent(context, DeviceWebViewActivity::class.java)
            intent.putExtra(DEVICE_EXTRA, machine)
            context.startActivity(intent)
        }
    }
}
