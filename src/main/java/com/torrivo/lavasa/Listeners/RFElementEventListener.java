package com.torrivo.lavasa.Listeners;

import com.torrivo.lavasa.Models.RFResult;
import com.torrivo.lavasa.Views.RFBaseElement;

/**
 * What every element reports while the user works with it.
 */
public interface RFElementEventListener {

    void onChange(RFBaseElement element, RFResult result);

    void onBeginEditing(RFBaseElement element);

    void onEndEditing(RFBaseElement element);
}
