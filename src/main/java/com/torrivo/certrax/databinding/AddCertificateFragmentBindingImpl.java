/*
 * Keeps the add-certificate form in step with the LiveData fields of an AddCertificateViewModel,
 * in both directions. Each change is recorded as a bit in mDirtyFlags. setModel, invalidateAll and
 * the LiveData callbacks (onFieldChange to the onChangeModel methods) set bits and ask for a
 * rebind. executeBindings then takes and clears the bits under the lock, rereads only the fields
 * whose bits are set, and pushes the text and error messages to the views. Course id, notes and
 * trainer name also flow back to the model through InverseBindingListeners, and a click on the
 * save button reaches model.addCertificate() through mCallback7.
 */
package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.R;

public class AddCertificateFragmentBindingImpl extends AddCertificateFragmentBinding implements com.torrivo.certrax.generated.callback.OnClickListener.Listener {

    /**
     * Passing null to mapBindings means there are no included layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that are found only by id get fixed slots 12 to 15 of the bindings array, after
        // the expression-bound views in slots 0 to 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvAddCertificate, 12);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.actSelectCertificate, 13);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.btAttachCertificate, 14);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.progressBar, 15);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * mboundView1, 3, 5, 7 and 9 are the TextInputLayout wrappers that receive the error messages.
     * Each pairs with the edit field in the next slot of the bindings array.
     */
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView1;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView3;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView5;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView7;
    @NonNull
    private final com.google.android.material.textfield.TextInputLayout mboundView9;
    // click callbacks
    @NonNull
    private final android.view.View.OnClickListener mCallback7;

    /**
     * 16 is the size of the bindings array, covering slots 0 to 15.
     */
    public AddCertificateFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private AddCertificateFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of observed LiveData slots, local field ids 0 to 9 in
        // onFieldChange. Each cast below takes the view stored in that slot by mapBindings.
        super(bindingComponent, root, 10
            , (com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView) bindings[13]
            , (com.google.android.material.button.MaterialButton) bindings[14]
            , (com.google.android.material.button.MaterialButton) bindings[11]
            , (android.widget.ProgressBar) bindings[15]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (android.widget.TextView) bindings[12]
            );
        // Clears the layout tags that mapBindings used to locate each view, so they do not stay on
        // the views.
        this.btSaveCertificate.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.google.android.material.textfield.TextInputLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (com.google.android.material.textfield.TextInputLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (com.google.android.material.textfield.TextInputLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (com.google.android.material.textfield.TextInputLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (com.google.android.material.textfield.TextInputLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.tlCourseId.setTag(null);
        this.tlNotes.setTag(null);
        this.tlTrainerName.setTag(null);
        this.tlValidFrom.setTag(null);
        this.tlValidTo.setTag(null);
        // Links the root view to this binding so DataBindingUtil can find the binding from the
        // view.
        setRootTag(root);
        // listeners
        mCallback7 = new com.torrivo.certrax.generated.callback.OnClickListener(this, 1);
        // Sets flag 11 and asks for the first pass. Every field mask in executeBindings includes
        // 0x800, so that pass reads all ten fields and also attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough, because 0x800 alone already selects
                // every block in executeBindings.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The result stays true from any change until executeBindings takes and clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 2 is the model. Any other id returns false, which tells the caller the
        // variable does not belong to this layout.
        if (2 == variableId) {
            setModel((com.torrivo.certrax.features.people.addcertificate.AddCertificateViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.torrivo.certrax.features.people.addcertificate.AddCertificateViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Flag 10 (0x400) is in every field mask, so a new model makes every field reread and
            // moves each LiveData registration to the new model's objects. Flag 11 is not set, so
            // the listeners are not attached again.
            mDirtyFlags |= 0x400L;
        }
        // Tells observers of this binding that the model property, id 2, changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration in executeBindings. Slot n
        // sets dirty bit 1 << n, as in the flag mapping; for example, slot 8 sets 0x100. Unknown
        // slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelCourseId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelTrainerNameError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelValidFrom((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelSelectCertificateError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeModelNotesError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeModelTrainerName((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeModelNotes((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeModelValidToError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeModelValidFromError((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeModelValidTo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelCourseId(androidx.lifecycle.MutableLiveData<java.lang.String> ModelCourseId, int fieldId) {
        // fieldId 0 means the LiveData value itself changed. Returning true makes the base class
        // schedule a rebind; any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTrainerNameError(androidx.lifecycle.MutableLiveData<java.lang.String> ModelTrainerNameError, int fieldId) {
        // Same pattern as onChangeModelCourseId, for slot 1 and bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelValidFrom(androidx.lifecycle.MutableLiveData<java.lang.String> ModelValidFrom, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSelectCertificateError(androidx.lifecycle.MutableLiveData<java.lang.String> ModelSelectCertificateError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNotesError(androidx.lifecycle.MutableLiveData<java.lang.String> ModelNotesError, int fieldId) {
        // Slot 4 sets bit 0x10, which executeBindings uses to refresh the notes error on
        // mboundView9.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelTrainerName(androidx.lifecycle.MutableLiveData<java.lang.String> ModelTrainerName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelNotes(androidx.lifecycle.MutableLiveData<java.lang.String> ModelNotes, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelValidToError(androidx.lifecycle.MutableLiveData<java.lang.String> ModelValidToError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelValidFromError(androidx.lifecycle.MutableLiveData<java.lang.String> ModelValidFromError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelValidTo(androidx.lifecycle.MutableLiveData<java.lang.String> ModelValidTo, int fieldId) {
        // Slot 9 sets bit 0x200, which only the mask 0xe00 tests.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot of the flags and clears them under the lock. A change that arrives
        // during this pass then sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts as null. With no model, or a null LiveData, the views therefore get
        // null text and null errors, and the registrations are cleared.
        java.lang.String modelSelectCertificateErrorGetValue = null;
        com.torrivo.certrax.features.people.addcertificate.AddCertificateViewModel model = mModel;
        java.lang.String modelNotesErrorGetValue = null;
        java.lang.String modelValidFromGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelCourseId = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelTrainerName = null;
        java.lang.String modelValidToValue = null;
        java.lang.String modelValidFromErrorGetValue = null;
        java.lang.String modelCourseIdValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelNotes = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelValidFromError = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelNotesError = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelValidTo = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelValidFrom = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelTrainerNameError = null;
        java.lang.String modelTrainerNameErrorGetValue = null;
        java.lang.String modelTrainerNameGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelValidToError = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelSelectCertificateError = null;
        java.lang.String modelNotesValue = null;
        java.lang.String modelValidToErrorGetValue = null;

        // 0xfff covers all twelve flags, so reading is skipped only when nothing is dirty.
        if ((dirtyFlags & 0xfffL) != 0) {


                // Example: a courseId change sets only 0x1. Since 0x1 & 0xc01 is not 0, this block
                // rereads course id, while 0x1 & 0xc02 is 0, so the trainer name error is left
                // alone.
                if ((dirtyFlags & 0xc01L) != 0) {

                    if (model != null) {
                        // read model.courseId
                        modelCourseId = model.getCourseId();
                    }
                    // Observes this LiveData in slot 0, replacing any object registered there
                    // before. This must happen before the value is read, so that later changes
                    // reach onFieldChange.
                    updateLiveDataRegistration(0, modelCourseId);

                    if (modelCourseId != null) {
                        // read model.courseId.getValue()
                        modelCourseIdValue = modelCourseId.getValue();
                    }
                }
                if ((dirtyFlags & 0xc02L) != 0) {

                    if (model != null) {
                        // read model.trainerNameError
                        modelTrainerNameError = model.getTrainerNameError();
                    }
                    // Slot 1 must match case 1 in onFieldChange, or changes would set the wrong
                    // dirty bit.
                    updateLiveDataRegistration(1, modelTrainerNameError);

                    if (modelTrainerNameError != null) {
                        // read model.trainerNameError.getValue()
                        modelTrainerNameErrorGetValue = modelTrainerNameError.getValue();
                    }
                }
                if ((dirtyFlags & 0xc04L) != 0) {

                    if (model != null) {
                        // read model.validFrom
                        modelValidFrom = model.getValidFrom();
                    }
                    updateLiveDataRegistration(2, modelValidFrom);

                    if (modelValidFrom != null) {
                        // read model.validFrom.getValue()
                        modelValidFromGetValue = modelValidFrom.getValue();
                    }
                }
                if ((dirtyFlags & 0xc08L) != 0) {

                    if (model != null) {
                        // read model.selectCertificateError
                        modelSelectCertificateError = model.getSelectCertificateError();
                    }
                    updateLiveDataRegistration(3, modelSelectCertificateError);

                    if (modelSelectCertificateError != null) {
                        // read model.selectCertificateError.getValue()
                        modelSelectCertificateErrorGetValue = modelSelectCertificateError.getValue();
                    }
                }
                if ((dirtyFlags & 0xc10L) != 0) {

                    if (model != null) {
                        // read model.notesError
                        modelNotesError = model.getNotesError();
                    }
                    updateLiveDataRegistration(4, modelNotesError);

                    if (modelNotesError != null) {
                        // read model.notesError.getValue()
                        modelNotesErrorGetValue = modelNotesError.getValue();
                    }
                }
                if ((dirtyFlags & 0xc20L) != 0) {

                    if (model != null) {
                        // read model.trainerName
                        modelTrainerName = model.getTrainerName();
                    }
                    updateLiveDataRegistration(5, modelTrainerName);

                    if (modelTrainerName != null) {
                        // read model.trainerName.getValue()
                        modelTrainerNameGetValue = modelTrainerName.getValue();
                    }
                }
                if ((dirtyFlags & 0xc40L) != 0) {

                    if (model != null) {
                        // read model.notes
                        modelNotes = model.getNotes();
                    }
                    updateLiveDataRegistration(6, modelNotes);

                    if (modelNotes != null) {
                        // read model.notes.getValue()
                        modelNotesValue = modelNotes.getValue();
                    }
                }
                if ((dirtyFlags & 0xc80L) != 0) {

                    if (model != null) {
                        // read model.validToError
                        modelValidToError = model.getValidToError();
                    }
                    updateLiveDataRegistration(7, modelValidToError);

                    if (modelValidToError != null) {
                        // read model.validToError.getValue()
                        modelValidToErrorGetValue = modelValidToError.getValue();
                    }
                }
                // 0xd00 is 0x800 | 0x400 | 0x100, the validFromError bit from the mapping.
                if ((dirtyFlags & 0xd00L) != 0) {

                    if (model != null) {
                        // read model.validFromError
                        modelValidFromError = model.getValidFromError();
                    }
                    updateLiveDataRegistration(8, modelValidFromError);

                    if (modelValidFromError != null) {
                        // read model.validFromError.getValue()
                        modelValidFromErrorGetValue = modelValidFromError.getValue();
                    }
                }
                // 0xe00 is 0x800 | 0x400 | 0x200, the validTo bit.
                if ((dirtyFlags & 0xe00L) != 0) {

                    if (model != null) {
                        // read model.validTo
                        modelValidTo = model.getValidTo();
                    }
                    updateLiveDataRegistration(9, modelValidTo);

                    if (modelValidTo != null) {
                        // read model.validTo.getValue()
                        modelValidToValue = modelValidTo.getValue();
                    }
                }
        }
        // Runs only on a full invalidation, so the click listener and text watchers are attached
        // on the first pass and survive later model changes.
        if ((dirtyFlags & 0x800L) != 0) {

            this.btSaveCertificate.setOnClickListener(mCallback7);
            // Only the last argument is set: the InverseBindingListener runs on each text change
            // and copies the field into the model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tlCourseId, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tlCourseIdandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tlNotes, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tlNotesandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tlTrainerName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, tlTrainerNameandroidTextAttrChanged);
        }
        // The error goes on the TextInputLayout wrapper, not the edit field. mboundView1 gets
        // selectCertificateError, 3 the trainer name, 5 valid from, 7 valid to and 9 notes.
        if ((dirtyFlags & 0xc08L) != 0) {

            com.torrivo.certrax.common.ViewBindersKt.errorMessage(this.mboundView1, modelSelectCertificateErrorGetValue);
        }
        if ((dirtyFlags & 0xc02L) != 0) {

            com.torrivo.certrax.common.ViewBindersKt.errorMessage(this.mboundView3, modelTrainerNameErrorGetValue);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            com.torrivo.certrax.common.ViewBindersKt.errorMessage(this.mboundView5, modelValidFromErrorGetValue);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            com.torrivo.certrax.common.ViewBindersKt.errorMessage(this.mboundView7, modelValidToErrorGetValue);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            com.torrivo.certrax.common.ViewBindersKt.errorMessage(this.mboundView9, modelNotesErrorGetValue);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            // TextViewBindingAdapter.setText leaves the field alone when the text is unchanged.
            // Text typed by the user therefore comes back through setValue and a rebind without
            // resetting the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tlCourseId, modelCourseIdValue);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tlNotes, modelNotesValue);
        }
        if ((dirtyFlags & 0xc20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tlTrainerName, modelTrainerNameGetValue);
        }
        // Valid from and valid to get no text watcher, so edits in these two fields do not reach
        // the model.
        if ((dirtyFlags & 0xc04L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tlValidFrom, modelValidFromGetValue);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tlValidTo, modelValidToValue);
        }
    }
    /**
     * Only callback id 1 exists, so sourceId and the view argument go unused. With no model set,
     * the click does nothing.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        com.torrivo.certrax.features.people.addcertificate.AddCertificateViewModel model = mModel;



        modelJavaLangObjectNull = (model) != (null);
        if (modelJavaLangObjectNull) {




            model.addCertificate();
        }
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener tlCourseIdandroidTextAttrChanged = new InverseBindingListener() {
        // Reads the current text and writes it into model.courseId. If the model or its LiveData
        // is null, the text is dropped. The setValue call marks bit 0x1, which leads to a rebind.
        @Override
        public void onChange() {
            // Inverse of model.courseId.getValue()
            //         is model.courseId.setValue((java.lang.String) callbackArg_0)
            java.lang.String tlCourseIdGetTextlCourseIdandroidTextAttrChanged = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tlCourseId);
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            com.torrivo.certrax.features.people.addcertificate.AddCertificateViewModel model = mModel;
            // model.courseId != null
            boolean modelCourseIdJavaLangObjectNull = false;
            // model.courseId
            androidx.lifecycle.MutableLiveData<java.lang.String> modelCourseId = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelCourseId = model.getCourseId();

                modelCourseIdJavaLangObjectNull = (modelCourseId) != (null);
                if (modelCourseIdJavaLangObjectNull) {




                    modelCourseId.setValue(((java.lang.String) (tlCourseIdGetTextlCourseIdandroidTextAttrChanged)));
                }
            }
        }
    };
    private InverseBindingListener tlNotesandroidTextAttrChanged = new InverseBindingListener() {
        // Same write-back as for course id, into model.notes. It is attached only on a full
        // invalidation.
        @Override
        public void onChange() {
            // Inverse of model.notes.getValue()
            //         is model.notes.setValue((java.lang.String) callbackArg_0)
            java.lang.String tlNotesGetTexttlNotesandroidTextAttrChanged = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tlNotes);
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            com.torrivo.certrax.features.people.addcertificate.AddCertificateViewModel model = mModel;
            // model.notes != null
            boolean modelNotesJavaLangObjectNull = false;
            // model.notes
            androidx.lifecycle.MutableLiveData<java.lang.String> modelNotes = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelNotes = model.getNotes();

                modelNotesJavaLangObjectNull = (modelNotes) != (null);
                if (modelNotesJavaLangObjectNull) {




                    modelNotes.setValue(((java.lang.String) (tlNotesGetTexttlNotesandroidTextAttrChanged)));
                }
            }
        }
    };
    private InverseBindingListener tlTrainerNameandroidTextAttrChanged = new InverseBindingListener() {
        // Same write-back into model.trainerName, dropped when the model or its LiveData is null.
        @Override
        public void onChange() {
            // Inverse of model.trainerName.getValue()
            //         is model.trainerName.setValue((java.lang.String) callbackArg_0)
            java.lang.String tlTrainerNameGetTexttlTrainerNameandroidTextAttrChanged = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tlTrainerName);
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            com.torrivo.certrax.features.people.addcertificate.AddCertificateViewModel model = mModel;
            // model.trainerName != null
            boolean modelTrainerNameJavaLangObjectNull = false;
            // model.trainerName
            androidx.lifecycle.MutableLiveData<java.lang.String> modelTrainerName = null;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {


                modelTrainerName = model.getTrainerName();

                modelTrainerNameJavaLangObjectNull = (modelTrainerName) != (null);
                if (modelTrainerNameJavaLangObjectNull) {




                    modelTrainerName.setValue(((java.lang.String) (tlTrainerNameGetTexttlTrainerNameandroidTextAttrChanged)));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.courseId
        flag 1 (0x2L): model.trainerNameError
        flag 2 (0x4L): model.validFrom
        flag 3 (0x8L): model.selectCertificateError
        flag 4 (0x10L): model.notesError
        flag 5 (0x20L): model.trainerName
        flag 6 (0x40L): model.notes
        flag 7 (0x80L): model.validToError
        flag 8 (0x100L): model.validFromError
        flag 9 (0x200L): model.validTo
        flag 10 (0x400L): model
        flag 11 (0x800L): null
    flag mapping end*/
}
