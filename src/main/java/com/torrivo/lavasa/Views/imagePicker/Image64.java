package com.torrivo.lavasa.Views.imagePicker;

/**
 * A picture handed between the image screens, as base64. The second argument (a thumbnail) is
 * always "" where it is built, and nothing reads it.
 */
public class Image64 {

    private final String image64;

    public Image64(String image64, String thumbnail64) {
        this.image64 = image64;
    }

    public String getImage64() {
        return image64;
    }
}
