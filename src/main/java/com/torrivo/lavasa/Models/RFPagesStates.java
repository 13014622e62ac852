/*
 * Four constants BEGIN, MIDDLE, END and SINGLE, each bound to a fixed integer returned by
 * getState.
 */
package com.torrivo.lavasa.Models;

public enum RFPagesStates {

    BEGIN(1),
    MIDDLE(2),
    END(4),
    SINGLE(5);

    private final int state;

    private RFPagesStates(int state) {
        this.state = state;
    }

    public int getState() {
        return this.state;
    }
}
