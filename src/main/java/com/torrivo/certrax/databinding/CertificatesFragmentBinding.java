/*
 * Declares typed handles for the certificates screen's views that have ids, plus a model slot and
 * static ways to inflate the layout or wrap a view that is already inflated. Each overload without
 * a component argument fills in DataBindingUtil.getDefaultComponent() and delegates to its
 * sibling. Every path therefore ends in inflateInternal or ViewDataBinding.bind with
 * R.layout.certificates_fragment. A concrete subclass supplies setModel and all binding behaviour,
 * while this class only keeps mModel for getModel to return.
 */
package com.torrivo.certrax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.certificates.CertificatesViewModel;

public abstract class CertificatesFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout categoryTab;

  @NonNull
  public final ViewPager certificatesViewPager;

  @NonNull
  public final MaterialCardView cvActiveCertificates;

  @NonNull
  public final MaterialCardView cvExpiredCertificates;

  @NonNull
  public final MaterialCardView cvExpiringCertificates;

  @NonNull
  public final LinearLayout llCertCount;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Starts null and is set through setModel, so getModel returns null until a model has been
   * supplied.
   */
  @Bindable
  protected CertificatesViewModel mModel;

  /**
   * _localFieldCount is the number of observer slots the subclass will register, and it is handed
   * straight to ViewDataBinding. The view arguments arrive already cast from the subclass's mapped
   * bindings array.
   */
  protected CertificatesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TabLayout categoryTab, ViewPager certificatesViewPager, MaterialCardView cvActiveCertificates,
      MaterialCardView cvExpiredCertificates, MaterialCardView cvExpiringCertificates,
      LinearLayout llCertCount, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoryTab = categoryTab;
    this.certificatesViewPager = certificatesViewPager;
    this.cvActiveCertificates = cvActiveCertificates;
    this.cvExpiredCertificates = cvExpiredCertificates;
    this.cvExpiringCertificates = cvExpiringCertificates;
    this.llCertCount = llCertCount;
    this.progressBar = progressBar;
  }

  public abstract void setModel(@Nullable CertificatesViewModel model);

  @Nullable
  public CertificatesViewModel getModel() {
    return mModel;
  }

  @NonNull
  public static CertificatesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.certificates_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static CertificatesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.certificates_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CertificatesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.certificates_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static CertificatesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent together with false inflates the layout detached, with no parent layout params
    // applied.
    return ViewDataBinding.inflateInternal(inflater, R.layout.certificates_fragment, null, false, component);
  }

  public static CertificatesFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static CertificatesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base-class result to this type, relying on the layout id to decide which binding
    // is built for the view.
    return (CertificatesFragmentBinding)bind(component, view, R.layout.certificates_fragment);
  }
}
