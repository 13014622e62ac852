/*
 * Keeps the password screen in step with a PasswordViewModel through a bit mask of dirty flags.
 * setModel, LiveData changes and invalidateAll set bits, requestRebind schedules executeBindings,
 * and executeBindings reads only the values whose bits are set and pushes them to the views. It
 * observes model.passwordError and model.password in local field slots 0 and 1. Edits in the
 * password field go back into model.password, and taps on btLogin go to model.login(). mDirtyFlags
 * is only read or written inside synchronized(this) blocks.
 */
package com.torrivo.certrax.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.R;

/**
 * Shows model.email in the read-only email field, binds the password field two-way to
 * model.password, shows model.passwordError on tlPassword and sends login clicks to model.login().
 */
public class PasswordFragmentBindingImpl extends PasswordFragmentBinding implements com.torrivo.certrax.generated.callback.OnClickListener.Listener {

    /**
     * Null because this layout includes no other bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have ids but no binding expressions go to fixed slots 5 to 8 of the bindings
     * array. Slots 0 to 4 hold the root and the views with expressions, as the constructor's casts
     * show.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivCertraxLogo, 5);
        sViewsWithIds.put(R.id.ivRBALogo, 6);
        sViewsWithIds.put(R.id.tlEmail, 7);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.progressBar, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * One-way target for model.email; no listener is attached to it.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView1;
    /**
     * Bound both ways: executeBindings writes model.password into this field, and
     * mboundView3androidTextAttrChanged copies user edits back.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView3;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // values
    // listeners
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mboundView3androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs from the text watcher attached in executeBindings on each text change. It reads the
        // field's text as a string and stores it in model.password.
        @Override
        public void onChange() {
            // Inverse of model.password.getValue()
            //         is model.password.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView3);
            // localize variables for thread safety
            // model.password
            androidx.lifecycle.MutableLiveData<java.lang.String> modelPassword = null;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.password != null
            boolean modelPasswordJavaLangObjectNull = false;
            // model
            com.torrivo.certrax.features.login.password.PasswordViewModel model = mModel;



            // With no model, or a model whose password LiveData is null, the edit is kept only in
            // the view.
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelPassword = model.getPassword();

                modelPasswordJavaLangObjectNull = (modelPassword) != (null);
                if (modelPasswordJavaLangObjectNull) {




                    // LiveData.setValue must run on the main thread. It also notifies the observer
                    // on slot 1, which sets flag 0x2 and schedules a pass that writes the value
                    // back to the field.
                    modelPassword.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * mapBindings walks the inflated tree into a 9-slot array, indices 0 to 8, using sViewsWithIds
     * for slots 5 to 8.
     */
    public PasswordFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PasswordFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 2 reserves observer slots 0 (passwordError) and 1 (password) for
        // updateLiveDataRegistration. The bindings entries are passed in the base constructor's
        // parameter order.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            );
        // Clears the tags mapBindings used to locate the bound views.
        this.btLogin.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textfield.TextInputEditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (com.google.android.material.textfield.TextInputEditText) bindings[3];
        this.mboundView3.setTag(null);
        this.tlPassword.setTag(null);
        // Stores this binding on the root so a later lookup of the same view returns it instead of
        // building another.
        setRootTag(root);
        // listeners
        mCallback1 = new com.torrivo.certrax.generated.callback.OnClickListener(this, 1);
        // Called last, after mCallback1 exists, because the first pass attaches it. It sets only
        // 0x8, replacing the all-ones initial mask. 0x8 alone still matches every read mask (0xc,
        // 0xd and 0xe), so the first pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flags count, since it includes no other bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.torrivo.certrax.BR.model == variableId) {
            setModel((com.torrivo.certrax.features.login.password.PasswordViewModel) variable);
        }
        else {
            // Any variable id other than BR.model is not handled here and returns false.
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.torrivo.certrax.features.login.password.PasswordViewModel Model) {
        // The model is stored before the flag so the coming pass reads it. Bit 0x4 matches masks
        // 0xc, 0xd and 0xe, so email, passwordError and password are all reread and both observers
        // move to the new model's LiveData.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.torrivo.certrax.BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is passwordError and 1
        // is password. Returning true asks the base class to rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelPasswordError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelPasswordError(androidx.lifecycle.MutableLiveData<java.lang.String> ModelPasswordError, int fieldId) {
        // LiveData reports each change as BR._all, so only that id sets the flag. Bit 0x1 then
        // matches mask 0xd alone, so a new error rereads just the error and not email or password.
        if (fieldId == com.torrivo.certrax.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ModelPassword, int fieldId) {
        if (fieldId == com.torrivo.certrax.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags together under the lock, so a change arriving during this
            // pass sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelEmail = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelPasswordError = null;
        java.lang.String modelPasswordErrorGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelPassword = null;
        java.lang.String modelPasswordGetValue = null;
        com.torrivo.certrax.features.login.password.PasswordViewModel model = mModel;

        // 0xf covers all four flags, so any set bit enters the read phase.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xcL) != 0) {

                    if (model != null) {
                        // read model.email
                        modelEmail = model.getEmail();
                    }
            }
            if ((dirtyFlags & 0xdL) != 0) {

                    if (model != null) {
                        // read model.passwordError
                        modelPasswordError = model.getPasswordError();
                    }
                    // Runs even when modelPasswordError is null. A null here drops the observer on
                    // slot 0 when there is no model, and a different LiveData replaces the old one
                    // in that slot.
                    updateLiveDataRegistration(0, modelPasswordError);


                    if (modelPasswordError != null) {
                        // read model.passwordError.getValue()
                        modelPasswordErrorGetValue = modelPasswordError.getValue();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (model != null) {
                        // read model.password
                        modelPassword = model.getPassword();
                    }
                    // Same as slot 0, for model.password on slot 1.
                    updateLiveDataRegistration(1, modelPassword);


                    if (modelPassword != null) {
                        // read model.password.getValue()
                        modelPasswordGetValue = modelPassword.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {
            // api target 1

            this.btLogin.setOnClickListener(mCallback1);
            // Runs only on flag 0x8, which only invalidateAll sets. The click listener and the
            // inverse text watcher are attached then, not on each model change.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
        }
        // Email has no LiveData, so it is reread only when the model changes (0x4) or everything
        // is invalidated (0x8).
        if ((dirtyFlags & 0xcL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelEmail);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelPasswordGetValue);
        }
        // The error string may be null, for example with no model or no value yet. It is passed to
        // the errorMessage binder as it is.
        if ((dirtyFlags & 0xdL) != 0) {
            // api target 1

            com.torrivo.certrax.common.ViewBindersKt.errorMessage(this.tlPassword, modelPasswordErrorGetValue);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.torrivo.certrax.features.login.password.PasswordViewModel model = mModel;



        // sourceId is not checked because mCallback1, id 1, is the only callback. A tap with no
        // model set does nothing.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            model.login();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.passwordError
        flag 1 (0x2L): model.password
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
