/*
 * Base binding for the machines web view layout. It holds the DeviceWebViewViewModel in a
 * @Bindable field and exposes it through getVM, and it leaves setVM to the subclass, which decides
 * what a change marks for rebinding.
 */
package com.dalredor.myedgeconnect.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalredor.myedgeconnect.view_model.DeviceWebViewViewModel;

public abstract class ActivityMachinesWebViewBinding extends ViewDataBinding {

    @Bindable
    protected DeviceWebViewViewModel mVM;

    protected ActivityMachinesWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public DeviceWebViewViewModel getVM() {
        return mVM;
    }

    /**
     * Implementations choose whether storing the model also requests a rebind.
     */
    public abstract void setVM(@Nullable DeviceWebViewViewModel vm);
}
