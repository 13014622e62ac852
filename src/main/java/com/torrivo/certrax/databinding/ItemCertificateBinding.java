/*
 * Declares the view holder for the item_certificate layout: two TextViews exposed as fields and a
 * bindable EmpCertGroupByCertificate kept in mModel, with setModel left to a subclass. The static
 * inflate and bind methods all resolve R.layout.item_certificate through ViewDataBinding. The
 * overloads that take no component fill in DataBindingUtil.getDefaultComponent().
 */
package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.R;

public abstract class ItemCertificateBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView tvCertificateName;
    @NonNull
    public final android.widget.TextView tvCertifiedCount;
    /**
     * Written only through a subclass's setModel; getModel returns it unchanged, and it is null
     * until a model is set.
     */
    @Bindable
    protected com.torrivo.core.models.groupBy.EmpCertGroupByCertificate mModel;
    /**
     * _localFieldCount goes to ViewDataBinding as the number of observed slots;
     * ItemCertificateBindingImpl passes 0 because it watches nothing.
     */
    protected ItemCertificateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvCertificateName
        , android.widget.TextView tvCertifiedCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCertificateName = tvCertificateName;
        this.tvCertifiedCount = tvCertifiedCount;
    }
    public abstract void setModel(@Nullable com.torrivo.core.models.groupBy.EmpCertGroupByCertificate Model);
    @Nullable
    public com.torrivo.core.models.groupBy.EmpCertGroupByCertificate getModel() {
        return mModel;
    }
    @NonNull
    public static ItemCertificateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemCertificateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters, and the caller adds the
        // view.
        return ViewDataBinding.<ItemCertificateBinding>inflateInternal(inflater, R.layout.item_certificate, root, attachToRoot, component);
    }
    @NonNull
    public static ItemCertificateBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemCertificateBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the returned root is not attached to any view group.
        return ViewDataBinding.<ItemCertificateBinding>inflateInternal(inflater, R.layout.item_certificate, null, false, component);
    }
    public static ItemCertificateBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemCertificateBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from item_certificate.
        return (ItemCertificateBinding)bind(component, view, R.layout.item_certificate);
    }
}
