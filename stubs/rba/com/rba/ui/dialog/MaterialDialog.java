// Stand-in for com.rba.ui.dialog.MaterialDialog (an outside dialog library that no registry serves):
// only the members the project calls, as a plain android.app.Dialog showing a custom view.
package com.rba.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import android.app.Dialog;

public class MaterialDialog extends Dialog {

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = builder.customView;
        if (content != null) {
            if (builder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(builder.context);
                scrollView.addView(content, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                content = scrollView;
            }
            setContentView(content);
        }
    }

    public static class Builder {
        protected final Context context;
        protected View customView;
        protected boolean wrapInScrollView;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /** The view the dialog shows; with wrapInScrollView it scrolls when taller than the window. */
        public Builder customView(@NonNull View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
