/*
 * Concrete binding for the issued-to layout, which has no binding expressions. It looks up five
 * views by id, stores the model without observing it, and its executeBindings only clears the
 * dirty flags. An invalidate and rebind cycle therefore never writes to any view.
 */
package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrivo.certrax.R;
import com.torrivo.certrax.features.certificates.issuedTo.CertificateIssuedToViewModel;

public class FragmentCertificateIssuedToBindingImpl extends FragmentCertificateIssuedToBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 5 hold the id-mapped views, and slot 0 is the root FrameLayout cast in the
        // private constructor.
        sViewsWithIds.put(R.id.tlSearch, 1);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.etSearch, 2);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.rvIssuedTo, 3);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.tvNoCertificatesIssuedMessage, 4);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.progresbar, 5);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentCertificateIssuedToBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentCertificateIssuedToBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no LiveData is registered, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-refresh bit. It is set only so that hasPendingBindings and
                // the rebind cycle see pending work.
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
        // Variable id 2 is the model. Any other id returns false.
        if (2 == variableId) {
            setModel((CertificateIssuedToViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable CertificateIssuedToViewModel Model) {
        // Only stores the reference. It sets no dirty bit, sends no property notification and
        // requests no rebind, so calling it changes nothing on screen.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, the pass just resets the flags, after which
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
