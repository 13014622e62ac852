package com.torrivo.lavasa.Models;

import com.torrivo.lavasa.result.JSONArrayResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a page and its fields. A dynamic section repeats: its value is a JSON array with one
 * {fieldId: value} object per entry.
 */
public class RFSectionModel extends RFBaseModel implements Cloneable {

    private final RFPageModel page;
    private final List<RFElementModel> fields;
    private boolean dynamic;
    private JSONArrayResult value;

    public RFSectionModel(RFPageModel page, String id, String name, ArrayList<RFElementModel> fields) {
        this.page = page;
        this.id = id;
        this.name = name;
        this.fields = fields;
    }

    public RFPageModel getPage() {
        return page;
    }

    public List<RFElementModel> getFields() {
        return fields;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public JSONArrayResult getValue() {
        return value;
    }

    /**
     * Observers (the page's list) are told, so the entries shown follow the value.
     */
    public void setValue(JSONArrayResult value) {
        this.value = value;
        setChanged();
        notifyObservers(value);
    }

    /**
     * {"data": {fieldId: value, ...}, "error": {fieldId: message, ...}} of the fields' current
     * values; empty values are left out.
     */
    public JSONObject getResponseData() {
        JSONObject data = new JSONObject();
        JSONObject error = new JSONObject();
        try {
            for (RFElementModel field : fields) {
                RFResult result = field.getValue();
                if (result != null && !result.isEmpty()) data.put(field.getId(), result.getResult());
                if (field.getErrorMessage() != null) error.put(field.getId(), field.getErrorMessage());
            }
            return new JSONObject().put("data", data).put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public RFSectionModel clone() {
        RFSectionModel copy = new RFSectionModel(page, id, name, new ArrayList<>(fields));
        copy.dynamic = dynamic;
        copy.value = value;
        copy.style = style;
        copy.validation = validation;
        return copy;
    }
}
