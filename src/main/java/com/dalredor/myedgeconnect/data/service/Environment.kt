/*
 * Names each server environment with its stored id, REST and socket URLs and a prefix.
 */
package com.dalredor.myedgeconnect.data.service

enum class Environment(val id: Int, val apiUrl: String?, val webSocketUrl: String?, val start: String) {
    PROD(0, "https://service-a.example/", "wss://client.service-a.example", "prod:"),
    LEGACY_PROD(0, "https://service-b.example/", "wss://client.service-b.example", "prod:"),
    DEV(1, "https://dev.service-b.example/", "wss://devclient.service-b.example", "dev:");

    companion object {
        /**
         * PROD and LEGACY_PROD share id 0, so only forceLegacy selects LEGACY_PROD, and any
         * unknown id such as 5 falls back to PROD.
         */
        fun findEnvironment(id: Int, forceLegacy: Boolean): Environment {
            return when {
                id == 0 && forceLegacy -> LEGACY_PROD
                id == 0 -> PROD
                id == 1 -> DEV
                else -> PROD
            }
        }
    }
}
