package com.torrivo.lavasa.Listeners;

/**
 * Handed to RFFormListener.loadDynamicData for the options found for a field.
 */
public interface FoundDataCallback {
}
