/*
 * Form element holding one signature as base64 text, shown as an image, with drawing delegated to
 * RFSignatureActivity. A tap starts that activity with the current signature and style and
 * registers this element as the activity's static callback. signatureSaved reads the file the
 * activity reports, stores its bytes as base64 and notifies the listener, while signatureCancelled
 * only ends editing. Values from outside arrive through setStringResult, which strips a data-URL
 * prefix.
 */
package com.torrivo.lavasa.Views.signature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Listeners.SignatureCallback;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.Views.RFBaseElement;
import com.torrivo.lavasa.result.StringResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Signature element ("signature"): a tap opens the signature screen (drawing when editable,
 * viewing otherwise); the saved signature is shown and becomes the value, a base64 PNG.
 */
public class RFSignature extends RFBaseElement implements RFTypeString, SignatureCallback {

    /**
     * Field initialisers run after the base constructor, so the listener is fetched once the base
     * element is set up.
     */
    private final RFElementEventListener mListener = getElementListeners();
    private final Context mContext;
    private final RFElementModel mElementModel;
    private final LinearLayout mParent;
    private final TextView mTitle;
    private final TextView mHint;
    private final ImageView mImage;
    private final TextView mError;
    /**
     * Null while unsigned; otherwise it holds the base64 text without any data-URL prefix.
     */
    private String mSignature64;

    public RFSignature(Context context, RFElementModel model) {
        super(context, model);
        mContext = context;
        mElementModel = model;
        mParent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_signature, null);
        mTitle = mParent.findViewById(R.id.tvSignatureTitle);
        mHint = mParent.findViewById(R.id.tvSignatureHint);
        mImage = mParent.findViewById(R.id.ivSignature);
        mError = mParent.findViewById(R.id.tvError);
        String name = model.getName();
        mTitle.setText(model.getValidation().isRequired() ? RFUtils.getFormattedTitle(name) : name);
        mParent.setOnClickListener(v -> openSignatureScreen());
        // Called before any value is set, so a new field starts with the hint showing.
        showSignature();
        setUp(mParent);
    }

    private void openSignatureScreen() {
        boolean editable = mElementModel.getStyle().isEditability();
        // A read-only field without a signature has nothing to show.
        if (!editable && mSignature64 == null) return;
        // onEndEditing follows in signatureCancelled or after a successful save.
        mListener.onBeginEditing(this);
        Intent intent = new Intent(mContext, RFSignatureActivity.class);
        // The activity receives editability as the text "true" or "false" rather than a boolean
        // extra.
        intent.putExtra("Extra", editable ? "true" : "false");
        intent.putExtra("signatureStyle", RFUtils.convertToJson(mElementModel.getStyle()));
        if (mSignature64 != null) intent.putExtra("signature64", mSignature64);
        // The activity holds the callback statically, so it is set just before the start and
        // cleared in both callbacks.
        RFSignatureActivity.setCallBackListener(this);
        mContext.startActivity(intent);
    }

    @Override
    public void signatureSaved(String signaturePath) {
        RFSignatureActivity.setCallBackListener(null);
        // With a null path the callback is cleared, but no change and no end of editing is
        // reported.
        if (signaturePath == null) return;
        File file = new File(signaturePath);
        // The buffer is sized from the file length, and the loop repeats because read may return
        // fewer bytes than requested; it stops at end of stream.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            // A read failure is shown on the field, and the previous signature is kept.
            setError(e.getMessage());
            return;
        }
        mSignature64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        showSignature();
        mListener.onChange(this, getData());
        mListener.onEndEditing(this);
    }

    @Override
    public void signatureCancelled() {
        RFSignatureActivity.setCallBackListener(null);
        mListener.onEndEditing(this);
    }

    private void showSignature() {
        // If the stored text does not yield a bitmap, the hint is shown instead of an empty image.
        Bitmap bitmap = mSignature64 == null ? null : RFUtils.getImageFromBase64(mSignature64);
        mImage.setImageBitmap(bitmap);
        mImage.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        mHint.setVisibility(bitmap == null ? View.VISIBLE : View.GONE);
        mHint.setText(mElementModel.getStyle().isEditability() ? R.string.tap_to_sign : R.string.not_signed);
    }

    @Override
    public RFResult getData() {
        return getStringResult();
    }

    @Override
    protected void setData(RFResult result) {
        // An empty or non-string result leaves the current signature in place, so setData never
        // clears the field.
        if (result instanceof StringResult && !result.isEmpty()) setStringResult((StringResult) result);
    }

    @Override
    public void setError(String error) {
        mError.setText(error);
        mError.setVisibility(error == null || error.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public StringResult getStringResult() {
        // An unsigned field reports null as its value, not an empty string.
        return mSignature64 == null ? null : new StringResult(mSignature64);
    }

    /**
     * A base64 PNG, with or without a "data:image/png;base64," prefix.
     */
    @Override
    public void setStringResult(StringResult result) {
        if (result == null || result.isEmpty()) return;
        String value = result.getResult();
        // Only a value starting with "data:" is split. For "data:image/png;base64,AAAA" the comma
        // is at index 21, so "AAAA" is stored; with no comma the whole value is kept.
        int comma = value.startsWith("data:") ? value.indexOf(',') : -1;
        mSignature64 = comma >= 0 ? value.substring(comma + 1) : value;
        showSignature();
    }

    @Override
    protected void resetFieldContent() {
        // Clearing shows the hint again but reports no change to the listener.
        mSignature64 = null;
        showSignature();
    }
}
