/*
 * Builds a live, filterable list of devices. Each load fetches the stored user's cloud devices,
 * marks them online from a shared watch of online serial numbers and keeps them in a store keyed
 * by serial number. Online-status changes, one delayed cloud re-query and, outside remote mode,
 * LAN device updates are then merged into that store on the single scheduler. Settings updates and
 * refresh() start a new load, setFilter() re-emits the sorted list for the new text, and clear()
 * pushes an empty result. The devices and update streams share one replayed pipeline.
 */
package com.dalredor.myedgeconnect.data.service

import android.annotation.SuppressLint
import android.util.Log
import com.dalredor.myedgeconnect.Settings
import com.dalredor.myedgeconnect.data.Repository
import com.dalredor.myedgeconnect.data.repository.device.GroupedDevice
import com.dalredor.myedgeconnect.data.repository.device.LanDeviceRepository
import com.dalredor.myedgeconnect.data.repository.device.RemoteDeviceRepository
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.entities.RemoteDevice
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jakewharton.rx.replayingShare
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Seconds to wait after each store load before the single cloud re-query.
 */
private const val SOFT_REFRESH_DELAY = 30L

val deviceServiceLog = "DeviceService"

class DeviceService(
  private val repository: Repository,
  private val remoteDeviceRepository: RemoteDeviceRepository,
  private val lanDeviceRepository: LanDeviceRepository,
  private val settings: Settings
) {
  val connectionError = PublishSubject.create<Throwable>() // TODO: this is publishing in the background task?

  // all of the online events occur on the scheduler because they relate to the background task
  private val queryDevices: Single<List<RemoteDevice>> = Single.defer {
    // If there is no stored user or no api, the result is an empty list, so the zip below still
    // emits and the rest of the chain keeps running.
    val user = repository.getUser()

    if (user != null) {
      repository.api?.let { api ->
        remoteDeviceRepository.getDevices(api, user).observeOn(Schedulers.io()) // TODO: why is it on the io scheduler?
      } ?: Single.just(emptyList())
    } else {
      Single.just(emptyList())
    }
  }.map { list ->
    list.filter { device ->
      !device.serialNumber.isNullOrEmpty()
    }
  }.subscribeOn(Schedulers.single())
  /**
   * replayingShare keeps one upstream subscription and replays the last list. first() in the zip
   * waits for that list, or takes the empty default if the watch completes without one; the 30
   * second timeout bounds that wait.
   */
  private val watchOnline: Observable<List<String>> = remoteDeviceRepository.watchOnline().replayingShare()
  private val updateRemoteDevice: Single<HashMap<String, GroupedDevice>> = Single.defer {
    Single.zip(queryDevices,
      watchOnline.first(emptyList()),
      BiFunction<List<RemoteDevice>, List<String>, HashMap<String, GroupedDevice>> { devices, onlineSerialNumbers ->
        val devicesStore = HashMap<String, GroupedDevice>() // TODO: this is published in the background thread?

        Log.d(deviceServiceLog, "devices: ${devices.size} ${onlineSerialNumbers.size}")

        // Every device starts offline. The serial filter in queryDevices makes the !! hold. A
        // duplicate serial replaces the earlier entry.
        devices.forEach { device ->
          device.online = false
          devicesStore[device.serialNumber!!] = GroupedDevice(device)
        }

        // Serials that are not in the store are skipped. For example, devices A and B with online
        // list [B, C] give A offline, B online, and C ignored.
        onlineSerialNumbers.forEach { onlineSerialNumber ->
          devicesStore[onlineSerialNumber]?.remoteDevice?.online = true
        }

        devicesStore
      }).timeout(30L, TimeUnit.SECONDS).onErrorReturn {
        // Errors, including the timeout, become an empty map, so the error never reaches
        // switchMapSingle and later triggers still load.
        Log.e(deviceServiceLog, "unable to retrieve the device list", it)
        FirebaseCrashlytics.getInstance().recordException(it)
        connectionError.onNext(it)

        // if we get a single error, don't fail the whole chain
        HashMap()
      }
  }
  private val forceRefresh = PublishSubject.create<Unit>()
  private val emptyDevice = PublishSubject.create<Pair<List<Device>, Observable<Device>>>()
  /**
   * Each trigger (settings change, refresh, or the initial Unit) starts a load. switchMapSingle
   * drops a load that has not finished, and switchMap disposes the streams of the previous store.
   * Each pair holds the filtered, sorted list and the stream of changed devices.
   */
  private val internalDevices: Observable<Pair<List<Device>, Observable<Device>>> = Observable.merge(
    settings.settingsUpdated,
    forceRefresh.startWith(Unit)
  ).observeOn(Schedulers.single()) // TODO: could we instead just have the whole thing happen on the background thread?
    .switchMapSingle { updateRemoteDevice } // variables defined in updateRemoteDevice are published in the background thread
    .switchMap { devicesStore -> // variables defined in updateRemoteDevice are published in the background thread
      // lan devices need to check the network
      val lanDevices: Observable<Device> = Observable.defer {
        // This is read on every store rebuild. In remote mode the source never emits, so LAN
        // updates only arrive in LAN mode.
        if (settings.useRemote) {
          Observable.never()
        } else {
          lanDeviceRepository.watch()
        }
      }.observeOn(Schedulers.single()).filter { device ->
        !device.isComparableTo(devicesStore[device.serialNumber]?.device)
      }

      // get online status
      val cloudStatus: Observable<RemoteDevice> = watchOnline.observeOn(Schedulers.single())
        .flatMapIterable { onlineSerialNumbers ->
          val updated = ArrayList<RemoteDevice>()

          // Only devices whose online flag differs are emitted, as copies. The store changes
          // later, through set() in the merged filter.
          devicesStore.values.forEach { device ->
            val online = onlineSerialNumbers.contains(device.remoteDevice?.serialNumber)

            val remoteDevice = if (device.remoteDevice?.online != online) {
              device.remoteDevice?.copy(online = online)
            } else {
              null
            }

            if (remoteDevice != null) {
              updated.add(remoteDevice)
            }
          }

          updated
        }

      // query the cloud devices once, 30 seconds after the store was loaded
      val cloudUpdate: Observable<RemoteDevice> = Observable.timer(SOFT_REFRESH_DELAY, TimeUnit.SECONDS)
        .switchMapSingle { queryDevices.onErrorReturnItem(emptyList()) }
        .flatMapIterable { list ->
          list
        }.observeOn(Schedulers.single()).filter { remoteDevice ->
          devicesStore[remoteDevice.serialNumber]?.remoteDevice?.let { groupedDevice ->
            remoteDevice.online = groupedDevice.online
          }

          // The stored online flag was copied onto the fresh result above, so a difference in the
          // online flag alone does not count as a change.
          !remoteDevice.isComparableTo(devicesStore[remoteDevice.serialNumber]?.remoteDevice)
        }

      Observable.merge(
        cloudStatus,
        cloudUpdate,
        lanDevices
      ).filter { device ->
        devicesStore.getOrPut(device.serialNumber!!) {
          GroupedDevice()
        }.set(device)
      }.subscribeOn(Schedulers.single()) // TODO: can this be on the single thread?
        .filter { device ->
          filterDevice(device, filter.value.orEmpty())
        }.let { current ->
          // The store is read and written on the single thread alone, as the sources are.
          filter.observeOn(Schedulers.single()).map { text ->
            devicesStore.values.map { it.device }.filter { device ->
              filterDevice(device, text)
            }
          }.map {
            // Devices are sorted by name. filterDevice has already dropped every blank name.
            it.sortedBy { device ->
              device.name
            }
          }.map { devices ->
            devices to current
          }
        }
    }.mergeWith(emptyDevice).replayingShare()
  /**
   * Used only inside lambdas that run after construction, so it can be declared after
   * internalDevices. The default "" shows every named device.
   */
  private val filter = BehaviorSubject.createDefault("")

  val devices: Observable<List<Device>> = internalDevices.map {
    it.first
  }

  /**
   * switchMap keeps only the change stream of the latest store.
   */
  val update: Observable<Device> = internalDevices.switchMap {
    it.second
  }

  fun refresh() {
    forceRefresh.onNext(Unit)
  }

  fun setFilter(text: String?) {
    filter.onNext(text.orEmpty())
  }

  fun clear() {
    // Merged into the shared stream: devices emits an empty list and update switches to an empty
    // stream until the next trigger rebuilds the store.
    emptyDevice.onNext(Pair(emptyList(), Observable.empty()))
  }

  /**
   * A blank name is always rejected. Empty text keeps every named device, since any name contains
   * "". Otherwise the text is matched, ignoring case, against name, serial or softVersion. For
   * example, text "ab" matches serial "ABC".
   */
  @SuppressLint("DefaultLocale")
  private fun filterDevice(device: Device, text: String): Boolean =
    device.name.isNullOrBlank().not() && (
      (
        text.isEmpty() && device.name.isNullOrBlank().not() && device.serialNumber.isNullOrBlank().not() ||
          device.name?.contains(text, ignoreCase = true) == true ||
          device.serialNumber?.contains(text, ignoreCase = true) == true ||
          device.softVersion?.contains(text, ignoreCase = true) == true
        )
      )
}
