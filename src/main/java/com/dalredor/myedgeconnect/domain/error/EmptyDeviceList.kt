/*
 * Marker Throwable with no message or cause, recognised by type.
 */
package com.dalredor.myedgeconnect.domain.error

class EmptyDeviceList : Throwable()
