/*
 * Shows an element model's name as read-only text. The constructor stores the model, inflates the
 * static-text layout, fills its title view from the model's name and hands the inflated root to
 * the base class through setUp. This element holds no value: it returns no data and ignores data
 * and errors passed to it.
 */
package com.torrivo.lavasa.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.R;

public class RFStaticText extends RFBaseElement {

    protected TextView mTitle;
    private final Context mContext;
    private final RFElementEventListener mListener = getElementListeners();
    private final LayoutInflater mInflater;
    private final ConstraintLayout mParent;
    private RFElementModel mElementModel;

    public RFStaticText(Context context, RFElementModel elementModel) {
        super(context, elementModel);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // The model has to be stored before init runs, because init reads its name.
        setElementModel(elementModel);
        mParent = (ConstraintLayout) mInflater.inflate(R.layout.layout_static_text, null);
        mTitle = mParent.findViewById(R.id.tvStaticTextTitle);
        init();
    }

    private void init() {
       mTitle.setText(mElementModel.getName());
        setupView(mContext);
    }

    protected void setupView(Context mContext) {
        // Passes the root inflated in the constructor to the base class, so the context argument
        // is not used here.
        setUp(mParent);
    }


    public RFElementModel getElementModel() {
        return mElementModel;
    }

    private void setElementModel(RFElementModel elementModel) {
        mElementModel = elementModel;
    }

    public RFElementEventListener getEventListeners() {
        return mListener;
    }

    @Override
    public RFResult getData() {
        // Static text carries no value, so callers always get null here.
        return null;
    }

    @Override
    protected void setData(RFResult object) {

    }

    @Override
    public void setError(String error) {

    }
}
