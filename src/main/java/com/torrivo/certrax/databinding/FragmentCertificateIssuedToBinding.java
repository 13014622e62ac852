/*
 * Abstract binding for the fragment_certificate_issued_to layout. It exposes the search field and
 * its layout, a progress bar, the issued-to list and an empty-list message, plus a nullable
 * CertificateIssuedToViewModel. Every static inflate and bind method ends in ViewDataBinding's
 * inflateInternal or bind with this layout id. The shorter forms supply DataBindingUtil's default
 * component. The subclass decides what setModel does.
 */
package com.torrivo.certrax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.torrivo.certrax.R;
import com.torrivo.certrax.features.certificates.issuedTo.CertificateIssuedToViewModel;

public abstract class FragmentCertificateIssuedToBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Written only by the subclass's setModel. getModel returns it as is, and it may be null.
     */
    @Bindable
    protected CertificateIssuedToViewModel mModel;

    public final com.google.android.material.textfield.TextInputEditText etSearch;
    public final android.widget.ProgressBar progresbar;
    public final androidx.recyclerview.widget.RecyclerView rvIssuedTo;
    public final com.google.android.material.textfield.TextInputLayout tlSearch;
    public final android.widget.TextView tvNoCertificatesIssuedMessage;


    /**
     * _localFieldCount is the number of observable slots the subclass tracks. The views arrive
     * already cast from the subclass's bindings array.
     */
    protected FragmentCertificateIssuedToBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.google.android.material.textfield.TextInputEditText etSearch, android.widget.ProgressBar progresbar, androidx.recyclerview.widget.RecyclerView rvIssuedTo, com.google.android.material.textfield.TextInputLayout tlSearch, android.widget.TextView tvNoCertificatesIssuedMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etSearch = etSearch;
        this.progresbar = progresbar;
        this.rvIssuedTo = rvIssuedTo;
        this.tlSearch = tlSearch;
        this.tvNoCertificatesIssuedMessage = tvNoCertificatesIssuedMessage;
    }
    public abstract void setModel(@Nullable CertificateIssuedToViewModel Model);

    @Nullable
    public CertificateIssuedToViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FragmentCertificateIssuedToBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The root and attachToRoot values are passed through unchanged, with the default
        // component added.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCertificateIssuedToBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on inflateInternal returning the binding registered for
        // fragment_certificate_issued_to.
        return ((FragmentCertificateIssuedToBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_certificate_issued_to, root, attachToRoot, component));
    }
    @NonNull
    public static FragmentCertificateIssuedToBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentCertificateIssuedToBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself.
        return ((FragmentCertificateIssuedToBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_certificate_issued_to, null, false, component));
    }
    public static FragmentCertificateIssuedToBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentCertificateIssuedToBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view against fragment_certificate_issued_to, so the view should be the
        // root of that layout.
        return (FragmentCertificateIssuedToBinding)bind(component, view, R.layout.fragment_certificate_issued_to);
    }
}
