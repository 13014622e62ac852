/*
 * Holds typed references to the add-certificate form's views: a certificate picker, attach and
 * save buttons, a progress bar, five text inputs and a heading. It also has a bindable
 * AddCertificateViewModel slot and static factories that inflate or bind the
 * add_certificate_fragment layout. Callers get an instance from inflate or bind, then attach a
 * model through the concrete setModel. getModel returns whatever was last stored in mModel.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.torrivo.certrax.R;
import com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView;
import com.torrivo.certrax.features.people.addcertificate.AddCertificateViewModel;

public abstract class AddCertificateFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CustomAutoCompleteTextView actSelectCertificate;

  @NonNull
  public final MaterialButton btAttachCertificate;

  @NonNull
  public final MaterialButton btSaveCertificate;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputEditText tlCourseId;

  @NonNull
  public final TextInputEditText tlNotes;

  @NonNull
  public final TextInputEditText tlTrainerName;

  @NonNull
  public final TextInputEditText tlValidFrom;

  @NonNull
  public final TextInputEditText tlValidTo;

  @NonNull
  public final TextView tvAddCertificate;

  /**
   * Null until setModel stores a model; getModel returns it unchanged.
   */
  @Bindable
  protected AddCertificateViewModel mModel;

  /**
   * The views arrive already found in the inflated hierarchy; _localFieldCount tells the base
   * class how many observable fields the subclass will track.
   */
  protected AddCertificateFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomAutoCompleteTextView actSelectCertificate,
      MaterialButton btAttachCertificate, MaterialButton btSaveCertificate, ProgressBar progressBar,
      TextInputEditText tlCourseId, TextInputEditText tlNotes, TextInputEditText tlTrainerName,
      TextInputEditText tlValidFrom, TextInputEditText tlValidTo, TextView tvAddCertificate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actSelectCertificate = actSelectCertificate;
    this.btAttachCertificate = btAttachCertificate;
    this.btSaveCertificate = btSaveCertificate;
    this.progressBar = progressBar;
    this.tlCourseId = tlCourseId;
    this.tlNotes = tlNotes;
    this.tlTrainerName = tlTrainerName;
    this.tlValidFrom = tlValidFrom;
    this.tlValidTo = tlValidTo;
    this.tvAddCertificate = tvAddCertificate;
  }

  /**
   * The concrete binding implements this and must store the value in mModel, or getModel will not
   * see it.
   */
  public abstract void setModel(@Nullable AddCertificateViewModel model);

  @Nullable
  public AddCertificateViewModel getModel() {
    return mModel;
  }

  /**
   * With attachToRoot true the inflated form is added to root; otherwise root, if given, only
   * supplies layout parameters.
   */
  @NonNull
  public static AddCertificateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * An explicit component lets a caller supply its own binding adapters in place of the default
   * component.
   */
  @NonNull
  @Deprecated
  public static AddCertificateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddCertificateFragmentBinding>inflateInternal(inflater, R.layout.add_certificate_fragment, root, attachToRoot, component);
  }

  /**
   * Uses no parent, so the result gets no layout parameters from a container until it is added to
   * one.
   */
  @NonNull
  public static AddCertificateFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AddCertificateFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AddCertificateFragmentBinding>inflateInternal(inflater, R.layout.add_certificate_fragment, null, false, component);
  }

  /**
   * Binds a view already inflated from add_certificate_fragment rather than creating one; the cast
   * in the two-argument form relies on that layout.
   */
  public static AddCertificateFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AddCertificateFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (AddCertificateFragmentBinding)bind(component, view, R.layout.add_certificate_fragment);
  }
}
