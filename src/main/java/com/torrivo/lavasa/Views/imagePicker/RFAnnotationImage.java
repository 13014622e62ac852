/*
 * A form element that holds a list of images as base64 strings and shows them as a row of
 * thumbnails. Images come in through the ImageBroadcastHandler callbacks (added, replaced by
 * position or deleted) or are restored from a JSON array. Each change goes into imageList, and
 * then reRenderImageList rebuilds the thumbnail row from it and reports the whole list to the
 * element listener. When the element's style is not editable, the add button is hidden and tapping
 * delete does nothing, but an image can still be opened for viewing.
 */
package com.torrivo.lavasa.Views.imagePicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.torrivo.lavasa.ImageBroadcastHandler;
import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFValidationModel;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFDialogUtils;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.Views.RFBaseElement;
import com.torrivo.lavasa.result.JSONArrayResult;
import com.torrivo.lavasa.result.outputInterface.RFTypeJSONArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFAnnotationImage extends RFBaseElement implements ImageBroadcastHandler.ImageSelectedCallback, RFTypeJSONArray {

    private final static String TAG = RFAnnotationImage.class.getSimpleName();
    private final Context mContext;
    private final RFElementModel mElementModel;
    private final RFElementEventListener mListener;
    private LinearLayout mCaptureImageView;
    private TextView mCaptureImageLabel;
    private LinearLayout mAddImage;
    private LinearLayout mImagesList;
    /**
     * The single source of truth for the images: thumbnail views are always rebuilt from it, and
     * positions handed to the handler are indexes into it.
     */
    private final List<ImageModel> imageList= new ArrayList<>();
    private LayoutInflater mInflater;
    private ImageBroadcastHandler mHandler;
    private TextView tvError;

    public RFAnnotationImage(Context context, RFElementModel element) {
        super(context, element);
        mContext = context;
        mElementModel = element;
        mListener = getElementListeners();
        init();
    }

    private void init(){
        // The handler is created with this element as its callback, and setUp runs last so the
        // base element receives the fully populated view.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCaptureImageView = (LinearLayout) mInflater.inflate(R.layout.capture_image, null);
        mCaptureImageLabel = mCaptureImageView.findViewById(R.id.capture_image_label);
        mAddImage = mCaptureImageView.findViewById(R.id.add_image);
        mImagesList = mCaptureImageView.findViewById(R.id.list_of_images);
        tvError = mCaptureImageView.findViewById(R.id.tvError);
        mHandler = new ImageBroadcastHandler(mContext, this);

        setupTitle();
        if (!mElementModel.getStyle().isEditability()) {
            mAddImage.setVisibility(View.GONE);
        } else{
            mAddImage.setOnClickListener(view ->{
                // The available-memory string is parsed as an integer, and values below 100 show
                // an alert instead of opening the picker.
                if(Integer.parseInt(RFUtils.getAvailableExternalMemorySize())<100){
                    RFUtils.singleAlertDialog(mContext, "Storage is running low!");
                } else {
                    // This counts thumbnail views, which match imageList after every rebuild, so
                    // adding is allowed while 0 to 4 images are shown: a fifth can be added, a
                    // sixth cannot.
                    if(mImagesList.getChildCount()<=4){
                        addImageClick();
                    } else{
                        Toast.makeText(mContext, R.string.image_limit, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        setUp(mCaptureImageView);
    }


    @Override
    public RFResult getData() {
        return getJSONArrayResult();
    }

    @Override
    protected void setData(RFResult data) {
        // Results of any other type are ignored without a message.
        if(data instanceof JSONArrayResult)
            setJSONArrayResult((JSONArrayResult)data);
    }

    @Override
    public void setError(String error) {
        if(tvError != null) {
            tvError.setText(error);
            // Both null and empty errors hide the label with INVISIBLE, so the space it takes
            // stays reserved.
            if(error != null && !error.isEmpty()) {
                tvError.setVisibility(View.VISIBLE);
            }
            else
                tvError.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public JSONArrayResult getJSONArrayResult() {
        JSONArray array = getJSONArray();
        // Gives null when there are no images, following getJSONArray.
        return array == null ? null : new JSONArrayResult(array);
    }

    @Override
    public void setJSONArrayResult(JSONArrayResult jsonArrayResult) {
        // Restored images are appended after any already held. Entries that fromJSON cannot read
        // are skipped, but a JSONException from getJSONObject ends the loop before the rebuild.
        if(jsonArrayResult != null && !jsonArrayResult.isEmpty()){
            try {
                JSONArray array = jsonArrayResult.getResult();
                for (int index = 0; index<array.length(); index++){
                    ImageModel imageModel = ImageModel.fromJSON(array.getJSONObject(index));
                    if(imageModel != null) {
                        imageList.add(imageModel);
                    }
                }
                reRenderImageList();
            } catch (JSONException e) {
                Log.e(TAG+" setData", e.toString());
            }
        }
    }

    @Override
    public void onDeleteImage(int position) {
        // The position must be a valid index into imageList, otherwise remove throws.
        imageList.remove(position);
        reRenderImageList();
    }

    @Override
    public void addImageToView(String base64Image) {
        // The same base64 string serves as both thumbnail and full image, and the bitmap is
        // decoded from it.
        imageList.add(new ImageModel(base64Image, base64Image, RFUtils.getImageFromBase64(base64Image)));
        reRenderImageList();
    }

    @Override
    public void addImagesToViewByPosition(int position, String base64Image) {
        // Replaces an existing entry in place, keeping its order; the position must already exist.
        imageList.set(position, new ImageModel(base64Image, base64Image, RFUtils.getImageFromBase64(base64Image)));
        reRenderImageList();
    }

    private void setupTitle() {
        String title = mElementModel.getName();
        mCaptureImageLabel.setText(title);
        RFValidationModel validationModel = mElementModel.getValidation();
        if(validationModel != null){
            // Required fields show the title through RFUtils.getFormattedTitle instead of the
            // plain name.
            if(validationModel.isRequired())
                mCaptureImageLabel.setText(RFUtils.getFormattedTitle(title));
        }
    }

    private void addImageClick() {
        mHandler.pickImage();
    }


    private JSONArray getJSONArray() {
        // An empty list gives null rather than an empty array: the field has no value then.
        if(imageList.isEmpty())
            return null;
        JSONArray array = new JSONArray();
        for (ImageModel image : imageList){
            array.put(image.toJSON());
        }
        return array;
    }


    /**
     * Only the two base64 strings are serialized; the bitmap exists for display and is rebuilt
     * from the thumbnail string on load.
     */
    static class ImageModel{
        String thumbnail64;
        String image64;
        Bitmap bmpThumbnail;

        ImageModel(String thumbnail64, String image64, Bitmap bmpImage) {
            this.thumbnail64 = thumbnail64;
            this.image64 = image64;
            this.bmpThumbnail = bmpImage;
        }

        /**
         * Returns null if putting either key fails.
         */
        JSONObject toJSON(){
            try {
                JSONObject object = new JSONObject();
                object.put("thumbnail", thumbnail64);
                object.put("image", image64);
                return object;
            } catch (JSONException e){
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A missing "thumbnail" or "image" key makes getString throw, so this returns null and the
         * caller skips the entry. The bitmap is decoded from the thumbnail string, not the full
         * image.
         */
        static ImageModel fromJSON(JSONObject object){
            try {
                String thumbnail64 = object.getString("thumbnail");
                String image64 = object.getString("image");
                Bitmap bitmap = RFUtils.getImageFromBase64(thumbnail64);
                return new ImageModel(thumbnail64, image64, bitmap);
            } catch (JSONException e){
                e.printStackTrace();
                return null;
            }
        }

    }

    /**
     * Each listener captures its own ImageModel, and the edit click looks up the current index
     * with indexOf at click time. Because ImageModel keeps Object's reference equality, this finds
     * that exact entry even after other images were removed.
     */
    private void reRenderImageList() {
        mImagesList.removeAllViews();
        for (ImageModel imageModel : imageList){
            CardView imageContainer = (CardView) mInflater.inflate(R.layout.captured_image, null);
            FrameLayout.LayoutParams img_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMarginStart takes pixels, so the gap is 20 px regardless of screen density.
            img_params.setMarginStart(20);
            imageContainer.setLayoutParams(img_params);
            final ImageView capture_image = imageContainer.findViewById(R.id.captured_image);
            final ImageView delete_image = imageContainer.findViewById(R.id.cancel_captured_image);
            capture_image.setImageBitmap(imageModel.bmpThumbnail);
            mImagesList.addView(imageContainer);
            capture_image.setOnClickListener(view -> {
                // The last argument is the read-only flag, the inverse of editability, so images
                // of a non-editable element open for viewing only.
                mHandler.editImage(imageModel.image64, imageList.indexOf(imageModel), !mElementModel.getStyle().isEditability());
            });
            delete_image.setOnClickListener(view -> {
                // With no style or a non-editable style, tapping delete does nothing.
                if (mElementModel.getStyle() != null && mElementModel.getStyle().isEditability()) {
                    RFDialogUtils.showTwoButtonDialog(mContext,
                            "",
                            mContext.getString(R.string.image_deletion_alert_msg),
                            () -> {
                                // Removes by object rather than by index, so the right image goes
                                // even if the list shifted after this view was built.
                                imageList.remove(imageModel);
                                reRenderImageList();
                            },
                            "Okay",
                            null,
                            "Cancel");
                }
            });
        }
        // Once for the whole list, also when the last image was removed (no value then).
        mListener.onChange(this, getData());
    }
}
