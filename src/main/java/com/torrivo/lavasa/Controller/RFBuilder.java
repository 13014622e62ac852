package com.torrivo.lavasa.Controller;

import android.content.Context;
import android.widget.LinearLayout;

import com.torrivo.lavasa.Listeners.RFFormListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Renders a form definition into a LinearLayout and answers for it: the response, the mandatory
 * check, view mode. Register the context (the screen) first.
 */
public class RFBuilder {

    private RFController controller;

    public void registerContext(Context context) {
        controller = Injector.INSTANCE.getController(context);
    }

    public void generateFormWithJsonObject(JSONObject form, LinearLayout container, RFFormListener listener, JSONObject response) {
        controllerFor(container).generateForm(form, container, listener, response);
    }

    /**
     * As generateFormWithJsonObject; unreadable JSON is reported through onParseError.
     */
    public void generateFormWithString(String form, LinearLayout container, RFFormListener listener, String response) {
        JSONObject definition;
        JSONObject prefill = null;
        try {
            definition = form == null ? null : new JSONObject(form);
            if (response != null && !response.isEmpty()) prefill = new JSONObject(response);
        } catch (JSONException e) {
            listener.onParseError(e.getMessage());
            return;
        }
        controllerFor(container).generateForm(definition, container, listener, prefill);
    }

    /**
     * {"data": {...}, "error": {...}} with every empty required field under "error".
     */
    public String getFormResponse() {
        return controller == null ? emptyResponse() : controller.getFormResponse(true);
    }

    /**
     * {"data": {...}, "error": {}}.
     */
    public String getFormResponseWithoutValidation() {
        return controller == null ? emptyResponse() : controller.getFormResponse(false);
    }

    /**
     * False when a required field is empty; those fields are put in error.
     */
    public boolean areAllMandatoryFieldsFiled() {
        return controller == null || controller.checkMandatoryFields();
    }

    /**
     * Shows the form read-only.
     */
    public void setViewModeToForm() {
        if (controller != null) controller.setViewMode();
    }

    private RFController controllerFor(LinearLayout container) {
        if (controller == null) registerContext(container.getContext());
        return controller;
    }

    private static String emptyResponse() {
        return "{\"data\":{},\"error\":{}}";
    }
}
