/*
 * Declares the view holder for the item_certificate_issued_to layout: an ImageView and two
 * TextViews exposed as fields, plus a bindable CTEmployeeCertificate kept in mModel. setModel is
 * left to a subclass, which decides how the model reaches the views. The static inflate and bind
 * methods resolve R.layout.item_certificate_issued_to through ViewDataBinding. The overloads that
 * take no component fill in DataBindingUtil.getDefaultComponent().
 */
package com.torrivo.certrax.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.R;

public abstract class ItemCertificateIssuedToBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivProfileImage;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvValidity;
    /**
     * Written only through a subclass's setModel; it is null until a model is set.
     */
    @Bindable
    protected com.torrivo.core.models.CTEmployeeCertificate mModel;
    protected ItemCertificateIssuedToBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView ivProfileImage
        , android.widget.TextView tvName
        , android.widget.TextView tvValidity
    ) {
        // The three views are stored exactly as the caller passes them.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivProfileImage = ivProfileImage;
        this.tvName = tvName;
        this.tvValidity = tvValidity;
    }
    public abstract void setModel(@Nullable com.torrivo.core.models.CTEmployeeCertificate Model);
    @Nullable
    public com.torrivo.core.models.CTEmployeeCertificate getModel() {
        return mModel;
    }
    @NonNull
    public static ItemCertificateIssuedToBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemCertificateIssuedToBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters, and the caller adds the
        // view.
        return ViewDataBinding.<ItemCertificateIssuedToBinding>inflateInternal(inflater, R.layout.item_certificate_issued_to, root, attachToRoot, component);
    }
    @NonNull
    public static ItemCertificateIssuedToBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemCertificateIssuedToBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the returned root is not attached to any view group.
        return ViewDataBinding.<ItemCertificateIssuedToBinding>inflateInternal(inflater, R.layout.item_certificate_issued_to, null, false, component);
    }
    public static ItemCertificateIssuedToBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemCertificateIssuedToBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from item_certificate_issued_to.
        return (ItemCertificateIssuedToBinding)bind(component, view, R.layout.item_certificate_issued_to);
    }
}
