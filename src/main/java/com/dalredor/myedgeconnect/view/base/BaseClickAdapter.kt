/*
 * Base RecyclerView adapter holding an optional click listener that subclasses call with the
 * clicked item.
 */
package com.dalredor.myedgeconnect.view.base

import androidx.recyclerview.widget.RecyclerView

abstract class BaseClickAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    public interface Event<T> {
        fun onItemClicked(item: T)
    }

    var onClickEvent: Event<T>? = null
}
