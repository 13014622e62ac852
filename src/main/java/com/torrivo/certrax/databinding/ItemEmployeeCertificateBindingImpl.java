/*
 * Binds one CTEmployeeCertificate to a row that shows the certificate's name and a date range made
 * from the issue and expiry dates. The constructor maps four slots from the inflated layout, keeps
 * the ConstraintLayout root, and calls invalidateAll so that a first pass always runs. setModel
 * and invalidateAll record work in mDirtyFlags under the object lock and request a rebind.
 * executeBindings then swaps the flags to zero and, when either bit was set, reads the model and
 * sets both text views. The certificate image is mapped by id, but this code never writes to it.
 */
package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrivo.certrax.R;

public class ItemEmployeeCertificateBindingImpl extends ItemEmployeeCertificateBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The image is the only view found by id. It goes to slot 3, which the constructor casts
        // to ImageView.
        sViewsWithIds.put(R.id.ivCertificate, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemEmployeeCertificateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has four slots: slot 0 is the root, slot 1 is tvValidity, slot 2 is
        // tvCertificateName and slot 3 is the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemEmployeeCertificateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from the parameter order. Slot 2 feeds tvCertificateName and slot 1
        // feeds tvValidity, so any change to the slots must keep this pairing.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCertificateName.setTag(null);
        this.tvValidity.setTag(null);
        setRootTag(root);
        // Forces an initial binding so that the text views are set even if no model is ever
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 also replaces the all-ones initial value of mDirtyFlags. It is
                // enough because executeBindings checks 0x3, which includes this bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while any flag is set, from construction or setModel until
        // executeBindings clears the flags.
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
        // 2 is the id of the "model" variable
        if (2 == variableId) {
            setModel((com.torrivo.core.models.CTEmployeeCertificate) variable);
        }
        else {
            // Unknown ids return false and leave mModel unchanged.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.torrivo.core.models.CTEmployeeCertificate Model) {
        this.mModel = Model;
        synchronized(this) {
            // The OR keeps any bit already pending, and the lock pairs with the one in
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        // Fires the change event for variable 2 before scheduling the rebind that applies the
        // model.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent was given zero observable fields, so no field change is ever handled here.
        switch (localFieldId) {
            default:
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        com.torrivo.core.models.definitions.CTCertificateDefinition modelCertificate = null;
        java.lang.String modelCertificateName = null;
        java.lang.String modelIssueDate = null;
        java.lang.String modelIssueDateTemp = null;
        java.lang.String modelExpiry = null;

        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing in one locked block means that a setModel arriving during the
            // reads below re-marks the flags and gets its own pass.
            mDirtyFlags = 0;
        }
        com.torrivo.core.models.CTEmployeeCertificate model = mModel;
        if ((dirtyFlags & 0x3L) != 0) {



                // If the model is null, the certificate, both dates and the name all stay null,
                // and the nulls are still passed to toDateFormat.
                if (model != null) {
                    // read model.certificate
                    modelCertificate = model.getCertificate();
                    // read model.issueDate
                    modelIssueDateTemp = model.getIssueDate();
                    // read model.expiry
                    modelExpiry = model.getExpiry();
                }


                // The name comes from the nested certificate object, so a missing certificate
                // leaves tvCertificateName bound to null.
                if (modelCertificate != null) {
                    // read model.certificate.name
                    modelCertificateName = modelCertificate.getName();
                }
                // read com.torrivo.certrax.common.ExtensionsKt.toDateFormat(modelIssueDateTemp, "yyyy-MM-dd", "MMM dd, yyyy")
                modelIssueDateTemp = com.torrivo.certrax.common.ExtensionsKt.toDateFormat(modelIssueDateTemp, "yyyy-MM-dd", "MMM dd, yyyy");
                // read com.torrivo.certrax.common.ExtensionsKt.toDateFormat(modelExpiry, "yyyy-MM-dd", "MMM dd, yyyy")
                modelExpiry = com.torrivo.certrax.common.ExtensionsKt.toDateFormat(modelExpiry, "yyyy-MM-dd", "MMM dd, yyyy");

                // read (modelIssueDateTemp) + (" to ")
                modelIssueDate = (modelIssueDateTemp) + (" to ");
                // read ((modelIssueDateTemp) + (" to ")) + (modelExpiry)
                modelIssueDate = modelIssueDate + (modelExpiry);
        }
        // Both views are written together under the same mask. For example, formatted dates A and
        // B give tvValidity the text "A to B", without the "Validity:" prefix.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCertificateName, modelCertificateName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvValidity, modelIssueDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
