package com.dalredor.myedgeconnect.view_model

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalredor.myedgeconnect.domain.use_cases.UseCaseFactory

/**
 * Builds the screens' view models, which take no arguments; the use-case factory that they read
 * is made ready for the given context first.
 */
class ViewModelFactory(context: Context) : ViewModelProvider.Factory {
    init {
        UseCaseFactory.getInstance(context)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.newInstance()
}
