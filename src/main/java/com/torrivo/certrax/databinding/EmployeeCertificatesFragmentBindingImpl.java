/*
 * Binds an EmployeeCertificatesViewModel's five LiveData values to an employee certificates
 * screen: role and name text, a certificate-count label, progress bar visibility and the
 * add-certificate button's visibility. Each LiveData change or model swap sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes those bits under the object lock,
 * re-reads only the affected LiveData, re-registers observers on them, and then writes the results
 * to the views. Bit 0x40 means a full refresh: invalidateAll sets it from the constructor, and it
 * alone drives a fixed drawable tint on the count label.
 */
package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrivo.certrax.R;
import com.torrivo.certrax.common.ViewBindersKt;

public class EmployeeCertificatesFragmentBindingImpl extends EmployeeCertificatesFragmentBinding  {

    /**
     * Null because the layout has no included layouts to map.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These four views carry no binding expressions and are found by id. Slots 6 to 9 follow
        // slots 0 to 5, which hold the root and the five views that are written to in
        // executeBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.clProfile, 6);
        sViewsWithIds.put(R.id.ivProfileImage, 7);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.ivQrCode, 8);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.rvCertificates, 9);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public EmployeeCertificatesFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 10-slot array, one slot per view the private constructor casts
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private EmployeeCertificatesFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 5 matches the five LiveData slots (0 to 4) that onFieldChange and
        // updateLiveDataRegistration use.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[4]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Clears the tag each bound view carried so that mapBindings could locate it, leaving the
        // view tags free for other use.
        this.fabAddCertificate.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.tvCertificatesCount.setTag(null);
        this.tvEmployeeName.setTag(null);
        this.tvEmployeeRole.setTag(null);
        setRootTag(root);
        // Schedules the first pass, so every expression is evaluated once before any LiveData
        // change arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, but nothing is lost: each field mask in
                // executeBindings (0x61, 0x62, 0x64, 0x68, 0x70) includes 0x40, so every value is
                // re-read anyway.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own bits are checked, because the layout includes no child bindings.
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
        // Variable id 2 is the model. Any other id returns false, so a caller can tell that the
        // variable does not exist in this layout.
        if (2 == variableId) {
            setModel((com.torrivo.certrax.features.people.certificates.EmployeeCertificatesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.torrivo.certrax.features.people.certificates.EmployeeCertificatesViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x20 is part of every field mask, so a new model, or null, makes the next pass
            // re-read all five LiveData and move the observers off the old model.
            mDirtyFlags |= 0x20L;
        }
        // Lets listeners on this binding know that variable 2 has a new value.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 role, 1 name, 2 loading,
        // 3 count, 4 add-button flag. Each handler sets the matching bit 0x1 to 0x10. An unknown
        // slot returns false, which triggers no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelEmployeeRole(((androidx.lifecycle.MutableLiveData<java.lang.String>) object), fieldId);
            case 1 :
                return onChangeModelEmployeeName(((androidx.lifecycle.MutableLiveData<java.lang.String>) object), fieldId);
            case 2 :
                return onChangeModelIsLoading(((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object), fieldId);
            case 3 :
                return onChangeModelCertificateCount(((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object), fieldId);
            case 4 :
                return onChangeModelShowAddCertificate(((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object), fieldId);
        }
        return false;
    }
    private boolean onChangeModelEmployeeRole(androidx.lifecycle.MutableLiveData<java.lang.String> ModelEmployeeRole, int fieldId) {
        // fieldId 0 means the LiveData value itself changed. Any other id is ignored and returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelEmployeeName(androidx.lifecycle.MutableLiveData<java.lang.String> ModelEmployeeName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelIsLoading(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelCertificateCount(androidx.lifecycle.MutableLiveData<java.lang.Integer> ModelCertificateCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelShowAddCertificate(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ModelShowAddCertificate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. A change that arrives while this
        // pass runs then sets fresh bits and causes another pass instead of being wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelEmployeeRoleGetValue = null;
        java.lang.String modelEmployeeNameGetValue = null;
        int ModelIsLoadingViewVISIBLEViewGONE = 0;
        boolean modelShowAddCertificateValueInt = false;
        boolean modelIsLoadingValueInt = false;
        int ModelShowAddCertificateViewGONEViewVISIBLE = 0;
        boolean modelCertificateCountValueInt = false;
        java.lang.Boolean modelIsLoadingValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> modelCertificateCount = null;
        java.lang.Integer modelCertificateCountValue = null;
        com.torrivo.certrax.features.people.certificates.EmployeeCertificatesViewModel Model = mModel;
        java.lang.String modelCertificateCountValueStringCertificateS = null;
        java.lang.String modelEmployeeRoleGetValueStringNoCertificateS4 = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelEmployeeRole = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> modelEmployeeName = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> modelIsLoading = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> modelShowAddCertificate = null;
        java.lang.Boolean modelShowAddCertificateValue = null;

        // 0x7f covers bits 0 to 6: the five LiveData, the model and the full refresh. Only these
        // require reading the model.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 combines the role bit, the model bit and the full-refresh bit. The same mask
            // guards the write to tvEmployeeRole at the end.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (Model != null) {
                        // read Model.employeeRole
                        modelEmployeeRole = Model.getEmployeeRole();
                    }
                    // When Model is null, modelEmployeeRole stays null, so slot 0 ends up
                    // observing nothing and the role text is set to null.
                    updateLiveDataRegistration(0, modelEmployeeRole);


                    if (modelEmployeeRole != null) {
                        // read Model.employeeRole.getValue()
                        modelEmployeeRoleGetValue = modelEmployeeRole.getValue();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (Model != null) {
                        // read Model.employeeName
                        modelEmployeeName = Model.getEmployeeName();
                    }
                    updateLiveDataRegistration(1, modelEmployeeName);


                    if (modelEmployeeName != null) {
                        // read Model.employeeName.getValue()
                        modelEmployeeNameGetValue = modelEmployeeName.getValue();
                    }
            }
            // A null model, LiveData or value unboxes to false, which hides the progress bar.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (Model != null) {
                        // read Model.isLoading
                        modelIsLoading = Model.isLoading();
                    }
                    updateLiveDataRegistration(2, modelIsLoading);


                    if (modelIsLoading != null) {
                        // read Model.isLoading.getValue()
                        modelIsLoadingValue = modelIsLoading.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(Model.isLoading.getValue())
                    modelIsLoadingValueInt = androidx.databinding.ViewDataBinding.safeUnbox(modelIsLoadingValue);
                if((dirtyFlags & 0x64L) != 0) {
                    if(modelIsLoadingValueInt) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(Model.isLoading.getValue()) ? View.VISIBLE : View.GONE
                    ModelIsLoadingViewVISIBLEViewGONE = ((modelIsLoadingValueInt) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // safeUnbox turns a null count into 0, so a missing count shows "No Certificate(s)".
            if ((dirtyFlags & 0x68L) != 0) {

                    if (Model != null) {
                        // read Model.certificateCount
                        modelCertificateCount = Model.getCertificateCount();
                    }
                    updateLiveDataRegistration(3, modelCertificateCount);


                    if (modelCertificateCount != null) {
                        // read Model.certificateCount.getValue()
                        modelCertificateCountValue = modelCertificateCount.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(Model.certificateCount.getValue())
                    modelCertificateCountValueInt = androidx.databinding.ViewDataBinding.safeUnbox(modelCertificateCountValue) != 0;
                // Bit 0x400 is set for any nonzero count, including a negative one, and gates
                // building the "N Certificate(s)" string below. For example, a count of 3 gives "3
                // Certificate(s)", while 0 or null gives "No Certificate(s)".
                if((dirtyFlags & 0x68L) != 0) {
                    if(modelCertificateCountValueInt) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
            }
            // The mapping is inverted: true hides the button (GONE), while false or null shows it.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (Model != null) {
                        // read Model.showAddCertificate
                        modelShowAddCertificate = Model.getShowAddCertificate();
                    }
                    updateLiveDataRegistration(4, modelShowAddCertificate);


                    if (modelShowAddCertificate != null) {
                        // read Model.showAddCertificate.getValue()
                        modelShowAddCertificateValue = modelShowAddCertificate.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(Model.showAddCertificate.getValue())
                    modelShowAddCertificateValueInt = androidx.databinding.ViewDataBinding.safeUnbox(modelShowAddCertificateValue);
                if((dirtyFlags & 0x70L) != 0) {
                    if(modelShowAddCertificateValueInt) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(Model.showAddCertificate.getValue()) ? View.GONE : View.VISIBLE
                    ModelShowAddCertificateViewGONEViewVISIBLE = ((modelShowAddCertificateValueInt) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x400L) != 0) {
            // read Model.certificateCount.getValue() + " Certificate(s)"
            modelCertificateCountValueStringCertificateS = (modelCertificateCountValue) + (" Certificate(s)");
        }
        // The same mask as the count read, so the label text is rebuilt whenever the count, the
        // model or a full refresh is pending.
        if ((dirtyFlags & 0x68L) != 0) {
            // read androidx.databinding.ViewDataBinding.safeUnbox(Model.certificateCount.getValue()) ? Model.certificateCount.getValue() + " Certificate(s)" : "No Certificate(s)"
            modelEmployeeRoleGetValueStringNoCertificateS4 = ((modelCertificateCountValueInt) ? (modelCertificateCountValueStringCertificateS) : ("No Certificate(s)"));
        }

        // All view writes come after every value is computed. Each write is guarded by the same
        // mask as its read, so an unrelated change never touches the view.
        if ((dirtyFlags & 0x70L) != 0) {
            // api target 1
            this.fabAddCertificate.setVisibility(ModelShowAddCertificateViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // api target 1
            this.progressBar.setVisibility(ModelIsLoadingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // api target 1
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCertificatesCount, modelEmployeeRoleGetValueStringNoCertificateS4);
        }
        // The tint uses a constant colour, so it is applied only on a full refresh and not on each
        // LiveData change.
        if ((dirtyFlags & 0x40L) != 0) {
            ViewBindersKt.compatDrawableTint(this.tvCertificatesCount, R.color.colorAccent);
        }
        // 0x62 covers the name bit, the model bit and the full-refresh bit. A null LiveData or
        // value sets the text to null.
        if ((dirtyFlags & 0x62L) != 0) {
            // api target 1
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmployeeName, modelEmployeeNameGetValue);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            // api target 1
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvEmployeeRole, modelEmployeeRoleGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Model.employeeRole
        flag 1 (0x2L): Model.employeeName
        flag 2 (0x4L): Model.isLoading
        flag 3 (0x8L): Model.certificateCount
        flag 4 (0x10L): Model.showAddCertificate
        flag 5 (0x20L): Model
        flag 6 (0x40L): null
        flag 7 (0x80L): androidx.databinding.ViewDataBinding.safeUnbox(Model.isLoading.getValue()) ? View.VISIBLE : View.GONE
        flag 8 (0x100L): androidx.databinding.ViewDataBinding.safeUnbox(Model.isLoading.getValue()) ? View.VISIBLE : View.GONE
        flag 9 (0x200L): androidx.databinding.ViewDataBinding.safeUnbox(Model.certificateCount.getValue()) ? Model.certificateCount.getValue() + " Certificate(s)" : "No Certificate(s)"
        flag 10 (0x400L): androidx.databinding.ViewDataBinding.safeUnbox(Model.certificateCount.getValue()) ? Model.certificateCount.getValue() + " Certificate(s)" : "No Certificate(s)"
        flag 11 (0x800L): androidx.databinding.ViewDataBinding.safeUnbox(Model.showAddCertificate.getValue()) ? View.GONE : View.VISIBLE
        flag 12 (0x1000L): androidx.databinding.ViewDataBinding.safeUnbox(Model.showAddCertificate.getValue()) ? View.GONE : View.VISIBLE
    flag mapping end*/
}
