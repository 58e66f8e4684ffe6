/*
 * Binds a Device to an image view through a data-binding attribute, using the drawable of the
 * device's type and dimming the image for offline devices.
 */
package com.dalredor.myedgeconnect.utils

import androidx.appcompat.widget.AppCompatImageView
import androidx.databinding.BindingAdapter
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.dalredor.myedgeconnect.entities.Device

class CustomBinding {
    companion object {
        @JvmStatic
        @BindingAdapter("app:device_image")
        fun setMachineImage(imageView: AppCompatImageView, device: Device) {
            // Alpha is set on every bind, so a reused view for an online device returns to full
            // opacity.
            imageView.setAlpha(if (!device.online) 0.5f else 1f)

            imageView.setImageDrawable(
                VectorDrawableCompat.create(
                    imageView.context.resources,
                    device.deviceType.drawableRes,
                    null
                )
            )
        }
    }
}
