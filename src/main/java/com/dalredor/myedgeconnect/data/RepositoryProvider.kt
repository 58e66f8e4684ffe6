/*
 * Content provider whose only job is to build the Repository singleton. Android calls onCreate on
 * declared providers before Application.onCreate, so the repository exists early in the process.
 * Every query, insert, update, delete and getType call returns null or 0, so the provider exposes
 * no data.
 */
package com.dalredor.myedgeconnect.data

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class RepositoryProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        // Without an attached context, returning false reports a failed start, and the repository
        // stays uninitialized.
        return if (context != null) {
            Repository.initRepository(context!!)
            true
        } else {
            return false
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }
}
