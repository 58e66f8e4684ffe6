/*
 * Passes the user's legacy setting, read from the context, on to the repository's legacy/beta
 * switch.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import android.content.Context

import com.dalredor.myedgeconnect.domain.use_cases.interfaces.DataAccessUseCase
import com.dalredor.myedgeconnect.getUserSettings

class SwitchLegacyBeta(context: Context) : DataAccessUseCase<Unit>(context) {
    override fun call() {
        repository.switchLegacyBeta(context!!.getUserSettings().useLegacy)
    }
}
