/*
 * Process-wide entry point to the data layer. One instance is built at startup through
 * initRepository, and other code reaches it through getInstance. It owns the API client,
 * preferences, Room database, web socket, and the login, user and device repositories, and it
 * passes itself into the device repository and DeviceService. Environment and legacy switches
 * change the preferences, rebuild the API client from the context if that context is still alive,
 * and close the web socket.
 */
package com.dalredor.myedgeconnect.data

import android.content.Context
import android.util.Log

import androidx.room.Room

import com.dalredor.myedgeconnect.getUserSettings
import com.dalredor.myedgeconnect.data.repository.device.DeviceApiVersion
import com.dalredor.myedgeconnect.data.repository.device.LanDeviceRepository
import com.dalredor.myedgeconnect.data.repository.device.RemoteDeviceRepository
import com.dalredor.myedgeconnect.data.repository.log_in.LogInRepository
import com.dalredor.myedgeconnect.data.repository.user.UserRepository
import com.dalredor.myedgeconnect.data.service.DeviceService
import com.dalredor.myedgeconnect.data.service.Environment
import com.dalredor.myedgeconnect.data.service.Prefs
import com.dalredor.myedgeconnect.data.service.api.APIWrapper
import com.dalredor.myedgeconnect.data.service.api.EDGEService
import com.dalredor.myedgeconnect.data.service.database.AppDatabase
import com.dalredor.myedgeconnect.data.service.web_socket.WebSocketWrapper
import com.dalredor.myedgeconnect.entities.Credential
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.entities.User

import java.lang.ref.WeakReference

class Repository private constructor(context: Context) {

    private var prefs: Prefs?
    private val database: AppDatabase

    var api: EDGEService? = null

    private var loginRepository: LogInRepository

    private var userRepository: UserRepository

    private var deviceRepository: RemoteDeviceRepository
    val deviceService: DeviceService

    /**
     * The context is held weakly, so every step that needs it checks get() and is skipped once the
     * context has been collected.
     */
    private var mContext: WeakReference<Context>

    private var webService: WebSocketWrapper?

init {
    // This is assigned before the members below are built, so getInstance already returns this
    // object while the repositories created here run their constructors.
    instance = this
    api = APIWrapper.Wrapper.getEDGEService(context)
    prefs = Prefs.getInstance(context)
    webService = WebSocketWrapper.Wrapper.getWebSocketService(context)
    mContext = WeakReference(context)

    database = Room.databaseBuilder(context, AppDatabase::class.java, BuildConfig.DATABASE_NAME).build()
    loginRepository = LogInRepository(database)
    deviceRepository = RemoteDeviceRepository(context, this)
    userRepository = UserRepository(database)
    deviceService = DeviceService(this, deviceRepository, LanDeviceRepository, context.getUserSettings())
}

    fun getUser(): User? {
        return userRepository.getUser()
    }

    fun hasCredentials(): Boolean {
        return userRepository.hasCredentials()
    }

    fun logIn(credential: Credential): User? {
        return loginRepository.login(api!!, credential)
    }

    fun switchToEnvironment(credential: Credential, environment: Environment) {

        // Drops everything up to and including the first occurrence of environment.start. A name
        // without it is kept whole, e.g. with start "x", "xbob" becomes "bob" but "bob" stays
        // "bob".
        val username = credential.username?.substringAfter(environment.start, credential.username?: "")

        credential.username =username

        prefs?.switchEnvironmentPrefs(environment)

        webService?.closeWebSocket()
        mContext.get()?.let {
            api = APIWrapper.Wrapper.forceServiceUpdate(it)
        }

    }

    fun switchLegacyBeta(legacy: Boolean) {
        prefs?.switchEnvironmentPrefs(Prefs.getInstance()!!.getEnvironment(forceLegacy = legacy))

        mContext.get()?.let {
            api = APIWrapper.Wrapper.forceServiceUpdate(it)
        }
        // This runs after the API rebuild, so the stored credential logs in against the newly
        // chosen environment; its result is not checked.
        reLogin()


        webService?.closeWebSocket()
    }

    fun close(){
        webService?.closeWebSocket()
    }


    fun refreshToken(): Boolean {
        val user = getUser()
        // Returns false without calling the login repository when no user is stored or no API
        // client exists.
        return if (user != null && api != null) {
            loginRepository.refreshToken(api!!, user)
        } else {
            false
        }
    }

    fun reLogin(): Boolean {
        val user = getUser()
        return if (user != null) {
            // True only when logging in again with the stored user's credential yields a user.
            loginRepository.login(api!!, user.getCredential()) != null
        } else {
            false
        }
    }

    fun logOut() {
        loginRepository.logout()

        webService?.closeWebSocket()

        deviceService.setFilter("")
    }

    fun getEnvironment(): Environment? {
        // Uses the non-legacy environment when the context is gone or there is no user setting,
        // and returns null if Prefs has no instance.
        return Prefs.getInstance()?.getEnvironment(mContext.get()?.getUserSettings()?.useLegacy ?: false)
    }

    fun getDeviceUrl(device: Device): String {
        val loggedUser = getUser()
        var deviceUrl = ""
        if (loggedUser != null) {
            // The URL stays empty when nobody is logged in; otherwise DeviceApiVersion picks the
            // URL builder for this device.
            deviceUrl = DeviceApiVersion.getApi(device).getUrl(loggedUser, device)
            Log.i("Web view url", deviceUrl)
        }
        return deviceUrl
    }


    companion object {

        /**
         * Reading this before initRepository has run throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: Repository

        internal fun initRepository(context: Context) {
            instance = Repository(context)
        }

        fun getInstance(): Repository {
            return instance
        }

    }

}
