/*
 * Declares the typed holder for the item_people layout. It exposes a profile image and text views
 * for the name, the role and a certified count, and it keeps the bound EmpCertGroupByEmployee in
 * mModel. Its static inflate and bind overloads fill in the default component and hand this
 * layout's id to ViewDataBinding. The abstract setModel is where a concrete subclass must flag the
 * change and write the views.
 */
package com.torrivo.certrax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.R;
import com.torrivo.core.models.groupBy.EmpCertGroupByEmployee;

/**
 * mModel should change only through setModel so that the update is flagged and rebound. getModel
 * returns the field directly.
 */
public abstract class ItemPeopleBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected EmpCertGroupByEmployee mModel;
    @NonNull
    public final ImageView ivProfileImage;
    @NonNull
    public final TextView tvCertifiedCount;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvRole;

    // default constructors
    protected ItemPeopleBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , @Nullable ImageView ivProfileImage
        , @Nullable TextView tvCertifiedCount
        , @Nullable TextView tvName
        , @Nullable TextView tvRole
        ) {
        // The observable-field count goes to the parent before the four views are stored as
        // passed.
        super( _bindingComponent, _root, _localFieldCount);
        this.ivProfileImage = ivProfileImage;
        this.tvCertifiedCount = tvCertifiedCount;
        this.tvName = tvName;
        this.tvRole = tvRole;
    }

    /**
     * Takes a grouping of certificates by employee rather than a single certificate. A null model
     * is allowed.
     */
    public abstract void setModel(@Nullable EmpCertGroupByEmployee Model);
    @Nullable
    public EmpCertGroupByEmployee getModel() { return mModel; }

    /**
     * Adds the default binding component and delegates to the overload that takes a component.
     */
    @NonNull
    public static ItemPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable java.lang.Object component) {
        // Inflates item_people and casts the result, so the layout id and the return type must
        // stay matched.
        return ((ItemPeopleBinding)androidx.databinding.ViewDataBinding.inflateInternal( inflater, R.layout.item_people, root, attachToRoot, component));
    }

    @NonNull
    public static ItemPeopleBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component. The target overload uses no parent and does not
        // attach.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable java.lang.Object component) {
        // A null parent with attachToRoot false leaves the caller to add the returned root to a
        // hierarchy.
        return ((ItemPeopleBinding)androidx.databinding.ViewDataBinding.inflateInternal( inflater, R.layout.item_people, null, false, component));
    }

    /**
     * Wraps a view that is already inflated instead of creating a new one.
     */
    public static ItemPeopleBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemPeopleBinding bind(@NonNull View view, @Nullable java.lang.Object component) {
        // The item_people id selects the binding, and the cast holds only for a view from that
        // layout.
        return (ItemPeopleBinding)bind(component, view, R.layout.item_people);
    }
}
