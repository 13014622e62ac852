package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.R;

/**
 * Binding for the new training screen. No expression is bound (the fragment fills the dropdowns
 * and shows the progress itself), so it only exposes the views and stores the model.
 */
public class FragmentNewTrainingBindingImpl extends FragmentNewTrainingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cvNewTraining, 1);
        sViewsWithIds.put(R.id.tlTrainingProgram, 2);
        sViewsWithIds.put(R.id.actTrainingProgram, 3);
        sViewsWithIds.put(R.id.tlCertificateCategories, 4);
        sViewsWithIds.put(R.id.actCertificateCategories, 5);
        sViewsWithIds.put(R.id.tlCertificates, 6);
        sViewsWithIds.put(R.id.actCertificates, 7);
        sViewsWithIds.put(R.id.tvTrainees, 8);
        sViewsWithIds.put(R.id.rvTrainees, 9);
        sViewsWithIds.put(R.id.btnStartTraining, 10);
        sViewsWithIds.put(R.id.progressBar, 11);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentNewTrainingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentNewTrainingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView) bindings[5]
            , (com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView) bindings[7]
            , (com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (android.widget.ProgressBar) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        if (com.torrivo.certrax.BR.model == variableId) {
            setModel((com.torrivo.certrax.features.training.newTraining.NewTrainingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.torrivo.certrax.features.training.newTraining.NewTrainingViewModel Model) {
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
