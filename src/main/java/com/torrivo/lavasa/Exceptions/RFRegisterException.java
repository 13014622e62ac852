/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.torrivo.lavasa.Exceptions;

/**
 * Register Exception Class.
 */
public class RFRegisterException extends RuntimeException {

    public RFRegisterException(String message) {
        super(message);
    }

}
