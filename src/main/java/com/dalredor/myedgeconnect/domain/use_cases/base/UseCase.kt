/*
 * Base for use cases: a Callable whose call() yields T.
 */
package com.dalredor.myedgeconnect.domain.use_cases.base

import java.util.concurrent.Callable

abstract class UseCase<T> : Callable<T>
