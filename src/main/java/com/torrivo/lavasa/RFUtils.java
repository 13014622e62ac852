/*
 * Static helpers used across forms: hiding the keyboard, parsing colours from style strings,
 * converting options and values between JSON, key-value pairs and RFResult wrappers, formatting
 * and parsing ISO 8601 timestamps, decoding base64 images, compressing them in the background, and
 * showing simple dialogs. The only shared state is one single-thread executor, so compression jobs
 * from all callers run one at a time in the order they are submitted. Each date call builds its
 * own SimpleDateFormat, since that class is not thread-safe.
 */
package com.torrivo.lavasa;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Base64;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.rba.ui.dialog.MaterialDialog;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFStyleModel;
import com.torrivo.lavasa.Views.imagePicker.compression.Compressor;
import com.torrivo.lavasa.Views.multichoice.KeyValuePair;
import com.torrivo.lavasa.result.JSONArrayResult;
import com.torrivo.lavasa.result.JSONResult;
import com.torrivo.lavasa.result.StringResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the form library and the app.
 */
public final class RFUtils {

    /** Dates travel as ISO 8601 text: "2024-05-01T08:30:00.000Z" (UTC) or with the local offset. */
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    /**
     * Matches "(r,g,b)" with an optional fourth number for alpha and spaces around each part, e.g.
     * "( 46, 139, 87 )".
     */
    private static final Pattern RGB = Pattern.compile("\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*(?:,\\s*(\\d+)\\s*)?\\)");
    /**
     * One worker thread is shared by every compression call, so jobs queue instead of running in
     * parallel.
     */
    private static final ExecutorService COMPRESSION = Executors.newSingleThreadExecutor();

    private RFUtils() {
    }

    public interface CompressionCallback {
        void onCompressionStart();

        /** The pair holds the thumbnail first and the full image second, both base64. */
        void onCompressionComplete(Pair<String, String> encodedImage);
    }

    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) return;
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        // With nothing focused, the window's decor view still supplies a token to hide the
        // keyboard against.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A style colour: "(r,g,b)", "(r,g,b,a)" or "#RRGGBB"/"#AARRGGBB". Missing or unreadable
     * colours give black.
     */
    public static int getColor(String color) {
        if (color == null) return Color.BLACK;
        Matcher m = RGB.matcher(color.trim());
        // For "(46,139,87)" groups 1 to 3 are 46, 139 and 87 and group 4 is absent, so alpha is
        // 255 and the colour is opaque.
        if (m.matches()) {
            int alpha = m.group(4) != null ? Integer.parseInt(m.group(4)) : 255;
            return Color.argb(alpha, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        }
        try {
            // Text not in parenthesis form goes to Color.parseColor, which also accepts names such
            // as "red"; any rejection falls back to black.
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /**
     * The colour at half strength, for hints.
     */
    public static int getColorWithAlpha(String color) {
        // Red, green and blue are kept and any alpha is replaced with 128, so "(33,33,33,255)"
        // comes out about half transparent.
        int c = getColor(color);
        return Color.argb(128, Color.red(c), Color.green(c), Color.blue(c));
    }

    /**
     * The title of a required field: marked with an asterisk.
     */
    public static String getFormattedTitle(String title) {
        return title + " *";
    }

    /**
     * Options of a choice field: [{"key": "0", "value": "Yes"}, ...]. A plain text entry gets its
     * position as key.
     */
    public static ArrayList<KeyValuePair> toKeyValList(JSONArray options) {
        ArrayList<KeyValuePair> list = new ArrayList<>();
        if (options == null) return list;
        for (int i = 0; i < options.length(); i++) {
            // An object entry uses its own key, falling back to its index; plain entries such as
            // ["Yes","No"] get keys "0" and "1".
            JSONObject option = options.optJSONObject(i);
            if (option != null) {
                list.add(new KeyValuePair(option.optString("key", String.valueOf(i)), option.optString("value")));
            } else {
                list.add(new KeyValuePair(String.valueOf(i), options.optString(i)));
            }
        }
        return list;
    }

    /**
     * A choice value {key: text, ...} as pairs; "additionalInfo" (notes and images) is no option.
     */
    public static List<KeyValuePair> toKeyValList(JSONObject selected) {
        ArrayList<KeyValuePair> list = new ArrayList<>();
        if (selected == null) return list;
        Iterator<String> keys = selected.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equals("additionalInfo")) list.add(new KeyValuePair(key, selected.optString(key)));
        }
        return list;
    }

    public static String convertToJson(RFStyleModel style) {
        // Gson serialises the model's fields by reflection, so renaming a field of RFStyleModel
        // changes the JSON keys.
        return new Gson().toJson(style);
    }

    public static <T> T convertToModel(String json, Class<T> type) {
        // Gson returns null for null or empty text and throws JsonSyntaxException on malformed
        // text.
        return new Gson().fromJson(json, type);
    }

    /**
     * The value stored under key as a result: text, object or array; null when absent or of
     * another kind.
     */
    public static RFResult createRFResult(JSONObject data, String key) {
        if (data == null || key == null) return null;
        Object value = data.opt(key);
        if (value instanceof JSONArray) return new JSONArrayResult((JSONArray) value);
        if (value instanceof JSONObject) return new JSONResult((JSONObject) value);
        if (value instanceof String) return new StringResult((String) value);
        // Numbers and booleans become their text, e.g. 42 gives "42" and true gives "true";
        // JSONObject.NULL falls through to null.
        if (value instanceof Number || value instanceof Boolean) return new StringResult(value.toString());
        return null;
    }

    public static String convertTimestampToUTC(long timestamp) {
        // Locale.US keeps the digits Latin whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // For example, 0 gives "1970-01-01T00:00:00.000Z", since XXX prints Z for a zero offset.
        return format.format(new Date(timestamp));
    }

    /**
     * The moment with the device's own offset, e.g. "2024-05-01T10:30:00.000+02:00".
     */
    public static String convertTimeStampToOffset(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(timestamp));
    }

    /**
     * Reads either form written above, also without fractional seconds; null when the text is no
     * such date.
     */
    public static Date convertUtcToDate(String text) {
        if (text == null) return null;
        // The first pattern needs milliseconds; the second reads text without them, e.g.
        // "2024-05-01T08:30:00Z".
        for (String pattern : new String[]{ISO_FORMAT, "yyyy-MM-dd'T'HH:mm:ssXXX"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    public static String getTimeZoneID(Context context) {
        // The id comes from the default time zone, e.g. "Asia/Kolkata".
        return TimeZone.getDefault().getID();
    }

    public static Bitmap getImageFromBase64(String base64) {
        if (base64 == null) return null;
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which is caught below;
            // bytes that are not an image make decodeByteArray return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * A non-cancelable spinner; the caller dismisses it.
     */
    public static MaterialDialog showProgressDialog(Context context) {
        FrameLayout frame = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        frame.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // 24dp converted to pixels, e.g. at density 2.0 the padding is 48px.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(padding, padding, padding, padding);
        MaterialDialog dialog = new MaterialDialog.Builder(context).customView(frame, false).build();
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Compresses off the main thread; the callback's two methods run on the main thread.
     */
    public static void compressBitmap(Bitmap bitmap, Compressor compressor, CompressionCallback callback) {
        // onCompressionStart runs synchronously on the caller's thread, before the job is queued.
        callback.onCompressionStart();
        Handler main = new Handler(Looper.getMainLooper());
        COMPRESSION.execute(() -> {
            // The thumbnail comes first and the full image second, both built on the worker
            // thread.
            Pair<String, String> encoded = new Pair<>(compressor.thumbnailToBase64(bitmap), compressor.compressToBase64(bitmap));
            // The result is posted back to the main looper, so the callback may touch views.
            main.post(() -> callback.onCompressionComplete(encoded));
        });
    }

    public static void compressBase64(String base64, Compressor compressor, CompressionCallback callback) {
        Bitmap bitmap = getImageFromBase64(base64);
        // Undecodable input returns without calling either callback method, so a caller waiting on
        // them hears nothing.
        if (bitmap == null) return;
        compressBitmap(bitmap, compressor, callback);
    }

    /**
     * Free space of the external storage in whole megabytes.
     */
    public static String getAvailableExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Integer division by 1048576 drops the remainder, e.g. 1,600,000,000 bytes gives "1525".
        return String.valueOf(stat.getAvailableBytes() / (1024 * 1024));
    }

    public static void singleAlertDialog(Context context, String message) {
        // A null listener on OK just dismisses the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
