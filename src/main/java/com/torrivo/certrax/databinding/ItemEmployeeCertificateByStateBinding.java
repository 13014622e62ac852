/*
 * Declares the typed holder for the item_employee_certificate_by_state layout, with an image and
 * three text views: certificate name, employee name and validity. It keeps the bound
 * CTEmployeeCertificate in mModel. Its static inflate and bind overloads fill in the default
 * component and pass this layout's id to ViewDataBinding. The abstract setModel leaves flagging
 * and view updates to a concrete subclass.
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
 * mModel should be changed only through setModel, so that the change is flagged and rebound.
 * getModel returns the field as it is.
 */
public abstract class ItemEmployeeCertificateByStateBinding extends ViewDataBinding {

    // variables
    @Bindable
    protected CTEmployeeCertificate mModel;
    @NonNull
    public final ImageView ivCertificate;
    @NonNull
    public final TextView tvCertificateName;
    @NonNull
    public final TextView tvEmployeeName;
    @NonNull
    public final TextView tvValidity;

    // default constructors
    protected ItemEmployeeCertificateByStateBinding(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount
        , @Nullable ImageView ivCertificate
        , @Nullable TextView tvCertificateName
        , @Nullable TextView tvEmployeeName
        , @Nullable TextView tvValidity
        ) {
        // The observable-field count goes to the parent first. The four views are then stored
        // exactly as they were passed.
        super( _bindingComponent, _root, _localFieldCount);
        this.ivCertificate = ivCertificate;
        this.tvCertificateName = tvCertificateName;
        this.tvEmployeeName = tvEmployeeName;
        this.tvValidity = tvValidity;
    }

    /**
     * An implementation should store the model, mark it dirty and request a rebind. A null model
     * is allowed.
     */
    public abstract void setModel(@Nullable CTEmployeeCertificate Model);
    @Nullable
    public CTEmployeeCertificate getModel() { return mModel; }

    /**
     * Adds the default binding component and delegates to the four-argument overload.
     */
    @NonNull
    public static ItemEmployeeCertificateByStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemEmployeeCertificateByStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable java.lang.Object component) {
        // Inflates the by-state layout and casts the result, so the layout id and the return type
        // must stay matched.
        return ((ItemEmployeeCertificateByStateBinding)androidx.databinding.ViewDataBinding.inflateInternal( inflater, R.layout.item_employee_certificate_by_state, root, attachToRoot, component));
    }

    @NonNull
    public static ItemEmployeeCertificateByStateBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component. The overload it calls inflates with no parent and
        // does not attach.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemEmployeeCertificateByStateBinding inflate(@NonNull LayoutInflater inflater, @Nullable java.lang.Object component) {
        // A null parent with attachToRoot false means that the caller must place the returned root
        // in a hierarchy.
        return ((ItemEmployeeCertificateByStateBinding)androidx.databinding.ViewDataBinding.inflateInternal( inflater, R.layout.item_employee_certificate_by_state, null, false, component));
    }

    /**
     * Binds a view that is already inflated, using the default component.
     */
    public static ItemEmployeeCertificateByStateBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemEmployeeCertificateByStateBinding bind(@NonNull View view, @Nullable java.lang.Object component) {
        // The by-state layout id selects the binding, and the cast relies on the view having come
        // from that layout.
        return (ItemEmployeeCertificateByStateBinding)bind(component, view, R.layout.item_employee_certificate_by_state);
    }
}
