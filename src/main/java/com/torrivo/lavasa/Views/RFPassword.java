/*
 * Wraps a MaterialEditText as a password form element that reports edits to the element listener
 * taken from the base class. The constructor stores the model and creates the edit text, then init
 * sets up the field as a single-line masked text input. init also attaches a text watcher and a
 * focus listener. Each text change sends the current text, wrapped by getData in a new
 * StringResult, to the listener's onChange, and gaining or losing focus maps to onBeginEditing or
 * onEndEditing. Values come in through setData or setStringResult and go out through getData.
 */
package com.torrivo.lavasa.Views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.result.StringResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeString;
import com.rba.ui.MaterialEditText;

public class RFPassword extends RFBaseElement implements RFTypeString {
	private final RFElementEventListener mListener;
	private RFElementModel mElementModel;
	private MaterialEditText mMaterialEditText;

	/**
	 * The model and the edit text must be assigned before init runs, because init reads both
	 * fields.
	 */
	public RFPassword(Context context, RFElementModel model) {
		super(context, model);
		// The listener is read once here and kept for the life of the element, and the callbacks
		// in init use this copy.
		this.mListener = this.getElementListeners();

		// set the model
		this.setElementModel(model);

		// set the edit text
		this.setRFEditText(new MaterialEditText(context));

		// initialise the field
		this.init();
	}

	/**
	 * Execute this method to initialise the field.
	 */
	private void init() {

		mMaterialEditText.setSingleLine();
		// The hint shows the element's name from the model.
		mMaterialEditText.setHint(this.mElementModel.getName());


		// set if it's enabled or not
		mMaterialEditText.setFocusable(this.mElementModel.getStyle().isEditability());

		// set the data entry type
		mMaterialEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// notify the listener on every text change
		mMaterialEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This fires after every change, including a programmatic setText from
				// setStringResult or resetFieldContent, and passes a new StringResult holding the
				// whole current text.
				mListener.onChange(RFPassword.this, RFPassword.this.getData());
			}
		});

		mMaterialEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mListener.onBeginEditing(RFPassword.this);
					// The text present at first focus is copied into the model only when the model
					// has no value yet, so an existing value is left untouched.
					if (mElementModel.getValue() == null) {
						if (mMaterialEditText.getText() != null) {
							mElementModel.setValue(new StringResult(mMaterialEditText.getText().toString()));
						}
					}
				} else {
					mListener.onEndEditing(RFPassword.this);
				}
			}
		});

		// set the floating label
		this.setUp(mMaterialEditText);
		// These are the same label settings that setStringResult applies before it writes text.
		mMaterialEditText.setFloatingLabelText(null);
		mMaterialEditText.setFloatingLabel(2);
		mMaterialEditText.setFloatingLabelAnimating(true);
	}

	@Override
	public RFResult getData() {
		return this.getStringResult();
	}

	@Override
	protected void setData(RFResult result) {
		// Null or empty results are ignored, so they never clear the field, and results of other
		// types are dropped without effect.
		if (result == null || result.isEmpty()) {
			return;
		}

		if (result instanceof StringResult) {
			this.setStringResult((StringResult) result);
		}
	}

	@Override
	public void setError(String errorMessage) {
		// The call is skipped when no edit text has been assigned yet.
		if (mMaterialEditText != null)
			mMaterialEditText.setError(errorMessage);
	}

	public RFElementModel getElementModel() {
		return mElementModel;
	}

	private void setElementModel(RFElementModel elementModel) {
		this.mElementModel = elementModel;
	}

	private void setRFEditText(MaterialEditText editText) {
		this.mMaterialEditText = editText;
	}

	public RFElementEventListener getEventListeners() {
		return this.mListener;
	}

	@Override
	public StringResult getStringResult() {
		/**
		 * Get the string value
		 * of the View.
		 */
		String output = mMaterialEditText.getText().toString();

		// The text is returned unmasked, and an empty field yields a StringResult wrapping an
		// empty string.
		return new StringResult(output);
	}

	@Override
	public void setStringResult(StringResult result) {
		/**
		 * If we have no results to set,
		 * then simply ignore and do nothing.
		 */
		if (result == null || result.isEmpty()) {
			// Returning early keeps the current text, so clearing the field goes through
			// resetFieldContent instead.
			return;
		}

		/**
		 * Set the label value to be a float.
		 */
		mMaterialEditText.setFloatingLabelText(null);
		mMaterialEditText.setFloatingLabel(2);
		mMaterialEditText.setFloatingLabelAnimating(true);
		mMaterialEditText.setText(result.getResult());
	}

	@Override
	protected void resetFieldContent() {
		// Clearing the text also triggers the text watcher, so the listener gets an onChange with
		// an empty value.
		mMaterialEditText.setText(null);
	}
}
