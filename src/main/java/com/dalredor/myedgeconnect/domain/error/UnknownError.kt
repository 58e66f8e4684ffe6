/*
 * Message-less Throwable subclass; callers can tell this case only by type.
 */
package com.dalredor.myedgeconnect.domain.error

class UnknownError : Throwable()
