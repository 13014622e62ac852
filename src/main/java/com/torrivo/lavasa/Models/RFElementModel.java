/*
 * Holds one form element: its owning section, a type normalized to a fixed camelCase spelling, a
 * dynamic flag, current and default results, error and version text, display flags and optional
 * JSON array or object data. Every constructor stores its arguments first and then asks the
 * inherited layout and style helpers to apply their default field properties to this instance. The
 * JSON constructors chain to the five-argument constructor and attach their data afterwards. clone
 * rebuilds through that same constructor and then copies the remaining fields, so the copy shares
 * most referenced objects with the original.
 */
package com.torrivo.lavasa.Models;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RFElementModel extends RFBaseModel implements Cloneable {

    /**
     * Left null by the constructors that take only a name and type, so it may be null on any
     * element.
     */
    private RFSectionModel section;
    private String type;
    private RFResult value;
    private boolean dynamic;
    private String errorMessage;
    private String version;
    private boolean showHeaders;
    private boolean addInfo;
    private RFResult defaultValue;
    private JSONArray jsonArrayData;
    private JSONObject jsonObjectData;


    /**
     * The raw type passes through getType before it is stored, and the layout and style defaults
     * are applied last, once section, id, name, type and dynamic are assigned.
     */
    public RFElementModel(RFSectionModel section, String id, String name, String type, boolean dynamic) {
        this.setSection(section);
        this.setId(id);
        this.setName(name);
        this.setType(this.getType(type));
        this.setDynamic(dynamic);
        this.layout.setDefaultFieldLayoutProperties(this);
        this.style.setDefaultFieldStyleProperties(this);
    }

    /**
     * Builds an element with no section or id; dynamic stays false because nothing sets it here.
     */
    public RFElementModel(String name, String type) {
        this.setName(name);
        this.setType(this.getType(type));
        this.layout.setDefaultFieldLayoutProperties(this);
        this.style.setDefaultFieldStyleProperties(this);
    }

    /**
     * The title argument is stored as the element's name.
     */
    public RFElementModel(String title, String type, String id) {
        this.setName(title);
        this.setType(this.getType(type));
        this.setId(id);
        this.layout.setDefaultFieldLayoutProperties(this);
        this.style.setDefaultFieldStyleProperties(this);
    }

    /**
     * Only jsonArrayData is set here; jsonObjectData stays null.
     */
    public RFElementModel(RFSectionModel section, String id, String name, String type, boolean dynamic, JSONArray data) {
        this(section, id, name, type, dynamic);
        this.setJsonArrayData(data);
    }

    /**
     * Mirrors the array variant, setting only jsonObjectData and leaving jsonArrayData null.
     */
    public RFElementModel(RFSectionModel section, String id, String name, String type, boolean dynamic, JSONObject data) {
        this(section, id, name, type, dynamic);
        this.setJsonObjectData(data);
    }

    /**
     * Returns a shallow copy: jsonArrayData, jsonObjectData, value, defaultValue, validation and
     * layout are the same object references as in the original, so changes to their state are seen
     * through both elements, while style is replaced by the result of its copy method. The
     * constructor call reruns the layout and style defaults, and the later style and layout
     * assignments then overwrite what those defaults produced. The stored type goes through
     * getType again, which returns an already canonical spelling unchanged.
     */
    @Override
    public RFElementModel clone() {
        RFElementModel element = new RFElementModel(this.section, this.id, this.name, this.type, this.dynamic);
        element.jsonArrayData = this.jsonArrayData;
        element.jsonObjectData = this.jsonObjectData;
        element.errorMessage = this.errorMessage;
        element.version = this.version;
        element.value = this.value;
        element.defaultValue = this.defaultValue;
        element.showHeaders = this.showHeaders;
        element.addInfo = this.addInfo;
        element.validation = this.validation;
        element.style = this.style.copy();
        element.layout = this.layout;
        return element;
    }

    public RFSectionModel getSection() {
        return section;
    }

    public void setSection(RFSectionModel section) {
        this.section = section;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    public RFResult getValue() {
        return this.value;
    }

    public void setValue(RFResult result) {
        this.value = result;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONArray getJsonArrayData() {
        return this.jsonArrayData;
    }

    public void setJsonArrayData(JSONArray jsonData) {
        this.jsonArrayData = jsonData;
    }

    /**
     * Returns the flag set by the five-argument constructor or setDynamic; it is false unless one
     * of them sets it.
     */
    public boolean getDyanmic() {
        return this.dynamic;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public boolean getAddInfo() {
        return this.addInfo;
    }

    public void setAddInfo(boolean addInfo) {
        this.addInfo = addInfo;
    }

    public void setShowHeaders(boolean showHeaders) {
        this.showHeaders = showHeaders;
    }

    public boolean getShowHeaders() {
        return this.showHeaders;
    }

    /**
     * Get the type of the Field.
     *
     * @param type Type of the field
     * @return String Type of the value.
     */
    private String getType(String type) {
        // Lowercases the input and compares it against each lowercased known name, returning the
        // canonical camelCase spelling; for example "SINGLESELECTION" becomes "singleselection",
        // matches, and yields "singleSelection". A null type throws NullPointerException here.
        String fieldType = type.toLowerCase();
        if (fieldType.equals("text".toLowerCase())) {
            return "text";
        } else if (fieldType.equals("textBox".toLowerCase())) {
            return "textBox";
        } else if (fieldType.equals("email".toLowerCase())) {
            return "email";
        } else if (fieldType.equals("number".toLowerCase())) {
            return "number";
        } else if (fieldType.equals("password".toLowerCase())) {
            return "password";
        } else if (fieldType.equals("phone".toLowerCase())) {
            return "phone";
        } else if (fieldType.equals("date".toLowerCase())) {
            return "date";
        } else if (fieldType.equals("time".toLowerCase())) {
            return "time";
        } else if (fieldType.equals("creditCard".toLowerCase())) {
            return "creditCard";
        } else if (fieldType.equals("title".toLowerCase())) {
            return "title";
        } else if (fieldType.equals("singleSelection".toLowerCase())) {
            return "singleSelection";
        } else if (fieldType.equals("multiSelection".toLowerCase())) {
            return "multiSelection";
        } else if (fieldType.equals("signature".toLowerCase())) {
            return "signature";
        } else if (fieldType.equals("staticImage".toLowerCase())) {
            return "staticImage";
        } else if (fieldType.equals("imagePicker".toLowerCase())) {
            return "imagePicker";
        } else if (fieldType.equals("gps".toLowerCase())) {
            return "gps";
        } else if (fieldType.equals("label".toLowerCase())) {
            return "label";
        } else if (fieldType.equalsIgnoreCase("singleSelectionList")) {
            return "singleSelectionList";
        } else if (fieldType.equalsIgnoreCase("multiSelectionList")) {
            return "multiSelectionList";
        } else if (fieldType.equalsIgnoreCase("deficiency")) {
            return "deficiency";
        } else if (fieldType.equalsIgnoreCase("userList")) {
            return "userList";
        } else if (fieldType.equalsIgnoreCase("sectionTitle")) {
            return "sectionTitle";
        } else if (fieldType.equalsIgnoreCase("url")) {
            return "url";
        } else if (fieldType.equalsIgnoreCase("pdf")) {
            return "pdf";
        } else if (fieldType.equalsIgnoreCase("quiz")) {
            return "quiz";
        } else {
            // Unrecognized types come back in their original casing, so "Slider" stays "Slider"
            // rather than "slider".
            return type;
        }
    }

    public JSONObject getJsonObjectData() {
        return jsonObjectData;
    }

    public void setJsonObjectData(JSONObject jsonObjectData) {
        this.jsonObjectData = jsonObjectData;
    }

    public RFResult getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(RFResult defaultValue) {
        this.defaultValue = defaultValue;
    }
}
