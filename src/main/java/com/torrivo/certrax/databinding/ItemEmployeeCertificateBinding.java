/*
 * Declares the typed holder for the item_employee_certificate layout. It exposes an image and two
 * text views as final fields, keeps the bound CTEmployeeCertificate, and offers static inflate and
 * bind entry points. Each overload that takes no component passes the default one to its
 * deprecated sibling, and those siblings call ViewDataBinding with this layout's id. A concrete
 * subclass must supply setModel and the code that writes the views.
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
import com.torrivo.core.models.CTEmployeeCertificate;

/**
 * mModel should change only through setModel, because only that path can flag the change and
 * rebind. getModel just returns the field.
 */
public abstract class ItemEmployeeCertificateBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected CTEmployeeCertificate mModel;
    @NonNull
    public final ImageView ivCertificate;
    @NonNull
    public final TextView tvCertificateName;
    @NonNull
    public final TextView tvValidity;

    // default constructors
    protected ItemEmployeeCertificateBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , @Nullable ImageView ivCertificate
        , @Nullable TextView tvCertificateName
        , @Nullable TextView tvValidity
        ) {
        // The parent receives the count of observable local fields before the view fields are
        // stored.
        super( _bindingComponent, _root, _localFieldCount);
        this.ivCertificate = ivCertificate;
        this.tvCertificateName = tvCertificateName;
        this.tvValidity = tvValidity;
    }

    /**
     * An implementation is expected to store the model, mark it dirty and request a rebind. A null
     * model is allowed.
     */
    public abstract void setModel(@Nullable CTEmployeeCertificate Model);
    @Nullable
    public CTEmployeeCertificate getModel() { return mModel; }

    /**
     * Fills in the default binding component, so callers need not pass one.
     */
    @NonNull
    public static ItemEmployeeCertificateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemEmployeeCertificateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable java.lang.Object component) {
        // Inflates this layout through ViewDataBinding and casts the result to this type.
        return ((ItemEmployeeCertificateBinding)androidx.databinding.ViewDataBinding.inflateInternal( inflater, R.layout.item_employee_certificate, root, attachToRoot, component));
    }

    @NonNull
    public static ItemEmployeeCertificateBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // view itself.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemEmployeeCertificateBinding inflate(@NonNull LayoutInflater inflater, @Nullable java.lang.Object component) {
        return ((ItemEmployeeCertificateBinding)androidx.databinding.ViewDataBinding.inflateInternal( inflater, R.layout.item_employee_certificate, null, false, component));
    }

    /**
     * Wraps a view that was already inflated from this layout instead of inflating a new one.
     */
    public static ItemEmployeeCertificateBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemEmployeeCertificateBinding bind(@NonNull View view, @Nullable java.lang.Object component) {
        // The layout id is passed so that the binding returned for the view matches this type
        // before the cast.
        return (ItemEmployeeCertificateBinding)bind(component, view, R.layout.item_employee_certificate);
    }
}
