/*
 * Binds one CTEmployeeCertificate to a card item that shows the employee's name and a validity
 * line built from the issue and expiry dates. The constructor maps the inflated views into a
 * four-slot array, keeps the card root and calls invalidateAll so that a first pass always runs.
 * setModel and invalidateAll set bits in mDirtyFlags under the object lock and then request a
 * rebind. executeBindings later takes and clears those bits under the same lock and, if either bit
 * was set, reads the model and writes both text views. The profile image is found by id only, and
 * nothing here writes to it.
 */
package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrivo.certrax.R;

public class ItemCertificateIssuedToBindingImpl extends ItemCertificateIssuedToBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the profile image is looked up by id. It lands in slot 3, which the constructor casts
     * to ImageView.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivProfileImage, 3);
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    public ItemCertificateIssuedToBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the size of the bindings array: slot 0 is the card root, slots 1 and 2 are the
        // name and validity text views, and slot 3 is the image.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemCertificateIssuedToBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // The root card is kept in its own field, because the parent class holds only the three
        // child views.
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvName.setTag(null);
        this.tvValidity.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings fills the text views even if
        // setModel is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the flags instead of ORing them, which also replaces the all-ones
                // starting value of mDirtyFlags. Bit 0x2 alone is enough because executeBindings
                // tests the mask 0x3, and that mask covers this bit and the model bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction, or from any setModel call, until executeBindings clears
        // the flags.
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
            // Any id other than 2 is not a variable of this layout, so false tells the caller that
            // nothing was set.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.torrivo.core.models.CTEmployeeCertificate Model) {
        this.mModel = Model;
        synchronized(this) {
            // The OR keeps a pending 0x2 from invalidateAll. The lock stops this update from
            // racing with executeBindings, which clears the flags.
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners that variable 2 changed, then schedules the rebind that will
        // apply the new model.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because the parent was given a local field count of
        // 0. So no field change ever needs a rebind.
        switch (localFieldId) {
            default:
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String modelValidityFrom = null;
        String modelValidityTo = null;
        String modelValidity = null;
        com.torrivo.core.models.definitions.CTEmployeeDefinition modelEmployee = null;
        java.lang.String modelEmployeeName = null;

        synchronized(this) {
            // Snapshots and clears the flags in one locked step. A setModel that arrives while the
            // work below runs therefore sets fresh bits and causes another pass, and its change is
            // not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrivo.core.models.CTEmployeeCertificate model = mModel;
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model every read is skipped, so the name stays null and both dates
                // reach toDateFormat as null.
                if (model != null) {
                    // read model.issueDate
                    modelValidityFrom = model.getIssueDate();
                    // read model.employee
                    modelEmployee = model.getEmployee();
                    // read model.expiry
                    modelValidityTo = model.getExpiry();
                }


                // read com.torrivo.certrax.common.ExtensionsKt.toDateFormat(modelValidityFrom, "yyyy-MM-dd", "MMM dd, yyyy")
                modelValidityFrom = com.torrivo.certrax.common.ExtensionsKt.toDateFormat(modelValidityFrom, "yyyy-MM-dd", "MMM dd, yyyy");
                // read com.torrivo.certrax.common.ExtensionsKt.toDateFormat(modelValidityTo, "yyyy-MM-dd", "MMM dd, yyyy")
                modelValidityTo = com.torrivo.certrax.common.ExtensionsKt.toDateFormat(modelValidityTo, "yyyy-MM-dd", "MMM dd, yyyy");

                // The name is read through the nested employee object, so a certificate whose
                // employee is null leaves tvName bound to null.
                if (modelEmployee != null) {
                    // read model.employee.name
                    modelEmployeeName = modelEmployee.getName();
                }

                // read ("Validity: "+modelValidityFrom)
                modelValidity = ("Validity: "+modelValidityFrom);
                // read (("Validity: "+modelValidityFrom) + " to ")
                modelValidity = modelValidity + (" to ");
                // read ((("Validity: "+modelValidityFrom) + " to ") + modelValidityTo)
                modelValidity = modelValidity + (modelValidityTo);
        }
        // Uses the same mask as above, and both views are written together. For example, if the
        // two formatted dates come back as A and B, tvValidity shows "Validity: A to B".
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, modelEmployeeName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvValidity, modelValidity);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
