/*
 * Binds one Device to a list row. Only online devices get a clickable target, and offline rows
 * mark the root and the line as selected so the layout can style them apart.
 */
package com.dalredor.myedgeconnect.view.devices

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dalredor.myedgeconnect.databinding.ItemMachineBinding
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.view.base.BaseViewHolder

class DeviceViewHolder(itemView: View)  : BaseViewHolder<Device>(itemView) {

    /**
     * DataBindingUtil.bind returns null for a view that is not a data-binding layout root, so
     * every use below is null-safe.
     */
    var binding: ItemMachineBinding? = DataBindingUtil.bind(itemView)

    override fun bind(item: Device) {
        binding?.device = item
        binding?.click?.isClickable = item.online
        binding?.root?.isSelected = !item.online
        binding?.line?.isSelected = !item.online
        // Applies the bindings now rather than on the next frame, so a recycled row does not
        // briefly show its previous device.
        binding?.executePendingBindings()
    }

}
