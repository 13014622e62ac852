package com.torrivo.lavasa.Views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.torrivo.lavasa.Controller.RFController;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFBaseModel;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFLayoutModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFStyleModel;
import com.torrivo.lavasa.RFUtils;

/**
 * A rendered part of a form (a field, or a section holding fields). Not a View itself: a subclass
 * builds its view and hands it to setUp, which places it in the form and shows the model's value
 * and error.
 */
public abstract class RFBaseElement {

    private final Context mContext;
    private RFBaseModel mModel;
    private View mView;
    /** A section's view, into which its fields are placed. */
    protected LinearLayout fieldsContainer;
    /** The field's value when the element was made, before any default the element applies. */
    private final RFResult mValueAtStart;

    public RFBaseElement(Context context, RFBaseModel model) {
        this.mContext = context;
        this.mModel = model;
        this.mValueAtStart = model instanceof RFElementModel ? ((RFElementModel) model).getValue() : null;
    }

    /**
     * Places the element's view in the form (the container the page is filling), applies layout
     * and style, then shows the value and error the model holds. A value that the element set
     * itself while it was built (its default) is already shown, and is not set again.
     */
    protected void setUp(View view) {
        mView = view;
        RFController controller = RFController.forContext(mContext);
        if (controller != null) controller.attachElement(this, view);
        applyLayout(this);
        applyStyling(this);
        if (mModel instanceof RFElementModel) {
            RFElementModel field = (RFElementModel) mModel;
            if (field.getValue() != null && field.getValue() == mValueAtStart) setData(field.getValue());
            if (field.getErrorMessage() != null) setError(field.getErrorMessage());
        }
    }

    /**
     * The listener the element reports to: the form's controller for this context.
     */
    public RFElementEventListener getElementListeners() {
        return RFController.forContext(mContext);
    }

    public RFBaseModel getModel() {
        return mModel;
    }

    public void setmModel(RFElementModel model) {
        this.mModel = model;
    }

    /**
     * The view given to setUp (null before).
     */
    public View getView() {
        return mView;
    }

    /**
     * Shows the model again: content cleared, the model's value and error put back, styles and
     * layout applied.
     */
    public void refreshView() {
        resetFieldContent();
        if (mModel instanceof RFElementModel) {
            RFElementModel field = (RFElementModel) mModel;
            if (field.getValue() != null) setData(field.getValue());
            setError(field.getErrorMessage());
        }
        applyStyling(this);
        applyLayout(this);
    }

    protected void applyStyling(RFBaseElement element) {
        if (element.getView() != null) element.applyStyles();
    }

    /**
     * Pads the element's view as the model's layout says (dp).
     */
    protected void applyLayout(RFBaseElement element) {
        View view = element.getView();
        RFLayoutModel layout = element.getModel().getLayout();
        if (view == null || layout == null || !(element.getModel() instanceof RFElementModel)) return;
        float density = view.getResources().getDisplayMetrics().density;
        view.setPadding(Math.round(layout.getLeftPadding() * density), Math.round(layout.getTopPadding() * density),
                Math.round(layout.getRightPadding() * density), Math.round(layout.getBottomPadding() * density));
    }

    /**
     * By default the view takes the style's background colour.
     */
    protected void applyStyles() {
        RFStyleModel style = mModel.getStyle();
        if (mView != null && style != null && style.getBackgroundColor() != null)
            mView.setBackgroundColor(RFUtils.getColor(style.getBackgroundColor()));
    }

    /**
     * Clears what the user entered; elements that hold input override it.
     */
    protected void resetFieldContent() {
        // The base element holds no input of its own.
    }

    public abstract RFResult getData();

    protected abstract void setData(RFResult data);

    public abstract void setError(String error);
}
