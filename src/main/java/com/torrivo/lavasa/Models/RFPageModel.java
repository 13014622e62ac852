/*
 * A page with a back-reference to the form that owns it and a final list of sections, which
 * callers fill through the live list getSections returns rather than a copy.
 */
package com.torrivo.lavasa.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the form: its sections, in definition order.
 */
public class RFPageModel extends RFBaseModel {

    private final RFFormModel form;
    private final List<RFSectionModel> sections = new ArrayList<>();

    public RFPageModel(RFFormModel form, String id, String name) {
        this.form = form;
        this.id = id;
        this.name = name;
    }

    public RFFormModel getForm() {
        return form;
    }

    public List<RFSectionModel> getSections() {
        return sections;
    }
}
