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
import java.net.SocketException
import java.net.SocketTimeoutException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

object LanDeviceRepository {
    private val port = 8889

    fun getDevices(): Single<List<LanDevice>> {
        return listenBroadcast().bufferAndComplete(1, TimeUnit.SECONDS).subscribeOn(Schedulers.single())
    }

    fun watch(): Observable<Device> {
        return listenBroadcast()
                .map { it as Device }
                .changeDetection(6500L, TimeUnit.MILLISECONDS)
    }

    private fun listenBroadcast(): Observable<LanDevice> {
        return Observable.create<String> {
            val buf = ByteArray(2048)
            val packet = DatagramPacket(buf, buf.size)
            // This bind happens outside the try. If port 8889 is already taken, the exception
            // reaches the subscriber as an error.
            val socket = DatagramSocket(port)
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
                            .replace("'", "'")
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
