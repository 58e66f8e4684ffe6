/*
 * Base binding for one machine row. It exposes the click container and the line view as final
 * fields, and it keeps the @Bindable Device that the subclass's setDevice stores and getDevice
 * returns.
 */
package com.dalredor.myedgeconnect.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalredor.myedgeconnect.entities.Device;

public abstract class ItemMachineBinding extends ViewDataBinding {

    public final LinearLayout click;

    public final View line;

    @Bindable
    protected Device mDevice;

    protected ItemMachineBinding(Object _bindingComponent, View _root, int _localFieldCount,
        LinearLayout click, View line) {
        super(_bindingComponent, _root, _localFieldCount);
        this.click = click;
        this.line = line;
    }

    public Device getDevice() {
        return mDevice;
    }

    /**
     * The implementation stores the device and schedules a rebind of the row.
     */
    public abstract void setDevice(@Nullable Device device);
}
