/*
 * Holds the views of the SDS detail row layout as public fields, together with the SdsDetails
 * value bound to it. Static factories either inflate item_sds_details or attach to a view already
 * inflated from it. Every factory ends in ViewDataBinding.inflateInternal or bind with that layout
 * id, and the overloads without a component pass DataBindingUtil's default one. setData is left
 * abstract, so the concrete subclass decides what storing a new value does.
 */
package com.torrivo.certrax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.torrivo.certrax.R;
import com.torrivo.certrax.features.sdsheets.SdsDetails;

public abstract class ItemSdsDetailsBinding extends ViewDataBinding {
    /**
     * Each view field is assigned once, in the constructor, from the views the subclass found in
     * the layout.
     */
    @NonNull
    public final MaterialButton btnView;
    @NonNull
    public final RecyclerView rvTags;
    @NonNull
    public final AppCompatTextView tvDesc;
    @NonNull
    public final AppCompatTextView tvDescTitle;
    @NonNull
    public final AppCompatTextView tvFileNme;
    @NonNull
    public final AppCompatTextView tvMoreDetails;
    @NonNull
    public final AppCompatTextView tvTag;
    @Bindable
    protected SdsDetails mData;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks; the view arguments
     * are stored exactly as given.
     */
    protected ItemSdsDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                    MaterialButton btnView, RecyclerView rvTags, AppCompatTextView tvDesc, AppCompatTextView tvDescTitle, AppCompatTextView tvFileNme, AppCompatTextView tvMoreDetails, AppCompatTextView tvTag) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnView = btnView;
        this.rvTags = rvTags;
        this.tvDesc = tvDesc;
        this.tvDescTitle = tvDescTitle;
        this.tvFileNme = tvFileNme;
        this.tvMoreDetails = tvMoreDetails;
        this.tvTag = tvTag;
    }

    @NonNull
    public static ItemSdsDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component; with attachToRoot false the parent only supplies layout
        // params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemSdsDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast to ItemSdsDetailsBinding holds only because the layout id passed names this
        // layout.
        return ViewDataBinding.<ItemSdsDetailsBinding>inflateInternal(inflater, R.layout.item_sds_details, root, attachToRoot, component);
    }

    @NonNull
    public static ItemSdsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemSdsDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return ViewDataBinding.<ItemSdsDetailsBinding>inflateInternal(inflater, R.layout.item_sds_details, null, false, component);
    }

    public static ItemSdsDetailsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemSdsDetailsBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view tree that was inflated from item_sds_details.
        return (ItemSdsDetailsBinding) bind(component, view, R.layout.item_sds_details);
    }

    @Nullable
    public SdsDetails getData() {
        return mData;
    }

    public abstract void setData(@Nullable SdsDetails Data);

}
