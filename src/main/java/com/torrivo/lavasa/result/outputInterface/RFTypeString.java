package com.torrivo.lavasa.result.outputInterface;

import com.torrivo.lavasa.result.StringResult;

/**
 * An element whose value is a StringResult.
 */
public interface RFTypeString {

    StringResult getStringResult();

    void setStringResult(StringResult result);
}
