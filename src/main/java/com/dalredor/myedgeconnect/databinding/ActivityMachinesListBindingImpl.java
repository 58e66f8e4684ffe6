/*
 * Binds the machines list layout to a DeviceViewModel. The constructor maps the layout's views
 * into a six-slot array. setVM stores the model and sets bit 0x1, and invalidateAll sets bit 0x2.
 * When either bit is set, executeBindings (which runs after requestRebind) wires the refresh
 * button's click to the model's refresh. The bits live in mDirtyFlags, guarded by the object's
 * lock. One OnClickListenerImpl is reused across models, so setting a new model repoints the
 * existing listener instead of making another.
 */
package com.dalredor.myedgeconnect.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalredor.myedgeconnect.R;

public class ActivityMachinesListBindingImpl extends ActivityMachinesListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the array that mapBindings fills: toolbar 2, settings button
        // 3, search 4, list 5. Slots 0 and 1 are the root and the refresh button, which are found
        // through their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.settingButton, 3);
        sViewsWithIds.put(R.id.search, 4);
        sViewsWithIds.put(R.id.list, 5);
    }
    // listeners
    @Nullable
    private OnClickListenerImpl mVMRefreshAndroidViewViewOnClickListener;
    // General
    private long mDirtyFlags = -1L;

    public ActivityMachinesListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityMachinesListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the slots in its own parameter order, so each cast must match the
        // view in that slot: slot 5 is the RecyclerView and slot 0 the root FrameLayout.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.appcompat.widget.SearchView) bindings[4]
            , (android.widget.ImageButton) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            );
        // Clears the binding tags that mapBindings used to find these two views.
        this.refresh.setTag(null);
        this.viewRoot.setTag(null);
        setRootTag(root);
        // Sets 0x2, so the first executeBindings pass runs its body even before setVM is called.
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
            // Id 1 is the variable id that setVM notifies with; any other id is refused with
            // false.
            setVM((com.dalredor.myedgeconnect.view_model.DeviceViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVM(@Nullable com.dalredor.myedgeconnect.view_model.DeviceViewModel VM) {
        this.mVM = VM;
        synchronized(this) {
            // The OR keeps any pending 0x2 from invalidateAll; one executeBindings pass consumes
            // both bits.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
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
            // The flags are copied and zeroed under the lock, so a setVM that arrives during the
            // pass sets a fresh bit for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.dalredor.myedgeconnect.view_model.DeviceViewModel vM = mVM;
        OnClickListenerImpl VMRefreshAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null model the listener stays null, and the setOnClickListener call below
                // clears the button's click.
                if (vM != null) {
                    // read VM::refresh
                    VMRefreshAndroidViewViewOnClickListener = (((mVMRefreshAndroidViewViewOnClickListener == null) ? (mVMRefreshAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVMRefreshAndroidViewViewOnClickListener).setValue(vM));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            this.refresh.setOnClickListener(VMRefreshAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.dalredor.myedgeconnect.view_model.DeviceViewModel value;
        public OnClickListenerImpl setValue(com.dalredor.myedgeconnect.view_model.DeviceViewModel value) {
            this.value = value;
            // Returns null for a null model so the caller installs no listener; onClick therefore
            // never runs with a null value.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.refresh(arg0);
        }
    }
}
