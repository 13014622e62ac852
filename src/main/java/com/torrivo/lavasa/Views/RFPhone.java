package com.torrivo.lavasa.Views;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.R;

public class RFPhone extends RFEditText {

	private final RFElementModel mElementModel;
	private TextInputEditText mMaterialEditText;
	private ConstraintLayout mParent;

	public RFPhone(Context context, RFElementModel model) {
		super(context, model);
		// set the model
		mElementModel = model;

		// initialise the field
		this.init();
	}

	@Override
	protected void setUp(View view) {
		// call the parent
		super.setUp(view);

		// The view must be a ConstraintLayout containing etTextSingleLine, or the cast fails or
		// the field stays null.
		mParent = (ConstraintLayout) view;
		mMaterialEditText = (TextInputEditText) mParent.findViewById(R.id.etTextSingleLine);
	}

	/**
	 * Initialise  all the properties that are required to
	 * set for a field....
	 */
	public void init() {
		// set input type number
		mMaterialEditText.setInputType(InputType.TYPE_CLASS_NUMBER);

		// init() needs mMaterialEditText, which is assigned only in setUp(), so setUp() must
		// already have run.
		this.setupTitle(mElementModel.getValidation());
	}

	@Override
	protected void resetFieldContent() {
		mMaterialEditText.setText(null);
	}
}
