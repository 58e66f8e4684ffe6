/*
 * Chooses between HTTP and websocket status sources, choosing again whenever settings change.
 */
package com.dalredor.myedgeconnect.data.repository.device

import android.content.Context

import com.dalredor.myedgeconnect.Settings

import io.reactivex.Observable

class RemoteStatusSwitch(val http: RemoteStatus, val websocket: RemoteStatus) : RemoteStatus {
    constructor(context:Context) : this(HttpRemoteStatus(),WebsocketRemoteStatus(context))
    /**
     * startWith makes a source get picked at subscription. switchMap then drops the old source,
     * which for the websocket stops polling and closes the socket.
     */
    override val status: Observable<List<String>> = Settings.settingsUpdated.startWith("").switchMap {
        if (Settings.useLegacy)
            websocket.status
        else
            http.status
    }
}
