/*
 * Holds the foreground and internet-access flags and calls evaluate whenever either one is set.
 */
package com.dalredor.myedgeconnect.domain.use_cases.interfaces

import io.reactivex.Observable

abstract class RefreshTokenTimerUseCase {
    var isInForeground = false
        set(value) {
            // The field is written before evaluate runs, so evaluate sees the new value.
            field = value
            evaluate()
        }
    var hasInternetAccess = false
        set(value) {
            field = value
            evaluate()
        }

    internal abstract fun evaluate()
    abstract fun reLogIn(): Observable<Boolean>
}
