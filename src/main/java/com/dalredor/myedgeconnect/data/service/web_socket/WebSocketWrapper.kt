package com.dalredor.myedgeconnect.data.service.web_socket

import android.content.Context
import com.dalredor.myedgeconnect.getUserSettings
import com.dalredor.myedgeconnect.core.CallHandler
import com.dalredor.myedgeconnect.data.R
import com.dalredor.myedgeconnect.data.service.Environment
import com.dalredor.myedgeconnect.data.service.Prefs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

/**
 * Websocket interface
 *
 */
class WebSocketWrapper private constructor(context: Context) {
  private var client: OkHttpClient = OkHttpClient()
  private var webSocket: WebSocket? = null
  private var edgeWebSocketListener: EdgeWebSocketListener<List<String>>? = null
  /**
   * Held weakly so the process-wide instance does not keep a Context alive. Once it is collected,
   * no socket is created and messages sent are empty strings.
   */
  private val mContext: WeakReference<Context> = WeakReference(context)

  companion object Wrapper {
    private var service: WebSocketWrapper? = null
    fun getWebSocketService(context: Context): WebSocketWrapper? {
      // Only the first caller's context is kept; later contexts are ignored.
      if (service == null) {
        service = WebSocketWrapper(context)
      }
      return service
    }
  }

  /**
   * Parses the JSON string array and keeps the second "-"-separated part of each entry
   */
  inner class Transform : (String) -> List<String> {
    override fun invoke(message: String): ArrayList<String> {
      // For example, ["x-12","y-34-z"] gives ["12","34"]. An entry without "-" throws
      // IndexOutOfBoundsException.
      val list = Gson().fromJson<ArrayList<String>>(message, object : TypeToken<ArrayList<String>>(){}.type)
      val ids = ArrayList<String>(list.size)
      list.forEach { code ->
        ids.add((code.split("-"))[1])
      }
      return ids
    }
  }

  /**
   * Close the web socket connection if exists
   */
  // Synchronized with getDevicesState, which runs on another thread: a close between its steps
  // left a socket whose listener had no handler.
  @Synchronized
  fun closeWebSocket() {
    // The listener is detached first, so that the failure that cancelling reports reaches no
    // handler, nor do late callbacks from the old socket.
    edgeWebSocketListener?.stopListening()
    edgeWebSocketListener = null
    webSocket?.cancel()
    webSocket?.close(1000, null)
    webSocket = null
  }

  /**
   * Establish a web socket connection in case it doesn't exist
   */
  @Synchronized
  fun getDevicesState(callHandler: CallHandler<List<String>>) {
    // An existing socket is reused with only its handler swapped. The request message is sent on
    // every call either way.
    if (webSocket == null) {
      webSocket = createWebSocket(callHandler)
    }
    else {
      edgeWebSocketListener?.callHandler = callHandler
    }
    // OkHttp queues this if the socket is still connecting.
    webSocket?.send(mContext.get()?.getString(R.string.web_socket_message) ?: "")
  }

  private fun createWebSocket(callHandler: CallHandler<List<String>>): WebSocket? {
    val context = mContext.get()
    return if (context != null) {
      val request = Request.Builder()
        .url(Prefs.getInstance(context)?.getWebSocketAPIPrefs(context.getUserSettings().useLegacy)
             ?: Environment.PROD.webSocketUrl)
        .build()
      edgeWebSocketListener = EdgeWebSocketListener(Transform(), callHandler)
      client.newWebSocket(request, edgeWebSocketListener!!)
    }
    else null
  }

  /**
   * Resends the request over the current socket; does nothing if none is open.
   */
  fun update() {
    webSocket?.send(mContext.get()?.getString(R.string.web_socket_message) ?: "")
  }
}
