/*
 * Fills one certificate card from an EmpCertGroupByCertificate: the certificate name goes to
 * tvCertificateName and a count caption goes to tvCertifiedCount. The model is a plain object with
 * no observed fields, so only setModel (bit 0x1) and invalidateAll (bit 0x2) mark work, and
 * executeBindings reads the model once per pass. Bit 0x2 also triggers the accent-colour drawable
 * tint, so the tint is applied only on full invalidation.
 */
package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrivo.certrax.R;

public class ItemCertificateBindingImpl extends ItemCertificateBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every bound view is found through the bindings array, so no extra id lookups are needed.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;

    public ItemCertificateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots hold the card root at 0, the name at 1 and the count at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemCertificateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCertificateName.setTag(null);
        this.tvCertifiedCount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone still passes the 0x3 test in executeBindings, so a full pass also
                // re-reads the model.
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
        // Id 2 is the only variable accepted; any other id returns false.
        if (2 == variableId) {
            setModel((com.torrivo.core.models.groupBy.EmpCertGroupByCertificate) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.torrivo.core.models.groupBy.EmpCertGroupByCertificate Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because nothing here is observed; only setModel or invalidateAll starts a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torrivo.core.models.groupBy.EmpCertGroupByCertificate model = mModel;
        java.lang.String javaLangStringNoTraineeSCertificateS = null;
        java.lang.String javaLangStringCertificateSTwo = null;
        java.lang.String modelCertificateName = null;
        int modelCount = 0;
        boolean modelCountZero = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model, the count stays 0 and the name stays null, so the card shows
                // the "No" caption and empty name text.
                if (model != null) {
                    // read model.count
                    modelCount = model.getCount();
                    // read model.certificateName
                    modelCertificateName = model.getCertificateName();
                }


                // read (model.count) == (0)
                modelCountZero = (modelCount) == (0);
            // Bits 0x4 and 0x8 exist only in this local copy and record which branch of the count
            // test was taken; they are never written back to mDirtyFlags.
            if((dirtyFlags & 0x3L) != 0) {
                if(modelCountZero) {
                        dirtyFlags |= 0x4L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // batch finished

        if ((dirtyFlags & 0x8L) != 0) {

                // read (model.count) + ("\nCertificate(s)")
                javaLangStringCertificateSTwo = (modelCount) + ("\nCertificate(s)");
        }

        // Worked cases: count 0 gives "No \nCertificate(s)", and count 3 gives
        // "3\nCertificate(s)", built above on the 0x8 branch; a negative count also takes the
        // second form.
        if ((dirtyFlags & 0x3L) != 0) {

                // read ((model.count) == (0)) ? ("No \nCertificate(s)") : ((model.count) + ("\nCertificate(s)"))
                javaLangStringNoTraineeSCertificateS = ((modelCountZero) ? ("No \nCertificate(s)") : (javaLangStringCertificateSTwo));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCertificateName, modelCertificateName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCertifiedCount, javaLangStringNoTraineeSCertificateS);
        }
        // Runs only on the invalidateAll bit, so setModel alone does not reapply the tint.
        if ((dirtyFlags & 0x2L) != 0) {
            com.torrivo.certrax.common.ViewBindersKt.compatDrawableTint(this.tvCertifiedCount, R.color.colorAccent);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
