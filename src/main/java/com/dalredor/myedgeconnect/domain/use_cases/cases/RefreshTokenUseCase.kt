/*
 * Refreshes the token through the repository and falls back to a full re-login when that fails. It
 * broadcasts the token update only when the context is still alive.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import android.content.Context

import com.dalredor.myedgeconnect.domain.use_cases.interfaces.DataAccessUseCase
import com.dalredor.myedgeconnect.util.Variables

class RefreshTokenUseCase(context: Context) : DataAccessUseCase<Boolean>(context) {
    override fun call(): Boolean {
        var result = repository.refreshToken()
        // A failed refresh is retried once as a re-login; only a second failure returns false.
        if (!result) {
            result = ReLogInUseCase(context!!).call()
        }
        if (result.not()) {
            return false
        }
        context?.let {
            Variables.Broadcast.sendTokenUpdateBroadcast(it)
        }
        return true
    }
}
