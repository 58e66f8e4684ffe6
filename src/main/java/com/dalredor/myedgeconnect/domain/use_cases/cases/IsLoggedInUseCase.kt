/*
 * Reports whether the repository currently holds stored credentials.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import android.content.Context
import com.dalredor.myedgeconnect.domain.use_cases.interfaces.DataAccessUseCase

class IsLoggedInUseCase(context: Context) : DataAccessUseCase<Boolean>(context) {
    override fun call(): Boolean = repository.hasCredentials()
}
