/*
 * Lists a fixed set of devices in a plain AdapterView. Each row is inflated from item_machine or
 * rebound from a recycled view, then styled the same way as DeviceViewHolder. Tapping a row opens
 * that device's web view through Navigator.
 */
package com.dalredor.myedgeconnect.view.devices

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.databinding.DataBindingUtil
import com.dalredor.myedgeconnect.R
import com.dalredor.myedgeconnect.databinding.ItemMachineBinding
import com.dalredor.myedgeconnect.entities.Device
import com.dalredor.myedgeconnect.view.navigator.Navigator

/**
 * Adapter for a list of devices
 *
 * @property devices the list of devices
 * @property activity the activity to inflate views
 */
class DialogDevicesAdapter(private val devices: List<Device>, private val activity: Activity) :
    BaseAdapter() {
    private val inflater: LayoutInflater = activity.layoutInflater
    override fun getCount(): Int {
        return devices.size
    }

    override fun getItem(position: Int): Any {
        return devices[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so they stay stable only while the list does not change.
        return position.toLong()
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is bound again, to this position's device and click target.
        val binding: ItemMachineBinding = if (convertView == null) DataBindingUtil.inflate(
            inflater,
            R.layout.item_machine, parent, false
        ) else DataBindingUtil.bind(convertView)!!
        val root = binding.root
        // A new listener replaces the old one on each call, and it captures this position, so a
        // recycled row opens the device it currently shows.
        root.findViewById<View>(R.id.click).setOnClickListener {
            Navigator.navigateToDeviceWebView(
                activity,
                devices[position]
            )
        }
        val device = devices[position]
        binding.device = device
        binding.click.isClickable = device.online
        binding.root.isSelected = !device.online
        binding.line.isSelected = !device.online
        return root
    }
}
