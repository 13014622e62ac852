package com.torrivo.lavasa.Models;

/**
 * The value of a field or section: a string, a JSON object or a JSON array.
 */
public abstract class RFResult {

    public abstract Object getResult();

    public abstract boolean isEmpty();

    /**
     * The wrapped value as text (a JSON value prints as JSON).
     */
    @Override
    public String toString() {
        return String.valueOf(getResult());
    }
}
