/*
 * Logs the user out through the repository and returns no value.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import android.content.Context
import com.dalredor.myedgeconnect.domain.use_cases.interfaces.DataAccessUseCase

class LogOutUseCase(context: Context) : DataAccessUseCase<Any>(context) {
    /**
     * Returns null even though the generic type is Any; subscribers must not expect a value.
     */
    override fun call(): Any? {
        repository.logOut()
        return null
    }
}
