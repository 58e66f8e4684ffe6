/*
 * Binds one machine row to a Device. The constructor maps seven views: five are found by binding
 * tag (the root, an image and three texts) and two by id. executeBindings copies the device's
 * name, serial number and software version into the three texts and passes the device to
 * CustomBinding.setMachineImage. setDevice sets bit 0x1 and invalidateAll sets bit 0x2, and either
 * bit triggers the same full rebind, because both tests mask with 0x3.
 */
package com.dalredor.myedgeconnect.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalredor.myedgeconnect.R;

public class ItemMachineBindingImpl extends ItemMachineBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 5 and 6 hold the click container and the line view, which have ids; slots 0 to 4
        // are tagged views that carry binding expressions.
        sViewsWithIds.put(R.id.click, 5);
        sViewsWithIds.put(R.id.line, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    // General
    private long mDirtyFlags = -1L;

    public ItemMachineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemMachineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives slots 5 and 6 for its click and line fields; the five bound
        // views are kept in fields of this class.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.view.View) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each view's binding tag is cleared once the view has been stored.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 is the variable id that setDevice notifies with; any other id returns false.
        if (2 == variableId) {
            setDevice((com.dalredor.myedgeconnect.entities.Device) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDevice(@Nullable com.dalredor.myedgeconnect.entities.Device Device) {
        this.mDevice = Device;
        synchronized(this) {
            // The OR leaves any pending 0x2 in place for the same pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and zeroed under the lock, so a setDevice during the pass sets a fresh bit
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String deviceName = null;
        java.lang.String deviceSerialNumber = null;
        java.lang.String deviceSoftVersion = null;
        com.dalredor.myedgeconnect.entities.Device device = mDevice;

        if ((dirtyFlags & 0x3L) != 0) {

                // For a null device the three strings stay null, and the setText calls below empty
                // the texts, so a row bound to null shows blanks.
                if (device != null) {
                    // read device.name
                    deviceName = device.getName();
                    // read device.serialNumber
                    deviceSerialNumber = device.getSerialNumber();
                    // read device.softVersion
                    deviceSoftVersion = device.getSoftVersion();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Receives the device itself, null included. For example, a device named Workshop with
            // serial T4001 and version 3.0.1 puts those three strings into mboundView2,
            // mboundView3 and mboundView4.
            com.dalredor.myedgeconnect.utils.CustomBinding.setMachineImage(this.mboundView1, device);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, deviceName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, deviceSerialNumber);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, deviceSoftVersion);
        }
    }
}
