/*
 * Converts each incoming WebSocket message, text or UTF-8 bytes, through transform and posts the
 * result, or any failure, to callHandler on the main thread.
 */
package com.dalredor.myedgeconnect.data.service.web_socket

import android.os.Handler
import android.os.Looper
import com.dalredor.myedgeconnect.core.CallHandler
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class EdgeWebSocketListener<R>(private val transform: (String) -> (R), var callHandler: CallHandler<R>?) : WebSocketListener() {

  private val handler = Handler(Looper.getMainLooper())

  override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
    handler.post { callHandler?.onResultChanged(transform(bytes.utf8())) }
  }

  override fun onMessage(webSocket: WebSocket, text: String) {
    handler.post { callHandler?.onResultChanged(transform(text))}
  }

  override fun onOpen(webSocket: WebSocket, response: Response) {
  }

  override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
    handler.post {callHandler?.onErrorChanged(true, null, t)}
  }

  fun stopListening() {
    // Clearing through the main-thread queue orders this after callbacks already posted, so those
    // still reach the handler while later ones find it null.
    handler.post { callHandler = null }
  }
}
