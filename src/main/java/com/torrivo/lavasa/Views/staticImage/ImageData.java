/*
 * Holds an encoded full image and its thumbnail as an immutable pair and turns them into a JSON
 * object for storage in a result.
 */
package com.torrivo.lavasa.Views.staticImage;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageData {

    private final String base64;
    private final String thumbnail64;

    public ImageData(String image, String thumbnail){
        this.base64=image;
        this.thumbnail64=thumbnail;
    }

    public String getBase64() {
        return base64;
    }

    public String getThumbnail64() {
        return thumbnail64;
    }

    /**
     * Uses the keys "image" and "thumbnail", which RFStaticImage reads back, and only prints a put
     * failure.
     */
    public JSONObject toJSON(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("image",base64);
            obj.put("thumbnail", thumbnail64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
