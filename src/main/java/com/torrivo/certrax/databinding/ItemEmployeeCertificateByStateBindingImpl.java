/*
 * Binds one CTEmployeeCertificate to a row that shows the certificate name, the employee name and
 * a date range from the issue and expiry dates. The constructor maps five slots from the inflated
 * layout, keeps the ConstraintLayout root and calls invalidateAll to schedule a first pass.
 * setModel and invalidateAll set bits in mDirtyFlags under the object lock and request a rebind.
 * executeBindings takes and clears those bits under the same lock and, if either bit was set,
 * reads the model and sets all three text views. The certificate image is mapped by id but never
 * written here.
 */
package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrivo.certrax.R;

public class ItemEmployeeCertificateByStateBindingImpl extends ItemEmployeeCertificateByStateBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the image is found by id. It goes to slot 4, which the constructor casts to
        // ImageView.
        sViewsWithIds.put(R.id.ivCertificate, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ItemEmployeeCertificateByStateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The bindings array has five slots: slot 0 is the root, slot 1 is tvEmployeeName, slot 2
        // is tvCertificateName, slot 3 is tvValidity and slot 4 is the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemEmployeeCertificateByStateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order does not follow the parameter order. Slot 2 feeds tvCertificateName, slot
        // 1 feeds tvEmployeeName and slot 3 feeds tvValidity, and any change must keep these
        // pairs.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCertificateName.setTag(null);
        this.tvEmployeeName.setTag(null);
        this.tvValidity.setTag(null);
        setRootTag(root);
        // Forces an initial pass so that all three text views are set even before any model
        // arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The assignment wipes the all-ones starting value. Bit 0x2 alone is enough
                // because executeBindings tests the mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work lasts from construction or setModel until executeBindings zeroes the flags.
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
            // An id other than 2 leaves mModel unchanged and returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.torrivo.core.models.CTEmployeeCertificate Model) {
        this.mModel = Model;
        synchronized(this) {
            // The OR keeps a pending invalidate bit. The lock matches the one that executeBindings
            // uses to clear the flags.
            mDirtyFlags |= 0x1L;
        }
        // Announces the change to variable 2, then schedules the rebind that applies it.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observable fields given to the parent, no field change ever triggers a rebind.
        switch (localFieldId) {
            default:
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String modelCertificateName = null;
        com.torrivo.core.models.definitions.CTEmployeeDefinition modelEmployee = null;
        com.torrivo.core.models.definitions.CTCertificateDefinition modelCertificate = null;
        java.lang.String modelEmployeeName = null;
        java.lang.String modelIssueDate = null;
        java.lang.String modelIssueDateTemp = null;
        java.lang.String modelExpiry = null;

        synchronized(this) {
            // Taking and clearing the flags in one locked step means that a setModel arriving
            // mid-pass marks fresh bits and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrivo.core.models.CTEmployeeCertificate model = mModel;
        if ((dirtyFlags & 0x3L) != 0) {



                // A null model skips all four reads, so both names stay null and toDateFormat
                // receives null dates.
                if (model != null) {
                    // read model.certificate
                    modelCertificate = model.getCertificate();
                    // read model.issueDate
                    modelIssueDateTemp = model.getIssueDate();
                    // read model.employee
                    modelEmployee = model.getEmployee();
                    // read model.expiry
                    modelExpiry = model.getExpiry();
                }


                // The certificate name is read through the nested certificate object, so a null
                // certificate leaves tvCertificateName bound to null.
                if (modelCertificate != null) {
                    // read model.certificate.name
                    modelCertificateName = modelCertificate.getName();
                }
                // read com.torrivo.certrax.common.ExtensionsKt.toDateFormat(modelIssueDateTemp, "yyyy-MM-dd", "MMM dd, yyyy")
                modelIssueDateTemp = com.torrivo.certrax.common.ExtensionsKt.toDateFormat(modelIssueDateTemp, "yyyy-MM-dd", "MMM dd, yyyy");
                // read com.torrivo.certrax.common.ExtensionsKt.toDateFormat(modelExpiry, "yyyy-MM-dd", "MMM dd, yyyy")
                modelExpiry = com.torrivo.certrax.common.ExtensionsKt.toDateFormat(modelExpiry, "yyyy-MM-dd", "MMM dd, yyyy");

                // The employee name is read through the nested employee object, so a null employee
                // leaves tvEmployeeName bound to null, whatever the certificate holds.
                if (modelEmployee != null) {
                    // read model.employee.name
                    modelEmployeeName = modelEmployee.getName();
                }

                // read (modelIssueDateTemp) + (" to ")
                modelIssueDate = (modelIssueDateTemp) + (" to ");
                // read ((modelIssueDateTemp) + (" to ")) + (modelExpiry)
                modelIssueDate = modelIssueDate + (modelExpiry);
        }
        // All three views are written under the same mask. For example, formatted dates A and B
        // put "A to B" in tvValidity.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCertificateName, modelCertificateName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmployeeName, modelEmployeeName);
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
