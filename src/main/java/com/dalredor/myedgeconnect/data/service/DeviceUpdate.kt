/*
 * Holds a device list and, optionally, the single device that changed.
 */
package com.dalredor.myedgeconnect.data.service

import com.dalredor.myedgeconnect.entities.Device

data class DeviceUpdate(val devices: List<Device>, val updated: Device? = null)
