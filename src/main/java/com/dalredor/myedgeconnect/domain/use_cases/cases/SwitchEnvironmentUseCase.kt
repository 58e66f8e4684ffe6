/*
 * Picks DEV or PROD from the username prefix and, on a match, tells the repository to switch to
 * that environment with the credential.
 */
package com.dalredor.myedgeconnect.domain.use_cases.cases

import com.dalredor.myedgeconnect.data.Repository
import com.dalredor.myedgeconnect.data.service.Environment
import com.dalredor.myedgeconnect.domain.use_cases.base.UseCase
import com.dalredor.myedgeconnect.entities.Credential

class SwitchEnvironmentUseCase(var credential: Credential) : UseCase<Boolean>() {
    override fun call(): Boolean {
        // DEV is tested first, so a username that starts with both prefixes resolves to DEV.
        val environment =
            if (checkEnvironmentSwitch(credential.username, Environment.DEV)) Environment.DEV
            else if (checkEnvironmentSwitch(credential.username, Environment.PROD)) Environment.PROD
            else null
        return if (environment != null) {
            Repository.getInstance().switchToEnvironment(credential, environment)
            true
        } else false
    }

    private fun checkEnvironmentSwitch(username: String?, environment: Environment): Boolean {
        // A null username matches no environment, so call returns false without switching.
        return username?.startsWith(environment.start) == true
    }
}
