/*
 * Abstract binding for the certificate_category_fragment layout. It exposes the certificate list,
 * the empty-list message view and a bindable model to its concrete subclass. The static inflate
 * and bind methods create the binding through ViewDataBinding, using the default
 * DataBindingComponent unless a component is given.
 */
package com.torrivo.certrax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivo.certrax.R;
import com.torrivo.certrax.features.certificates.CertificateCategoryViewModel;

public abstract class CertificateCategoryFragmentBinding extends ViewDataBinding {

    /**
     * Both views are set once in the constructor from the views the subclass maps.
     */
    @NonNull
    public final RecyclerView rvCertificates;
    @NonNull
    public final TextView tvNoCertificatesIssuedMessage;
    /**
     * Written by the subclass's setModel. getModel returns whatever was last stored there, or
     * null.
     */
    @Bindable
    protected CertificateCategoryViewModel mModel;

    /**
     * _localFieldCount is the number of observable slots the subclass tracks.
     */
    protected CertificateCategoryFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView rvCertificates, TextView tvNoCertificatesIssuedMessage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rvCertificates = rvCertificates;
        this.tvNoCertificatesIssuedMessage = tvNoCertificatesIssuedMessage;
    }

    //getters and setters
    public abstract void setModel(@Nullable CertificateCategoryViewModel Model);
    @Nullable
    public CertificateCategoryViewModel getModel() {
        return mModel;
    }
    //inflate
    @NonNull
    public static CertificateCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {

        // The overloads without a component pass DataBindingUtil.getDefaultComponent() to the
        // deprecated forms below.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CertificateCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {

        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static CertificateCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater, Object component) {

        // With a null root and attachToRoot false, the inflated view is not added to any parent.
        return ViewDataBinding.<CertificateCategoryFragmentBinding>inflateInternal(inflater, R.layout.certificate_category_fragment, null, false, component);
    }
    @NonNull
    @Deprecated
    public static CertificateCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, Object component) {

        // The view is added to root only when attachToRoot is true.
        return ViewDataBinding.<CertificateCategoryFragmentBinding>inflateInternal(inflater, R.layout.certificate_category_fragment, root, attachToRoot, component);
    }

    //bind
    public static CertificateCategoryFragmentBinding bind(@NonNull View view) {

        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CertificateCategoryFragmentBinding bind(@NonNull View view,
                                                          @Nullable Object component) {

        // The cast assumes the view's layout is certificate_category_fragment.
        return (CertificateCategoryFragmentBinding)bind(component, view, R.layout.certificate_category_fragment);
    }
}
