package com.torrivo.lavasa.result.outputInterface;

import com.torrivo.lavasa.result.JSONArrayResult;

/**
 * An element whose value is a JSONArrayResult.
 */
public interface RFTypeJSONArray {

    JSONArrayResult getJSONArrayResult();

    void setJSONArrayResult(JSONArrayResult result);
}
