/*
 * Exposes the generated binding ids for password and username as mutable companion properties.
 */
package com.dalredor.myedgeconnect.entities

class EntitiesWrapper
{
    companion object
    {
        var password = BR.password
        var username = BR.username
    }
}
