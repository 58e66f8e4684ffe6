/*
 * Wraps a callback-based websocket wrapper as an Observable. Each subscription builds its own
 * CallHandler and requests device state on a fixed interval. Results are forwarded as onNext and
 * errors as onError. Disposing stops the requests and closes the websocket.
 */
package com.dalredor.myedgeconnect.data.repository.device

import android.content.Context
import android.util.Log

import com.dalredor.myedgeconnect.core.CallHandler
import com.dalredor.myedgeconnect.data.service.web_socket.WebSocketWrapper
import com.dalredor.myedgeconnect.util.Variables

import io.reactivex.Observable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The default wrapper comes from getWebSocketService. The !! throws at construction if that
 * returns null.
 */
class WebsocketRemoteStatus(context: Context, private val wrapper: WebSocketWrapper = WebSocketWrapper.Wrapper.getWebSocketService(
    context
)!!) : RemoteStatus {
    override val status: Observable<List<String>> = Observable.create<List<String>> {
        val handler = object : CallHandler<List<String>>() {
            override fun resultChanged(newResult: List<String>) {
                Log.d("WebsocketRemoteStatus","online: ${newResult.size}")
                it.onNext(newResult)
            }

            override fun errorChanged(newError: Boolean, message: Any?, exception: Throwable?) {
                // The check stops onError from being sent to an emitter that is already disposed.
                if (!it.isDisposed)
                    // If there is no exception, an Exception is built from the message, or from
                    // fixed text if the message is null.
                    it.onError(exception ?: Exception(message?.toString() ?: "WebsocketRemoteStatus error"))
            }
        }
        // Asked again every few seconds, as HttpRemoteStatus polls: a socket that another part
        // closed meanwhile (a switch of service) is opened again.
        val requests = Observable.interval(0L, Variables.Long.WEB_SOCKET_REFRESH_DELAY, TimeUnit.SECONDS, Schedulers.single())
            .subscribe { _ -> wrapper.getDevicesState(handler) }
        // The order here stops new requests before the socket is closed.
        it.setDisposable(Disposables.fromAction {
            requests.dispose()
            wrapper.closeWebSocket()
        })
    }.subscribeOn(Schedulers.single())

}
