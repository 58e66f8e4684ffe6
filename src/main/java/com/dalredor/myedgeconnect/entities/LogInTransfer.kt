/*
 * Immutable value that carries a credential, domain, url and isOldVersion flag together.
 */
package com.dalredor.myedgeconnect.entities

data class LogInTransfer(val credential: String, val domain: String, val url: String, val isOldVersion: Boolean)
