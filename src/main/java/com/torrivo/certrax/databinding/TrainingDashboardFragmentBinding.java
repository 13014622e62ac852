/*
 * Gives typed access to the views of the training dashboard layout and holds the dashboard view
 * model that the layout's expressions read. A subclass passes in every view reference through the
 * protected constructor and implements setModel, which must store the model in mModel so that
 * getModel can return it. The static inflate methods create a binding by inflating the layout,
 * while bind attaches one to a view tree already inflated from it. The forms without a component
 * argument delegate to the deprecated ones, passing the default component returned by
 * DataBindingUtil.
 */
package com.torrivo.certrax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.training.TrainingDashboardViewModel;

/**
 * Binding for the training dashboard layout with the current trainings and stats
 */
public abstract class TrainingDashboardFragmentBinding extends ViewDataBinding {
  /**
   * The view fields are final and set once by the constructor, so each keeps pointing at the same
   * view for the life of the binding.
   */
  @NonNull
  public final MaterialCardView cvActive;

  @NonNull
  public final MaterialCardView cvCompleted;

  @NonNull
  public final TextInputEditText etSearch;

  @NonNull
  public final FloatingActionButton fabNewTraining;

  @NonNull
  public final ConstraintLayout glTrainingsStats;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final RecyclerView rvTrainings;

  @NonNull
  public final TextInputLayout tlSearch;

  @NonNull
  public final TextView tvCompleted;

  @NonNull
  public final TextView tvCompletedLbl;

  @NonNull
  public final TextView tvNoResult;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvProgressLbl;

  /**
   * Stays null until setModel stores a model, which is why getModel is marked nullable.
   */
  @Bindable
  protected TrainingDashboardViewModel mModel;

  /**
   * _localFieldCount tells the base class how many observable values the subclass tracks; each
   * view argument is stored unchanged in the field of the same name.
   */
  protected TrainingDashboardFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView cvActive, MaterialCardView cvCompleted,
      TextInputEditText etSearch, FloatingActionButton fabNewTraining,
      ConstraintLayout glTrainingsStats, ImageView ivClear, RecyclerView rvTrainings,
      TextInputLayout tlSearch, TextView tvCompleted, TextView tvCompletedLbl,
      TextView tvNoResult, TextView tvProgress, TextView tvProgressLbl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvActive = cvActive;
    this.cvCompleted = cvCompleted;
    this.etSearch = etSearch;
    this.fabNewTraining = fabNewTraining;
    this.glTrainingsStats = glTrainingsStats;
    this.ivClear = ivClear;
    this.rvTrainings = rvTrainings;
    this.tlSearch = tlSearch;
    this.tvCompleted = tvCompleted;
    this.tvCompletedLbl = tvCompletedLbl;
    this.tvNoResult = tvNoResult;
    this.tvProgress = tvProgress;
    this.tvProgressLbl = tvProgressLbl;
  }

  /**
   * In the implementation below this stores the model, marks every model-dependent binding dirty
   * and requests a rebind instead of updating views at once.
   */
  public abstract void setModel(@Nullable TrainingDashboardViewModel model);

  @Nullable
  public TrainingDashboardViewModel getModel() {
    return mModel;
  }

  /**
   * Uses root for layout parameters; the new views are added to root only when attachToRoot is
   * true.
   */
  @NonNull
  public static TrainingDashboardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrainingDashboardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TrainingDashboardFragmentBinding>inflateInternal(inflater, R.layout.training_dashboard_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so no container layout parameters apply and nothing is attached.
   */
  @NonNull
  public static TrainingDashboardFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TrainingDashboardFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TrainingDashboardFragmentBinding>inflateInternal(inflater, R.layout.training_dashboard_fragment, null, false, component);
  }

  /**
   * Meant for a view tree inflated from the dashboard layout without going through these inflate
   * methods.
   */
  public static TrainingDashboardFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TrainingDashboardFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (TrainingDashboardFragmentBinding)bind(component, view, R.layout.training_dashboard_fragment);
  }
}
