package com.torrivo.lavasa.Views.imagePicker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture attached to a choice's notes: the image and its thumbnail, both base64.
 */
public class ImageMeta {

    public String image64;
    public String thumbnailImagePath;

    public ImageMeta(String image64, String thumbnailImagePath) {
        this.image64 = image64;
        this.thumbnailImagePath = thumbnailImagePath;
    }

    /**
     * {"image": ..., "thumbnail": ...}; a missing key reads as empty.
     */
    public static ImageMeta fromJson(JSONObject json) {
        return new ImageMeta(json.optString("image", ""), json.optString("thumbnail", ""));
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("image", image64).put("thumbnail", thumbnailImagePath);
    }
}
