/*
 * Holds app-wide constants and sends in-process broadcasts through LocalBroadcastManager for
 * forced logout and token updates. Receivers must register for the FORCE_LOGOUT or TOKEN_UPDATE
 * action strings, and the intents carry no extras.
 */
package com.dalredor.myedgeconnect.util

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class Variables {

    class Long{
        companion object{
            /**
             * Written as kotlin.Long because the enclosing class is itself named Long.
             */
            const val WEB_SOCKET_REFRESH_DELAY: kotlin.Long =  5
        }
    }

    class Broadcast {

        companion object {

            const val FORCE_LOGOUT = "force_log_out_broadcast_receiver"
            const val TOKEN_UPDATE = "token_update_broadcast_receiver"

            fun sendForceLogoutBroadcast(context: Context) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(FORCE_LOGOUT))
            }

            fun sendTokenUpdateBroadcast(context: Context) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent(TOKEN_UPDATE)
                )
            }
        }
    }
}
