/*
 * Declares the typed view holder for the activity_log_in layout. It exposes the error text, the
 * username and password frames, the settings button and the root frame as fields, and it carries
 * the LogInViewModel that the layout binds to. A subclass supplies setVM and the binding logic,
 * while the static inflate and bind methods ask ViewDataBinding to build that subclass for
 * R.layout.activity_log_in.
 */
package com.dalredor.myedgeconnect.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalredor.myedgeconnect.R;
import com.dalredor.myedgeconnect.view_model.LogInViewModel;

public abstract class ActivityLogInBinding extends ViewDataBinding {

    public final TextView errorMessage;

    public final FrameLayout password;

    public final ImageButton settingButton;

    public final FrameLayout username;

    public final FrameLayout viewRoot;

    @Bindable
    protected LogInViewModel mVM;

    protected ActivityLogInBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView errorMessage, FrameLayout password, ImageButton settingButton,
        FrameLayout username, FrameLayout viewRoot) {
        super(_bindingComponent, _root, _localFieldCount);
        this.errorMessage = errorMessage;
        this.password = password;
        this.settingButton = settingButton;
        this.username = username;
        this.viewRoot = viewRoot;
    }

    public LogInViewModel getVM() {
        return mVM;
    }

    public abstract void setVM(@Nullable LogInViewModel vm);

    /**
     * Inflates with the default binding component; attachToRoot has the usual LayoutInflater
     * meaning of adding the new view to root.
     */
    @NonNull
    public static ActivityLogInBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityLogInBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityLogInBinding>inflateInternal(inflater, R.layout.activity_log_in, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the result is not attached to any view group.
     */
    @NonNull
    public static ActivityLogInBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityLogInBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivityLogInBinding>inflateInternal(inflater, R.layout.activity_log_in, null, false, component);
    }
    /**
     * Wraps an already inflated view, which must come from activity_log_in; the layout id is
     * passed so that the cast to ActivityLogInBinding holds.
     */
    public static ActivityLogInBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityLogInBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityLogInBinding)bind(component, view, R.layout.activity_log_in);
    }
}
