/*
 * Runs a notes-and-photos section of a form: init binds the widgets and wires the add, save,
 * discard and camera buttons, and callers then load data with setNotesText and setFieldImages
 * before calling reRenderImageList, checkNotesVisiblityOnSet or notesVisibilityLogic to sync what
 * is shown. The note text and the fieldImages list together decide whether noteLayout is shown,
 * and it collapses only when both are empty. Save, discard and every re-render notify the
 * DataChangeListener. init must run before any other method, since they all use the views it looks
 * up.
 */
package com.torrivo.lavasa.Views.rfOptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.Views.imagePicker.ImageMeta;

import java.util.ArrayList;

public class RFNotes {

    /**
     * setFieldImages replaces this reference, so later clears and re-renders act on the caller's
     * list itself.
     */
    protected ArrayList<ImageMeta> fieldImages = new ArrayList<>();
    private final DataChangeListener mListener;
    private EditText etNotes, focusEt;
    private LinearLayout mImagesLayout;
    private ImageView ivAddPicture, ivAddNotes;
    private final Context mContext;
    private ConstraintLayout noteLayout, mNoteRootLayout;
    private ImageView ivSave, ivDiscard;
    public Boolean isEditable = true;
    private View lineDivider;
    private TextView tvNotes;
    /**
     * When false, showAdditionalFields keeps the root layout hidden whatever visibility it is
     * asked for.
     */
    private final Boolean isNotesEnable;

    public RFNotes(Context context, DataChangeListener listener, Boolean isNotesEna) {
        mContext = context;
        mListener = listener;
        isNotesEnable = isNotesEna;
    }

    public void init(View view) {
        mNoteRootLayout = view.findViewById(R.id.noteRootLayout);
        mImagesLayout = view.findViewById(R.id.imagesLayout);
        ivAddNotes = view.findViewById(R.id.add_note);
        ivAddPicture = view.findViewById(R.id.camera_icon);
        etNotes = view.findViewById(R.id.et_notes);
        noteLayout = view.findViewById(R.id.notes_layout);
        ivSave = view.findViewById(R.id.save_icon);
        ivDiscard = view.findViewById(R.id.discard_icon);
        focusEt = view.findViewById(R.id.et1);
        lineDivider = view.findViewById(R.id.view8);
        tvNotes = view.findViewById(R.id.tvNotes);

        // Opens the editor for typing and clears the button's bitmap so only the editor controls
        // remain.
        ivAddNotes.setOnClickListener(view1 -> {
            noteLayout.setVisibility(View.VISIBLE);
            etNotes.setVisibility(View.VISIBLE);
            ivSave.setVisibility(View.VISIBLE);
            ivDiscard.setVisibility(View.VISIBLE);
            etNotes.setEnabled(true);
            etNotes.requestFocus();
            ivAddNotes.setImageBitmap(null);
        });

        ivSave.setOnClickListener(view1 -> {
            // Moving focus to focusEt takes it off etNotes before etNotes is disabled below.
            focusEt.requestFocus();
            if (!etNotes.getText().toString().isEmpty()) {
                ivAddNotes.setImageResource(R.drawable.edit_ic);
            } else {
                ivAddNotes.setImageResource(R.drawable.ic_add_gungle_green_24dp);
                // Attached images keep the block open even when the text is empty.
                if (etNotes.getText().toString().isEmpty() && fieldImages.size() == 0) {
                    noteLayout.setVisibility(View.GONE);
                }
                etNotes.setVisibility(View.GONE);
            }
            RFUtils.hideKeyboard(mContext);
            etNotes.setEnabled(false);
            ivSave.setVisibility(View.GONE);
            ivDiscard.setVisibility(View.GONE);
            mListener.dataChanged();
        });

        // Clears only the text; the editor stays enabled and the save and discard icons stay
        // visible.
        ivDiscard.setOnClickListener(view1 -> {
            etNotes.setText("");
            RFUtils.hideKeyboard(mContext);
            mListener.dataChanged();
        });

        // The section starts hidden until notesVisibilityLogic gets a result.
        showAdditionalFields(View.GONE);

        ivAddPicture.setOnClickListener(view1 -> {
            // This counts thumbnail views in the layout, not fieldImages. With 4 thumbnails the
            // hook runs and a fifth can be added; with 5 the toast shows.
            if (mImagesLayout.getChildCount() <= 4)
                addImageClick();
            else
                Toast.makeText(mContext, R.string.image_limit, Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * True when either part has content, for example empty text with one image gives true.
     */
    public Boolean isNotesAndImagesNotEmpty() {
        return !etNotes.getText().toString().isEmpty() || fieldImages.size() > 0;
    }

    public Boolean isNotesNotEmpty(){
        return !etNotes.getText().toString().isEmpty();
    }

    public ArrayList<ImageMeta> getFieldImages() {
        return fieldImages;
    }

    public String getNotesText() {
        return etNotes.getText().toString();
    }

    public void setFieldImages(ArrayList<ImageMeta> list) {
        fieldImages = list;
    }

    public void setNotesText(String text) {
        etNotes.setText(text);
    }

    public void setEditability(Boolean isEditability) {
        isEditable = isEditability;
    }

    /**
     * Acts only on non-empty text, showing it read-only behind the edit icon; empty text leaves
     * the current state as it is.
     */
    public void checkNotesVisiblityOnSet() {
        if (!etNotes.getText().toString().isEmpty()) {
            ivAddNotes.setImageResource(R.drawable.edit_ic);
            etNotes.setVisibility(View.VISIBLE);
            etNotes.setEnabled(false);
        }
    }

    /**
     * Rebuilds every thumbnail from fieldImages. Each card's tag holds the full base64 image, and
     * its bitmap is decoded from thumbnailImagePath as base64 data.
     */
    public void reRenderImageList() {
        mImagesLayout.removeAllViews();
        for (ImageMeta meta : fieldImages) {
            CardView rfImageLayout = (CardView) LayoutInflater.from(mContext).inflate(R.layout.captured_image, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // setMarginStart takes pixels, so the gap does not scale with screen density.
            layoutParams.setMarginStart(20);
            rfImageLayout.setLayoutParams(layoutParams);
            rfImageLayout.setTag(meta.image64);
            ImageView imageView = rfImageLayout.findViewById(R.id.captured_image);

            // Entries without a thumbnail are never added to the layout, yet the click listener
            // below is still set on their unattached view.
            if (meta.thumbnailImagePath != null && !meta.thumbnailImagePath.isEmpty()) {
                Bitmap bitmap = RFUtils.getImageFromBase64(meta.thumbnailImagePath);
                imageView.setImageBitmap(bitmap);
                mImagesLayout.addView(rfImageLayout);
                noteLayout.setVisibility(View.VISIBLE);
            }

            // The index is looked up at click time, so it matches the list as it is when clicked.
            imageView.setOnClickListener(view -> editImage(meta.image64, fieldImages.indexOf(meta)));
        }
        if (etNotes.getText().toString().isEmpty() && fieldImages.size() == 0) {
            noteLayout.setVisibility(View.GONE);
        }
        // Notifies on every call, even when nothing changed.
        mListener.dataChanged();
    }

    /**
     * Empty here; the camera button handler calls this hook.
     */
    protected void addImageClick() {
    }

    /**
     * Empty here; each thumbnail's click passes its base64 image and list index to this hook.
     */
    protected void editImage(String img64, int index) {

    }

    /**
     * In editable mode a null result resets the section by hiding the root and dropping images and
     * text, while a result shows it. Otherwise the content is shown read-only with all editing
     * controls removed.
     */
    public void notesVisibilityLogic(RFResult rfResult, boolean mIsEditable) {
        if (mIsEditable) {
            if (rfResult == null) {
                showAdditionalFields(View.GONE);
                mImagesLayout.removeAllViews();
                fieldImages.clear();
                etNotes.setText("");
            } else {
                showAdditionalFields(View.VISIBLE);
            }

            // A visible but empty editor is closed as though saved.
            if (etNotes.getText().toString().isEmpty() && (etNotes.getVisibility() != View.GONE)) {
                etNotes.setEnabled(false);
                ivSave.setVisibility(View.GONE);
                ivDiscard.setVisibility(View.GONE);
                ivAddNotes.setImageResource(R.drawable.ic_add_gungle_green_24dp);
                focusEt.requestFocus();
            }
            // Only one of this check and the next can match, so noteLayout ends up in a definite
            // state.
            if (etNotes.getText().toString().isEmpty() && fieldImages.size() == 0) {
                noteLayout.setVisibility(View.GONE);
            }
            if (!etNotes.getText().toString().isEmpty() || fieldImages.size() != 0) {
                noteLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // With no content the root layout is left in whatever state it already had.
            if (!etNotes.getText().toString().isEmpty() || fieldImages.size() > 0) {
                noteLayout.setVisibility(View.VISIBLE);
                mNoteRootLayout.setVisibility(View.VISIBLE);
            }
            etNotes.setVisibility(etNotes.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
            etNotes.setEnabled(false);
            ivSave.setVisibility(View.GONE);
            ivDiscard.setVisibility(View.GONE);
            ivAddNotes.setImageBitmap(null);
            ivAddPicture.setVisibility(View.GONE);
            lineDivider.setVisibility(View.GONE);
            tvNotes.setText("Additional Info");
            ivAddPicture.setEnabled(false);
        }
    }

    private void showAdditionalFields(int visibility) {

        if (isNotesEnable)
            mNoteRootLayout.setVisibility(visibility);
        else
            mNoteRootLayout.setVisibility(View.GONE);


    }

    public interface DataChangeListener {
        void dataChanged();
    }

    /**
     * Unlike showAdditionalFields, this ignores isNotesEnable.
     */
    public void setVisibility(boolean isVisible) {
        if (isVisible) {
            mNoteRootLayout.setVisibility(View.VISIBLE);

        } else {
            mNoteRootLayout.setVisibility(View.GONE);

        }


    }
}
