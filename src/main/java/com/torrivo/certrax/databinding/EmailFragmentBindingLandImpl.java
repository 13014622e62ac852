/*
 * Binds the landscape email-entry layout to an EmailViewModel. It keeps the edit text and the
 * model's email LiveData in sync in both directions, passes the model's emailError to the
 * TextInputLayout, and sends taps on the continue button to the model's checkEmail. Setters and
 * LiveData change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the object lock and updates only the views whose masks
 * match. The two LiveData objects are watched through local field slots 0 and 1, and the click and
 * text listeners are attached only on a full invalidation.
 */
package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Implements the generated OnClickListener.Listener so the shared callback object can send clicks
 * back here by source id.
 */
public class EmailFragmentBindingLandImpl extends EmailFragmentBinding implements com.torrivo.certrax.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to their slots in the bindings array filled by mapBindings; the bound
        // views in slots 0 to 3 are not listed here and are cast in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.torrivo.certrax.R.id.ivCertraxLogo, 4);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.progressBar, 5);
        sViewsWithIds.put(com.torrivo.certrax.R.id.ivRBALogo, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText mboundView2;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public EmailFragmentBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots cover indices 0 to 6, the highest index used in sViewsWithIds and in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private EmailFragmentBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local field slots are reserved, one for each observed LiveData (emailError in slot
        // 0, email in slot 1); the two null arguments fill base-class views that get no view from
        // this layout.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , null
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , null
            );
        // Clears the binding tag on each bound view once mapBindings has placed it in the array.
        this.btContinue.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.mboundView2.setTag(null);
        this.tlEmail.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.torrivo.certrax.generated.callback.OnClickListener(this, 1);
        // Sets the full-refresh bit so the first executeBindings attaches the listeners and reads
        // both LiveData values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because bit 0x8 falls inside both the 0xd and 0xe masks,
                // so this bit alone makes every binding run; for example, 0x8 & 0xd = 0x8.
                mDirtyFlags = 0x8L;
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
        // Variable id 2 is the only id this binding accepts; any other id returns false, so the
        // caller knows the value was not applied.
        if (2 == variableId) {
            setModel((com.torrivo.certrax.features.login.email.EmailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.torrivo.certrax.features.login.email.EmailViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x4 matches 0xd and 0xe but not 0x8, so the next pass re-reads both LiveData
            // objects from the new model without re-attaching the listeners.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The localFieldId is the slot passed to updateLiveDataRegistration, so slot 0 is
                // emailError and slot 1 is email; any other slot returns false and schedules
                // nothing.
                return onChangeModelEmailError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelEmail((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelEmailError(androidx.lifecycle.MutableLiveData<java.lang.String> ModelEmailError, int fieldId) {
        // Only fieldId 0 marks the binding dirty; a true result tells the base class to request a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEmail(androidx.lifecycle.MutableLiveData<java.lang.String> ModelEmail, int fieldId) {
        if (fieldId == 0) {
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
            // Takes a snapshot of the flags and clears them under the lock, so a change that
            // arrives while views are updating sets fresh bits and causes another pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ModelEmailErrorGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ModelEmailError = null;
        com.torrivo.certrax.features.login.email.EmailViewModel Model = mModel;
        java.lang.String ModelEmailGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> ModelEmail = null;

        // 0xf is the union of all four bits; when none of them is set, no model value is read.
        if ((dirtyFlags & 0xfL) != 0) {

                    // 0xd covers an emailError change, a model swap or a full refresh.
                    if ((dirtyFlags & 0xdL) != 0) {

                            if (Model != null) {
                                // read Model.emailError
                                ModelEmailError = Model.getEmailError();
                            }
                            // Called even with null, so a model swap drops the observer on the old
                            // LiveData; the slot number matches onFieldChange.
                            updateLiveDataRegistration(0, ModelEmailError);

                            if (ModelEmailError != null) {
                                // read Model.emailError.getValue()
                                ModelEmailErrorGet = ModelEmailError.getValue();
                            }
                    }
                    // 0xe covers an email change, a model swap or a full refresh.
                    if ((dirtyFlags & 0xeL) != 0) {

                            if (Model != null) {
                                // read Model.email
                                ModelEmail = Model.getEmail();
                            }
                            updateLiveDataRegistration(1, ModelEmail);

                            if (ModelEmail != null) {
                                // read Model.email.getValue()
                                ModelEmailGet = ModelEmail.getValue();
                            }
                    }
        }
        // Listeners are wired only on a full refresh because neither of them depends on model
        // state.
        if ((dirtyFlags & 0x8L) != 0) {

            this.btContinue.setOnClickListener(mCallback4);
            // Only the inverse listener is supplied, so each user edit is pushed to Model.email
            // through mboundView2androidTextAttrChanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener)mboundView2androidTextAttrChanged);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Receives null when the model or its email LiveData is missing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, ModelEmailGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Passes the current emailError value, or null when the model or its LiveData is
            // missing.
            com.torrivo.certrax.common.ViewBindersKt.errorMessage(this.tlEmail, ModelEmailErrorGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Model
        com.torrivo.certrax.features.login.email.EmailViewModel Model = mModel;
        // Model != null
        boolean ModelJavaLangObjectNull = false;

        // mModel is copied to a local first so a concurrent setModel cannot change it between the
        // null check and the call; with no model, a click does nothing.
        ModelJavaLangObjectNull = (Model) != (null);
        if (ModelJavaLangObjectNull) {

            Model.checkEmail();
        }
    }
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mboundView2androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Writes the edit text's current string into Model.email. That LiveData change sets bit
        // 0x2, so the next pass writes the value back to the edit text. If the model or its
        // LiveData is null, the edit stays only in the view.
        @Override
        public void onChange() {
            // Inverse of Model.email.getValue()
            //         is Model.email.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView2);
            // Model
            com.torrivo.certrax.features.login.email.EmailViewModel Model = mModel;
            // Model.email != null
            boolean ModelEmailJavaLangObjectNull = false;
            // Model != null
            boolean ModelJavaLangObjectNull = false;

            // Model.email
            androidx.lifecycle.MutableLiveData<java.lang.String> ModelEmail = null;

            ModelJavaLangObjectNull = (Model) != (null);
            if (ModelJavaLangObjectNull) {

                ModelEmail = Model.getEmail();

                ModelEmailJavaLangObjectNull = (ModelEmail) != (null);
                if (ModelEmailJavaLangObjectNull) {

                    ModelEmail.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Model.emailError
        flag 1 (0x2L): Model.email
        flag 2 (0x4L): Model
        flag 3 (0x8L): null
    flag mapping end*/
}
