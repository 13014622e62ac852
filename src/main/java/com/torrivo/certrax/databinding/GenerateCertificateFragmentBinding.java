/*
 * Holds the views of the certificate-generation screen and the GenerateCertificateViewModel bound
 * to them, and offers static ways to create or find such a binding. Each inflate and bind overload
 * ends in ViewDataBinding.inflateInternal or bind with R.layout.generate_certificate_fragment, and
 * the shorter overloads fill in DataBindingUtil.getDefaultComponent(). setModel is abstract, so a
 * subclass supplies the binding logic. This class only keeps the views it is handed and the model
 * last stored in mModel.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.torrivo.certrax.R;
import com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView;
import com.torrivo.certrax.features.training.generateCertificate.GenerateCertificateViewModel;

/**
 * Base binding for the generate_certificate_fragment layout: the program and trainees, the
 * certificate, format and place pickers, the validity dates and the generate button, and the
 * GenerateCertificateViewModel they show.
 */
public abstract class GenerateCertificateFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CustomAutoCompleteTextView actSelectCertificate;

  @NonNull
  public final CustomAutoCompleteTextView actSelectCertificateTemplates;

  @NonNull
  public final CustomAutoCompleteTextView actTrainingConductedAt;

  @NonNull
  public final MaterialButton btnGenerateCertificate;

  @NonNull
  public final TextInputEditText tlValidFrom;

  @NonNull
  public final TextInputEditText tlValidTo;

  @NonNull
  public final TextView tvEmployeePic;

  @NonNull
  public final TextView tvIssueCertificateTo;

  @NonNull
  public final TextView tvProgramName;

  @NonNull
  public final TextView tvTraineeNames;

  /**
   * getModel returns whatever was last stored here, which is null until a model is set. Only the
   * subclass's setModel can write it.
   */
  @Bindable
  protected GenerateCertificateViewModel mModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observable fields the
   * subclass tracks. The views are stored by parameter position, so the subclass must pass them in
   * exactly this order.
   */
  protected GenerateCertificateFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomAutoCompleteTextView actSelectCertificate,
      CustomAutoCompleteTextView actSelectCertificateTemplates,
      CustomAutoCompleteTextView actTrainingConductedAt, MaterialButton btnGenerateCertificate,
      TextInputEditText tlValidFrom, TextInputEditText tlValidTo, TextView tvEmployeePic,
      TextView tvIssueCertificateTo, TextView tvProgramName, TextView tvTraineeNames) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actSelectCertificate = actSelectCertificate;
    this.actSelectCertificateTemplates = actSelectCertificateTemplates;
    this.actTrainingConductedAt = actTrainingConductedAt;
    this.btnGenerateCertificate = btnGenerateCertificate;
    this.tlValidFrom = tlValidFrom;
    this.tlValidTo = tlValidTo;
    this.tvEmployeePic = tvEmployeePic;
    this.tvIssueCertificateTo = tvIssueCertificateTo;
    this.tvProgramName = tvProgramName;
    this.tvTraineeNames = tvTraineeNames;
  }

  public abstract void setModel(@Nullable GenerateCertificateViewModel model);

  @Nullable
  public GenerateCertificateViewModel getModel() {
    return mModel;
  }

  /**
   * With attachToRoot true the inflated view is added to root. With false, root only supplies
   * layout params, as LayoutInflater does.
   */
  @NonNull
  public static GenerateCertificateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.generate_certificate_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static GenerateCertificateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates generate_certificate_fragment and returns its binding, typed here
    // by the explicit type argument.
    return ViewDataBinding.<GenerateCertificateFragmentBinding>inflateInternal(inflater, R.layout.generate_certificate_fragment, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root view comes back detached and without parent layout params.
   */
  @NonNull
  public static GenerateCertificateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.generate_certificate_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static GenerateCertificateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GenerateCertificateFragmentBinding>inflateInternal(inflater, R.layout.generate_certificate_fragment, null, false, component);
  }

  /**
   * Finds or creates the binding for a view that was already inflated, using the default
   * component.
   */
  public static GenerateCertificateFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static GenerateCertificateFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view was inflated from generate_certificate_fragment.
    return (GenerateCertificateFragmentBinding)bind(component, view, R.layout.generate_certificate_fragment);
  }
}
