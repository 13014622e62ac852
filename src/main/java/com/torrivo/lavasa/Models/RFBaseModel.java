package com.torrivo.lavasa.Models;

/**
 * What forms, pages, sections and fields share: key, title, style, validation and layout. Observers
 * hear of value changes (a dynamic section's entries).
 */
public abstract class RFBaseModel extends java.util.Observable {

    protected String id;
    protected String name;
    protected RFStyleModel style = new RFStyleModel();
    protected RFValidationModel validation = new RFValidationModel();
    protected RFLayoutModel layout = new RFLayoutModel();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RFStyleModel getStyle() {
        return style;
    }

    public void setStyle(RFStyleModel style) {
        this.style = style;
    }

    public RFValidationModel getValidation() {
        return validation;
    }

    public void setValidation(RFValidationModel validation) {
        this.validation = validation;
    }

    public RFLayoutModel getLayout() {
        return layout;
    }
}
