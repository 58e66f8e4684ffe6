/*
 * Connects the log-in layout to a LogInViewModel in both directions. executeBindings copies the
 * view model's credential username and password into two EditTexts and points the button at the
 * view model's sendCredential. Two inverse listeners write edited text back into the current
 * Credential. One bit mask, mDirtyFlags, records what changed: setVM, invalidateAll and the
 * observer callbacks routed through onFieldChange set bits. executeBindings takes and clears the
 * mask under the object lock, then updates only the views whose bits are set. The credential
 * LiveData and the Credential it holds are observed as local fields 0 and 1, so later changes to
 * either trigger another pass.
 */
package com.dalredor.myedgeconnect.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalredor.myedgeconnect.R;

public class ActivityLogInBindingImpl extends ActivityLogInBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the array built by mapBindings: these four views are found by
        // id and land in slots 5 to 8, while slots 0 to 4 hold the views the private constructor
        // reads as the root frame and the bound layout, texts and button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.username, 5);
        sViewsWithIds.put(R.id.error_message, 6);
        sViewsWithIds.put(R.id.password, 7);
        sViewsWithIds.put(R.id.settingButton, 8);
    }
    // views
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView1;
    @NonNull
    private final android.widget.EditText mboundView2;
    @NonNull
    private final android.widget.EditText mboundView3;
    @NonNull
    private final android.widget.Button mboundView4;
    // listeners
    @Nullable
    private OnClickListenerImpl mVMSendCredentialAndroidViewViewOnClickListener;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mboundView2androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the username EditText's text changes and writes that text into the Credential
        // held by the view model's LiveData.
        @Override
        public void onChange() {
            // Inverse of VM.credential.username
            //         is VM.credential.setUsername((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView2);
            // VM
            com.dalredor.myedgeconnect.view_model.LogInViewModel vM = mVM;
            // VM.credential != null
            boolean vMCredentialJavaLangObjectNull = false;
            // VM.credential
            androidx.lifecycle.MutableLiveData<com.dalredor.myedgeconnect.entities.Credential> vMCredential = null;
            // VM.credential.getValue()
            com.dalredor.myedgeconnect.entities.Credential vMCredentialGetValue = null;
            // VM != null
            boolean vMJavaLangObjectNull = false;
            // VM.credential.getValue() != null
            boolean vMCredentialGetValueJavaLangObjectNull = false;

            // Each link of VM, credential and credential value is checked for null, and a null
            // anywhere drops the edit without error.
            vMJavaLangObjectNull = (vM) != (null);
            if (vMJavaLangObjectNull) {

                vMCredential = vM.getCredential();
                vMCredentialJavaLangObjectNull = (vMCredential) != (null);
                if (vMCredentialJavaLangObjectNull) {

                    vMCredentialGetValue = vMCredential.getValue();

                    vMCredentialGetValueJavaLangObjectNull = (vMCredentialGetValue) != (null);
                    if (vMCredentialGetValueJavaLangObjectNull) {

                        vMCredentialGetValue.setUsername(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    private androidx.databinding.InverseBindingListener mboundView3androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Mirrors the username listener for the password EditText, storing the text through
        // setPassword under the same null checks.
        @Override
        public void onChange() {
            // Inverse of VM.credential.password
            //         is VM.credential.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView3);
            // VM.credential
            androidx.lifecycle.MutableLiveData<com.dalredor.myedgeconnect.entities.Credential> vMCredential = null;
            // VM.credential.getValue()
            com.dalredor.myedgeconnect.entities.Credential vMCredentialGetValue = null;
            // VM != null
            boolean vMJavaLangObjectNull = false;
            // VM
            com.dalredor.myedgeconnect.view_model.LogInViewModel vM = mVM;
            // VM.credential != null
            boolean vMCredentialJavaLangObjectNull = false;
            // VM.credential.getValue() != null
            boolean vMCredentialGetValueJavaLangObjectNull = false;

            vMJavaLangObjectNull = (vM) != (null);
            if (vMJavaLangObjectNull) {

                vMCredential = vM.getCredential();
                vMCredentialJavaLangObjectNull = (vMCredential) != (null);
                if (vMCredentialJavaLangObjectNull) {

                    vMCredentialGetValue = vMCredential.getValue();

                    vMCredentialGetValueJavaLangObjectNull = (vMCredentialGetValue) != (null);
                    if (vMCredentialGetValueJavaLangObjectNull) {

                        vMCredentialGetValue.setPassword(((java.lang.String) (callbackArg_0)));
                    }
                }
            }
        }
    };
    // General
    private long mDirtyFlags = -1L;

    /**
     * mapBindings scans the root for 9 views, using sViewsWithIds for the ones found by id; the
     * private constructor then casts each slot to its view type.
     */
    public ActivityLogInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityLogInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed local fields: the credential LiveData in slot 0 and its
        // Credential value in slot 1. Slots 6, 7, 8, 5 and 0 fill the base class's public fields.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[0]
            );
        this.mboundView1 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.EditText) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        this.viewRoot.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to fill every view and install the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-rebind bit: every mask executeBindings tests includes it, and
                // it is the only bit that installs the text watchers. It is assigned rather than
                // ORed in, since it already covers the work of every other bit.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1, the VM variable, is accepted; any other id leaves the binding
        // unchanged and returns false.
        if (1 == variableId) {
            setVM((com.dalredor.myedgeconnect.view_model.LogInViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVM(@Nullable com.dalredor.myedgeconnect.view_model.LogInViewModel VM) {
        this.mVM = VM;
        synchronized(this) {
            // 0x4 marks the view model as replaced; it is in every mask, so the credential, both
            // texts and the click listener are all re-read.
            mDirtyFlags |= 0x4L;
        }
        // Tells observers of this binding that property 1, the VM, changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration or updateRegistration in
        // executeBindings; returning true makes the library schedule a rebind, and false ignores
        // the change.
        switch (localFieldId) {
            case 0 :
                return onChangeVMCredential((androidx.lifecycle.MutableLiveData<com.dalredor.myedgeconnect.entities.Credential>) object, fieldId);
            case 1 :
                return onChangeVMCredentialGetValue((com.dalredor.myedgeconnect.entities.Credential) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVMCredential(androidx.lifecycle.MutableLiveData<com.dalredor.myedgeconnect.entities.Credential> VMCredential, int fieldId) {
        // fieldId 0 means the LiveData now holds a different value; bit 0x1 forces the Credential
        // and both texts to be re-read but leaves the click listener alone, since 0x24 does not
        // include it.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVMCredentialGetValue(com.dalredor.myedgeconnect.entities.Credential VMCredentialGetValue, int fieldId) {
        // fieldId 0 treats the whole Credential as changed and sets 0x2, which both text masks
        // include. fieldId 4 sets 0x8, which only the username mask 0x2f includes, and fieldId 3
        // sets 0x10, which only the password mask 0x37 includes, so one property change refreshes
        // one EditText.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is copied and cleared under the lock, so changes that arrive during this
            // pass set fresh bits and cause another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vMCredentialUsername = null;
        com.dalredor.myedgeconnect.entities.Credential vMCredentialGetValue = null;
        androidx.lifecycle.MutableLiveData<com.dalredor.myedgeconnect.entities.Credential> vMCredential = null;
        java.lang.String vMCredentialPassword = null;
        com.dalredor.myedgeconnect.view_model.LogInViewModel vM = mVM;
        OnClickListenerImpl VMSendCredentialAndroidViewViewOnClickListener = null;

        // 0x3f covers every bit, so any change re-reads the credential path and renews both
        // observer registrations.
        if ((dirtyFlags & 0x3fL) != 0) {

                if (vM != null) {
                    // read VM.credential
                    vMCredential = vM.getCredential();
                }

                // Registering even a null LiveData replaces whatever slot 0 held before, so a
                // replaced view model stops driving this binding through its old credential.
                updateLiveDataRegistration(0, vMCredential);

                if (vMCredential != null) {
                    // read VM.credential.getValue()
                    vMCredentialGetValue = vMCredential.getValue();
                }

                // Slot 1 likewise follows whichever Credential the LiveData holds now, and drops
                // the one it held before.
                updateRegistration(1, vMCredentialGetValue);

                if ((dirtyFlags & 0x2fL) != 0) {

                        if (vMCredentialGetValue != null) {
                            // read VM.credential.username
                            vMCredentialUsername = vMCredentialGetValue.getUsername();
                        }
                }
                if ((dirtyFlags & 0x37L) != 0) {

                        if (vMCredentialGetValue != null) {
                            // read VM.credential.password
                            vMCredentialPassword = vMCredentialGetValue.getPassword();
                        }
                }
            // 0x24 is the view-model bit or the full rebind: the click listener depends only on
            // the view model, not on the credential.
            if ((dirtyFlags & 0x24L) != 0) {

                if (vM != null) {
                    // read VM::sendCredential
                    VMSendCredentialAndroidViewViewOnClickListener = (((mVMSendCredentialAndroidViewViewOnClickListener == null) ? (mVMSendCredentialAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mVMSendCredentialAndroidViewViewOnClickListener).setValue(vM));
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x2fL) != 0) {
            // TextViewBindingAdapter.setText skips text equal to what the view already shows,
            // which stops the inverse listener from feeding the same value back in a loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, vMCredentialUsername);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The watchers are attached only on a full rebind because they read mVM each time the
            // text changes, so they never need replacing.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
        }
        // Same as the username update, gated by the password mask 0x37.
        if ((dirtyFlags & 0x37L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, vMCredentialPassword);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // With a null view model the listener is null, which clears any earlier click handler.
            this.mboundView4.setOnClickListener(VMSendCredentialAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.dalredor.myedgeconnect.view_model.LogInViewModel value;
        /**
         * Returns null for a null view model so the button gets no listener; otherwise the same
         * instance is reused and only its target changes.
         */
        public OnClickListenerImpl setValue(com.dalredor.myedgeconnect.view_model.LogInViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the view model's sendCredential.
            value.sendCredential(arg0);
        }
    }
}
