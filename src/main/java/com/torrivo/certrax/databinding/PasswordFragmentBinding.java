/*
 * Holds the password screen's views as public fields, together with the PasswordViewModel bound to
 * it. Static factories inflate password_fragment or attach to a view already inflated from it.
 * Each factory ends in ViewDataBinding.inflateInternal or bind with that layout id, using the
 * default component when none is given. setModel is abstract, so how a new model reaches the views
 * is decided by the concrete subclass.
 */
package com.torrivo.certrax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.login.password.PasswordViewModel;

public abstract class PasswordFragmentBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btLogin;
    @NonNull
    public final ImageView ivCertraxLogo;
    /**
     * A TextView, so callers set its content through TextView methods.
     */
    @NonNull
    public final TextView ivRBALogo;
    @NonNull
    public final ProgressBar progressBar;
    /**
     * Input wrappers; the entered text lives in each one's inner edit field, not in the layout
     * itself.
     */
    @NonNull
    public final TextInputLayout tlEmail;
    @NonNull
    public final TextInputLayout tlPassword;
    /**
     * Bound view model, returned as-is by getModel.
     */
    @Bindable
    protected PasswordViewModel mModel;

    /**
     * Views are stored exactly as passed; the subclass supplies them in this parameter order.
     */
    protected PasswordFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      MaterialButton btLogin, ImageView ivCertraxLogo, TextView ivRBALogo, ProgressBar progressBar, TextInputLayout tlEmail, TextInputLayout tlPassword) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btLogin = btLogin;
        this.ivCertraxLogo = ivCertraxLogo;
        this.ivRBALogo = ivRBALogo;
        this.progressBar = progressBar;
        this.tlEmail = tlEmail;
        this.tlPassword = tlPassword;
    }

    @NonNull
    public static PasswordFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the parent only supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PasswordFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PasswordFragmentBinding>inflateInternal(inflater, R.layout.password_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static PasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PasswordFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated without a parent and left unattached; the caller places the root view.
        return ViewDataBinding.<PasswordFragmentBinding>inflateInternal(inflater, R.layout.password_fragment, null, false, component);
    }

    public static PasswordFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PasswordFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds because the layout id passed is this binding's layout.
        return (PasswordFragmentBinding) bind(component, view, R.layout.password_fragment);
    }

    @Nullable
    public PasswordViewModel getModel() {
        return mModel;
    }

    public abstract void setModel(@Nullable PasswordViewModel Model);

}
