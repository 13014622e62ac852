/*
 * Exposes the eight views of the team list item layout as public fields, plus a bindable team name
 * string. Static factories inflate layout_team_list_item or bind to a view already inflated from
 * it. Each factory ends in ViewDataBinding.inflateInternal or bind with that layout id, and
 * overloads without a component pass DataBindingUtil's default. setTeamName is abstract, so its
 * effect on the views is decided by the concrete subclass.
 */
package com.torrivo.certrax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrivo.certrax.R;

public abstract class LayoutTeamListItemBinding extends ViewDataBinding {
    /**
     * Nested container inside the root layout; its own children are exposed as separate fields.
     */
    @NonNull
    public final ConstraintLayout constraintLayout3;
    @NonNull
    public final ImageView ivProfilePic;
    /**
     * Selection control for the row; nothing in this class reads or sets its state.
     */
    @NonNull
    public final RadioButton rdSelect;
    @NonNull
    public final TextView teamBackground;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvRole;
    @NonNull
    public final TextView tvTeamIcon;
    @NonNull
    public final TextView tvTeamName;
    /**
     * Bound team name, returned as-is by getTeamName; it may be null.
     */
    @Bindable
    protected String mTeamName;

    /**
     * Views are stored in the order given, and the subclass must pass them in this parameter
     * order.
     */
    protected LayoutTeamListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        ConstraintLayout constraintLayout3, ImageView ivProfilePic, RadioButton rdSelect, TextView teamBackground, TextView tvName, TextView tvRole, TextView tvTeamIcon, TextView tvTeamName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintLayout3 = constraintLayout3;
        this.ivProfilePic = ivProfilePic;
        this.rdSelect = rdSelect;
        this.teamBackground = teamBackground;
        this.tvName = tvName;
        this.tvRole = tvRole;
        this.tvTeamIcon = tvTeamIcon;
        this.tvTeamName = tvTeamName;
    }

    @NonNull
    public static LayoutTeamListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the parent only provides layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutTeamListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<LayoutTeamListItemBinding>inflateInternal(inflater, R.layout.layout_team_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static LayoutTeamListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static LayoutTeamListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Created without a parent and left unattached; the caller adds the root view to a
        // container.
        return ViewDataBinding.<LayoutTeamListItemBinding>inflateInternal(inflater, R.layout.layout_team_list_item, null, false, component);
    }

    public static LayoutTeamListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LayoutTeamListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast is valid because the layout id passed is this class's layout.
        return (LayoutTeamListItemBinding) bind(component, view, R.layout.layout_team_list_item);
    }

    @Nullable
    public String getTeamName() {
        return mTeamName;
    }

    public abstract void setTeamName(@Nullable String TeamName);

}
