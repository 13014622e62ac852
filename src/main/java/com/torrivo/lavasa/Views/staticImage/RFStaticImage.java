/*
 * Shows one static image form element: a labelled thumbnail that opens an annotation screen when
 * tapped. A value arrives either through setData or as a compressed image path passed to the
 * image-selected callback. Both routes end in setJSONArrayResult, which stores the full and
 * thumbnail strings in mImage64 and displays the decoded thumbnail. getData rebuilds a one-element
 * JSON array from mImage64, and a new picked image is reported to the element listener.
 */
package com.torrivo.lavasa.Views.staticImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrivo.lavasa.ImageBroadcastHandler;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.Views.RFBaseElement;
import com.torrivo.lavasa.Views.imagePicker.compression.Compressor;
import com.torrivo.lavasa.result.JSONArrayResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONArray;
import com.rba.ui.dialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class RFStaticImage extends RFBaseElement implements RFTypeJSONArray, ImageBroadcastHandler.ImageSelectedCallback {

    private final String TAG = RFStaticImage.class.getSimpleName();

    private final Context mContext;
    private final RFElementModel mElementModel;
    private final ImageBroadcastHandler mImageBroadcastHandler;
    private LinearLayout mImageView;
    private ImageView mImage;
    private TextView mImageLabel;
    private final RFElementEventListener mListener;
    /**
     * Encoded full image and thumbnail last set. It is null until a value is loaded or an image is
     * compressed, and a tap does nothing while it is null.
     */
    private ImageData mImage64;

    public RFStaticImage(Context context, RFElementModel elementModel) {
        super(context,elementModel);
        mContext= context;
        mListener = this.getElementListeners();
        mElementModel = elementModel;
        // Registers this element as the callback that receives selected or edited images.
        mImageBroadcastHandler = new ImageBroadcastHandler(context, this);
        init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageView = (LinearLayout) inflater.inflate(R.layout.image, null);

        mImage = mImageView.findViewById(R.id.image);
        mImageLabel = mImageView.findViewById(R.id.image_label);

        mImageLabel.setText(mElementModel.getName());

        setUp(mImageView);

        mImage.setOnClickListener(view -> openAnnotationScreen());
    }


    @Override
    public RFResult getData() {
        return getJSONArrayResult();
    }

    @Override
    protected void setData(RFResult result) {
        // Null, empty or non-array results leave the current image as it is.
        if(result==null||result.isEmpty()){
            return;
        }

        if(!(result instanceof JSONArrayResult)){
            return;
        }

        setJSONArrayResult((JSONArrayResult)result);
    }

    @Override
    public JSONArrayResult getJSONArrayResult() {

        // An image view with no drawable means nothing has been set, so the element reports null
        // rather than an empty array.
        if(mImage.getDrawable() == null){
           return null;
        }

        JSONArray res = new JSONArray();
        res.put(mImage64.toJSON());

        return new JSONArrayResult(res);
    }


    @Override
    public void setJSONArrayResult(JSONArrayResult result) {
        if(result == null || result.isEmpty()){
            return;
        }
        try {
            // Only the first object is read, and any further elements are ignored. Both keys must
            // exist, or getString throws and the catch leaves the earlier state in place.
            JSONObject json = result.getResult().getJSONObject(0);

            String base64 = json.getString("image");
            String base64Thumbnail = json.getString("thumbnail");

            mImage64 = new ImageData(base64, base64Thumbnail);

            // Only the thumbnail is decoded for display; the full image stays encoded for the
            // annotation screen.
            byte[] decodedString = Base64.decode(base64Thumbnail, Base64.NO_WRAP);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            mImage.setImageBitmap(decodedByte);
        } catch (Exception e){
            // Errors are only logged. If decoding fails after mImage64 has been assigned, the new
            // strings are kept while the view keeps its old bitmap.
            Log.e(TAG + " setData", "" + e);
        }
    }

    @Override
    public void addImageToView(String imagePath) {
    }

    @Override
    public void addImagesToViewByPosition(int position, String imagePath) {

        // Compresses the picked file to at most 480x640 as JPEG. The pair's first value becomes
        // the thumbnail and its second the full image, matching the ImageData argument order.
        RFUtils.compressBase64(imagePath, new Compressor(mContext)
                .setMaxWidth(480)
                .setMaxHeight(640)
                .setCompressFormat(Bitmap.CompressFormat.JPEG), new RFUtils.CompressionCallback() {

            MaterialDialog progressDialog;
            @Override
            public void onCompressionStart() {
                progressDialog = RFUtils.showProgressDialog(mContext);
            }

            @Override
            public void onCompressionComplete(Pair<String, String> encodedImage) {
                // progressDialog is assigned in onCompressionStart, so this relies on that call
                // coming first.
                progressDialog.dismiss();

                RFStaticImage.this.mImage64 = new ImageData(encodedImage.second, encodedImage.first);
                JSONArray res = new JSONArray();
                res.put(mImage64.toJSON());

                // Goes through setJSONArrayResult so the thumbnail is decoded and shown by the
                // same path as loaded values. Only then is the listener told, with getData built
                // from the fresh mImage64.
                RFStaticImage.this.setJSONArrayResult(new JSONArrayResult(res));
                RFStaticImage.this.mListener.onChange(RFStaticImage.this, RFStaticImage.this.getData());
            }
        });
    }

    @Override
    public void setError(String text) {

    }

    @Override
    public void onDeleteImage(int position) {

    }

    private void openAnnotationScreen() {

        // There is nothing to open until an image has been set.
        if(mImage64 == null){
            return;
        }

        // Sends the full image, position 0, and the inverse of the style's editability flag.
        mImageBroadcastHandler.editStaticImage(
                mImage64.getBase64(),
                0,
                !mElementModel.getStyle().isEditability()
        );
    }
}
