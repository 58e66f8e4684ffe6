/*
 * Shows two switches tied to user settings. One toggles remote use. The other toggles legacy mode
 * and starts a SwitchLegacyBeta run on each change. Settings are saved when the screen pauses.
 */
package com.dalredor.myedgeconnect.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dalredor.myedgeconnect.R
import com.dalredor.myedgeconnect.Settings
import com.dalredor.myedgeconnect.addTo
import com.dalredor.myedgeconnect.domain.use_cases.cases.SwitchLegacyBeta
import com.dalredor.myedgeconnect.getUserSettings
import com.dalredor.myedgeconnect.setTo
import com.dalredor.myedgeconnect.util.Utils
import com.dalredor.myedgeconnect.view.base.BaseActivity
import io.reactivex.disposables.SerialDisposable
import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        // Each switch gets its initial state before its listener is attached, so restoring the
        // stored value neither writes it back nor starts a reload.
        swUseRemote.isChecked = getUserSettings().useRemote

        swUseRemote.setOnCheckedChangeListener { _, isChecked ->
            getUserSettings().useRemote = isChecked
        }

        swUseLegacy.isChecked = getUserSettings().useLegacy

        // Only the latest legacy-switch run is kept. Setting a new subscription disposes the
        // previous one, and the whole holder is disposed with the activity through
        // destroyedDisposable.
        val reloadDisposable = SerialDisposable().apply {
            addTo(destroyedDisposable)
        }

        swUseLegacy.setOnCheckedChangeListener { _, isChecked ->
            getUserSettings().useLegacy = isChecked

            Utils.Observables.getObservableNullableFrom(SwitchLegacyBeta(this))
                .subscribe()
                .setTo(reloadDisposable)
        }
    }

    override fun onPause() {
        Settings.save(this)
        super.onPause()
    }
}
