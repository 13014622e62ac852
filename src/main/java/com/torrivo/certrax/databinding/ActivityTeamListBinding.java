/*
 * Holds typed references to the views of the team list layout and a bindable TeamListViewModel
 * slot. It also offers static factories that inflate or bind that layout through the data binding
 * library. The concrete subclass implements setViewModel and the rebinding logic. Callers get an
 * instance from inflate or bind, then pass it a model.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.teamlist.TeamListViewModel;

public abstract class ActivityTeamListBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btSelectTeam;

  @NonNull
  public final RecyclerView rvTeamList;

  @NonNull
  public final TextView textView12;

  @NonNull
  public final TextView tvSelectedTeamName;

  @NonNull
  public final TextView tvUserName;

  /**
   * Written by the subclass's setViewModel and returned as is by getViewModel; while it is null
   * the subclass binds default values.
   */
  @Bindable
  protected TeamListViewModel mViewModel;

  /**
   * The views arrive already found in the inflated hierarchy, so this only stores them;
   * _localFieldCount is the number of observable fields the subclass tracks.
   */
  protected ActivityTeamListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btSelectTeam, RecyclerView rvTeamList, TextView textView12,
      TextView tvSelectedTeamName, TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btSelectTeam = btSelectTeam;
    this.rvTeamList = rvTeamList;
    this.textView12 = textView12;
    this.tvSelectedTeamName = tvSelectedTeamName;
    this.tvUserName = tvUserName;
  }

  public abstract void setViewModel(@Nullable TeamListViewModel viewModel);

  @Nullable
  public TeamListViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default binding component; with attachToRoot true the inflated layout is added to
   * root, otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ActivityTeamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTeamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityTeamListBinding>inflateInternal(inflater, R.layout.activity_team_list, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, the same as passing a null root and attachToRoot false.
   */
  @NonNull
  public static ActivityTeamListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTeamListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTeamListBinding>inflateInternal(inflater, R.layout.activity_team_list, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_team_list instead of inflating a new one.
   */
  public static ActivityTeamListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTeamListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityTeamListBinding)bind(component, view, R.layout.activity_team_list);
  }
}
