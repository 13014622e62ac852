package com.torrivo.lavasa.Validations;

/**
 * Receives the value a field's onValueChange script returned (JSON text, or null).
 */
public interface ValidationListener {

    void onValidated(String result);
}
