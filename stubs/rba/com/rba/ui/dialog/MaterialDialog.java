// Stand-in for com.rba.ui.dialog.MaterialDialog (an outside dialog library that no registry serves):
// only the members the project calls, as a plain android.app.Dialog showing a custom view.
package com.rba.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import android.app.Dialog;

public class MaterialDialog extends Dialog {

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (builder.customView != null) setContentView(builder.customView);
    }

    public static class Builder {
        protected final Context context;
        protected View customView;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /** The view the dialog shows. Every caller passes wrapInScrollView=false, so the view is never wrapped. */
        public Builder customView(@NonNull View view, boolean wrapInScrollView) {
            this.customView = view;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
