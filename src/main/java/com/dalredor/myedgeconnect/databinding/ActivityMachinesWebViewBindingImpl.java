/*
 * Binds the machines web view layout, whose views read nothing from the DeviceWebViewViewModel.
 * The constructor tags the root and calls invalidateAll, which sets bit 0x2 and requests a rebind;
 * executeBindings then only zeroes the flags, and hasPendingBindings reports true until that first
 * pass.
 */
package com.dalredor.myedgeconnect.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivityMachinesWebViewBindingImpl extends ActivityMachinesWebViewBinding  {

    // General
    private long mDirtyFlags = -1L;

    public ActivityMachinesWebViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields means no observable is watched, so onFieldChange has nothing to react
        // to.
        super(bindingComponent, root, 0);
        root.setTag(null);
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
        if (1 == variableId) {
            // Id 1 routes to setVM; any other id returns false.
            setVM((com.dalredor.myedgeconnect.view_model.DeviceWebViewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVM(@Nullable com.dalredor.myedgeconnect.view_model.DeviceWebViewViewModel VM) {
        // Only stores the model: no expression reads it, so nothing is marked dirty or rebound.
        this.mVM = VM;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // nothing in this layout reads VM
    }
}
