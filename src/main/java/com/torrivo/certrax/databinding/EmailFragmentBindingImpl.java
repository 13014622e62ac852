/*
 * Drives the email login screen: it shows the view model's email text and error, pushes typed text
 * back into the email LiveData, and routes the two buttons to model methods. setModel and the
 * LiveData observers set dirty bits and request a rebind. executeBindings then takes the bits,
 * re-registers observers and updates the edit text and error only where bits require it. The
 * listeners and text watcher are attached only on the full refresh, and each reads mModel when it
 * fires, so swapping the model needs no rewiring.
 */
package com.torrivo.certrax.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.R;

public class EmailFragmentBindingImpl extends EmailFragmentBinding implements com.torrivo.certrax.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 8 come from ids. Slots 0 to 4 (the root frame, the input layout, the edit
        // text and both buttons) are located by mapBindings without this table.
        sViewsWithIds.put(R.id.ivCertraxLogo, 5);
        sViewsWithIds.put(R.id.txtOr, 6);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.progressBar, 7);
        sViewsWithIds.put(R.id.ivRBALogo, 8);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout root;
    /**
     * Not exposed by the base class; both executeBindings and the text watcher read it.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputEditText emailEditText;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback5;
    /**
     * mCallback4 carries source id 1 and goes to btContinue. mCallback5 carries id 2 and goes to
     * btLoginWithQRCode, matching the cases in _internalCallbackOnClick.
     */
    @NonNull
    private final android.view.View.OnClickListener mCallback4;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener emailAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Reads the current text and stores it in model.email, doing nothing if the model or its
        // email LiveData is null. If the LiveData observer is active, that change returns through
        // onChangeModelEmail, and the rebind hands the same string back to setText.
        @Override
        public void onChange() {
            // Inverse of model.email.getValue()
            //         is model.email.setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailEditText);
            // model.email
            androidx.lifecycle.MutableLiveData<java.lang.String> modelEmail = null;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.email != null
            boolean modelEmailJavaLangObjectNull = false;
            // model
            com.torrivo.certrax.features.login.email.EmailViewModel model = mModel;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelEmail = model.getEmail();

                modelEmailJavaLangObjectNull = (modelEmail) != (null);
                if (modelEmailJavaLangObjectNull) {




                    modelEmail.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public EmailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the bindings array size, covering slots 0 through 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private EmailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observer slots: 0 for emailError and 1 for email.
        super(bindingComponent, root, 2
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ProgressBar) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            );
        this.btContinue.setTag(null);
        this.btLoginWithQRCode.setTag(null);
        this.root = (android.widget.FrameLayout) bindings[0];
        this.root.setTag(null);
        this.emailEditText = (com.google.android.material.textfield.TextInputEditText) bindings[2];
        this.emailEditText.setTag(null);
        this.tlEmail.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.torrivo.certrax.generated.callback.OnClickListener(this, 2);
        // Both listeners call back into this binding with their source id. They are created once
        // here and kept for the binding's life.
        mCallback4 = new com.torrivo.certrax.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone triggers every block, since both read masks (0xd and 0xe) include it
                // and the listener block tests 0x8 directly.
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
        // Property id 2 matches the one setModel announces. Other ids leave the model untouched
        // and return false.
        if (2 == variableId) {
            setModel((com.torrivo.certrax.features.login.email.EmailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.torrivo.certrax.features.login.email.EmailViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x4 re-reads both LiveData fields but skips the listener block, which needs 0x8. The
            // listeners need no refresh because they read mModel at click time.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelEmailError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelEmail((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelEmailError(androidx.lifecycle.MutableLiveData<java.lang.String> ModelEmailError, int fieldId) {
        // Only fieldId 0 marks the error bit 0x1 and returns true so that a rebind follows.
        // onChangeModelEmail does the same with bit 0x2.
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
        // Taking and clearing the bits under the lock keeps any bits set during this pass for the
        // next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> modelEmailError = null;
        java.lang.String modelEmailValue = null;
        java.lang.String modelEmailErrorValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelEmail = null;
        com.torrivo.certrax.features.login.email.EmailViewModel model = mModel;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is emailError 0x1, model 0x4 and full refresh 0x8. An email-only change (0x2)
            // skips this block, so typing does not re-read the error.
            if ((dirtyFlags & 0xdL) != 0) {

                if (model != null) {
                    // read model.emailError
                    modelEmailError = model.getEmailError();
                }
                updateLiveDataRegistration(0, modelEmailError);


                if (modelEmailError != null) {
                    // read model.emailError.getValue()
                    modelEmailErrorValue = modelEmailError.getValue();
                }
            }

            if ((dirtyFlags & 0xeL) != 0) {

                if (model != null) {
                    // read model.email
                    modelEmail = model.getEmail();
                }
                updateLiveDataRegistration(1, modelEmail);


                if (modelEmail != null) {
                    // read model.email.getValue()
                    modelEmailValue = modelEmail.getValue();
                }
            }
        }
        // Attaches the click listeners and the text watcher that calls emailAttrChanged. Only the
        // full-refresh bit runs this, and invalidateAll in the constructor sets that bit.
        if ((dirtyFlags & 0x8L) != 0) {

            this.btContinue.setOnClickListener(mCallback4);
            this.btLoginWithQRCode.setOnClickListener(mCallback5);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailAttrChanged);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Also runs on bit 0x2, so text stored by emailAttrChanged can come back here
            // unchanged once its observer fires.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailEditText, modelEmailValue);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Passes the error string, which is null when there is no model or no LiveData, to a
            // helper declared outside this class.
            com.torrivo.certrax.common.ViewBindersKt.errorMessage(this.tlEmail, modelEmailErrorValue);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // model
                com.torrivo.certrax.features.login.email.EmailViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                // Source id 1, the continue button: with no model bound, the click is ignored.
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.checkEmail();
                }
                break;
            }
            case 2: {
                // model
                com.torrivo.certrax.features.login.email.EmailViewModel model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;



                // Source id 2, the QR code button: also ignored when no model is set.
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {


                    model.navigateToQRCodeScanner();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.emailError
        flag 1 (0x2L): model.email
        flag 2 (0x4L): model
        flag 3 (0x8L): null
    flag mapping end*/
}
