package com.torrivo.lavasa.Exceptions;

/**
 * A registered custom element could not be created.
 */
public class RFCustomViewException extends RuntimeException {

    public RFCustomViewException(String message) {
        super(message);
    }

    public RFCustomViewException(Throwable cause) {
        super(cause);
    }
}
