/*
 * Shows devices in a RecyclerView, or a single placeholder row in the error state. Devices are
 * kept in a list plus a map from serial number to list index. replaceElements rebuilds both, and
 * updateDevice either appends a device or refreshes its row. The state field decides the view type
 * of every row and the item count.
 */
package com.dalredor.myedgeconnect.view.devices

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dalredor.myedgeconnect.R
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.view.base.BaseClickAdapter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class DeviceAdapter(
    private val elements: ArrayList<Device> = ArrayList()
) : BaseClickAdapter<Device>() {

    private lateinit var disposable: Disposable
    /**
     * Serial number to index in elements. Indexes stay valid because rows are only appended or
     * replaced in place, never removed singly.
     */
    private var positions: HashMap<String, Int> = HashMap()

    enum class ViewType(val value: Int) {
        NORMAL(1),
        ERROR(2)
    }

    private var state: ViewType = ViewType.NORMAL

    private class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * All rows share one type. In ERROR state the single counted row becomes the placeholder.
     */
    override fun getItemViewType(position: Int): Int {
        return state.value
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is DeviceViewHolder) {
            val element = elements[position]

            holder.itemView.findViewById<View>(R.id.click).setOnClickListener {
                // Taps on offline devices are ignored.
                if (element.online) onClickEvent?.onItemClicked(element)
            }

            holder.bind(element)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return if (viewType == ViewType.ERROR.value) {
            EmptyViewHolder(
                layoutInflater.inflate(R.layout.item_machine_empty, parent, false)
            )
        } else {
            DeviceViewHolder(
                layoutInflater.inflate(R.layout.item_machine, parent, false)
            )
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        if (::disposable.isInitialized) disposable.dispose()
    }

    fun replaceElements(newElements: List<Device>) {
        Log.i("New Elements", newElements.size.toString())
        positions.clear()

        // Each serial number must be non-null or !! throws. A duplicate serial keeps the index of
        // its last occurrence.
        newElements.forEachIndexed { index, it ->
            positions[it.serialNumber!!] = index
        }

        elements.clear()
        elements.addAll(newElements)

        state = if (newElements.isEmpty()) {
            ViewType.ERROR
        } else {
            ViewType.NORMAL
        }

        notifyDataSetChanged()
    }

    fun error() {
        state = ViewType.ERROR
        notifyDataSetChanged()
    }

    fun normal() {
        state = ViewType.NORMAL
        notifyDataSetChanged()
    }

    /**
     * Example: ERROR with 5 elements gives 1 placeholder row. NORMAL gives elements.size, which is
     * 0 for an empty list.
     */
    override fun getItemCount(): Int {
        return if (elements.isEmpty() && state != ViewType.ERROR) {
            0
        } else if (state == ViewType.ERROR) {
            1
        } else {
            elements.size
        }
    }

    fun updateDevice(device: Device): Observable<Int> {
        // Deferred so the lookup and edits happen on subscription, not when the Observable is
        // built. An unknown serial is appended at the end: with 3 elements it takes index 3 and
        // notifyItemInserted(3) fires. With an empty list it takes index 0, and the adapter
        // switches to NORMAL and redraws everything, dropping any placeholder row.
        return Observable.defer {
            val index = positions[device.serialNumber] ?: -1

            if (index == -1) {
                elements.size.let {
                    elements.add(device)
                    positions[device.serialNumber!!] = it

                    if (it == 0) {
                        state = ViewType.NORMAL
                        notifyDataSetChanged()
                    } else {
                        notifyItemInserted(it)
                    }
                }
            } else {
                elements[index] = device
                notifyItemChanged(index)
            }
            // Called on the main thread, so the list edits and notify calls stay on the UI thread.
            Observable.just(1)
        }
    }
}
