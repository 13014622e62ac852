package com.torrivo.lavasa.Views.imagePicker;

/**
 * A picture handed between the image screens: the image as base64, and its thumbnail ("" when
 * there is none).
 */
public class Image64 {

    private final String image64;
    private final String thumbnail64;

    public Image64(String image64, String thumbnail64) {
        this.image64 = image64;
        this.thumbnail64 = thumbnail64;
    }

    public String getImage64() {
        return image64;
    }

    public String getThumbnail64() {
        return thumbnail64;
    }
}
