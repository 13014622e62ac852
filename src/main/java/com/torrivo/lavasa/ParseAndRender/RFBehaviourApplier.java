package com.torrivo.lavasa.ParseAndRender;

import com.torrivo.lavasa.Models.RFBaseModel;
import com.torrivo.lavasa.Models.RFElementModel;
import com.torrivo.lavasa.Models.RFSectionModel;
import com.torrivo.lavasa.RFUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the "behaviour" that a field's onValueChange script returns.
 * <ul>
 * <li>A word, for the field itself: "disable" (read-only), "enable", "clear" (drops the value),
 * "required", "optional".</li>
 * <li>An object keyed by field id, for fields of the section: a word as above, or an object with
 * any of "data" (new options: array or object), "value", "editability", "required".</li>
 * </ul>
 * Each call returns the models it changed.
 */
public class RFBehaviourApplier {

    public List<RFBaseModel> applyBehaviourToSubSection(JSONObject behaviour, RFSectionModel section) {
        List<RFBaseModel> modified = new ArrayList<>();
        for (RFElementModel field : section.getFields()) {
            Object change = behaviour.opt(field.getId());
            if (change instanceof JSONObject) {
                JSONObject object = (JSONObject) change;
                Object data = object.opt("data");
                if (data instanceof JSONArray) field.setJsonArrayData((JSONArray) data);
                if (data instanceof JSONObject) field.setJsonObjectData((JSONObject) data);
                if (object.has("value")) field.setValue(RFUtils.createRFResult(object, "value"));
                if (object.has("editability")) field.getStyle().setEditability(object.optBoolean("editability"));
                if (object.has("required")) field.getValidation().setRequired(object.optBoolean("required"));
                modified.add(field);
            } else if (change instanceof String) {
                modified.addAll(applyBehaviour((String) change, field));
            }
        }
        return modified;
    }

    public List<RFBaseModel> applyBehaviour(String behaviour, RFElementModel field) {
        List<RFBaseModel> modified = new ArrayList<>();
        switch (behaviour.trim().toLowerCase()) {
            case "disable":
                field.getStyle().setEditability(false);
                break;
            case "enable":
                field.getStyle().setEditability(true);
                break;
            case "clear":
                field.setValue(null);
                break;
            case "required":
                field.getValidation().setRequired(true);
                break;
            case "optional":
                field.getValidation().setRequired(false);
                break;
            default:
                return modified;
        }
        modified.add(field);
        return modified;
    }
}
