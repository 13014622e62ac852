/*
 * Declares typed handles for the email login layout's views that have ids, a model slot, and
 * static entry points that inflate email_fragment or wrap an inflated view. Overloads without a
 * component substitute DataBindingUtil.getDefaultComponent() and delegate, so every path reaches
 * inflateInternal or ViewDataBinding.bind with R.layout.email_fragment. A subclass provides
 * setModel and all binding behaviour.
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
import com.torrivo.certrax.features.login.email.EmailViewModel;

public abstract class EmailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btContinue;

  @NonNull
  public final MaterialButton btLoginWithQRCode;

  @NonNull
  public final ImageView ivCertraxLogo;

  @NonNull
  public final TextView ivRBALogo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout tlEmail;

  @NonNull
  public final TextView txtOr;

  /**
   * Null until setModel is called; getModel returns whatever was last stored here.
   */
  @Bindable
  protected EmailViewModel mModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observer slots the subclass uses. The views
   * come in already cast from the subclass's bindings array.
   */
  protected EmailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btContinue, MaterialButton btLoginWithQRCode, ImageView ivCertraxLogo,
      TextView ivRBALogo, ProgressBar progressBar, TextInputLayout tlEmail, TextView txtOr) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btContinue = btContinue;
    this.btLoginWithQRCode = btLoginWithQRCode;
    this.ivCertraxLogo = ivCertraxLogo;
    this.ivRBALogo = ivRBALogo;
    this.progressBar = progressBar;
    this.tlEmail = tlEmail;
    this.txtOr = txtOr;
  }

  public abstract void setModel(@Nullable EmailViewModel model);

  @Nullable
  public EmailViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static EmailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.email_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static EmailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.email_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static EmailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.email_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static EmailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false inflates the layout detached, with no parent layout
    // params applied.
    return ViewDataBinding.inflateInternal(inflater, R.layout.email_fragment, null, false, component);
  }

  public static EmailFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static EmailFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id resolving to a binding of this type for the given view.
    return (EmailFragmentBinding)bind(component, view, R.layout.email_fragment);
  }
}
