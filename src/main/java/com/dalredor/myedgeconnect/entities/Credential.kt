/*
 * Holds a username and password as a data-binding observable. Each setter stores the new value and
 * notifies bound views only when it differs from the current one, so reassigning an equal value
 * triggers no refresh.
 */
package com.dalredor.myedgeconnect.entities

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

/**
 * Class to hold user credentials
 */
class Credential() : BaseObservable()
{

    @Bindable
    var username: String? = null
        set(username) {

            if (field != username) {
                field = username
                notifyPropertyChanged(BR.username)
            }
        }

    @Bindable
    var password: String? = null

        set(password) {
            if (field != password) {

                field = password
                notifyPropertyChanged(BR.password)

            }
        }

    /**
     * Assigns through the setters rather than the fields, so each value goes through the same
     * change check and notification path.
     */
    constructor(username: String?, password: String?) : this() {
        this.username = username
        this.password = password
    }
}
