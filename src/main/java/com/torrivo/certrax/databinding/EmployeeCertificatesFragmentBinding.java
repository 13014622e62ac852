/*
 * Abstract binding for the employee certificates screen that holds the views exposed by its
 * layout: a ConstraintLayout, a floating action button, two images, three text views, a
 * RecyclerView and a progress bar. It keeps a bindable EmployeeCertificatesViewModel reference for
 * a concrete subclass to set. Its static factories inflate or bind employee_certificates_fragment
 * through ViewDataBinding and cast the result to this type.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.people.certificates.EmployeeCertificatesViewModel;

public abstract class EmployeeCertificatesFragmentBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final ConstraintLayout clProfile;

  @NonNull
  public final FloatingActionButton fabAddCertificate;

  @NonNull
  public final ImageView ivProfileImage;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvCertificates;

  @NonNull
  public final TextView tvCertificatesCount;

  @NonNull
  public final TextView tvEmployeeName;

  @NonNull
  public final TextView tvEmployeeRole;

  /**
   * Set only by the subclass's setModel; getModel returns null until then.
   */
  @Bindable
  protected EmployeeCertificatesViewModel mModel;

  protected EmployeeCertificatesFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clProfile, FloatingActionButton fabAddCertificate,
      ImageView ivProfileImage, ImageView ivQrCode, ProgressBar progressBar,
      RecyclerView rvCertificates, TextView tvCertificatesCount, TextView tvEmployeeName,
      TextView tvEmployeeRole) {
    // Passes the observable slot count to the base class before the view fields are filled.
    super(_bindingComponent, _root, _localFieldCount);
    this.clProfile = clProfile;
    this.fabAddCertificate = fabAddCertificate;
    this.ivProfileImage = ivProfileImage;
    this.ivQrCode = ivQrCode;
    this.progressBar = progressBar;
    this.rvCertificates = rvCertificates;
    this.tvCertificatesCount = tvCertificatesCount;
    this.tvEmployeeName = tvEmployeeName;
    this.tvEmployeeRole = tvEmployeeRole;
  }

  /**
   * Each concrete subclass decides whether storing the model also schedules a rebind.
   */
  public abstract void setModel(@Nullable EmployeeCertificatesViewModel model);

  @Nullable
  public EmployeeCertificatesViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static EmployeeCertificatesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent from DataBindingUtil, which is null unless one was set
    // globally.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmployeeCertificatesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root; the cast holds only when
    // this layout resolves to a subclass of this type.
    return (EmployeeCertificatesFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.employee_certificates_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static EmployeeCertificatesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component; the result has no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmployeeCertificatesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot set to false, so the caller adds the root view
    // itself.
    return (EmployeeCertificatesFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.employee_certificates_fragment, null, false, component);
  }

  @NonNull
  public static EmployeeCertificatesFragmentBinding bind(@NonNull View view) {
    // For a view that is already inflated; delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmployeeCertificatesFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from employee_certificates_fragment, otherwise the cast fails.
    return (EmployeeCertificatesFragmentBinding)bind(component, view, R.layout.employee_certificates_fragment);
  }
}
