package com.torrivo.lavasa.Listeners;

/**
 * Callbacks of a rendered form. onChange gets the changed field as {"fieldId":{"data":...,"error":...}}.
 */
public interface RFFormListener {

    void onBeforeFormRender();

    void onLoad();

    void onPageChange();

    void onParseError(String error);

    void onSaveClick();

    void onChange(String fieldJsonResponse);

    void loadDynamicData(String jsonFieldKey, String filter, FoundDataCallback callback);
}
