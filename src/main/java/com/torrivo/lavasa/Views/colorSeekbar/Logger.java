/*
 * Static logging hooks with empty bodies, so calls to i or spec have no effect.
 */
package com.torrivo.lavasa.Views.colorSeekbar;

public class Logger {
    private static final String TAG = "ColorSeekBarLib";

    private static final boolean debug = false;

    public static void i(final String msg) {
    }

    public static void spec(final int spec) {
    }
}
