/*
 * Base callback for a call's loading, error and result changes: callers chain onLoadChanged,
 * onErrorChanged and onResultChanged, and each one forwards to an overridable hook that does
 * nothing by default.
 */
package com.dalredor.myedgeconnect.core

abstract class CallHandler<T> {

    protected open fun loadChanged(newLoading: Boolean) {}
    protected open fun errorChanged(newError: Boolean, message: Any?, exception: Throwable?) {}
    protected open fun resultChanged(newResult: T) {}

    fun onLoadChanged(loading: Boolean): CallHandler<T> {
        loadChanged(loading)
        return this
    }

    /**
     * The exception defaults to null, so an error can be reported with only a message.
     */
    fun onErrorChanged(error: Boolean, message: Any?, exception: Throwable? = null): CallHandler<T> {
        errorChanged(error, message, exception)
        return this
    }

    fun onResultChanged(result: T): CallHandler<T> {
        resultChanged(result)
        return this
    }

}
