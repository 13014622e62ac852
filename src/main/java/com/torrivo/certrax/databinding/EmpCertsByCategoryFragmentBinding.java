/*
 * Abstract binding for the certificates-by-category screen that holds the progress bar,
 * certificate list and no-result text taken from the inflated layout, plus a bindable model
 * reference. Every static factory ends in ViewDataBinding.inflateInternal or bind with the
 * emp_certs_by_category_fragment layout. The concrete subclass picked by the data binding runtime
 * fills the view fields and implements setModel.
 */
package com.torrivo.certrax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivo.certrax.R;
import com.torrivo.certrax.features.certificates.issuedCertificates.EmpCertsByCategoryViewModel;

public abstract class EmpCertsByCategoryFragmentBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCertificates;

  @NonNull
  public final TextView tvNoResult;

  /**
   * Written only by the subclass's setModel and returned as-is by getModel, so it is null until a
   * model is set.
   */
  @Bindable
  protected EmpCertsByCategoryViewModel mModel;

  protected EmpCertsByCategoryFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBar, RecyclerView rvCertificates,
      TextView tvNoResult) {
    // The local field count tells the base class how many observable slots the subclass will
    // register.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.rvCertificates = rvCertificates;
    this.tvNoResult = tvNoResult;
  }

  public abstract void setModel(@Nullable EmpCertsByCategoryViewModel model);

  @Nullable
  public EmpCertsByCategoryViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static EmpCertsByCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmpCertsByCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds only when the layout resolves to this binding class; attachToRoot decides
    // whether the inflated view is added to root.
    return (EmpCertsByCategoryFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.emp_certs_by_category_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static EmpCertsByCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmpCertsByCategoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and attachToRoot set to false.
    return (EmpCertsByCategoryFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.emp_certs_by_category_fragment, null, false, component);
  }

  @NonNull
  public static EmpCertsByCategoryFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmpCertsByCategoryFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from emp_certs_by_category_fragment for the cast to hold.
    return (EmpCertsByCategoryFragmentBinding)bind(component, view, R.layout.emp_certs_by_category_fragment);
  }
}
