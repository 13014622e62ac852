/*
 * Fills one person row from an EmpCertGroupByEmployee. setModel stores the model, marks bit 0x1
 * dirty and asks for a rebind, and executeBindings later copies the name, the role and a
 * certificate-count label into the three text views. The dirty bits live in mDirtyFlags and are
 * read and written under synchronized(this), so a setter and a rebind pass running at different
 * times do not lose updates. Bit 0x2 stands for a full invalidation, which the constructor
 * triggers through invalidateAll, so the first pass writes every view and also applies the accent
 * tint.
 */
package com.torrivo.certrax.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;
import com.torrivo.certrax.R;
import com.torrivo.certrax.common.ViewBindersKt;
import com.torrivo.core.models.groupBy.EmpCertGroupByEmployee;

public class ItemPeopleBindingImpl extends ItemPeopleBinding {

    /**
     * No included layouts here, so mapBindings gets null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps a view id that has no binding tag to its slot in the bindings array; ivProfileImage
        // lands in slot 4, while slots 0 to 3 are found through the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivProfileImage, 4);
    }

    // views
    @NonNull
    private final MaterialCardView rootCardView;

    public ItemPeopleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root card at 0, the three bound text views at 1 to 3, and the profile
        // image at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemPeopleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[1]
                , (TextView) bindings[2]
        );
        this.rootCardView = (MaterialCardView) bindings[0];
        // Clears the binding tags on the views that were located through them, leaving those tags
        // free for other use.
        this.rootCardView.setTag(null);
        this.tvCertifiedCount.setTag(null);
        this.tvName.setTag(null);
        this.tvRole.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with the full-invalidation bit rather than ORing it in;
            // executeBindings treats 0x2 as covering both the text (through mask 0x3) and the
            // tint.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (2 == variableId) {
            setModel((EmpCertGroupByEmployee) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable EmpCertGroupByEmployee Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells property listeners that id 2 changed before the rebind is scheduled.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes a snapshot of the flags and clears them in one locked step, so a setModel that
            // arrives while views are being written sets fresh bits for the next pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        EmpCertGroupByEmployee model = mModel;
        int modelCount = 0;
        boolean modelCountNotEq0 = false;
        String modelEmployeeRole = null;
        String modelEmployeeName = null;
        String modelCountWithLabel = null;
        String certifiedCountText = null;
        // Text is recomputed when the model changed (0x1) or on full invalidation (0x2); a null
        // model leaves count 0 and name and role null.
        if ((dirtyFlags & 0x3L) != 0) {
            if (model != null) {
                modelEmployeeRole = model.getEmployeeRole();
                modelCount = model.getCount();
                modelEmployeeName = model.getEmployeeName();
            }
            modelCountNotEq0 = modelCount != 0;
            // 0x8L: certificate count is shown, 0x4L: "No" text is shown
            if (modelCountNotEq0) {
                dirtyFlags |= 0x8L;
            } else {
                dirtyFlags |= 0x4L;
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            // A count of 3 gives "3", a line break, then "Certificate(s)".
            modelCountWithLabel = modelCount + "\nCertificate(s)";
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // For count 0, which includes a null model, the label falls back to the fixed "No"
            // text.
            certifiedCountText = modelCountNotEq0 ? modelCountWithLabel : "No \nCertificate(s)";
            TextViewBindingAdapter.setText(this.tvCertifiedCount, certifiedCountText);
            TextViewBindingAdapter.setText(this.tvName, modelEmployeeName);
            TextViewBindingAdapter.setText(this.tvRole, modelEmployeeRole);
        }
        // The tint is applied only on full invalidation, not on every model change.
        if ((dirtyFlags & 0x2L) != 0) {
            ViewBindersKt.compatDrawableTint(this.tvCertifiedCount, R.color.colorAccent);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
