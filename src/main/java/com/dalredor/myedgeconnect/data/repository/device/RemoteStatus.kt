/*
 * Defines a source that emits lists of online status strings.
 */
package com.dalredor.myedgeconnect.data.repository.device

import io.reactivex.Observable

interface RemoteStatus {
    val status: Observable<List<String>>

}
