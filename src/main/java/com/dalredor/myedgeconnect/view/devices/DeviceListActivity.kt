/*
 * Shows the signed-in user's devices in a searchable RecyclerView and keeps each row's state
 * current while the screen is in the foreground. onCreate attaches the DeviceViewModel to the
 * binding, installs the adapter, then subscribes to the device list, connection errors, loading,
 * per-device state and logout. Per-device state runs through one subscription held in
 * updateDisposable. onResume and a regained connection start it, and onPause and a lost connection
 * clear it. A logout chosen from the menu goes through the view model, and its logOutEvent is what
 * leaves the screen.
 */
package com.dalredor.myedgeconnect.view.devices

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalredor.myedgeconnect.R
import com.dalredor.myedgeconnect.addTo
import com.dalredor.myedgeconnect.databinding.ActivityMachinesListBinding
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.setTo
import com.dalredor.myedgeconnect.util.EdgeDialogBuilder
import com.dalredor.myedgeconnect.util.Utils
import com.dalredor.myedgeconnect.view.base.BaseActivity
import com.dalredor.myedgeconnect.view.base.BaseClickAdapter
import com.dalredor.myedgeconnect.view.navigator.Navigator
import com.dalredor.myedgeconnect.view_model.DeviceViewModel
import com.dalredor.myedgeconnect.view_model.ViewModelFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable

class DeviceListActivity : BaseActivity() {

    lateinit var binding: ActivityMachinesListBinding

    /**
     * Holds at most one state-update subscription, and setting a new value disposes the one held
     * before; it is also registered with destroyedDisposable.
     */
    private val updateDisposable: SerialDisposable = SerialDisposable().addTo(destroyedDisposable)

    var hasInternetAccess = false

    /**
     * Registered in onResume and unregistered in onPause, so connectivity changes only start or
     * stop state updates while this screen is in front.
     */
    private val networkCallback = object : Utils.NetworkUtils.InternalNetworkCallback() {
        override fun internetAccess(available: Boolean) {
            hasInternetAccess = available
            if (available) {
                observeDevicesState()
            } else {
                stopStateUpdate()
            }
        }
    }

    /**
     * The list is filtered on every keystroke as well as on submit, and the view model's result is
     * returned as whether the event was handled.
     */
    private val queryListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            return binding.vm?.applyFilter(query)!!
        }

        override fun onQueryTextChange(newText: String): Boolean {
            return binding.vm?.applyFilter(newText)!!
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_machines_list)
        binding.vm = ViewModelProviders.of(this, ViewModelFactory(this)).get(DeviceViewModel::class.java)

        // initList has to run first, because deviceAdapter reads the adapter back from the
        // RecyclerView, and before that every deviceAdapter?. call is skipped.
        initList()
        initToolbar()
        observeDevices()
        observeLoading()
        // Also called again from onResume; the guard at the top of observeDevicesState keeps this
        // to a single subscription.
        observeDevicesState()
        observeLogOutEvent()
    }

    /**
     * Looked up on each access, and null if the list has no adapter or holds a different adapter
     * type.
     */
    private val deviceAdapter
        get() = findViewById<RecyclerView>(R.id.list).adapter as? DeviceAdapter

    private fun observeDevices() {
        deviceAdapter?.normal()

        binding.vm?.connectionError
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                AlertDialog.Builder(this)
                    .setTitle("Error")
                    .setMessage(R.string.remote_devices_error)
                    .setNegativeButton(android.R.string.ok, null /* dismiss */)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
            })?.addTo(destroyedDisposable)

        // Each emission replaces the whole list. After an error, the Rx stream ends, so the list
        // stays in the adapter's error state until the activity is recreated.
        binding.vm?.devices?.subscribe(
            { deviceAdapter?.replaceElements(it) },
            {
                Log.e("DeviceList", it.stackTraceToString())
                FirebaseCrashlytics.getInstance().recordException(it)
                deviceAdapter?.error()
            }
        )?.addTo(destroyedDisposable)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.logout, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.logout -> {
                // Only the dialog's accept button logs out, and returning true marks the menu item
                // as handled.
                EdgeDialogBuilder.Build().setLayoutRes(R.layout.dialog_logout)
                    .addClick(R.id.accept, View.OnClickListener {
                        forceLogout()
                    })
                    .build(this, findViewById(android.R.id.content))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs refresh each time the screen becomes visible, including on return from the
        // device web view or settings.
        binding.vm?.refresh()
    }

    override fun onResume() {
        super.onResume()
        observeDevicesState()
        binding.vm?.updateDevices()
        Utils.NetworkUtils.registerNetwork(this, networkCallback)
    }

    override fun onPause() {
        super.onPause()
        EdgeDialogBuilder.Build.dismissCurrentDialog()
        // State updates stop while paused, so adapter rows are not updated behind another screen.
        stopStateUpdate()
        Utils.NetworkUtils.unregisterNetwork(this, networkCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        EdgeDialogBuilder.Build.dismissCurrentDialog()
    }

    private fun observeLogOutEvent() {
        binding.vm?.logOutEvent?.observe(this, Observer {
            // The list is cleared first, and finishAffinity then closes this activity and those
            // below it in the task, so Back cannot return to the devices after logout.
            deviceAdapter?.replaceElements(listOf())
            Navigator.navigateToLogIn(this)
            finishAffinity()
        })
    }

    override fun forceLogout() {
        // Only asks the view model to log out, and the screen change happens when logOutEvent
        // fires in observeLogOutEvent.
        binding.vm?.logout(this)
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).title = ""

        findViewById<ImageButton>(R.id.settingButton).setOnClickListener { Navigator.navigateToSettings(this) }
    }

    private fun initList() {
        val adapter = DeviceAdapter()
        findViewById<RecyclerView>(R.id.list).adapter = adapter
        // deviceAdapter now resolves to the adapter set just above, so the click handler lands on
        // it.
        deviceAdapter?.onClickEvent = object : BaseClickAdapter.Event<Device> {
            override fun onItemClicked(item: Device) {
                Navigator.navigateToDeviceWebView(this@DeviceListActivity, item)
            }
        }
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(this)
        findViewById<SearchView>(R.id.search).setOnQueryTextListener(queryListener)
    }

    private fun observeLoading() {
        binding.vm?.loading?.observe(this, Observer {
            // While loading, the loading snippet covers view_root and the refresh button is
            // hidden, and both are reversed when loading ends.
            if (it) {
                Utils.ViewUtils.Util.showLoading(findViewById<FrameLayout>(R.id.view_root), R.layout.snippet_loading)
                    .hideViews(findViewById<AppCompatButton>(R.id.refresh))
            } else {
                Utils.ViewUtils.Util.hideLoading(findViewById<FrameLayout>(R.id.view_root))
                    .showViews(findViewById<AppCompatButton>(R.id.refresh))
            }
        })
    }

    companion object {

        /**
         * Start this Activity
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DeviceListActivity::class.java))
        }
    }

    private fun observeDevicesState() {
        // A stream that completed or failed stays held here, so a new subscription starts only
        // after stopStateUpdate clears it.
        if (updateDisposable.get() != null) {
            return
        }

        // Each state emission already arrives on the main thread, because updateDevice touches
        // the adapter. A further hop there would let an update of a replaced list land after the
        // new list. Its results are ignored, and only errors are acted on.
        binding.vm?.availableDevices
            ?.flatMap { deviceAdapter?.updateDevice(it) }
            ?.subscribe({
            }, {
                Log.e("DeviceList", it.stackTraceToString())
                deviceAdapter?.error()
            })?.setTo(updateDisposable)
    }

    private fun stopStateUpdate() {
        // Setting null disposes the running subscription and lets the next observeDevicesState
        // call subscribe again.
        updateDisposable.set(null)
    }

}
