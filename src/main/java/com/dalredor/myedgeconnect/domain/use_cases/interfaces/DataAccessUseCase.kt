/*
 * Base for use cases that hold their context weakly and reach the shared Repository, so a use case
 * does not keep its context alive.
 */
package com.dalredor.myedgeconnect.domain.use_cases.interfaces

import android.content.Context

import com.dalredor.myedgeconnect.data.Repository
import com.dalredor.myedgeconnect.domain.use_cases.base.UseCase

import java.lang.ref.WeakReference

abstract class DataAccessUseCase<T : Any>(context: Context) : UseCase<T>() {
    private var contextReference: WeakReference<Context> = WeakReference(context)
    /**
     * Looked up on every access rather than stored.
     */
    val repository: Repository get() = Repository.getInstance()
    val context: Context? get() = contextReference.get()
}
