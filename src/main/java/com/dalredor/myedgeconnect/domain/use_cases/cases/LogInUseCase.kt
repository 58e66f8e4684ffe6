/*
 * Logs the user in with the given credential, first switching the environment to the one the
 * credential calls for.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import com.dalredor.myedgeconnect.data.Repository
import com.dalredor.myedgeconnect.domain.error.UserNotExist
import com.dalredor.myedgeconnect.domain.use_cases.base.UseCase
import com.dalredor.myedgeconnect.entities.Credential
import java.io.IOException

class LogInUseCase(var credential: Credential) : UseCase<Boolean>() {

    @Throws(IOException::class)
    override fun call(): Boolean {
        // This must run before logIn, so that the login goes to the switched environment.
        SwitchEnvironmentUseCase(credential).call()
        // A null result is thrown as UserNotExist, so this method never returns false.
        Repository.getInstance().logIn(credential) ?: throw UserNotExist()
        return true
    }
}
