package com.torrivo.lavasa.ParseAndRender;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Custom element types known to a form besides the built-in ones: type name to element class.
 */
public class RFRegister {

    private final HashMap<String, Class<?>> customViews = new HashMap<>();
    private final ArrayList<Class<?>> customElements = new ArrayList<>();

    public boolean checkForRegisteredElement(String type) {
        return customViews.containsKey(type);
    }

    public Class<?> getViewClass(String type) {
        return customViews.get(type);
    }

    public HashMap<String, Class<?>> getCustomViews() {
        return customViews;
    }

    public ArrayList<Class<?>> getCustomElements() {
        return customElements;
    }
}
