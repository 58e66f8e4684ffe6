/*
 * Declares the typed view holder for the activity_machines_list layout. It exposes a RecyclerView,
 * a refresh button, a search view, a settings button, a toolbar and the root frame as fields, and
 * it carries the DeviceViewModel that the layout binds to. A subclass supplies setVM and the
 * binding logic, while the static inflate and bind methods ask ViewDataBinding to build that
 * subclass for R.layout.activity_machines_list.
 */
package com.dalredor.myedgeconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalredor.myedgeconnect.R;
import com.dalredor.myedgeconnect.view_model.DeviceViewModel;

public abstract class ActivityMachinesListBinding extends ViewDataBinding {

    public final RecyclerView list;

    public final AppCompatButton refresh;

    public final SearchView search;

    public final ImageButton settingButton;

    public final Toolbar toolbar;

    public final FrameLayout viewRoot;

    @Bindable
    protected DeviceViewModel mVM;

    /**
     * _localFieldCount is passed to ViewDataBinding to size the observer slots the subclass uses;
     * the view fields are assigned once here and are final.
     */
    protected ActivityMachinesListBinding(Object _bindingComponent, View _root, int _localFieldCount,
        RecyclerView list, AppCompatButton refresh, SearchView search, ImageButton settingButton,
        Toolbar toolbar, FrameLayout viewRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.list = list;
        this.refresh = refresh;
        this.search = search;
        this.settingButton = settingButton;
        this.toolbar = toolbar;
        this.viewRoot = viewRoot;
    }

    public DeviceViewModel getVM() {
        return mVM;
    }

    public abstract void setVM(@Nullable DeviceViewModel vm);

    /**
     * Inflates with the default binding component; attachToRoot has the usual LayoutInflater
     * meaning of adding the new view to root.
     */
    @NonNull
    public static ActivityMachinesListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMachinesListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityMachinesListBinding>inflateInternal(inflater, R.layout.activity_machines_list, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the result is not attached to any view group.
     */
    @NonNull
    public static ActivityMachinesListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMachinesListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityMachinesListBinding>inflateInternal(inflater, R.layout.activity_machines_list, null, false, component);
    }
    /**
     * Wraps an already inflated view, which must come from activity_machines_list; the layout id
     * is passed so that the cast to ActivityMachinesListBinding holds.
     */
    public static ActivityMachinesListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityMachinesListBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityMachinesListBinding)bind(component, view, R.layout.activity_machines_list);
    }
}
