package com.torrivo.lavasa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrivo.lavasa.Views.imagePicker.Image64;
import com.torrivo.lavasa.Views.imagePicker.RFImagePreviewActivity;

/**
 * Starts the picker or preview activity and hands its result to the callback through a one-shot
 * local broadcast receiver.
 */
public class ImageBroadcastHandler {

    private final Context mContext;
    private final ImageSelectedCallback mCallback;
    /**
     * -1 means a new image that is appended; a non-negative value is the slot being edited or
     * deleted.
     */
    private int mPosition = -1;
    private final ImageReceiver mReceiver = new ImageReceiver();

    /**
     * The receiver still waiting for a result. A later open drops it, so a cancelled pick leaves no
     * receiver that takes the next image.
     */
    private static BroadcastReceiver sPendingReceiver;

    public ImageBroadcastHandler(Context context, ImageSelectedCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    private void register() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mContext);
        if (sPendingReceiver != null) manager.unregisterReceiver(sPendingReceiver);
        sPendingReceiver = mReceiver;
        manager.registerReceiver(mReceiver, new IntentFilter("intent_filter_image"));
    }

    /**
     * If the caller wants to select the image.
     */
    public void pickImage() {
        // Reset so a new pick is appended instead of replacing the slot of an earlier edit.
        mPosition = -1;
        register();
        Intent intent = new Intent(mContext, RFImagesActivity.class);
        intent.putExtra("should_annotate", true);
        mContext.startActivity(intent);
    }

    /**
     * Opens an image saved as a base64 string for editing.
     *
     * @param image64  image encoded in base64
     * @param position position for where to put back the editing image.
     */
    public void editImage(String image64, int position, boolean isViewMode) {
        mPosition = position;
        // Registered before the activity starts, so the result broadcast can reach the receiver.
        register();
        ((IntentResultSingleton) IntentResultSingleton.getInstance()).setData(15, new Image64(image64, ""));
        // The image itself travels through the singleton under code 15; the extra carries only
        // that code, which the receiver reads back.
        Intent intent = new Intent(mContext, RFImagePreviewActivity.class);
        intent.putExtra("image_64", 15);
        intent.putExtra("is_view_mode", isViewMode);
        mContext.startActivity(intent);
    }

    /**
     * Opens a static image saved as a base64 string for editing.
     *
     * @param image64  image encoded in base64
     * @param position position for where to put back the editing image.
     */
    public void editStaticImage(String image64, int position, boolean isViewMode) {
        mPosition = position;
        register();
        ((IntentResultSingleton) IntentResultSingleton.getInstance()).setData(15, new Image64(image64, ""));
        Intent intent = new Intent(mContext, RFImagePreviewActivity.class);
        intent.putExtra("image_64", 15);
        intent.putExtra("bun_static_image", true);
        intent.putExtra("is_view_mode", isViewMode);
        mContext.startActivity(intent);
    }

    public interface ImageSelectedCallback {

        /**
         * Add image to view.
         *
         * @param image64 image_64 encoded image
         */
        void addImageToView(String image64);

        /**
         * Add image to view by position
         */
        void addImagesToViewByPosition(int position, String image64);

        void onDeleteImage(int position);

    }


    class ImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // An image result takes priority over a delete flag; a delete is acted on only for
                // an edited slot (mPosition >= 0).
                if (intent.hasExtra("image_64")) {
                    // A missing extra gives -1, which finds data only if something was stored
                    // under -1, so usually the method returns early.
                    int cacheID = intent.getIntExtra("image_64", -1);
                    IntentResultSingleton<?> singleton = IntentResultSingleton.getInstance();
                    Image64 data = (Image64) singleton.getData(cacheID);

                    // Returning here skips the unregister below, so the receiver stays registered
                    // for a later broadcast.
                    if (data == null) return;
                    String image_64 = data.getImage64();
                    // Clears the shared slot and drops the instance once the image is taken, so
                    // the next getInstance starts empty.
                    singleton.destroy();
                    if (mPosition == -1) {
                        mCallback.addImageToView(image_64);
                    } else {
                        mCallback.addImagesToViewByPosition(mPosition, image_64);
                    }
                } else if (intent.hasExtra("image_should_delete")
                        && intent.getBooleanExtra("image_should_delete", false)
                        && mPosition >= 0) {
                    mCallback.onDeleteImage(mPosition);
                }
            }
            //Doesn't need to receive more broadcasts.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
            if (sPendingReceiver == mReceiver) sPendingReceiver = null;
        }
    }
}
