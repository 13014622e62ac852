/*
 * Keeps the certificate-generation form in step with a GenerateCertificateViewModel. Nine
 * MutableLiveData properties of the model are watched through local field slots 0–8, and each
 * change sets one bit in mDirtyFlags; executeBindings later copies only the affected values into
 * text fields, error layouts and visibility. setModel sets bit 0x200 and invalidateAll sets bit
 * 0x400, and either bit makes every property block re-read, while only the 0x400 pass attaches the
 * click listener. mDirtyFlags is the shared state: it is touched only under the instance lock, and
 * executeBindings takes and clears it in one step. A click on the generate button reaches
 * model.generateCertificate() through the callback wrapper.
 */
package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrivo.certrax.R;

public class GenerateCertificateFragmentBindingImpl extends GenerateCertificateFragmentBinding implements com.torrivo.certrax.generated.callback.OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps ids of views that carry no binding expression to their slot in the bindings array,
        // so slots 13–16 are filled by id lookup and handed to the superclass as plain view
        // references.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvIssueCertificateTo, 13);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.actSelectCertificateTemplates, 14);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.actSelectCertificate, 15);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.actTrainingConductedAt, 16);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Shown while isLoading is false or unset, and hidden while it is true (see executeBindings).
     */
    @NonNull
    private final android.widget.ScrollView mboundView1;
    /**
     * Uses the opposite rule to mboundView1, so exactly one of the form and the progress bar is
     * visible after each loading update.
     */
    @NonNull
    private final android.widget.ProgressBar mboundView12;
    /**
     * mboundView5, 6, 7 and 9 receive, in that order, the template, certificate, validFrom and
     * validTo error strings through errorMessage.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView5;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView6;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView7;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback6;

    /**
     * mapBindings walks root into a 17-slot array (indexes 0–16), which the private constructor
     * casts into typed views.
     */
    public GenerateCertificateFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private GenerateCertificateFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 9 is the number of observable local field slots, matching the onFieldChange cases 0–8
        // and the updateLiveDataRegistration ids used in executeBindings.
        super(bindingComponent, root, 9
            , (com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView) bindings[15]
            , (com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView) bindings[14]
            , (com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView) bindings[16]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Each bound view's tag is cleared once the view has been looked up, and setRootTag then
        // ties root to this binding.
        this.btnGenerateCertificate.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ScrollView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView12 = (android.widget.ProgressBar) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView5 = (com.google.android.material.textfield.TextInputLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.google.android.material.textfield.TextInputLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.google.android.material.textfield.TextInputLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (com.google.android.material.textfield.TextInputLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.tlValidFrom.setTag(null);
        this.tlValidTo.setTag(null);
        this.tvEmployeePic.setTag(null);
        this.tvProgramName.setTag(null);
        this.tvTraineeNames.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.torrivo.certrax.generated.callback.OnClickListener(this, 1);
        // Queues the first pass with bit 0x400, which attaches the listener and reads every
        // property.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning 0x400 instead of OR-ing it is enough, because every mask in executeBindings
        // includes 0x400, so this single bit forces a full pass.
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means a rebind is still pending, including a bit set by setModel before the
        // first pass.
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
        // Id 2 is the only variable this binding accepts; any other id returns false so the caller
        // can tell it was not applied.
        if (2 == variableId) {
            setModel((com.torrivo.certrax.features.training.generateCertificate.GenerateCertificateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.torrivo.certrax.features.training.generateCertificate.GenerateCertificateViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x200 is part of every property mask (0x601 through 0x700), so swapping the model
            // re-reads all nine properties and re-registers on the new model's LiveData. The click
            // listener is left alone because it reads mModel only when clicked.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, and slot n sets bit 1<<n;
        // for example, slot 3 (trainingProgram) sets 0x8. Returning true asks for a rebind, and an
        // unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelSelectCertificateTemplateError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelValidFrom((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelSelectCertificateError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelTrainingProgram((androidx.lifecycle.MutableLiveData<com.torrivo.core.models.CTTraining>) object, fieldId);
            case 4 :
                return onChangeModelTraineeNames((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelIsLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeModelValidToError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeModelValidFromError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeModelValidTo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelSelectCertificateTemplateError(androidx.lifecycle.MutableLiveData<java.lang.String> ModelSelectCertificateTemplateError, int fieldId) {
        // Only a whole-value change (BR._all) marks the slot dirty; any other fieldId is ignored
        // and returns false. Each handler below follows the same pattern with its own bit.
        if (fieldId == com.torrivo.certrax.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelValidFrom(androidx.lifecycle.MutableLiveData<java.lang.String> ModelValidFrom, int fieldId) {
        if (fieldId == com.torrivo.certrax.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSelectCertificateError(androidx.lifecycle.MutableLiveData<java.lang.String> ModelSelectCertificateError, int fieldId) {
        if (fieldId == com.torrivo.certrax.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 covers the whole CTTraining value, and the template name shown on screen is
     * re-derived from it in executeBindings.
     */
    private boolean onChangeModelTrainingProgram(androidx.lifecycle.MutableLiveData<com.torrivo.core.models.CTTraining> ModelTrainingProgram, int fieldId) {
        if (fieldId == com.torrivo.certrax.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTraineeNames(androidx.lifecycle.MutableLiveData<java.lang.String> ModelTraineeNames, int fieldId) {
        if (fieldId == com.torrivo.certrax.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 drives both visibility swaps, the form and the progress bar, in one step.
     */
    private boolean onChangeModelIsLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelIsLoading, int fieldId) {
        if (fieldId == com.torrivo.certrax.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelValidToError(androidx.lifecycle.MutableLiveData<java.lang.String> ModelValidToError, int fieldId) {
        if (fieldId == com.torrivo.certrax.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelValidFromError(androidx.lifecycle.MutableLiveData<java.lang.String> ModelValidFromError, int fieldId) {
        if (fieldId == com.torrivo.certrax.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelValidTo(androidx.lifecycle.MutableLiveData<java.lang.String> ModelValidTo, int fieldId) {
        if (fieldId == com.torrivo.certrax.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a LiveData change arriving during
            // this pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelSelectCertificateTemplateErrorGet = null;
        java.lang.String modelValidFromErrorGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelValidFrom = null;
        com.torrivo.certrax.features.training.generateCertificate.GenerateCertificateViewModel model = mModel;
        java.lang.String modelSelectCertificateErrorGet = null;
        java.lang.String modelValidFromGet = null;
        int modelIsLoadingBooleanViewGONEViewVISIBLE = 0;
        java.lang.String modelValidToGet = null;
        androidx.lifecycle.MutableLiveData<com.torrivo.core.models.CTTraining> modelTrainingProgram = null;
        com.torrivo.core.models.definitions.CTTrainingTemplateDefinition modelTrainingProgramTemplate = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelSelectCertificateError = null;
        java.lang.String modelTrainingProgramTemplateName = null;
        int modelIsLoadingViewVISIBLEViewGONE = 0;
        java.lang.String modelValidToErrorGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelValidToError = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelSelectCertificateTemplateError = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelValidTo = null;
        com.torrivo.core.models.CTTraining modelTrainingProgramGet = null;
        java.lang.String tvEmployeePicModelTraineeNamesGetDrawableString = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelValidFromError = null;
        java.lang.String modelTraineeNamesGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelTraineeNames = null;
        java.lang.Boolean modelIsLoadingGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> modelIsLoading = null;

        // 0x7ff covers all eleven bits; with none set, nothing is read and every apply step below
        // is skipped.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Each block tests its own bit plus 0x600. For example, 0x601 combines model-changed
            // 0x200, invalidate 0x400 and template-error 0x1, so a change in another slot leaves
            // this block and its view untouched.
            if ((dirtyFlags & 0x601L) != 0) {

                    if (model != null) {
                        // read model.selectCertificateTemplateError
                        modelSelectCertificateTemplateError = model.getSelectCertificateTemplateError();
                    }
                    // Re-registering on each pass keeps slot 0 pointed at whatever LiveData the
                    // current model returns, so later changes arrive as onFieldChange(0, …); with
                    // no model, null is passed.
                    updateLiveDataRegistration(0, modelSelectCertificateTemplateError);


                    if (modelSelectCertificateTemplateError != null) {
                        // read model.selectCertificateTemplateError.getValue()
                        modelSelectCertificateTemplateErrorGet = modelSelectCertificateTemplateError.getValue();
                    }
            }
            // Trace: if only validFrom changes, dirtyFlags is 0x2. This mask, 0x602, matches while
            // every other block misses, so only the text of tlValidFrom is reset.
            if ((dirtyFlags & 0x602L) != 0) {

                    if (model != null) {
                        // read model.validFrom
                        modelValidFrom = model.getValidFrom();
                    }
                    updateLiveDataRegistration(1, modelValidFrom);


                    if (modelValidFrom != null) {
                        // read model.validFrom.getValue()
                        modelValidFromGet = modelValidFrom.getValue();
                    }
            }
            if ((dirtyFlags & 0x604L) != 0) {

                    if (model != null) {
                        // read model.selectCertificateError
                        modelSelectCertificateError = model.getSelectCertificateError();
                    }
                    updateLiveDataRegistration(2, modelSelectCertificateError);


                    if (modelSelectCertificateError != null) {
                        // read model.selectCertificateError.getValue()
                        modelSelectCertificateErrorGet = modelSelectCertificateError.getValue();
                    }
            }
            if ((dirtyFlags & 0x608L) != 0) {

                    if (model != null) {
                        // read model.trainingProgram
                        modelTrainingProgram = model.getTrainingProgram();
                    }
                    updateLiveDataRegistration(3, modelTrainingProgram);


                    if (modelTrainingProgram != null) {
                        // read model.trainingProgram.getValue()
                        modelTrainingProgramGet = modelTrainingProgram.getValue();
                    }


                    // A null at any step of model → trainingProgram → value → template leaves the
                    // name null, and tvProgramName is then given null text.
                    if (modelTrainingProgramGet != null) {
                        // read model.trainingProgram.getValue().getTemplate()
                        modelTrainingProgramTemplate = modelTrainingProgramGet.getTemplate();
                    }


                    if (modelTrainingProgramTemplate != null) {
                        // read model.trainingProgram.getValue().getTemplate().getName()
                        modelTrainingProgramTemplateName = modelTrainingProgramTemplate.getName();
                    }
            }
            if ((dirtyFlags & 0x610L) != 0) {

                    if (model != null) {
                        // read model.traineeNames
                        modelTraineeNames = model.getTraineeNames();
                    }
                    updateLiveDataRegistration(4, modelTraineeNames);


                    // A null names value still goes through getDrawableString below, and both
                    // tvEmployeePic and tvTraineeNames are set from this one read.
                    if (modelTraineeNames != null) {
                        // read model.traineeNames.getValue()
                        modelTraineeNamesGet = modelTraineeNames.getValue();
                    }


                    // read com.torrivo.certrax.common.ExtensionsKt.getDrawableString(model.traineeNames.getValue())
                    tvEmployeePicModelTraineeNamesGetDrawableString = com.torrivo.certrax.common.ExtensionsKt.getDrawableString(modelTraineeNamesGet);
            }
            if ((dirtyFlags & 0x620L) != 0) {

                    if (model != null) {
                        // read model.isLoading
                        modelIsLoading = model.isLoading();
                    }
                    updateLiveDataRegistration(5, modelIsLoading);


                    // safeUnbox turns a null Boolean into false. With no model or no value, the
                    // form therefore shows and the progress bar hides, and a true value swaps
                    // them.
                    if (modelIsLoading != null) {
                        // read model.isLoading.getValue()
                        modelIsLoadingGet = modelIsLoading.getValue();
                    }


                    // read BooleanViewVISIBLEViewGONE(model.isLoading.getValue())
                    modelIsLoadingBooleanViewGONEViewVISIBLE = androidx.databinding.ViewDataBinding.safeUnbox(modelIsLoadingGet) ? android.view.View.GONE : android.view.View.VISIBLE;
                    // read ViewVISIBLEViewGONE(model.isLoading.getValue())
                    modelIsLoadingViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(modelIsLoadingGet) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x640L) != 0) {

                    if (model != null) {
                        // read model.validToError
                        modelValidToError = model.getValidToError();
                    }
                    updateLiveDataRegistration(6, modelValidToError);


                    if (modelValidToError != null) {
                        // read model.validToError.getValue()
                        modelValidToErrorGet = modelValidToError.getValue();
                    }
            }
            if ((dirtyFlags & 0x680L) != 0) {

                    if (model != null) {
                        // read model.validFromError
                        modelValidFromError = model.getValidFromError();
                    }
                    updateLiveDataRegistration(7, modelValidFromError);


                    if (modelValidFromError != null) {
                        // read model.validFromError.getValue()
                        modelValidFromErrorGet = modelValidFromError.getValue();
                    }
            }
            if ((dirtyFlags & 0x700L) != 0) {

                    if (model != null) {
                        // read model.validTo
                        modelValidTo = model.getValidTo();
                    }
                    updateLiveDataRegistration(8, modelValidTo);


                    if (modelValidTo != null) {
                        // read model.validTo.getValue()
                        modelValidToGet = modelValidTo.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x400L) != 0) {
            // The listener is set only on the 0x400 pass, since mCallback6 never changes and looks
            // up mModel only when clicked.
            this.btnGenerateCertificate.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            this.mboundView1.setVisibility(modelIsLoadingBooleanViewGONEViewVISIBLE);
            this.mboundView12.setVisibility(modelIsLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            // errorMessage receives null whenever the model, the error LiveData or its value is
            // null.
            com.torrivo.certrax.common.ViewBindersKt.errorMessage(this.mboundView5, modelSelectCertificateTemplateErrorGet);
        }
        if ((dirtyFlags & 0x604L) != 0) {
            com.torrivo.certrax.common.ViewBindersKt.errorMessage(this.mboundView6, modelSelectCertificateErrorGet);
        }
        if ((dirtyFlags & 0x680L) != 0) {
            com.torrivo.certrax.common.ViewBindersKt.errorMessage(this.mboundView7, modelValidFromErrorGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            com.torrivo.certrax.common.ViewBindersKt.errorMessage(this.mboundView9, modelValidToErrorGet);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            // tlValidFrom and tlValidTo are updated independently, through bits 0x2 and 0x100.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tlValidFrom, modelValidFromGet);
        }
        if ((dirtyFlags & 0x700L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tlValidTo, modelValidToGet);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmployeePic, tvEmployeePicModelTraineeNamesGetDrawableString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTraineeNames, modelTraineeNamesGet);
        }
        if ((dirtyFlags & 0x608L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProgramName, modelTrainingProgramTemplateName);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // model
        com.torrivo.certrax.features.training.generateCertificate.GenerateCertificateViewModel model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;



        // The model is read at click time, so with no model bound a click does nothing.
        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {


            model.generateCertificate();
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
