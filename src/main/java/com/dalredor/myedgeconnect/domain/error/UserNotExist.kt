/*
 * Marker Throwable that LogInUseCase throws when Repository.logIn returns null.
 */
package com.dalredor.myedgeconnect.domain.error

class UserNotExist : Throwable()
