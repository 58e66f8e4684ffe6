/*
 * Asks the repository to log in again and returns its Boolean result unchanged.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import android.content.Context
import com.dalredor.myedgeconnect.domain.use_cases.interfaces.DataAccessUseCase
import java.io.IOException

class ReLogInUseCase(context: Context) : DataAccessUseCase<Boolean>(context) {
    /**
     * The annotation declares IOException to Java callers of call().
     */
    @Throws(IOException::class)
    override fun call(): Boolean = repository.reLogin()
}
