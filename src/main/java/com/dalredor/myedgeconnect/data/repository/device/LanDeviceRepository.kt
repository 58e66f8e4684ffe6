package com.dalredor.myedgeconnect.data.repository.device

import android.util.Log
import com.dalredor.myedgeconnect.bufferAndComplete
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.entities.LanDevice
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.SocketException
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import io.reactivex.disposables.Disposable
import java.util.HashMap

object LanDeviceRepository {
    private val port = 8889

    fun getDevices(): Single<List<LanDevice>> {
        return listenBroadcast().bufferAndComplete(1, TimeUnit.SECONDS).subscribeOn(Schedulers.single())
    }

    fun watch(): Observable<Device> {
        return listenBroadcast()
                .map { it as Device }
                .changeDetection(BROADCAST_DELAY + BROADCAST_OFFLINE_DELTA, TimeUnit.MILLISECONDS)
    }

    private fun listenBroadcast(): Observable<LanDevice> {
        return Observable.create<String> {
            val buf = ByteArray(2048)
            val packet = DatagramPacket(buf, buf.size)
            // This bind happens outside the try. If port 8889 is already taken, the exception
            // reaches the subscriber as an error; the socket of the listening that a reload has
            // just ended may still be closing, so the address is shared with it.
            val socket = DatagramSocket(null).also { it.reuseAddress = true; it.bind(InetSocketAddress(port)) }
            socket.broadcast = true

            // Disposing closes the socket, which unblocks receive with a SocketException and ends
            // the loop.
            it.setCancellable { socket.close() }

            while (!socket.isClosed) {
                try {
                    // receive shrinks packet.length to the last datagram's size. Without this
                    // reset, later, longer datagrams would be truncated.
                    packet.length = buf.size
                    socket.receive(packet)
                    // Only the received bytes are decoded. Raw CR and LF are escaped so JSONObject
                    // accepts them inside string values.
                    val str = String(buf, 0, packet.length, Charset.forName("UTF-8"))
                            .replace("\r", "\\r")
                            .replace("\n", "\\n")
                    it.onNext(str)
                } catch (e: SocketTimeoutException) {
                    it.onComplete()
                } catch (e: SocketException) {
                    it.onComplete()
                }
            }
        }.map { LanDevice(JSONObject(it)) }.filter { it.visible }
                .doOnNext { Log.d("Device", "LanDevices: ${it.name} ${it.serialNumber}") }
                .subscribeOn(Schedulers.io())
    }
}

const val BROADCAST_DELAY = 5000L
/**
 * Evaluates to 1500.
 */
const val BROADCAST_OFFLINE_DELTA = BROADCAST_DELAY - 3500L
/**
 * Emits every received device marked online. If the same serial number is not received again
 * within timeout, the device is emitted once more marked offline (a LAN device as a copy).
 */
fun Observable<Device>.changeDetection(timeout: Long, unit: TimeUnit): Observable<Device> {
    return Observable.create { o ->
        val disposables = HashMap<String?, Disposable>()
        val sub = subscribe({
            // Cancels the pending offline timer for this serial, so only the latest broadcast can
            // mark it offline.
            disposables[it.serialNumber]?.dispose()
            disposables[it.serialNumber!!] = Observable
                .timer(timeout, unit)
                .subscribe { _ ->
                    // A copy: the device emitted before may be held, and compared, by the receiver.
                    o.onNext((it as? LanDevice)?.copy(online = false) ?: it.apply { online = false })
                }
            // assume that device is online in case of received broadcast
            it.online = true
            o.onNext(it)
        }, {
            o.onError(it)
        }, {
            o.onComplete()
        })
        // Disposes the upstream and every pending timer.
        o.setCancellable {
            sub.dispose()
            for (d in disposables.values) {
                d.dispose()
            }
        }
    }
}
