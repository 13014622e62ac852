/*
 * Binds the certificates screen's three count text views to LiveData held by the view model, and
 * re-reads only the values whose dirty bits are set. setModel and the LiveData observers set bits
 * in mDirtyFlags under the object lock and ask for a rebind. executeBindings later takes and
 * clears those bits, re-registers observers on whatever LiveData the current model returns, and
 * pushes each SpannableStringBuilder value into its TextView. The constructor maps the views, tags
 * the root and calls invalidateAll, so the first pass sets every text.
 */
package com.torrivo.certrax.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.R;

public class CertificatesFragmentBindingImpl extends CertificatesFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view with an id to its slot in the bindings array built by mapBindings. Slots
        // 0 to 3 (the root and the three count TextViews) are located without this table, and
        // slots 4 to 10 come from it.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llCertCount, 4);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.cvActiveCertificates, 5);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.cvExpiringCertificates, 6);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.cvExpiredCertificates, 7);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.categoryTab, 8);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.certificatesViewPager, 9);
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.progressBar, 10);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * The TextViews are held only here, and executeBindings gives each one count: slot 1 shows
     * active, slot 2 expiring and slot 3 expired.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public CertificatesFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the bindings array, covering slots 0 through 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private CertificatesFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 reserves one observer slot per count LiveData, matching the localFieldId values 0, 1
        // and 2 used by updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (com.google.android.material.tabs.TabLayout) bindings[8]
            , (androidx.viewpager.widget.ViewPager) bindings[9]
            , (com.google.android.material.card.MaterialCardView) bindings[5]
            , (com.google.android.material.card.MaterialCardView) bindings[7]
            , (com.google.android.material.card.MaterialCardView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[10]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the marker tag that mapBindings used to locate the view; the three TextViews
        // below get the same treatment.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. 0x10 alone is enough because every read mask in
                // executeBindings includes 0x10, so all three counts are re-read.
                mDirtyFlags = 0x10L;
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
        // 2 is the same property id that setModel passes to notifyPropertyChanged. Any other id
        // leaves the model unchanged and returns false.
        if (2 == variableId) {
            setModel((com.torrivo.certrax.features.certificates.CertificatesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.torrivo.certrax.features.certificates.CertificatesViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x8 is in all three read masks (0x19, 0x1a, 0x1c), so a new model, or null,
            // refreshes every count and moves every observer.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is expired, 1 is active
        // and 2 is expiring. An unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelExpiredCertificatesCount((androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder>) object, fieldId);
            case 1 :
                return onChangeModelActiveCertificatesCount((androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder>) object, fieldId);
            case 2 :
                return onChangeModelExpiringCertificatesCount((androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelExpiredCertificatesCount(androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder> ModelExpiredCertificatesCount, int fieldId) {
        // Only a fieldId of 0 marks bit 0x1 and returns true, which lets the base class schedule a
        // rebind; any other fieldId is dropped. The two handlers below follow the same rule for
        // bits 0x2 and 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelActiveCertificatesCount(androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder> ModelActiveCertificatesCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelExpiringCertificatesCount(androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder> ModelExpiringCertificatesCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits in one locked step. A change that arrives while this pass runs
        // then sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.text.SpannableStringBuilder modelExpiredCertificatesCountModelGetValue = null;
        androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder> modelExpiredCertificatesCount = null;
        android.text.SpannableStringBuilder modelExpiringCertificatesCountModelGetValue = null;
        androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder> modelActiveCertificatesCount = null;
        androidx.lifecycle.MutableLiveData<android.text.SpannableStringBuilder> modelExpiringCertificatesCount = null;

        com.torrivo.certrax.features.certificates.CertificatesViewModel model = mModel;
        android.text.SpannableStringBuilder modelActiveCertificatesCountModelGetValue = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is expired (0x1) plus model (0x8) plus full refresh (0x10). For example,
            // setModel leaves 0x8, and 0x8 & 0x19 is nonzero, so this block runs.
            if ((dirtyFlags & 0x19L) != 0) {

                if (model != null) {
                    // read model.getExpiredCertificatesCount()
                    modelExpiredCertificatesCount = model.getExpiredCertificatesCount();
                }
                // Runs even when the model is null, so slot 0 is moved to the new LiveData or
                // cleared, and the old LiveData no longer triggers rebinds.
                updateLiveDataRegistration(0, modelExpiredCertificatesCount);


                // A null model or null LiveData leaves the value null, and that null is then
                // passed to setText.
                if (modelExpiredCertificatesCount != null) {
                    // read model.getExpiredCertificatesCount().getValue()
                    modelExpiredCertificatesCountModelGetValue = modelExpiredCertificatesCount.getValue();
                }
            }

            if ((dirtyFlags & 0x1aL) != 0) {

                if (model != null) {
                    // read model.getActiveCertificatesCount()
                    modelActiveCertificatesCount = model.getActiveCertificatesCount();
                }
                updateLiveDataRegistration(1, modelActiveCertificatesCount);


                if (modelActiveCertificatesCount != null) {
                    // read model.getActiveCertificatesCount().getValue()
                    modelActiveCertificatesCountModelGetValue = modelActiveCertificatesCount.getValue();
                }
            }

            if ((dirtyFlags & 0x1cL) != 0) {

                if (model != null) {
                    // read model.getExpiringCertificatesCount()
                    modelExpiringCertificatesCount = model.getExpiringCertificatesCount();
                }
                updateLiveDataRegistration(2, modelExpiringCertificatesCount);


                if (modelExpiringCertificatesCount != null) {
                    // read model.getExpiringCertificatesCount().getValue()
                    modelExpiringCertificatesCountModelGetValue = modelExpiringCertificatesCount.getValue();
                }
            }
        }
        // The text writes use the same masks as the reads. A change to one count, say bit 0x2
        // alone, rewrites only the active TextView and leaves the other two untouched.
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, modelActiveCertificatesCountModelGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelExpiringCertificatesCountModelGetValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelExpiredCertificatesCountModelGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.expiredCertificatesCount
        flag 1 (0x2L): model.activeCertificatesCount
        flag 2 (0x4L): model.expiringCertificatesCount
        flag 3 (0x8L): model
        flag 4 (0x10L): null
    flag mapping end*/
}
