package com.torrivo.lavasa.Controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrivo.lavasa.Listeners.RFElementEventListener;
import com.torrivo.lavasa.Listeners.RFFormListener;
import com.torrivo.lavasa.Models.InputOptions;
import com.torrivo.lavasa.Models.RFBaseModel;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFFormModel;
import com.torrivo.lavasa.Models.RFPageModel;
import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Models.RFSectionModel;
import com.torrivo.lavasa.ParseAndRender.PrefillData;
import com.torrivo.lavasa.ParseAndRender.RFPrefillParser;
import com.torrivo.lavasa.ParseAndRender.RFRegister;
import com.torrivo.lavasa.R;
import com.torrivo.lavasa.RFUtils;
import com.torrivo.lavasa.Validations.RFJsonValidations;
import com.torrivo.lavasa.Views.RFBaseElement;
import com.torrivo.lavasa.Views.RFPage;
import com.torrivo.lavasa.result.JSONArrayResult;
import com.torrivo.lavasa.result.JSONResult;
import com.torrivo.lavasa.result.StringResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds one rendered form: its definition and models, the listener, the elements on screen. It is
 * the listener of every element built with its context: a change is stored in the field's model
 * and reported to the form listener.
 * <p>
 * The definition: {"schema": {"&lt;form&gt;": [{"&lt;page&gt;": [{"&lt;section&gt;": [{"&lt;field&gt;": {...}}, ...],
 * "meta": {...}}, ...], "meta": {...}}, ...], "meta": {...}}}. A field: "type", "name", and as
 * needed "validation" ({"required", "onValueChange"}), "style", "layout", "data" (options array,
 * or an object of settings such as "format"/"max"), "default" ({"type", "value"}), "dynamic",
 * "addInfo", "showHeaders", "version". Meta: "name", "style"; a section's also "dynamic" (repeating
 * entries); the form's also "validation" ({"additionInput"}).
 */
public class RFController implements RFElementEventListener {

    // Weakly held both ways, so a finished screen and its form can be collected.
    private static final Map<Context, WeakReference<RFController>> CONTROLLERS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Context context;
    private final RFRegister register = new RFRegister();
    private final Map<RFBaseModel, RFBaseElement> elements = new IdentityHashMap<>();
    private RFFormListener formListener;
    private JSONObject formJSON = new JSONObject();
    private RFFormModel form;
    private LinearLayout formContainer;
    private LinearLayout sectionsContainer;

    /**
     * The controller becomes the one that elements built with this context report to.
     */
    public RFController(Context context) {
        this.context = context;
        CONTROLLERS.put(context, new WeakReference<>(this));
    }

    public static RFController forContext(Context context) {
        WeakReference<RFController> controller = context == null ? null : CONTROLLERS.get(context);
        return controller == null ? null : controller.get();
    }

    public Context getContext() {
        return context;
    }

    public RFFormListener getFormListener() {
        return formListener;
    }

    public JSONObject getFormJSON() {
        return formJSON;
    }

    public RFRegister getRegister() {
        return register;
    }

    /**
     * No input options are set on a form; callers use their own defaults.
     */
    public InputOptions getInputOptions() {
        return null;
    }

    public RFFormModel getForm() {
        return form;
    }

    public void setSectionsContainer(LinearLayout container) {
        this.sectionsContainer = container;
    }

    /**
     * Parses the definition, puts the prefill ({"data": {key: value}, "error": {key: message}})
     * into the models and renders every page into the container. A definition that cannot be read
     * is reported through onParseError and nothing is rendered.
     */
    void generateForm(JSONObject definition, LinearLayout container, RFFormListener listener, JSONObject prefill) {
        this.formListener = listener;
        this.formContainer = container;
        CONTROLLERS.put(context, new WeakReference<>(this));
        if (definition == null) {
            listener.onParseError("No form definition");
            return;
        }
        try {
            this.formJSON = definition;
            this.form = parse(definition);
        } catch (JSONException e) {
            this.form = null;
            listener.onParseError(e.getMessage());
            return;
        }
        if (prefill != null) applyPrefill(prefill);
        listener.onBeforeFormRender();
        render();
        listener.onLoad();
    }

    private RFFormModel parse(JSONObject definition) throws JSONException {
        JSONObject wrapped = definition.has("schema") ? definition : new JSONObject().put("schema", definition);
        JSONObject schema = wrapped.getJSONObject("schema");
        Map<String, PrefillData> defaults = new RFPrefillParser().parse(wrapped.toString());
        RFFormModel formModel = null;
        Iterator<String> formKeys = schema.keys();
        while (formKeys.hasNext()) {
            String formKey = formKeys.next();
            if (formKey.equals("meta")) continue;
            JSONObject meta = schema.optJSONObject("meta");
            formModel = new RFFormModel(formKey, meta != null ? meta.optString("name", formKey) : formKey);
            if (meta != null) {
                formModel.getStyle().read(meta.optJSONObject("style"));
                formModel.getValidation().read(meta.optJSONObject("validation"));
            }
            JSONArray pages = schema.getJSONArray(formKey);
            for (int p = 0; p < pages.length(); p++) {
                JSONObject pageJson = pages.getJSONObject(p);
                JSONObject pageMeta = pageJson.optJSONObject("meta");
                Iterator<String> pageKeys = pageJson.keys();
                while (pageKeys.hasNext()) {
                    String pageKey = pageKeys.next();
                    if (pageKey.equals("meta")) continue;
                    RFPageModel page = new RFPageModel(formModel, pageKey, pageMeta != null ? pageMeta.optString("name", pageKey) : pageKey);
                    page.setStyle(formModel.getStyle().copy());
                    if (pageMeta != null) page.getStyle().read(pageMeta.optJSONObject("style"));
                    parseSections(page, pageJson.getJSONArray(pageKey), defaults);
                    formModel.getPages().add(page);
                }
            }
            // One form per definition.
            break;
        }
        if (formModel == null) throw new JSONException("The schema holds no form");
        return formModel;
    }

    private void parseSections(RFPageModel page, JSONArray sections, Map<String, PrefillData> defaults) throws JSONException {
        for (int s = 0; s < sections.length(); s++) {
            JSONObject sectionJson = sections.getJSONObject(s);
            JSONObject meta = sectionJson.optJSONObject("meta");
            Iterator<String> keys = sectionJson.keys();
            while (keys.hasNext()) {
                String sectionKey = keys.next();
                if (sectionKey.equals("meta")) continue;
                RFSectionModel section = new RFSectionModel(page, sectionKey,
                        meta != null ? meta.optString("name", sectionKey) : sectionKey, new ArrayList<>());
                section.setStyle(page.getStyle().copy());
                if (meta != null) {
                    section.setDynamic(meta.optBoolean("dynamic", false));
                    section.getStyle().read(meta.optJSONObject("style"));
                }
                JSONArray fields = sectionJson.getJSONArray(sectionKey);
                for (int f = 0; f < fields.length(); f++) {
                    JSONObject fieldHolder = fields.getJSONObject(f);
                    Iterator<String> fieldKeys = fieldHolder.keys();
                    while (fieldKeys.hasNext()) {
                        String fieldKey = fieldKeys.next();
                        if (fieldKey.equals("meta")) continue;
                        section.getFields().add(parseField(section, fieldKey, fieldHolder.getJSONObject(fieldKey), defaults));
                    }
                }
                page.getSections().add(section);
            }
        }
    }

    private RFElementModel parseField(RFSectionModel section, String key, JSONObject json, Map<String, PrefillData> defaults) throws JSONException {
        String type = json.getString("type");
        RFElementModel field = new RFElementModel(section, key, json.optString("name", key), type, json.optBoolean("dynamic", false));
        if (!RFJsonValidations.isValidType(field.getType(), register))
            throw new JSONException("Unknown type \"" + type + "\" of field " + key);
        Object data = json.opt("data");
        if (data instanceof JSONArray) field.setJsonArrayData((JSONArray) data);
        if (data instanceof JSONObject) field.setJsonObjectData((JSONObject) data);
        field.getValidation().read(json.optJSONObject("validation"));
        // Fields take the section's style, then their own.
        field.getStyle().read(toJson(section.getStyle()));
        field.getStyle().read(json.optJSONObject("style"));
        field.getLayout().read(json.optJSONObject("layout"));
        field.setAddInfo(json.optBoolean("addInfo", false));
        field.setShowHeaders(json.optBoolean("showHeaders", false));
        field.setVersion(json.optString("version", null));
        PrefillData prefill = defaults.get(key);
        if (prefill != null) field.setDefaultValue(toResult(prefill.getValue()));
        return field;
    }

    private static JSONObject toJson(com.torrivo.lavasa.Models.RFStyleModel style) throws JSONException {
        JSONObject json = new JSONObject().put("editability", style.isEditability());
        if (style.getFontColor() != null) json.put("fontColor", style.getFontColor());
        if (style.getBackgroundColor() != null) json.put("backgroundColor", style.getBackgroundColor());
        if (style.getTintColor() != null) json.put("tintColor", style.getTintColor());
        return json;
    }

    private static RFResult toResult(Object value) {
        if (value instanceof String) return new StringResult((String) value);
        if (value instanceof JSONObject) return new JSONResult((JSONObject) value);
        if (value instanceof JSONArray) return new JSONArrayResult((JSONArray) value);
        return null;
    }

    private void applyPrefill(JSONObject prefill) {
        JSONObject data = prefill.optJSONObject("data");
        JSONObject error = prefill.optJSONObject("error");
        for (RFSectionModel section : allSections()) {
            if (section.isDynamic()) {
                if (data != null && data.optJSONArray(section.getId()) != null)
                    section.setValue(new JSONArrayResult(data.optJSONArray(section.getId())));
                continue;
            }
            for (RFElementModel field : section.getFields()) {
                if (data != null) field.setValue(RFUtils.createRFResult(data, field.getId()));
                if (error != null && error.optString(field.getId(), "").length() > 0)
                    field.setErrorMessage(error.optString(field.getId()));
            }
        }
    }

    /**
     * Builds the pages again from the models, into the form's container.
     */
    void render() {
        if (form == null || formContainer == null) return;
        elements.clear();
        formContainer.removeAllViews();
        for (RFPageModel page : form.getPages()) new RFPage(this, page, formContainer);
    }

    /**
     * Called by an element's setUp: its view joins the container being filled. A section's view
     * then becomes the container of the fields that follow.
     */
    public void attachElement(RFBaseElement element, View view) {
        elements.put(element.getModel(), element);
        if (sectionsContainer != null && view.getParent() == null) sectionsContainer.addView(view,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (element.getModel() instanceof RFSectionModel && view instanceof LinearLayout)
            sectionsContainer = (LinearLayout) view;
    }

    List<RFSectionModel> allSections() {
        List<RFSectionModel> sections = new ArrayList<>();
        if (form == null) return sections;
        for (RFPageModel page : form.getPages()) sections.addAll(page.getSections());
        return sections;
    }

    /**
     * {"data": {key: value}, "error": {key: message}}: the value of every field that has one, and
     * of every dynamic section with entries (an array of {fieldKey: value}); with validate, every
     * required field that is empty under "error".
     */
    String getFormResponse(boolean validate) {
        JSONObject data = new JSONObject();
        JSONObject error = new JSONObject();
        try {
            for (RFSectionModel section : allSections()) {
                if (section.isDynamic()) {
                    if (section.getValue() != null && !section.getValue().isEmpty())
                        data.put(section.getId(), section.getValue().getResult());
                    continue;
                }
                for (RFElementModel field : section.getFields()) {
                    RFResult value = field.getValue();
                    if (value != null && !value.isEmpty()) data.put(field.getId(), value.getResult());
                    else if (validate && isRequired(field)) error.put(field.getId(), missingMessage(field));
                }
            }
            return new JSONObject().put("data", data).put("error", error).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every empty required field is put in error (shown on its element); filled ones are cleared.
     */
    boolean checkMandatoryFields() {
        boolean allFilled = true;
        for (RFSectionModel section : allSections()) {
            if (section.isDynamic()) continue;
            for (RFElementModel field : section.getFields()) {
                RFResult value = field.getValue();
                boolean missing = isRequired(field) && (value == null || value.isEmpty());
                field.setErrorMessage(missing ? missingMessage(field) : null);
                RFBaseElement element = elements.get(field);
                if (element != null) element.setError(field.getErrorMessage());
                if (missing) allFilled = false;
            }
        }
        return allFilled;
    }

    /**
     * Every page, section and field becomes read-only, and the form is shown again.
     */
    void setViewMode() {
        if (form == null) return;
        for (RFPageModel page : form.getPages()) {
            page.getStyle().setEditability(false);
            for (RFSectionModel section : page.getSections()) {
                section.getStyle().setEditability(false);
                for (RFElementModel field : section.getFields()) field.getStyle().setEditability(false);
            }
        }
        render();
    }

    private static boolean isRequired(RFElementModel field) {
        return field.getValidation() != null && field.getValidation().isRequired();
    }

    private String missingMessage(RFElementModel field) {
        return context.getString(R.string.field_required, field.getName());
    }

    /**
     * The element on screen for a model built with this controller (null when not shown).
     */
    public RFBaseElement getElementFor(RFBaseModel model) {
        return elements.get(model);
    }

    @Override
    public void onChange(RFBaseElement element, RFResult result) {
        if (!(element.getModel() instanceof RFElementModel)) return;
        RFElementModel field = (RFElementModel) element.getModel();
        field.setValue(result);
        if (result != null && !result.isEmpty() && field.getErrorMessage() != null) {
            field.setErrorMessage(null);
            element.setError(null);
        }
        // Copies shown in a dynamic section's entries are not fields of the form.
        boolean formField = field.getSection() != null && field.getSection().getFields().contains(field);
        if (formListener == null || !formField) return;
        try {
            JSONObject change = new JSONObject()
                    .put("data", result == null ? "" : result.getResult())
                    .put("error", field.getErrorMessage() == null ? "" : field.getErrorMessage());
            formListener.onChange(new JSONObject().put(field.getId(), change).toString());
        } catch (JSONException e) {
            formListener.onChange(null);
        }
    }

    @Override
    public void onBeginEditing(RFBaseElement element) {
        // A field being worked on no longer shows its old error.
        if (element.getModel() instanceof RFElementModel) ((RFElementModel) element.getModel()).setErrorMessage(null);
        element.setError(null);
    }

    @Override
    public void onEndEditing(RFBaseElement element) {
        // Nothing is checked on leaving a field: the form is checked when the caller asks.
    }
}
