/*
 * Base binding for the settings layout, which exposes no views or variables and only forwards to
 * ViewDataBinding.
 */
package com.dalredor.myedgeconnect.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ActivitySettingsBinding extends ViewDataBinding {

    protected ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
