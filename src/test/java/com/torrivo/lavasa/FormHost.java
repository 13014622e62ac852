/*
 * Hosts a JSON form inside a Robolectric activity, using a vertical LinearLayout in a ScrollView,
 * and fills it through one RFBuilder. The same object is the form listener, so what the form
 * reports lands in its lists. Call render before fields, field, section or element. Those read the
 * form and elements that RFController.forContext holds for this activity. changes and parseErrors
 * keep onChange payloads and onParseError messages in arrival order. The other callbacks do
 * nothing.
 */
package com.torrivo.lavasa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrivo.lavasa.Controller.RFBuilder;
import com.torrivo.lavasa.Controller.RFController;
import com.torrivo.lavasa.Listeners.FoundDataCallback;
import com.torrivo.lavasa.Listeners.RFFormListener;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFPageModel;
import com.torrivo.lavasa.Models.RFSectionModel;
import com.torrivo.lavasa.Views.RFBaseElement;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen holding a form the way the app's screens do: a LinearLayout in a ScrollView, filled by
 * RFBuilder; it records what the form listener hears.
 */
class FormHost implements RFFormListener {

    final AppCompatActivity activity;
    final LinearLayout formView;
    final RFBuilder builder = new RFBuilder();
    /**
     * Each onChange payload in arrival order. Tests clear it so that later entries come only from
     * their own edits.
     */
    final List<String> changes = new ArrayList<>();
    final List<String> parseErrors = new ArrayList<>();

    FormHost() {
        // setup() runs the activity through create, start and resume, so it can take views at
        // once.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScrollView scroll = new ScrollView(activity);
        formView = new LinearLayout(activity);
        formView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(formView);
        activity.setContentView(scroll);
    }

    FormHost render(JSONObject form, JSONObject prefill) {
        builder.registerContext(activity);
        // This host is the listener, so callbacks fill changes and parseErrors. Tests pass null
        // prefill for an empty form.
        builder.generateFormWithJsonObject(form, formView, this, prefill);
        // Runs what rendering queued on the main looper, so the views exist before the caller
        // inspects them.
        idle();
        return this;
    }

    static void idle() {
        // Runs the tasks queued on the main looper so far. Tests call it after actions that post
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Flattens the form in page order, then section order. Each call builds a new list from the
     * controller's current form.
     */
    List<RFElementModel> fields() {
        List<RFElementModel> fields = new ArrayList<>();
        for (RFPageModel page : RFController.forContext(activity).getForm().getPages())
            for (RFSectionModel section : page.getSections()) fields.addAll(section.getFields());
        return fields;
    }

    RFElementModel field(String id) {
        // Linear search. If ids repeat, the first match wins. An unknown id fails the test instead
        // of returning null.
        for (RFElementModel field : fields()) if (field.getId().equals(id)) return field;
        throw new AssertionError("no field " + id);
    }

    RFSectionModel section(String id) {
        for (RFPageModel page : RFController.forContext(activity).getForm().getPages())
            for (RFSectionModel section : page.getSections()) if (section.getId().equals(id)) return section;
        throw new AssertionError("no section " + id);
    }

    RFBaseElement element(String fieldId) {
        // Finds the field model by id, then asks the controller for the element built from it.
        return RFController.forContext(activity).getElementFor(field(fieldId));
    }

    @Override
    public void onBeforeFormRender() {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onPageChange() {
    }

    @Override
    public void onParseError(String error) {
        parseErrors.add(error);
    }

    @Override
    public void onSaveClick() {
    }

    @Override
    public void onChange(String fieldJsonResponse) {
        changes.add(fieldJsonResponse);
    }

    @Override
    public void loadDynamicData(String jsonFieldKey, String filter, FoundDataCallback callback) {
    }
}
