/*
 * Abstract binding for the fragment_new_training layout. It exposes eleven views as final fields:
 * three CustomAutoCompleteTextView inputs with their TextInputLayouts, a start-training button, a
 * card, a progress bar, a trainee list and its label. It also holds a nullable
 * NewTrainingViewModel. The static inflate and bind methods all resolve through ViewDataBinding's
 * inflateInternal or bind with the fragment_new_training layout id, and the shorter forms use
 * DataBindingUtil's default component. A subclass supplies setModel.
 */
package com.torrivo.certrax.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.torrivo.certrax.R;
import com.torrivo.certrax.features.training.newTraining.NewTrainingViewModel;

public abstract class FragmentNewTrainingBinding extends androidx.databinding.ViewDataBinding {

    /**
     * Set only through the subclass's setModel. getModel returns it unchanged, and it may be null.
     */
    @Bindable
    protected NewTrainingViewModel mModel;

    public final com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView actCertificateCategories;
    public final com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView actCertificates;
    public final com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView actTrainingProgram;
    public final com.google.android.material.button.MaterialButton btnStartTraining;
    public final com.google.android.material.card.MaterialCardView cvNewTraining;
    public final android.widget.ProgressBar progressBar;
    public final androidx.recyclerview.widget.RecyclerView rvTrainees;
    public final com.google.android.material.textfield.TextInputLayout tlCertificateCategories;
    public final com.google.android.material.textfield.TextInputLayout tlCertificates;
    public final com.google.android.material.textfield.TextInputLayout tlTrainingProgram;
    public final android.widget.TextView tvTrainees;


    /**
     * The subclass passes the views in this fixed order, already cast from its bindings array.
     * _localFieldCount tells the base class how many observable slots to allocate.
     */
    protected FragmentNewTrainingBinding(Object _bindingComponent, View _root, int _localFieldCount
            , com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView actCertificateCategories, com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView actCertificates, com.torrivo.certrax.common.customViews.CustomAutoCompleteTextView actTrainingProgram, com.google.android.material.button.MaterialButton btnStartTraining, com.google.android.material.card.MaterialCardView cvNewTraining, android.widget.ProgressBar progressBar, androidx.recyclerview.widget.RecyclerView rvTrainees, com.google.android.material.textfield.TextInputLayout tlCertificateCategories, com.google.android.material.textfield.TextInputLayout tlCertificates, com.google.android.material.textfield.TextInputLayout tlTrainingProgram, android.widget.TextView tvTrainees) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actCertificateCategories = actCertificateCategories;
        this.actCertificates = actCertificates;
        this.actTrainingProgram = actTrainingProgram;
        this.btnStartTraining = btnStartTraining;
        this.cvNewTraining = cvNewTraining;
        this.progressBar = progressBar;
        this.rvTrainees = rvTrainees;
        this.tlCertificateCategories = tlCertificateCategories;
        this.tlCertificates = tlCertificates;
        this.tlTrainingProgram = tlTrainingProgram;
        this.tvTrainees = tvTrainees;
    }
    /**
     * Subclasses decide whether setting the model also triggers a rebind.
     */
    public abstract void setModel(@Nullable NewTrainingViewModel Model);

    @Nullable
    public NewTrainingViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static FragmentNewTrainingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes root and attachToRoot through unchanged and adds the default component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentNewTrainingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on inflateInternal creating the binding registered for
        // fragment_new_training.
        return ((FragmentNewTrainingBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_new_training, root, attachToRoot, component));
    }
    @NonNull
    public static FragmentNewTrainingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentNewTrainingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with a null parent and without attaching, so the caller must add the returned
        // root view.
        return ((FragmentNewTrainingBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_new_training, null, false, component));
    }
    public static FragmentNewTrainingBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentNewTrainingBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view against fragment_new_training, so the view should be the root of
        // that layout.
        return (FragmentNewTrainingBinding)bind(component, view, R.layout.fragment_new_training);
    }
}
