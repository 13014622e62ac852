/*
 * Exercises RFBuilder end to end under Robolectric. Each test builds a form definition with small
 * JSON helpers and renders it in a FormHost. It then drives views by clicks, touches and typing,
 * and checks both the views and the JSON from getFormResponse. The definition nests a one-page
 * schema. Sections are keyed by id next to a meta object, and fields are keyed by id. Dynamic
 * sections go through RFDynamicSectionActivity: newEntry opens an entry, type fills it, add saves
 * it, settle waits for the lists, and cards reads the saved entries back from the host's layout.
 */
package com.torrivo.lavasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFSectionModel;
import com.torrivo.lavasa.ParseAndRender.dynamicSections.RFDynamicSectionActivity;
import com.torrivo.lavasa.Views.RFBaseElement;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 22: forms rendered with RFBuilder as the app's screens call it.
 */
@RunWith(RobolectricTestRunner.class)
public class RFBuilderTest {

    /**
     * Two options keyed "0" and "1". A response stores a choice as key to label, so picking the
     * second gives {"1":"No"}.
     */
    private static final String OPTIONS = "[{\"key\":\"0\",\"value\":\"Yes\"},{\"key\":\"1\",\"value\":\"No\"}]";

    private static JSONObject field(String type, String name, boolean required) throws Exception {
        // The required flag sits under validation. JSONObject.put returns the object, so callers
        // chain data, default, dynamic or layout onto the result.
        return new JSONObject().put("type", type).put("name", name)
                .put("validation", new JSONObject().put("required", required));
    }

    private static JSONObject form(JSONArray sections) throws Exception {
        // Every form here has one page, "f_p0", under schema.f. The sections array sits beside the
        // page meta, and the form meta carries name and version.
        return new JSONObject().put("schema", new JSONObject()
                .put("f", new JSONArray().put(new JSONObject().put("f_p0", sections).put("meta", new JSONObject().put("name", "Page"))))
                .put("meta", new JSONObject().put("name", "Form").put("version", "1")));
    }

    private static JSONObject section(String id, String name, boolean dynamic, JSONObject... fields) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject f : fields) list.put(f);
        // A section object has two keys: its id, mapped to the field array, and "meta", holding
        // the name and the dynamic flag.
        return new JSONObject().put(id, list).put("meta", new JSONObject().put("name", name).put("dynamic", dynamic));
    }

    private static JSONObject one(String id, JSONObject field) throws Exception {
        // The key becomes the field id that FormHost.field and element search for.
        return new JSONObject().put(id, field);
    }

    /** A form with every element type the section factory builds. */
    private static JSONObject everyType() throws Exception {
        // A deficiency option: {"<key>": "<label>", "deficiency": bool, "form": <sub-form>}.
        JSONArray deficiency = new JSONArray()
                .put(new JSONObject().put("ok", "OK").put("deficiency", false))
                .put(new JSONObject().put("bad", "Defect").put("deficiency", true)
                        .put("form", form(new JSONArray().put(section("d_s", "Details", false, one("d_t", field("text", "Note", true)))))));
        // Thirty-one fields in four sections: 13 plain, 5 dynamic lists, 8 choices and 5 media.
        // The deficiency option's sub-form field d_t is not among them.
        return form(new JSONArray()
                .put(section("s_plain", "Plain", false,
                        one("text", field("text", "Name", true)),
                        one("textBox", field("textBox", "Notes", false)),
                        one("number", field("number", "Hours", false).put("data", new JSONObject().put("max", 1))),
                        one("phone", field("phone", "Phone", false)),
                        one("password", field("password", "Code", false)),
                        one("email", field("email", "Email", false)),
                        one("url", field("url", "Site", false)),
                        one("creditCard", field("creditCard", "Card", false)),
                        one("title", field("title", "Heading", false)),
                        one("label", field("label", "Read this", false)),
                        one("sectionTitle", field("sectionTitle", "Entry title", false)),
                        one("date", field("date", "Day", false).put("data", new JSONObject().put("format", "dd MMM yyyy"))),
                        one("time", field("time", "Hour", false))))
                .put(section("s_lists", "Lists", false,
                        one("d_text", field("text", "Names", false).put("dynamic", true)),
                        one("d_textBox", field("textBox", "Remarks", false).put("dynamic", true)),
                        one("d_number", field("number", "Counts", false).put("dynamic", true)),
                        one("d_date", field("date", "Days", false).put("dynamic", true)),
                        one("d_time", field("time", "Hours", false).put("dynamic", true))))
                .put(section("s_choices", "Choices", false,
                        one("single", field("singleSelection", "One", false).put("data", new JSONArray(OPTIONS)).put("addInfo", true)),
                        one("multi", field("multiSelection", "Many", false).put("data", new JSONArray(OPTIONS))),
                        one("quiz", field("quiz", "Quiz", false).put("data", new JSONArray(OPTIONS))),
                        one("singleList", field("singleSelectionList", "Pick one", false).put("data", new JSONArray(OPTIONS))),
                        one("multiList", field("multiSelectionList", "Pick many", false).put("data", new JSONArray(OPTIONS))),
                        one("rating", field("rating", "Rate", false).put("data", new JSONArray(OPTIONS))),
                        one("users", field("userList", "People", false).put("data", new JSONArray(OPTIONS))),
                        one("deficiency", field("deficiency", "Condition", false).put("data", deficiency))))
                .put(section("s_media", "Media", false,
                        one("gps", field("gps", "Place", false)),
                        one("pdf", field("pdf", "Manual", false).put("data", new JSONObject().put("type", "URL").put("url", "example.org/m.pdf"))),
                        one("staticImage", field("staticImage", "Photo", false)),
                        one("signature", field("signature", "Signature", true)),
                        one("imagePicker", field("imagePicker", "Pictures", false)))));
    }

    @Test
    public void everyElementTypeRendersOneViewPerField() throws Exception {
        // Null prefill renders every field empty.
        FormHost host = new FormHost().render(everyType(), null);
        // An empty list means each type was recognised and none was reported.
        assertEquals(List.of(), host.parseErrors);
        List<RFElementModel> fields = host.fields();
        // 13 + 5 + 8 + 5 = 31. Only top-level fields are counted, so the sub-form inside the
        // deficiency option adds none.
        assertEquals(31, fields.size());
        for (RFElementModel field : fields) {
            RFBaseElement element = host.element(field.getId());
            assertNotNull(field.getId(), element);
            // A parent shows the view was added to the layout, not only built.
            assertNotNull(field.getId(), element.getView().getParent());
        }
        // Each section card holds exactly its fields' views.
        for (String section : new String[]{"s_plain", "s_lists", "s_choices", "s_media"}) {
            // The first field's parent serves as the card. The child count then checks that every
            // field of the section, and nothing else, sits in that same parent.
            RFElementModel first = host.section(section).getFields().get(0);
            ViewGroup card = (ViewGroup) host.element(first.getId()).getView().getParent();
            assertEquals(section, host.section(section).getFields().size(), card.getChildCount());
        }
        ((ViewGroup) host.element("rating").getView().findViewById(R.id.rgSingleSelectContainer)).getChildAt(1).performClick();
        // Clicking the rating's second button (index 1) stores key "1" with label "No" under
        // data.rating.
        assertEquals("No", new JSONObject(host.builder.getFormResponse()).getJSONObject("data").getJSONObject("rating").getString("1"));
    }

    @Test
    public void prefillShowsTheGivenValuesAndTypingReportsTheResponse() throws Exception {
        // Only name, done and day are prefilled below. topic takes its text default, and rate
        // takes an object default holding one image in additionalInfo.
        JSONObject def = form(new JSONArray().put(section("s", "S", false,
                one("name", field("text", "Name", true)),
                one("topic", field("text", "Topic", false).put("default", new JSONObject().put("type", "text").put("value", "Safety"))),
                one("done", field("multiSelection", "Done", false).put("data", new JSONArray(OPTIONS))),
                one("day", field("date", "Day", false).put("data", new JSONObject().put("format", "yyyy-MM-dd"))),
                one("rate", field("rating", "Rate", false).put("addInfo", true).put("data", new JSONArray(OPTIONS))
                        .put("default", new JSONObject().put("type", "object").put("value", new JSONObject().put("1", "No")
                                .put("additionalInfo", new JSONObject().put("images", new JSONArray().put(new JSONObject().put("image", "a"))))))))));
        // Epoch millis of that local midnight. It goes in as an offset string and must come back
        // as the same millis.
        long may1 = new java.text.SimpleDateFormat("yyyy-MM-dd").parse("2024-05-01").getTime();
        // Prefill has the response's shape: data keyed by field id, plus an error object. A
        // multiSelection value is a key-to-label object.
        JSONObject prefill = new JSONObject().put("error", new JSONObject()).put("data", new JSONObject()
                .put("name", "Dana").put("done", new JSONObject().put("0", "Yes"))
                .put("day", RFUtils.convertTimeStampToOffset(may1)));
        FormHost host = new FormHost().render(def, prefill);

        EditText name = host.element("name").getView().findViewById(R.id.etTextSingleLine);
        assertEquals("Dana", name.getText().toString());
        assertEquals("Safety", ((EditText) host.element("topic").getView().findViewById(R.id.etTextSingleLine)).getText().toString());
        LinearLayout boxes = host.element("done").getView().findViewById(R.id.llMultiSelectContainer);
        // Only key "0" was prefilled, so only the first box is checked.
        assertTrue(((CheckBox) boxes.getChildAt(0)).isChecked());
        assertFalse(((CheckBox) boxes.getChildAt(1)).isChecked());
        // The date is shown in the field's own format pattern, not a fixed one.
        assertEquals("2024-05-01", ((EditText) host.element("day").getView().findViewById(R.id.etDatePicker)).getText().toString());

        // Cleared so the last payload comes from the edit below, not from rendering or prefill.
        host.changes.clear();
        name.setText("Ana");
        // An onChange payload is keyed by field id, with the value under "data".
        assertEquals("Ana", new JSONObject(host.changes.get(host.changes.size() - 1)).getJSONObject("name").getString("data"));
        JSONObject data = new JSONObject(host.builder.getFormResponse()).getJSONObject("data");
        assertEquals("Ana", data.getString("name"));
        assertEquals("Safety", data.getString("topic"));
        assertEquals("Yes", data.getJSONObject("done").getString("0"));
        // The date comes back as a string that converts to the same instant that went in.
        assertEquals(may1, RFUtils.convertUtcToDate(data.getString("day")).getTime());
        // The rating's default is shown once: its one image is not repeated.
        assertEquals("No", data.getJSONObject("rate").getString("1"));
        // Exactly one entry: the image the default held.
        assertEquals(1, data.getJSONObject("rate").getJSONObject("additionalInfo").getJSONArray("images").length());
    }

    @Test
    public void missingMandatoryFieldIsReportedAndPutInError() throws Exception {
        // Only name is required, and nothing is prefilled, so it is empty when checked.
        JSONObject def = form(new JSONArray().put(section("s", "S", false,
                one("name", field("text", "Name", true)), one("notes", field("textBox", "Notes", false)))));
        FormHost host = new FormHost().render(def, null);

        assertFalse(host.builder.areAllMandatoryFieldsFiled());
        TextInputLayout layout = host.element("name").getView().findViewById(R.id.tilTextSingleLine);
        // The message is the field's name followed by "is required".
        assertEquals("Name is required", String.valueOf(layout.getError()));
        JSONObject response = new JSONObject(host.builder.getFormResponse());
        // getFormResponse reports the same message under error, keyed by field id.
        assertEquals("Name is required", response.getJSONObject("error").getString("name"));
        // The variant without validation leaves error empty even while name is missing.
        assertEquals(0, new JSONObject(host.builder.getFormResponseWithoutValidation()).getJSONObject("error").length());

        ((EditText) host.element("name").getView().findViewById(R.id.etTextSingleLine)).setText("Dana");
        // With text set, the check passes and the layout's error is gone.
        assertTrue(host.builder.areAllMandatoryFieldsFiled());
        assertNull(layout.getError());
    }

    @Test
    public void viewModeMakesFieldsReadOnlyAndKeepsValues() throws Exception {
        // Section t is dynamic, so the form has an add button to watch being hidden.
        JSONObject def = form(new JSONArray()
                .put(section("s", "S", false, one("name", field("text", "Name", false)), one("day", field("date", "Day", false))))
                .put(section("t", "Trainees", true, one("t_name", field("text", "Trainee", true)))));
        FormHost host = new FormHost().render(def, new JSONObject().put("data", new JSONObject().put("name", "Dana")));
        // Before view mode, the dynamic section's add button is shown.
        assertEquals(View.VISIBLE, host.formView.findViewById(R.id.ivAddSection).getVisibility());

        host.builder.setViewModeToForm();
        // Runs what the mode switch posted before the checks.
        FormHost.idle();
        EditText name = host.element("name").getView().findViewById(R.id.etTextSingleLine);
        assertEquals("Dana", name.getText().toString());
        // The value stays, but the text can no longer take focus, and the date field has no click
        // listener left to open a picker.
        assertFalse(name.isFocusable());
        assertFalse(host.element("day").getView().findViewById(R.id.etDatePicker).hasOnClickListeners());
        // The add button is hidden, so no entries can be added in view mode.
        assertEquals(View.GONE, host.formView.findViewById(R.id.ivAddSection).getVisibility());
    }

    @Test
    public void dynamicSectionAddsAndRemovesAnEntry() throws Exception {
        // Four fields, each giving one EditText in the entry screen, so type takes four texts:
        // title, trainee, note, and the dynamic note. Only the trainee is required, with a left
        // padding of 40.
        JSONObject def = form(new JSONArray().put(section("t", "Trainees", true, one("t_title", field("sectionTitle", "Crew", false)),
                one("t_name", field("text", "Trainee", true).put("layout", new JSONObject().put("padding", new JSONObject().put("left_padding", 40)))),
                one("t_note", field("textBox", "Note", false)),
                one("t_more", field("textBox", "More", false).put("dynamic", true)))));
        FormHost host = new FormHost().render(def, null);

        RFDynamicSectionActivity entry = newEntry(host);
        // The entry's trainee field keeps its 40dp padding.
        List<EditText> inputs = new ArrayList<>();
        collect(entry.findViewById(R.id.llDynamicSection), inputs);
        // Index 1 is the trainee input, the second of four in field order.
        View padded = inputs.get(1);
        // 40 dp in pixels: 40 at density 1.0, 80 at density 2.0.
        int px = Math.round(40 * padded.getResources().getDisplayMetrics().density);
        while (padded.getPaddingLeft() != px && padded.getParent() instanceof View) padded = (View) padded.getParent();
        assertEquals(px, padded.getPaddingLeft());
        // The trainee text is empty.
        type(entry, "Crew A", "", "Late", "Tired");
        // The required trainee is missing: the entry stays open.
        entry.findViewById(R.id.btSaveSection).performClick();
        // The save is refused, so the activity is not finishing.
        assertFalse(entry.isFinishing());
        type(entry, "Crew A", "Ava", "Late", "Tired");
        entry.findViewById(R.id.btSaveSection).performClick();
        assertTrue(entry.isFinishing());
        // Lets the saved entry reach the host before the response is read.
        FormHost.idle();

        // A dynamic section's data is an array of entry objects keyed by field id.
        JSONArray entries = new JSONObject(host.builder.getFormResponse()).getJSONObject("data").getJSONArray("t");
        assertEquals(1, entries.length());
        assertEquals("Ava", entries.getJSONObject(0).getString("t_name"));
        // The last onChange payload is keyed by the section id.
        assertTrue(host.changes.get(host.changes.size() - 1).startsWith("{\"t\""));
        // The card title shows the sectionTitle value. The card's EditTexts show the other three
        // values.
        assertEquals(List.of("Crew A: Ava Late Tired"), cards(host));

        // Cards shown before keep their texts when entries are added, and their titles when one is deleted.
        add(host, "Crew B", "Ben", "Early", "Fresh");
        add(host, "Crew C", "Cid", "Noon", "Calm");
        assertEquals(List.of("Crew A: Ava Late Tired", "Crew B: Ben Early Fresh", "Crew C: Cid Noon Calm"), cards(host));
        // findViewById returns the first match in tree order, so this deletes the first card.
        host.formView.findViewById(R.id.ivDeleteSection).performClick();
        settle();
        assertEquals(List.of("Crew B: Ben Early Fresh", "Crew C: Cid Noon Calm"), cards(host));
        // Two more deletes remove the remaining cards.
        for (int i = 0; i < 2; i++) {
            host.formView.findViewById(R.id.ivDeleteSection).performClick();
            settle();
        }
        // With no entries left, the key leaves data entirely, and the section model's result array
        // is empty.
        assertFalse(new JSONObject(host.builder.getFormResponse()).getJSONObject("data").has("t"));
        assertEquals(0, host.section("t").getValue().getResult().length());
    }

    /** The entry screen, started from the intent the section's add button sends. */
    private static RFDynamicSectionActivity newEntry(FormHost host) {
        // The click sends an intent. Robolectric records it instead of launching the screen.
        host.formView.findViewById(R.id.ivAddSection).performClick();
        android.content.Intent next = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(RFDynamicSectionActivity.class.getName(), next.getComponent().getClassName());
        // Built from that intent, so the screen gets what the section put into it.
        return Robolectric.buildActivity(RFDynamicSectionActivity.class, next).setup().get();
    }

    /** Adds an entry through the entry screen. */
    private static void add(FormHost host, String... texts) throws InterruptedException {
        RFDynamicSectionActivity entry = newEntry(host);
        type(entry, texts);
        entry.findViewById(R.id.btSaveSection).performClick();
        settle();
    }

    /** Idles while the entry lists work out their changes off the main thread. */
    private static void settle() throws InterruptedException {
        // Each round sleeps so the background work can finish, then idles so the main looper runs
        // what it posted. Ten rounds of 20 ms is about 200 ms of sleep in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            FormHost.idle();
        }
    }

    /** Touches each input of the entry screen and types its text. */
    private static void type(android.app.Activity entry, String... texts) {
        List<EditText> inputs = new ArrayList<>();
        collect(entry.findViewById(R.id.llDynamicSection), inputs);
        // Needs exactly one text per input, in tree order. A wrong count fails before anything is
        // typed.
        assertEquals(texts.length, inputs.size());
        for (int i = 0; i < texts.length; i++) {
            // Only ACTION_DOWN is sent, at (5,5) with times 0, and no matching up event follows.
            inputs.get(i).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            inputs.get(i).setText(texts[i]);
        }
    }

    /** Each entry card as "title: texts". */
    private static List<String> cards(FormHost host) {
        // sectionLayout holds one child per saved entry, in entry order.
        ViewGroup list = host.formView.findViewById(R.id.sectionLayout);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<EditText> inputs = new ArrayList<>();
            collect(list.getChildAt(i), inputs);
            // The title comes from the card's tv_section_name, followed by each input's text after
            // a space.
            StringBuilder card = new StringBuilder(((TextView) list.getChildAt(i).findViewById(R.id.tv_section_name)).getText() + ":");
            for (EditText input : inputs) card.append(" ").append(input.getText());
            cards.add(card.toString());
        }
        return cards;
    }

    private static void collect(View view, List<EditText> inputs) {
        // Depth-first pre-order, so inputs come out in layout order.
        if (view instanceof EditText) inputs.add((EditText) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), inputs);
    }

    @Test
    public void changingOneDynamicTimeRowKeepsTheOtherTimes() throws Exception {
        // The same formatter parses and formats in one default zone, so the asserted clock times
        // depend only on the UTC strings round-tripping.
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        JSONObject def = form(new JSONArray().put(section("s", "S", false, one("shifts", field("time", "Shifts", false).put("dynamic", true)))));
        // Two times, stored as UTC strings, prefill two rows.
        JSONArray times = new JSONArray().put(RFUtils.convertTimestampToUTC(hm.parse("07:30").getTime()))
                .put(RFUtils.convertTimestampToUTC(hm.parse("15:10").getTime()));
        FormHost host = new FormHost().render(def, new JSONObject().put("data", new JSONObject().put("shifts", times)));

        ViewGroup rows = host.element("shifts").getView().findViewById(R.id.rvDynamicTimePickerList);
        // Opens the picker of the first row only.
        rows.getChildAt(0).findViewById(R.id.etTimePicker).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 06:05 and confirms with the positive button.
        dialog.updateTime(6, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        times = new JSONObject(host.builder.getFormResponse()).getJSONObject("data").getJSONArray("shifts");
        assertEquals("06:05", hm.format(RFUtils.convertUtcToDate(times.getString(0))));
        // The second row keeps its time after the first one changes.
        assertEquals("15:10", hm.format(RFUtils.convertUtcToDate(times.getString(1))));
    }

    @Test
    public void dateAddedToTheListIsStillARowWhenTheFormIsOpenedAgain() throws Exception {
        JSONObject def = form(new JSONArray().put(section("s", "S", false, one("days", field("date", "Days", false).put("dynamic", true)))));
        // Two prefilled dates give two rows before the add click.
        JSONArray days = new JSONArray().put(RFUtils.convertTimestampToUTC(1714521600000L)).put(RFUtils.convertTimestampToUTC(1714608000000L));
        FormHost host = new FormHost().render(def, new JSONObject().put("data", new JSONObject().put("days", days)));
        // The main field's date goes to the list, and the field is empty again.
        host.element("days").getView().findViewById(R.id.ivAddDynamicField).performClick();
        // Read after the add click, so this is what would be saved.
        JSONObject saved = new JSONObject(host.builder.getFormResponse()).getJSONObject("data");

        // A new host renders the saved data, as when the form is opened again.
        View days2 = new FormHost().render(def, new JSONObject().put("data", saved)).element("days").getView();
        // The rows survive the round trip, and the count matches the rows rendered from the saved
        // data.
        assertEquals(2, ((RecyclerView) days2.findViewById(R.id.rvDynamicDateTextList)).getAdapter().getItemCount());
        // The main date input starts empty after reopening.
        assertEquals("", ((TextInputLayout) days2.findViewById(R.id.tilDatePicker)).getEditText().getText().toString());
    }

    @Test
    public void unknownTypeIsAParseError() throws Exception {
        // "slider" is not a type the builder knows.
        FormHost host = new FormHost().render(form(new JSONArray().put(section("s", "S", false, one("x", field("slider", "X", false))))), null);
        assertEquals(1, host.parseErrors.size());
        // One error is reported, and nothing at all is added to the host's layout, not even the
        // section.
        assertEquals(0, host.formView.getChildCount());
    }
}
