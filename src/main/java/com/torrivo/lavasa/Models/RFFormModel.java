/*
 * The form's key, title and page list; the list is final, so pages are added by mutating the live
 * list getPages returns.
 */
package com.torrivo.lavasa.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * The form: its pages, in definition order.
 */
public class RFFormModel extends RFBaseModel {

    private final List<RFPageModel> pages = new ArrayList<>();

    public RFFormModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public List<RFPageModel> getPages() {
        return pages;
    }
}
