/*
 * Keeps the dashboard views in step with four LiveData values of the view model and writes edits
 * in the search box back into the search LiveData. Changes are tracked as bits in mDirtyFlags:
 * setModel, the LiveData change callbacks and invalidateAll set bits under a lock and ask for a
 * rebind. executeBindings later takes and clears the bits and updates only the views whose inputs
 * changed. The clear icon's visibility depends on both the search text and the loading flag, so
 * those values are read together. The text watcher feeding etSearchTextAttrChanged is installed on
 * a full invalidation, which the constructor triggers.
 */
package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.R;
import com.torrivo.certrax.features.training.TrainingDashboardViewModel;

/**
 * Maps the inflated view tree into the base class fields and also keeps three views that carry
 * expressions but have no public field: the root frame, a Group and a ProgressBar.
 */
public class TrainingDashboardFragmentBindingImpl extends TrainingDashboardFragmentBinding  {

    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id but no expression are found by id and put in fixed slots 7 to 15 of the
        // bindings array; slots 0 to 6 hold the views that carry expressions, located by their
        // binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.glTrainingsStats, 7);
        sViewsWithIds.put(R.id.cvCompleted, 8);
        sViewsWithIds.put(R.id.tvCompletedLbl, 9);
        sViewsWithIds.put(R.id.cvActive, 10);
        sViewsWithIds.put(R.id.tvProgressLbl, 11);
        sViewsWithIds.put(R.id.fabNewTraining, 12);
        sViewsWithIds.put(R.id.tlSearch, 13);
        sViewsWithIds.put(R.id.rvTrainings, 14);
        sViewsWithIds.put(R.id.tvNoResult, 15);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout boundFrame;
    /**
     * Shown while not loading and hidden while loading, always the opposite of boundProgress.
     */
    @NonNull
    private final androidx.constraintlayout.widget.Group boundGroup;
    /**
     * Visible only while the loading value unboxes to true.
     */
    @NonNull
    private final android.widget.ProgressBar boundProgress;
    // listeners
    private InverseBindingListener etSearchTextAttrChanged = new InverseBindingListener() {
        // Called by the text watcher on each change to etSearch; it copies the current text into
        // the search LiveData, and stores nothing when the model or its search LiveData is null,
        // so edits made before setModel are dropped.
        @Override
        public void onChange() {
            // Inverse of model.getSearchText()
            //         is model.getSearchText().setValue((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etSearch);
            // model
            TrainingDashboardViewModel model = mModel;
            // model.getSearchText()
            androidx.lifecycle.MutableLiveData<java.lang.String> modelSearchText = null;
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model.getSearchText() != null
            boolean modelSearchTextJavaLangObjectNull1 = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {

                modelSearchText = model.getSearchText();

                modelSearchTextJavaLangObjectNull1 = (modelSearchText) != (null);
                if (modelSearchTextJavaLangObjectNull1) {

                    // setValue notifies this binding, which sets flag 0x2 and rebinds; setText
                    // then finds the same text already shown and leaves the field alone, so the
                    // round trip stops there.
                    modelSearchText.setValue(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    public TrainingDashboardFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the size of the bindings array, one slot for each view index from 0 to 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private TrainingDashboardFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of LiveData slots, matching the local field ids 0 to 3 used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 4
            , (com.google.android.material.card.MaterialCardView) bindings[10]
            , (com.google.android.material.card.MaterialCardView) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[11]
            );
        // The tags were needed only to locate these views during mapBindings, so they are cleared
        // once the views are stored.
        this.etSearch.setTag(null);
        this.ivClear.setTag(null);
        this.boundFrame = (android.widget.FrameLayout) bindings[0];
        this.boundFrame.setTag(null);
        this.boundGroup = (androidx.constraintlayout.widget.Group) bindings[5];
        this.boundGroup.setTag(null);
        this.boundProgress = (android.widget.ProgressBar) bindings[6];
        this.boundProgress.setTag(null);
        this.tvCompleted.setTag(null);
        this.tvProgress.setTag(null);
        // Ties this binding to the root view so a later bind call on it can find it; invalidateAll
        // then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x20 is part of every mask in executeBindings, so this
                // one bit makes the next pass reread all four values and also install the text
                // watcher.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still due; the check takes the same lock that guards
            // every write to the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids leave the binding unchanged and return false, so the caller can tell the
        // variable is not part of this layout.
        boolean variableSet = true;
        // 2 is the binding id of the "model" variable
        if (2 == variableId) {
            setModel((com.torrivo.certrax.features.training.TrainingDashboardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.torrivo.certrax.features.training.TrainingDashboardViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x10 is in the masks of all four LiveData blocks, so a new model makes each getter
            // run again and moves every LiveData registration to the new model's objects; 0x20
            // stays clear, so the text watcher is not installed again.
            mDirtyFlags |= 0x10L;
        }
        // Tells observers of this binding's model property that it changed.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration; true means the
        // change needs a rebind, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelActiveTrainingsCount((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelSearchText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeModelCompletedTrainingsCount((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeModelIsLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    // field id 0 means the whole observed value changed
    private boolean onChangeModelActiveTrainingsCount(androidx.lifecycle.MutableLiveData<java.lang.String> ModelActiveTrainingsCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 reaches only the active-count read and the tvProgress update.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelSearchText(androidx.lifecycle.MutableLiveData<java.lang.String> ModelSearchText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x2 reaches the search block, which drives both the etSearch text and the
                    // ivClear visibility.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCompletedTrainingsCount(androidx.lifecycle.MutableLiveData<java.lang.String> ModelCompletedTrainingsCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x4 reaches only the completed-count read and tvCompleted.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x8 reaches the loading block and also the search block, since ivClear's
                    // visibility reads the loading value.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are taken and cleared in one locked step, so a change arriving while views are
            // being updated sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String activeCount = null;
        java.lang.String completedCount = null;
        com.torrivo.certrax.features.training.TrainingDashboardViewModel model = mModel;
        int viewGoneModelSearchTextEmptyViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelActiveTrainingsCount = null;
        boolean modelSearchTextEmpty = false;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelCompletedTrainingsCount = null;
        int viewVISIBLEViewGONE = 0;
        java.lang.Boolean modelIsLoadingGetValue = null;
        java.lang.String modelSearchText = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelIsLoadingGetValue = false;
        int viewVISIBLEViewGONEModelIsLoadingGetValueViewVISIBLEViewGONE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelSearchText1 = null;
        boolean modelSearchTextEmptyOrIsLoading = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> modelIsLoading = null;

        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is flag 0 plus the model flag 0x10 and the full-refresh flag 0x20.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (model != null) {
                        // read model.getActiveTrainingsCount()
                        modelActiveTrainingsCount = model.getActiveTrainingsCount();
                    }
                    // Registering even a null LiveData drops whatever slot 0 observed before, so a
                    // replaced model's count no longer triggers rebinds.
                    updateLiveDataRegistration(0, modelActiveTrainingsCount);


                    // With no model or no value, activeCount stays null and tvProgress receives
                    // null text.
                    if (modelActiveTrainingsCount != null) {
                        // read model.getActiveTrainingsCount().getValue()
                        activeCount = modelActiveTrainingsCount.getValue();
                    }
            }
            // Also runs on flag 0x8 alone, because ivClear needs the text-empty result again
            // whenever loading changes.
            if ((dirtyFlags & 0x3aL) != 0) {

                    if (model != null) {
                        // read model.getSearchText()
                        modelSearchText1 = model.getSearchText();
                    }
                    updateLiveDataRegistration(1, modelSearchText1);


                    if (modelSearchText1 != null) {
                        // read model.getSearchText().getValue()
                        modelSearchText = modelSearchText1.getValue();
                    }


                    // A null text leaves modelSearchTextEmpty false and is handled like non-empty
                    // text; with no model the loading value also unboxes to false, so ivClear ends
                    // up VISIBLE.
                    if (modelSearchText != null) {
                        // read model.getSearchText().getValue().empty
                        modelSearchTextEmpty = modelSearchText.isEmpty();
                    }
                if((dirtyFlags & 0x3aL) != 0) {
                    if(modelSearchTextEmpty) {
                            // 0x1000, set for non-empty text, makes the block after the loading
                            // read fetch the loading value, which the ivClear expression then
                            // needs.
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
            }
            // 0x34 is flag 2 plus the model and full-refresh flags.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (model != null) {
                        // read model.getCompletedTrainingsCount()
                        modelCompletedTrainingsCount = model.getCompletedTrainingsCount();
                    }
                    updateLiveDataRegistration(2, modelCompletedTrainingsCount);


                    if (modelCompletedTrainingsCount != null) {
                        // read model.getCompletedTrainingsCount().getValue()
                        completedCount = modelCompletedTrainingsCount.getValue();
                    }
            }
            // 0x38 is flag 3 plus the model and full-refresh flags.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (model != null) {
                        // read model.isLoading()
                        modelIsLoading = model.isLoading();
                    }
                    updateLiveDataRegistration(3, modelIsLoading);


                    if (modelIsLoading != null) {
                        // read model.isLoading().getValue()
                        modelIsLoadingGetValue = modelIsLoading.getValue();
                    }


                    // safeUnbox turns a null Boolean into false, so an unset loading value shows
                    // the Group and hides the ProgressBar.
                    androidxDatabindingViewDataBindingSafeUnboxModelIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsLoadingGetValue);
                if((dirtyFlags & 0x38L) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxModelIsLoadingGetValue) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read androidxDatabindingViewDataBindingSafeUnboxModelIsLoadingGetValue ? View.VISIBLE : View.GONE
                    viewVISIBLEViewGONEModelIsLoadingGetValueViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxModelIsLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read androidxDatabindingViewDataBindingSafeUnboxModelIsLoadingGetValue ? View.GONE : View.VISIBLE
                    viewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxModelIsLoadingGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // a non-empty search text also needs the loading state
        if ((dirtyFlags & 0x1000L) != 0) {

                // Needed when only the text changed: for dirtyFlags 0x2 the loading block above is
                // skipped, so without this read text "abc" with loading true would give ivClear
                // VISIBLE instead of GONE.
                if (model != null) {
                    // read model.isLoading()
                    modelIsLoading = model.isLoading();
                }
                updateLiveDataRegistration(3, modelIsLoading);


                if (modelIsLoading != null) {
                    // read model.isLoading().getValue()
                    modelIsLoadingGetValue = modelIsLoading.getValue();
                }


                androidxDatabindingViewDataBindingSafeUnboxModelIsLoadingGetValue = androidx.databinding.ViewDataBinding.safeUnbox(modelIsLoadingGetValue);
            if((dirtyFlags & 0x38L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxModelIsLoadingGetValue) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // Empty text hides ivClear without consulting loading; otherwise ivClear is hidden only
        // while loading. Example: "" gives GONE, "a" with loading false gives VISIBLE, "a" with
        // loading true gives GONE.
        if ((dirtyFlags & 0x3aL) != 0) {

                // read model.getSearchText().getValue().empty ? true : safeUnbox(model.isLoading().getValue())
                modelSearchTextEmptyOrIsLoading = ((modelSearchTextEmpty) ? (true) : (androidxDatabindingViewDataBindingSafeUnboxModelIsLoadingGetValue));
            if((dirtyFlags & 0x3aL) != 0) {
                if(modelSearchTextEmptyOrIsLoading) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read modelSearchTextEmptyOrIsLoading ? View.GONE : View.VISIBLE
                viewGoneModelSearchTextEmptyViewVISIBLEViewGONE = ((modelSearchTextEmptyOrIsLoading) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Each view is written under a mask contained in the mask of the block that read its
        // value, so no view gets a value that was not computed in this pass.
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCompleted, completedCount);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProgress, activeCount);
        }
        // 0x32 leaves out the loading flag, so a loading change does not write etSearch's text.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etSearch, modelSearchText);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // Both views get opposite visibilities from the same unboxed loading value, so exactly
            // one is shown.
            this.boundGroup.setVisibility(viewVISIBLEViewGONE);
            this.boundProgress.setVisibility(viewVISIBLEViewGONEModelIsLoadingGetValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x3aL) != 0) {

            this.ivClear.setVisibility(viewGoneModelSearchTextEmptyViewVISIBLEViewGONE);
        }
        // Only invalidateAll sets 0x20, so the watcher is installed on full invalidations; the
        // three null callbacks leave it only forwarding text changes to etSearchTextAttrChanged.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etSearch, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etSearchTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.getActiveTrainingsCount()
        flag 1 (0x2L): model.getSearchText()
        flag 2 (0x4L): model.getCompletedTrainingsCount()
        flag 3 (0x8L): model.isLoading()
        flag 4 (0x10L): model
        flag 5 (0x20L): null
        flag 12 (0x1000L): model.getSearchText().getValue() is not empty
        flag 13 (0x2000L): model.getSearchText().getValue() is empty
    flag mapping end*/
}
