package com.dalredor.myedgeconnect.data.service

val DeviceServiceLog = "DeviceService"

private const val SOFT_REFRESH_DELAY = 30L
