/*
 * Fetches the signed-in user's list of remote devices and exposes a stream of online status.
 * getDevices picks one of three fetchers by the user's role. Each fetcher makes a blocking API
 * call. On a 401 it calls repository.reLogin, then retries with the user from
 * repository.getUser(). Online status comes straight from the injected RemoteStatus, which by
 * default switches between HTTP and websocket sources.
 */
package com.dalredor.myedgeconnect.data.repository.device

import android.content.Context
import android.util.Log

import com.dalredor.myedgeconnect.data.Repository
import com.dalredor.myedgeconnect.data.service.api.EDGEService
import com.dalredor.myedgeconnect.entities.RemoteDevice
import com.dalredor.myedgeconnect.entities.User
import com.dalredor.myedgeconnect.entities.UserDeviceByPrivilege
import com.dalredor.myedgeconnect.entities.dto.PrivilegeType

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class RemoteDeviceRepository(
    var context: Context,
    private val repository: Repository,
    private val remoteStatus: RemoteStatus = RemoteStatusSwitch(context)
) {

    /**
     * Single.defer runs the role check and the blocking execute() calls only at subscription, and
     * subscribeOn keeps them on the single scheduler.
     */
    fun getDevices(api: EDGEService, user: User) = Single.defer {
        try {
            var devices: List<RemoteDevice>?
            if (user.isUserSuper() || user.isTechSupport()) {
                devices = getSuperUserDevices(api, user)
            } else if (user.hasFullDeviceList()) {
                devices = getFullUserDevices(api, user)
            } else {
                devices = getCommonUserDevices(api, user)
            }
            // A null body becomes an empty list, so subscribers never get null.
            devices = devices ?: listOf<RemoteDevice>()
            Log.d("RemoteDeviceRepository", "devices: ${devices.size}")
            return@defer Single.just(devices)
        } catch (t: Throwable) {
            t.printStackTrace()
            return@defer Single.just(listOf<RemoteDevice>())
        }
    }.subscribeOn(Schedulers.single())

    fun watchOnline(): Observable<List<String>> {
        return remoteStatus.status
    }

    /**
     * get devices list with devices connected users and them power user, if any
     */
    private fun getFullUserDevices(api: EDGEService, user: User): List<RemoteDevice>? {
        val response = api.getDevices(user.fullToken, user.cId).execute()
        if (response.code() == 401) {
            repository.reLogin()
            // try the request again
            return getFullUserDevices(api, repository.getUser()!!)
        } else {
            // Users holding the ConnectToDevices role get the full list merged with their
            // connectable devices.
            if (user.roles?.contains(PrivilegeType.ConnectToDevices.label) == true) {

                val userFullList =
                    api.getConnectableDevice(
                        user.fullToken, UserDeviceByPrivilege(user, PrivilegeType.ConnectToDevices)
                    ).execute().body() ?: listOf()
                val userFullResultList = response.body() ?: listOf()
                // distinctBy keeps the first item for each serial number, so full-list entries
                // win. For example, full [A, B] plus connectable [B', C] gives [A, B, C].
                return userFullResultList.plus(userFullList).distinctBy { s -> s.serialNumber }
            } else {
                // This may be null, which getDevices turns into an empty list.
                return response.body()
            }
        }

    }

    /**
     * get devices for super users and tech support
     */
    private fun getSuperUserDevices(api: EDGEService, user: User): List<RemoteDevice>? {
        val response = api.getSuperDevices(user.fullToken).execute()
        if (response.code() == 401) {
            repository.reLogin()
            // try the request again
            return getSuperUserDevices(api, repository.getUser()!!)
        } else {
            return response.body()
        }
    }

    /**
     * get devices for common user
     */
    private fun getCommonUserDevices(api: EDGEService, user: User): List<RemoteDevice>? {
        val response = api.getConnectableDevice(
            user.fullToken, UserDeviceByPrivilege(user, PrivilegeType.ConnectToDevices)
        ).execute()
        if (response.code() == 401) {
            repository.reLogin()
            // try the request again
            return getCommonUserDevices(api, repository.getUser()!!)
        } else {
            return response.body()
        }
    }
}
