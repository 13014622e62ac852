/*
 * Keeps the team list screen in step with a TeamListViewModel. A welcome message fills tvUserName,
 * an isBtnEnabled LiveData sets the select button's text colour and background tint, and an
 * isLoading LiveData shows or hides a progress bar. Setters and LiveData callbacks record what
 * changed as bits in mDirtyFlags and request a rebind. executeBindings then copies and clears
 * those bits, rereads only the model values the bits cover, re-registers the LiveData observers
 * and writes the views. The flag map at the end of the class names each bit.
 */
package com.torrivo.certrax.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.R;
import com.torrivo.certrax.features.teamlist.TeamListViewModel;

public class ActivityTeamListBindingImpl extends ActivityTeamListBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Each put maps a view id to a slot in the seven-entry bindings array, slots 4 to 6; slots 0
    // to 3 are the root, user name, button and progress bar, whose tags the constructor clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.textView12, 4);
    sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.rvTeamList, 5);
    sViewsWithIds.put(R.id.tvSelectedTeamName, 6);
  }
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  @NonNull
  private final android.widget.ProgressBar mboundView3;

  public ActivityTeamListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and fills a seven-slot array, one slot per view this binding refers
    // to.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ActivityTeamListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the number of LiveData fields watched: local id 0 for isBtnEnabled and 1 for
    // isLoading, the same ids used with updateLiveDataRegistration and onFieldChange.
    super(bindingComponent, root, 2
      , (com.google.android.material.button.MaterialButton) bindings[2]
      , (androidx.recyclerview.widget.RecyclerView) bindings[5]
      , (android.widget.TextView) bindings[4]
      , (android.widget.TextView) bindings[6]
      , (android.widget.TextView) bindings[1]
      );
    // Clears the tags that marked these views for mapBindings once the views are found.
    this.btSelectTeam.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (android.widget.ProgressBar) bindings[3];
    this.mboundView3.setTag(null);
    this.tvUserName.setTag(null);
    // Stores this binding on the root view, so a later bind call on the same view can find it.
    setRootTag(root);
    // Sets flag 3, so the first pass refreshes every view even before any model is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: 0x8 falls inside all three masks, 0xc, 0xd and 0xe, so on its
        // own it forces every read and every write.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any set bit, including the all-ones start value, means the views lag behind the model.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for any id other than 4, telling the caller this layout has no such variable.
    boolean variableSet = true;
    // 4: id of the viewModel variable
    if (4 == variableId) {
      setViewModel((com.torrivo.certrax.features.teamlist.TeamListViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable TeamListViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Flag 2 marks the model as replaced, so the next pass rereads welcomeMessage, isBtnEnabled
      // and isLoading from the new instance.
      mDirtyFlags |= 0x4L;
    }
    // 4 is the viewModel variable id, the same as in setVariable.
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateLiveDataRegistration; an unknown slot reports no
    // change.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelIsBtnEnabled((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
      case 1 :
        return onChangeViewModelIsLoading((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelIsBtnEnabled(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsBtnEnabled, int fieldId) {
    // fieldId 0 means the LiveData value changed; returning true lets the base class schedule a
    // rebind, and flag 0 limits that rebind to the button.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelIsLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsLoading, int fieldId) {
    // Same as for isBtnEnabled, but it sets flag 1, so only the progress bar is refreshed.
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
    // Copying and clearing under one lock means a change that arrives while the views are written
    // sets new bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsBtnEnabled = null;
    java.lang.String viewModelWelcomeMessage = null;
    com.torrivo.certrax.features.teamlist.TeamListViewModel viewModel = mViewModel;
    androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIsLoading = null;
    int viewModelIsBtnEnabledBtSelectTeamAndroidColorWhiteViewModelIsBtnEnabledBtSelectTeamAndroidColorColorAccentBtSelectTeamAndroidColorColorAccentViewModelIsBtnEnabledViewGONEViewVISIBLE = 0;
    java.lang.Boolean viewModelIsBtnEnabledGetValue = null;
    int viewModelIsBtnEnabledBtnSelectTeamBackgroundTintJavaLangObjectNullViewModelIsBtnEnabledBtnSelectTeamBackgroundTintJavaLangObjectNull = 0;
    java.lang.Boolean viewModelIsLoadingGetValue = null;
    int viewModelIsLoadingViewVISIBLEViewGONE = 0;

    if ((dirtyFlags & 0xfL) != 0) {



                    // read viewModel != null
        boolean viewModelJavaLangObjectNull = false;
                    // read viewModel
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // With a null model the LiveData and the message stay null, so the button gets its
        // disabled colours, the progress bar is hidden and the user name shows empty text.
        if (viewModelJavaLangObjectNull) {




            // 0xc is flags 2 and 3: the message has no observer, so it is reread only when the
            // model is replaced or everything is invalidated.
            if (((dirtyFlags & 0xcL) != 0)) {

                    // read viewModel.welcomeMessage
                viewModelWelcomeMessage = viewModel.getWelcomeMessage();
            }
            if (((dirtyFlags & 0xdL) != 0)) {

                    // read viewModel.isBtnEnabled
                viewModelIsBtnEnabled = viewModel.isBtnEnabled();
            }
            if (((dirtyFlags & 0xeL) != 0)) {

                    // read viewModel.isLoading
                viewModelIsLoading = viewModel.isLoading();
            }
        }


        // Example: if only isLoading changed, dirtyFlags is 0x2, and 0x2 & 0xd is 0, so this block
        // and the button writes below are skipped.
        if ((dirtyFlags & 0xdL) != 0) {
            // Re-registering on each pass moves the observer to the current model's LiveData.
            updateLiveDataRegistration(0, viewModelIsBtnEnabled);

                // read safeUnbox(viewModel.isBtnEnabled.getValue())
            viewModelIsBtnEnabledGetValue = safeUnbox(viewModelIsBtnEnabled != null ? viewModelIsBtnEnabled.getValue() : null);
        if((dirtyFlags & 0xdL) != 0) {
            if(viewModelIsBtnEnabledGetValue) {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x100L;
            }
        }


            // read viewModelIsBtnEnabled.booleanValue() ? @color/white : @color/colorAccent
            viewModelIsBtnEnabledBtSelectTeamAndroidColorWhiteViewModelIsBtnEnabledBtSelectTeamAndroidColorColorAccentBtSelectTeamAndroidColorColorAccentViewModelIsBtnEnabledViewGONEViewVISIBLE = ((viewModelIsBtnEnabledGetValue) ? (getColorFromResource(btSelectTeam, R.color.white)) : (getColorFromResource(btSelectTeam, R.color.colorAccent)));
            // read viewModelIsBtnEnabled.booleanValue() ? @color/colorAccent : 0
            viewModelIsBtnEnabledBtnSelectTeamBackgroundTintJavaLangObjectNullViewModelIsBtnEnabledBtnSelectTeamBackgroundTintJavaLangObjectNull = ((viewModelIsBtnEnabledGetValue) ? (getColorFromResource(btSelectTeam, R.color.colorAccent)) : (0));
        }
        // 0xe is flags 1, 2 and 3: the isLoading LiveData, the model, or a full invalidate.
        if ((dirtyFlags & 0xeL) != 0) {
            updateLiveDataRegistration(1, viewModelIsLoading);

                // read safeUnbox(viewModel.isLoading.getValue())
            viewModelIsLoadingGetValue = safeUnbox(viewModelIsLoading != null ? viewModelIsLoading.getValue() : null);
            // true gives View.VISIBLE; false or null gives View.GONE, which also removes the bar
            // from layout.
            if(viewModelIsLoadingGetValue) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }

                // read safeUnbox(viewModel.isLoading.getValue()) ? View.VISIBLE : View.GONE
            viewModelIsLoadingViewVISIBLEViewGONE = ((viewModelIsLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
    }
    // Views are written outside the lock, using the locals computed above; when a mask misses,
    // those locals keep their defaults but are never applied.
    if ((dirtyFlags & 0xdL) != 0) {
            // setBackgroundTintList on View exists only from API 21, so older devices keep the
            // layout's tint and get only the text colour.
            if (getBuildSdkInt() >= 21) {

                // When disabled the tint value is 0, which turns into a fully transparent colour
                // state list.
                this.btSelectTeam.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList((viewModelIsBtnEnabledBtnSelectTeamBackgroundTintJavaLangObjectNullViewModelIsBtnEnabledBtnSelectTeamBackgroundTintJavaLangObjectNull)));
            }
            this.btSelectTeam.setTextColor((viewModelIsBtnEnabledBtSelectTeamAndroidColorWhiteViewModelIsBtnEnabledBtSelectTeamAndroidColorColorAccentBtSelectTeamAndroidColorColorAccentViewModelIsBtnEnabledViewGONEViewVISIBLE));
    }
    if ((dirtyFlags & 0xeL) != 0) {

            this.mboundView3.setVisibility((viewModelIsLoadingViewVISIBLEViewGONE));
    }
    if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, viewModelWelcomeMessage);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.isBtnEnabled
      flag 1 (0x2L): viewModel.isLoading
      flag 2 (0x4L): viewModel
      flag 3 (0x8L): null
      flags 4, 5, 8, 9 (0x10L, 0x20L, 0x100L, 0x200L): viewModel.isBtnEnabled false / true
      flags 6, 7 (0x40L, 0x80L): viewModel.isLoading false / true
    flag mapping end*/
}
