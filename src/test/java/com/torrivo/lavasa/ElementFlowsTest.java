/*
 * Drives each kind of rendered form element through the screen it opens and back into the form.
 * Static helpers build the form JSON and read the builder's response. Each test renders a
 * FormHost, clicks the element, and uses opened to replay the intent the host started as a real
 * Robolectric activity. It then acts on that screen and checks both the field's view and
 * data(host). Tests that render two fields of the same type also check that a screen's answer
 * reaches only the field that opened it.
 */
package com.torrivo.lavasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivo.certrax.AppTestRule;
import com.torrivo.lavasa.Views.deficiencyView.DeficiencyActivity;
import com.torrivo.lavasa.Views.imagePicker.PaintLayout;
import com.torrivo.lavasa.Views.imagePicker.RFImagePreviewActivity;
import com.torrivo.lavasa.Views.multichoice.RFMultiChoiceActivity;
import com.torrivo.lavasa.Views.signature.RFSignatureActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * Job 23: each element of a rendered form opens its screen, the screen answers, and the value
 * shows in the field and in the form's response. (Adding a dynamic section entry through
 * RFDynamicSectionActivity is RFBuilderTest.dynamicSectionAddsAndRemovesAnEntry.)
 */
@RunWith(RobolectricTestRunner.class)
public class ElementFlowsTest {

    /**
     * Two choices keyed "0" and "1". The choice tests expect answers stored under these keys; for
     * example, picking No gives {"1":"No"}.
     */
    private static final String OPTIONS = "[{\"key\":\"0\",\"value\":\"Yes\"},{\"key\":\"1\",\"value\":\"No\"}]";

    /**
     * For example, field("signature", "Signature", true) gives
     * {"type":"signature","name":"Signature","validation":{"required":true}}.
     */
    private static JSONObject field(String type, String name, boolean required) throws Exception {
        return new JSONObject().put("type", type).put("name", name)
                .put("validation", new JSONObject().put("required", required));
    }

    /** A one-page, one-section form holding the given {id: field} entries. */
    private static JSONObject form(JSONObject... fields) throws Exception {
        // The fields end up at schema.f[0].p[0].s: one page in f, one section in p, and the field
        // list in s, each level carrying a meta name where shown.
        JSONArray list = new JSONArray();
        for (JSONObject f : fields) list.put(f);
        JSONObject section = new JSONObject().put("s", list).put("meta", new JSONObject().put("name", "Section"));
        return new JSONObject().put("schema", new JSONObject()
                .put("f", new JSONArray().put(new JSONObject().put("p", new JSONArray().put(section))))
                .put("meta", new JSONObject().put("name", "Form")));
    }

    /**
     * The id becomes the key under which the field's value appears in the response's data object.
     */
    private static JSONObject one(String id, JSONObject field) throws Exception {
        return new JSONObject().put(id, field);
    }

    private static JSONObject data(FormHost host) throws Exception {
        // getFormResponse returns a JSON string, and the answers sit under its data object keyed
        // by element id.
        return new JSONObject(host.builder.getFormResponse()).getJSONObject("data");
    }

    /** The screen the element asked for, started from the intent it sent. */
    private static <T extends Activity> T opened(FormHost host, Class<T> type) {
        // getNextStartedActivity removes the intent it returns from the queue, so each call sees
        // the next started screen.
        Intent next = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Built from the very intent the element sent, so its extras reach the screen; setup runs
        // it through create, start and resume.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A finger drawn from (x0, y0) to (x1, y1). */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        // Sends a down event, four moves at quarter steps 10 ms apart, and an up event at 60 ms.
        // For example, 20,40 to 200,40 moves through x = 65, 110, 155 and 200.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signatureDrawnOnThePadComesBackIntoTheResponse() throws Exception {
        // The second argument is the saved response to load; null renders the form empty.
        FormHost host = new FormHost().render(form(one("sig", field("signature", "Signature", true))), null);
        host.element("sig").getView().performClick();
        RFSignatureActivity pad = opened(host, RFSignatureActivity.class);

        View overlay = pad.findViewById(R.id.signature);
        // Two strokes a second apart both stay on the pad.
        stroke(overlay, 20, 40, 200, 40);
        // Advances the main looper's clock by a second so delayed work posted after a stroke runs
        // before the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        stroke(overlay, 20, 120, 200, 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pad.findViewById(R.id.signature_save).performClick();
        // Save asks for storage and location; the user refuses, so it is saved with the date only.
        pad.onRequestPermissionsResult(102,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(pad.isFinishing());

        // The field's value is the drawing as a base64 image, decoded here for pixel checks.
        Bitmap saved = RFUtils.getImageFromBase64(data(host).getString("sig"));
        assertEquals(overlay.getWidth(), saved.getWidth());
        assertEquals(overlay.getHeight(), saved.getHeight());
        // The strokes lie at y = 40 and y = 120 across x = 20 to 200. The point (110, 80) lies
        // between them, so it must differ from a point on each stroke, which shows both strokes
        // were kept.
        assertNotEquals(saved.getPixel(110, 80), saved.getPixel(110, 40));
        assertNotEquals(saved.getPixel(110, 80), saved.getPixel(110, 120));
        assertEquals(View.VISIBLE, host.element("sig").getView().findViewById(R.id.ivSignature).getVisibility());
        // The required signature now counts as filled.
        assertTrue(host.builder.areAllMandatoryFieldsFiled());
    }

    @Test
    public void readOnlySignatureOpensShowingTheSavedSignature() throws Exception {
        // A blank 300 x 120 PNG, base64-encoded without line breaks, is loaded as the saved value
        // of the field.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String signature = android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);
        FormHost host = new FormHost().render(form(one("sig", field("signature", "Signature", true))),
                new JSONObject().put("data", new JSONObject().put("sig", signature)));
        // Idling after switching to view mode lets the switch take effect before the click.
        host.builder.setViewModeToForm();
        FormHost.idle();
        host.element("sig").getView().performClick();
        RFSignatureActivity view = opened(host, RFSignatureActivity.class);

        android.widget.ImageView shown = view.findViewById(R.id.signature_iv);
        assertEquals(View.VISIBLE, shown.getVisibility());
        // In view mode the drawing overlay is hidden and the saved image is shown instead, at its
        // stored width of 300.
        assertEquals(View.GONE, view.findViewById(R.id.signature).getVisibility());
        assertEquals(300, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void pickedImageIsAnnotatedCompressedAndShownInTheField() throws Exception {
        // Free storage is checked before the picker opens.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        FormHost host = new FormHost().render(form(one("pics", field("imagePicker", "Pictures", false)),
                one("other", field("imagePicker", "Other pictures", false))), null);
        // A pick opened for the other field and left without an image takes nothing later.
        host.element("other").getView().findViewById(R.id.add_image).performClick();
        // opened consumes this intent, and finishing without a result leaves the other field
        // unanswered; the check further down confirms it stays empty.
        opened(host, RFImagesActivity.class).finish();
        host.element("pics").getView().findViewById(R.id.add_image).performClick();
        RFImagesActivity picker = opened(host, RFImagesActivity.class);

        // The user allows storage and taps Gallery; the document picker answers with a content URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // The Gallery tap must start a chooser for a result. Its intent is reused below to route
        // the answer back to the picker.
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The URI is only resolved through the shadow content resolver registered below, which
        // serves the PNG bytes of an 800 x 600 bitmap.
        Uri uri = Uri.parse("content://com.example.documents/image/7");
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The supplier builds a new stream on each open, so the image can be read more than once.
        shadowOf(picker.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK with the URI as data, matched to the chooser request. The picker then
        // finishes and starts the preview screen.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(picker.isFinishing());

        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(RFImagePreviewActivity.class.getName(), next.getComponent().getClassName());
        RFImagePreviewActivity preview = Robolectric.buildActivity(RFImagePreviewActivity.class, next).setup().get();
        PaintLayout paint = preview.findViewById(R.id.image);
        // The image is loaded into the paint layout asynchronously, so the test waits up to 5
        // seconds before drawing on it.
        AppTestRule.idleUntil(() -> paint.getAnnotatedImage() != null, 5000);

        // Annotate: pen on, a stroke, pen off; then upload.
        preview.findViewById(R.id.iv_edit).performClick();
        // Drawn while the pen is on, so it becomes part of the annotated image.
        stroke(paint, 10, 10, 120, 90);
        preview.findViewById(R.id.iv_edit).performClick();
        preview.findViewById(R.id.fabUploadImage).performClick();
        ViewGroup thumbnails = host.element("pics").getView().findViewById(R.id.list_of_images);
        // The thumbnail is added asynchronously after upload; exactly one is expected.
        AppTestRule.idleUntil(() -> thumbnails.getChildCount() == 1, 5000);
        assertTrue(preview.isFinishing());
        assertEquals(0, ((ViewGroup) host.element("other").getView().findViewById(R.id.list_of_images)).getChildCount());

        JSONObject image = data(host).getJSONArray("pics").getJSONObject(0);
        // 800 x 600 is scaled by min(480/800, 640/600) = 0.6, giving 480 x 360.
        Bitmap stored = RFUtils.getImageFromBase64(image.getString("image"));
        // Compressed to fit 480 x 640, proportions kept.
        assertEquals(480, stored.getWidth());
        assertEquals(360, stored.getHeight());
        assertTrue(image.has("thumbnail"));

        // Removing the picture (after the question) takes it out of the response.
        thumbnails.getChildAt(0).findViewById(R.id.cancel_captured_image).performClick();
        // btnPositive on the confirmation dialog removes the picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(0, thumbnails.getChildCount());
        // Once the last picture is removed, the key is gone from data altogether.
        assertFalse(data(host).has("pics"));
    }

    /** The rows of the choice screen's list, by their text. */
    private static CompoundButton row(Activity list, String text) {
        // Only rows currently attached as children of the RecyclerView are searched. The helper
        // throws AssertionError when no row's text matches.
        RecyclerView rows = list.findViewById(R.id.rvList);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Single-choice rows carry an rb button and multi-choice rows a cb box; whichever the
            // row has is used.
            CompoundButton button = rows.getChildAt(i).findViewById(rows.getChildAt(i).findViewById(R.id.rb) != null ? R.id.rb : R.id.cb);
            if (button.getText().toString().equals(text)) return button;
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void singleChoiceListAnswersTheField() throws Exception {
        FormHost host = new FormHost().render(form(one("one", field("singleSelectionList", "Pick one", true)
                .put("data", new JSONArray(OPTIONS)))), null);
        EditText dropdown = host.element("one").getView().findViewById(R.id.et_dropdown);
        dropdown.performClick();
        RFMultiChoiceActivity list = opened(host, RFMultiChoiceActivity.class);

        row(list, "No").performClick();
        list.findViewById(R.id.btDone).performClick();
        // Idling lets the list's answer reach the field before the checks.
        FormHost.idle();
        assertTrue(list.isFinishing());
        assertEquals("No", dropdown.getText().toString());
        // The chosen value is stored under its option key, so No is saved as {"1":"No"}.
        assertEquals("No", data(host).getJSONObject("one").getString("1"));
    }

    @Test
    public void multiChoiceListAnswersTheFieldAndBackAsksBeforeDroppingAChange() throws Exception {
        FormHost host = new FormHost().render(form(one("many", field("multiSelectionList", "Pick many", false)
                .put("data", new JSONArray(OPTIONS))), one("more", field("multiSelectionList", "Pick more", false)
                .put("data", new JSONArray(OPTIONS)))), null);
        View dropdown = host.element("many").getView().findViewById(R.id.tl_dropdown);

        // A change left with back is dropped once the user confirms.
        dropdown.performClick();
        RFMultiChoiceActivity list = opened(host, RFMultiChoiceActivity.class);
        row(list, "Yes").performClick();
        // With an unsaved change, back shows a confirmation dialog instead of finishing.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        Dialog discard = ShadowDialog.getLatestDialog();
        // btnPositive confirms dropping the change, so the list closes and the field gets no
        // answer.
        discard.findViewById(R.id.btnPositive).performClick();
        FormHost.idle();
        assertTrue(list.isFinishing());
        assertFalse(data(host).has("many"));

        // The next list answers only its own field.
        host.element("more").getView().findViewById(R.id.tl_dropdown).performClick();
        list = opened(host, RFMultiChoiceActivity.class);
        row(list, "Yes").performClick();
        row(list, "No").performClick();
        list.findViewById(R.id.btDone).performClick();
        FormHost.idle();
        JSONObject more = data(host).getJSONObject("more");
        assertEquals("Yes", more.getString("0"));
        assertEquals("No", more.getString("1"));
        // The hint lists the selected values joined by ", ", so two picks split into two parts.
        assertEquals(2, ((TextView) host.element("more").getView().findViewById(R.id.tv_hint)).getText().toString().split(", ").length);
        assertFalse(data(host).has("many"));
    }

    private static JSONObject deficiencyForm() throws Exception {
        // Each option maps its key to a label and sets a deficiency flag. Only the deficiency
        // options carry a sub-form, each with a required note.
        JSONArray options = new JSONArray()
                .put(new JSONObject().put("ok", "OK").put("deficiency", false))
                .put(new JSONObject().put("bad", "Defect").put("deficiency", true)
                        .put("form", form(one("note", field("text", "Note", true)))))
                .put(new JSONObject().put("worn", "Worn").put("deficiency", true)
                        .put("form", form(one("note", field("text", "Note", true)))));
        return form(one("cond", field("deficiency", "Condition", false).put("data", options)));
    }

    private static EditText input(Activity activity) {
        // Finds the single-line text input inside the sheet's rendered sub-form; the sub-form
        // holds only the one note field.
        return ((ViewGroup) activity.findViewById(R.id.llForm)).findViewById(R.id.etTextSingleLine);
    }

    @Test
    public void deficiencySubFormIsFilledAndSavedIntoTheField() throws Exception {
        FormHost host = new FormHost().render(deficiencyForm(), null);
        // Child 1 is the option answered as "bad": "Defect", as the assertions below confirm.
        ViewGroup option = (ViewGroup) ((ViewGroup) host.element("cond").getView().findViewById(R.id.llDeficiency)).getChildAt(1);
        option.findViewById(R.id.radioButton).performClick();
        DeficiencyActivity sheet = opened(host, DeficiencyActivity.class);

        // The required note is missing: the sheet stays open.
        sheet.findViewById(R.id.btSave).performClick();
        // Idling lets validation finish before the check; the missing required note keeps the
        // sheet open.
        FormHost.idle();
        assertFalse(sheet.isFinishing());
        input(sheet).setText("Guard cracked");
        sheet.findViewById(R.id.btSave).performClick();
        FormHost.idle();
        assertTrue(sheet.isFinishing());

        // The field stores the chosen key and label, plus the sub-form's answers under form.data.
        JSONObject cond = data(host).getJSONObject("cond");
        assertEquals("Defect", cond.getString("bad"));
        assertEquals("Guard cracked", cond.getJSONObject("form").getJSONObject("data").getString("note"));
        // The chip on the option marks that its deficiency sheet was filled.
        assertEquals(View.VISIBLE, option.findViewById(R.id.chipDeficiency).getVisibility());

        // Moving to another deficiency option, once the change is confirmed, opens its own sheet.
        ((ViewGroup) option.getParent()).getChildAt(2).findViewById(R.id.radioButton).performClick();
        // btChange confirms switching away from the already answered option.
        ShadowDialog.getLatestDialog().findViewById(R.id.btChange).performClick();
        // The new choice opens a fresh DeficiencyActivity of its own.
        opened(host, DeficiencyActivity.class);
    }

    @Test
    public void deficiencySubFormLeftWithoutSavingUndoesTheChoice() throws Exception {
        FormHost host = new FormHost().render(deficiencyForm(), null);
        ViewGroup option = (ViewGroup) ((ViewGroup) host.element("cond").getView().findViewById(R.id.llDeficiency)).getChildAt(1);
        option.findViewById(R.id.radioButton).performClick();
        DeficiencyActivity sheet = opened(host, DeficiencyActivity.class);

        input(sheet).setText("Guard cracked");
        // Leaving through the toolbar with typed text asks whether to save.
        sheet.findViewById(R.id.ivToolbarBack).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // btDontSave discards the typed note.
        ask.findViewById(R.id.btDontSave).performClick();
        FormHost.idle();
        assertTrue(sheet.isFinishing());
        // Nothing is stored for the field, and the radio button is unchecked again.
        assertFalse(data(host).has("cond"));
        assertFalse(((CompoundButton) option.findViewById(R.id.radioButton)).isChecked());
    }

    @Test
    public void mapScreenSetsTheLocation() throws Exception {
        FormHost host = new FormHost().render(form(one("gps", field("gps", "Place", false))), null);
        EditText place = host.element("gps").getView().findViewById(R.id.etLocationPicker);
        place.performClick();
        Intent next = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(RFMapActivity.class.getName(), next.getComponent().getClassName());
        // With no saved location, the latitude extra is sent as an empty string.
        assertEquals("", next.getStringExtra("latitude"));

        // Maps draw nothing here and take no taps: the point a tap would pick comes in as the
        // screen's starting point, as it does when the field already holds one.
        next.putExtra("latitude", "18.51236").putExtra("longitude", "73.8567");
        RFMapActivity map = Robolectric.buildActivity(RFMapActivity.class, next).setup().get();
        // The screen shows the starting point exactly as given, with five decimals kept.
        assertEquals("18.51236, 73.8567", ((TextView) map.findViewById(R.id.tvLatLng)).getText().toString());
        map.findViewById(R.id.btDone).performClick();
        assertTrue(map.isFinishing());

        // The field rounds to four decimals: 18.51236 becomes 18.5124, while 73.8567 stays as it
        // is.
        assertEquals("18.5124, 73.8567", place.getText().toString());
        JSONObject gps = data(host).getJSONObject("gps");
        // A delta of 0 requires the stored double to equal the rounded value exactly.
        assertEquals(18.5124, gps.getDouble("lat"), 0);
        assertEquals(73.8567, gps.getDouble("long"), 0);
    }
}
