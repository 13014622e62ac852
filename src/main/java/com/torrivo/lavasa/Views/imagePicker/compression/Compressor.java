package com.torrivo.lavasa.Views.imagePicker.compression;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Scales a picture down to fit within a maximum width and height (keeping its proportions) and
 * encodes it in the chosen format.
 */
public class Compressor {

    private int maxWidth = 612;
    private int maxHeight = 816;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private final int quality = 80;

    /**
     * The context is not needed for in-memory work; the constructor keeps the usual builder form.
     */
    public Compressor(Context context) {
    }

    public Compressor setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public Compressor setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public Compressor setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
        return this;
    }

    /**
     * The picture scaled to fit maxWidth x maxHeight (a smaller one is kept as it is), encoded in the chosen format, as base64 without line breaks.
     */
    public String compressToBase64(Bitmap bitmap) {
        return encode(scale(bitmap, maxWidth, maxHeight));
    }

    /**
     * A small copy (a quarter of the maximum size) for lists of thumbnails, as base64.
     */
    public String thumbnailToBase64(Bitmap bitmap) {
        return encode(scale(bitmap, Math.max(1, maxWidth / 4), Math.max(1, maxHeight / 4)));
    }

    /**
     * The picture scaled as for compressToBase64, as encoded bytes; null when the picture is empty
     * or cannot be encoded.
     */
    public byte[] compressBitmapToByteArray(Bitmap bitmap) {
        if (bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!scale(bitmap, maxWidth, maxHeight).compress(compressFormat, quality, out)) return null;
        byte[] bytes = out.toByteArray();
        return bytes.length > 0 ? bytes : null;
    }

    private String encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (ratio >= 1f) return bitmap;
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
