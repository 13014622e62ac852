/*
 * Concrete binding for the team list item. The constructor finds all eight child views by id in a
 * single mapBindings pass, passes them to the parent in its parameter order and schedules a first
 * rebind. setTeamName only stores the string and executeBindings only clears the dirty flags under
 * the lock, so neither writes text to a view. Callers fill the views through the public fields.
 */
package com.torrivo.certrax.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.R;

public class LayoutTeamListItemBindingImpl extends LayoutTeamListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 8 hold the id-mapped children; slot 0 is the root, found through its tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayout3, 1);
        sViewsWithIds.put(R.id.teamBackground, 2);
        sViewsWithIds.put(R.id.tvTeamIcon, 3);
        sViewsWithIds.put(R.id.tvTeamName, 4);
        // This id comes from a fully named R class in another package, not from the imported one.
        sViewsWithIds.put(com.groundhogapps.safetytraininglms.R.id.rdSelect, 5);
        sViewsWithIds.put(R.id.tvRole, 6);
        sViewsWithIds.put(R.id.tvName, 7);
        sViewsWithIds.put(R.id.ivProfilePic, 8);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public LayoutTeamListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root plus eight children.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private LayoutTeamListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast picks the slot whose id matches the parent parameter; for example, tvName is
        // slot 7 and ivProfilePic is slot 8.
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[1]
                , (ImageView) bindings[8]
                , (RadioButton) bindings[5]
                , (TextView) bindings[2]
                , (TextView) bindings[7]
                , (TextView) bindings[6]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets the full-invalidation bit and schedules a pass, which only clears the bits.
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true until the scheduled pass clears the flags.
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
        if (3 == variableId) {
            setTeamName((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setTeamName(@Nullable String TeamName) {
        // Stores the value without marking anything dirty or scheduling a rebind.
        this.mTeamName = TeamName;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
