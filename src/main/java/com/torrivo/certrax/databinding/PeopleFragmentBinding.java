/*
 * Holds the people screen's views and the PeopleViewModel bound to them as the variable vm, and
 * gives static ways to create or find the binding. Each inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.people_fragment, and the shorter forms
 * supply DataBindingUtil.getDefaultComponent(). setVm is abstract, so a subclass does the binding
 * work.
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

import com.google.android.material.textfield.TextInputEditText;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.people.PeopleViewModel;

/**
 * Base binding for the people_fragment layout: the active employees count, the name search, the
 * employee list and the progress bar, and the PeopleViewModel (variable vm) they show.
 */
public abstract class PeopleFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText etSearch;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvPeople;

  @NonNull
  public final TextView tvActiveEmployees;

  /**
   * Null until a view model is stored; getVm returns it as is.
   */
  @Bindable
  protected PeopleViewModel mVm;

  /**
   * Views are stored by parameter position, so a subclass must pass them in this order.
   * _localFieldCount goes unchanged to ViewDataBinding.
   */
  protected PeopleFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText etSearch, ProgressBar progressBar, RecyclerView rvPeople,
      TextView tvActiveEmployees) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.progressBar = progressBar;
    this.rvPeople = rvPeople;
    this.tvActiveEmployees = tvActiveEmployees;
  }

  public abstract void setVm(@Nullable PeopleViewModel vm);

  @Nullable
  public PeopleViewModel getVm() {
    return mVm;
  }

  /**
   * attachToRoot true adds the inflated view to root. With false, root only provides layout
   * params.
   */
  @NonNull
  public static PeopleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.people_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static PeopleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PeopleFragmentBinding>inflateInternal(inflater, R.layout.people_fragment, root, attachToRoot, component);
  }

  /**
   * No parent, so the returned root is detached and has no parent layout params.
   */
  @NonNull
  public static PeopleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.people_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static PeopleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PeopleFragmentBinding>inflateInternal(inflater, R.layout.people_fragment, null, false, component);
  }

  public static PeopleFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static PeopleFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view came from people_fragment.
    return (PeopleFragmentBinding)bind(component, view, R.layout.people_fragment);
  }
}
